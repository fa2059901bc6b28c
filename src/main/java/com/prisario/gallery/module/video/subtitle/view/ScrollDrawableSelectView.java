/*
 * Horizontal strip of values in which 0 is a "none" item and the rest are preset colors. Inflation
 * finds the child RecyclerView and gives it an adapter fed the presets. showValue moves the
 * selection mark without a callback. A tap on a different item updates the adapter's selection,
 * rebinds every item and calls the listener with the externally set selectedValue and the tapped
 * value.
 */
package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.view.square.SquareFrameLayout;
import com.lb.library.DensityUtil;
import com.lb.library.TabletUtil;

import photo.view.hd.gallery.R;

public class ScrollDrawableSelectView extends RelativeLayout {
    private DrawableAdapter adapter;
    private OnDrawableSelectListener listener;
    /**
     * The first entry, 0, is drawn as the none item; the others are opaque colors drawn as
     * circles.
     */
    private final static int[] presetValues = {0x00000000, 0xffffffff, 0xff000000, 0xfff82929, 0xffff7000, 0xffffd500, 0xff00bf3b, 0xff00c5aa, 0xff1092f5, 0xff00d2f3, 0xffb82aec, 0xfffc59a5, 0xffaf007b};

    private RecyclerView recyclerView;

    /**
     * Never affects display. It is only passed back as the first listener argument, and it starts
     * at 0.
     */
    private int selectedValue = 0x00000000;

    public ScrollDrawableSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDrawableSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Casts every direct child to RecyclerView and keeps the last one, so the layout must hold
     * only RecyclerView children.
     */
    private RecyclerView findRecyclerView(ViewGroup viewGroup) {
        for (int i = 0, n = viewGroup.getChildCount(); i < n; i++)
            recyclerView = (RecyclerView) viewGroup.getChildAt(i);
        return recyclerView;
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DrawableAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setValues(presetValues);
    }

    public Drawable createCircleDrawable(int radius, int fillColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
        gradientDrawable.setColors(new int[]{fillColor, fillColor});
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    /**
     * Any int is accepted, so a value outside the presets leaves no item marked. The call is
     * ignored before inflation creates the adapter.
     */
    public void showValue(int value) {
        if (adapter != null)
            adapter.setSelected(value);
    }

    public void setOnDrawableSelectListener(OnDrawableSelectListener onColorSelectListener) {
        this.listener = onColorSelectListener;
    }

    public void setSelectedValue(int select) {
        // Only stored; it does not change which item is marked.
        this.selectedValue = select;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        findRecyclerView(this);
        setupRecyclerView();
    }

    public class DrawableAdapter extends RecyclerView.Adapter<DrawableAdapter.DrawableViewHolder> {
        private int[] values;
        /**
         * Starts at 0, so the none item counts as selected until showValue or a tap changes it.
         */
        private int selected;


        public DrawableAdapter.DrawableViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            boolean isTablet = TabletUtil.isTablet(parent.getContext());
            View view = LayoutInflater.from(parent.getContext()).inflate(isTablet ? R.layout.item_color_select_ipad : R.layout.item_color_select, parent, false);
            return new DrawableAdapter.DrawableViewHolder(view);
        }

        public void onBindViewHolder(DrawableAdapter.DrawableViewHolder holder, int position) {
            holder.bind(values[position]);
        }

        public int getItemCount() {
            return values == null ? 0 : values.length;
        }

        public void setValues(int[] values) {
            this.values = values;
            notifyDataSetChanged();
        }

        public void setSelected(int selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }

        public class DrawableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private SquareFrameLayout colorView;
            private SquareFrameLayout selectView;
            private SquareFrameLayout blackTagView;
            private SquareFrameLayout noneView;
            private int value;

            public DrawableViewHolder(View view) {
                super(view);
                this.colorView = view.findViewById(R.id.fl_color);
                this.noneView = view.findViewById(R.id.fl_none);
                this.selectView = view.findViewById(R.id.color_select);
                this.blackTagView = view.findViewById(R.id.black_tag);
                view.setOnClickListener(this);
            }

            public void bind(int color) {
                this.value = color;
                // The tag view appears only for opaque black.
                blackTagView.setVisibility((this.value == 0xff000000) ? VISIBLE : INVISIBLE);
                // Each branch below sets this visibility again, so this line has no lasting
                // effect.
                selectView.setVisibility(value == selected ? VISIBLE : View.INVISIBLE);
                // The none item hides the color circle and never shows the select ring. Its
                // selection is shown by swapping between two drawables.
                if (color == 0) {
                    noneView.setVisibility(VISIBLE);
                    colorView.setVisibility(GONE);
                    selectView.setVisibility(INVISIBLE);
                    // Uses the vector_none drawable when 0 is selected and the gray variant
                    // otherwise.
                    noneView.setBackground(color == selected ? getResources().getDrawable(R.drawable.vector_none) : getResources().getDrawable(R.drawable.vector_none_gray));
                } else {
                    selectView.setVisibility(color == selected ? VISIBLE : INVISIBLE);
                    colorView.setVisibility(VISIBLE);
                    noneView.setVisibility(GONE);
                    // Converts 20dp to pixels for the corner radius.
                    int size = DensityUtil.dp2px(colorView.getContext(), 20.0F);
                    colorView.setBackground(createCircleDrawable(size, color));
                }
            }

            public void onClick(View view) {
                // Tapping the marked item does nothing. With none selected, tapping 0xfff82929
                // marks it, rebinds all items and sends (selectedValue, 0xfff82929).
                if (selected != this.value) {
                    selected = this.value;
                    notifyDataSetChanged();
                    if (listener != null)
                        listener.onDrawableSelected(selectedValue, selected);
                }
            }
        }
    }

    public interface OnDrawableSelectListener {
        void onDrawableSelected(int i, int value);
    }


}

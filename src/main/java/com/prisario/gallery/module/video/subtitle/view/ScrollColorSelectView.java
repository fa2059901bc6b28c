/*
 * Horizontal strip of preset color swatches that reports a tap on a different color to a listener.
 * After inflation, the preset list is copied into colors, and the child RecyclerView gets a
 * horizontal layout and an adapter fed the same presets. The adapter holds the selected color;
 * each holder compares its own color with it to show the selection mark, and a black swatch also
 * shows an extra tag view.
 */
package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.graphics.Color;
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

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

public class ScrollColorSelectView extends RelativeLayout {
    private ColorAdapter adapter;
    /**
     * Boxed copy of the presets, used only for the membership check in setSelectedColor. It is
     * filled in onFinishInflate and empty before that.
     */
    private List<Integer> colors = new ArrayList<>();
    private OnColorSelectListener listener;

    private final static int[] presetColors = {0xffffffff, 0xff000000, 0xfff82929, 0xffff7000, 0xffffd500, 0xff00bf3b, 0xff00c5aa, 0xff1092f5, 0xff00d2f3, 0xffb82aec, 0xfffc59a5, 0xffaf007b};

    private RecyclerView recyclerView;

    /**
     * Written by setSelectedColor and pushed to the adapter. The swatches read the adapter's own
     * selected field, not this one.
     */
    private int selectedColor = 0xffffffff;

    public ScrollColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollColorSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Casts every direct child to RecyclerView and keeps the last one, so the layout must hold
     * only RecyclerView children. With no children the field stays null.
     */
    private RecyclerView findRecyclerView(ViewGroup viewGroup) {
        for (int i = 0, n = viewGroup.getChildCount(); i < n; i++)
            recyclerView = (RecyclerView) viewGroup.getChildAt(i);
        return recyclerView;
    }

    /**
     * Needs recyclerView found first. The presets array is handed to the adapter by reference.
     */
    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ColorAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setColors(presetColors);
    }

    /**
     * Both gradient stops share one color, so the fill is flat. The corner radius rounds the
     * swatch, and bind passes 20dp.
     */
    public Drawable createCircleDrawable(int radius, int fillColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
        gradientDrawable.setColors(new int[]{fillColor, fillColor});
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    public void setSelectedColor(int color) {
        // A color outside the presets becomes white: 0xff123456 selects white. Before
        // onFinishInflate the list is empty, so every color becomes white, and with no adapter
        // only the field is stored. The listener is not called.
        this.selectedColor = this.colors.contains(color) ? color : Color.WHITE;
        if (adapter != null)
            adapter.setSelected(selectedColor);
    }

    public void setOnColorSelectListener(OnColorSelectListener onColorSelectListener) {
        this.listener = onColorSelectListener;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // Clearing first keeps a repeated inflate from duplicating entries.
        colors.clear();
        for (int color : presetColors)
            colors.add(color);
        findRecyclerView(this);
        setupRecyclerView();
    }

    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        private int[] colors;
        /**
         * Starts at 0, which matches no preset, so no mark shows until setSelected or a tap.
         */
        private int selected;

        public int getItemCount() {
            return colors == null ? 0 : colors.length;
        }

        public void onBindViewHolder(ColorViewHolder holder, int position) {
            holder.bind(colors[position]);
        }

        /**
         * The second parameter is the view type from RecyclerView and is not used here. Tablets
         * get the larger item layout.
         */
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            boolean isTabletPro = TabletUtil.isTablet(parent.getContext());
            View view = LayoutInflater.from(parent.getContext()).inflate(isTabletPro ? R.layout.item_color_select_ipad : R.layout.item_color_select, parent, false);
            return new ColorViewHolder(view);
        }

        public void setColors(int[] colors) {
            this.colors = colors;
            notifyDataSetChanged();
        }

        public void setSelected(int selected) {
            // Rebinds every item so the old mark hides and the new one shows.
            this.selected = selected;
            notifyDataSetChanged();
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final SquareFrameLayout colorView;
            private final SquareFrameLayout selectView;
            private final SquareFrameLayout blackTagView;
            private int color;

            public ColorViewHolder(View view) {
                super(view);
                this.colorView = view.findViewById(R.id.fl_color);
                this.selectView = view.findViewById(R.id.color_select);
                this.blackTagView = view.findViewById(R.id.black_tag);
                view.setOnClickListener(this);
            }

            public void bind(int color) {
                this.color = color;
                // The tag view appears only for opaque black.
                blackTagView.setVisibility((this.color == Color.BLACK) ? VISIBLE : INVISIBLE);
                selectView.setVisibility(selected != color ? INVISIBLE : VISIBLE);
                // Converts 20dp to pixels for the corner radius.
                int size = DensityUtil.dp2px(colorView.getContext(), 20.0F);
                colorView.setBackground(createCircleDrawable(size, color));
            }

            public void onClick(View view) {
                // Tapping the marked color does nothing. Otherwise the adapter's selection
                // changes, all items rebind and the listener gets the color. The outer
                // selectedColor field is left unchanged.
                if (selected != this.color) {
                    selected = this.color;
                    notifyDataSetChanged();
                    if (listener != null)
                        listener.onColorSelected(color);
                }
            }
        }
    }

    public interface OnColorSelectListener {
        void onColorSelected(int i);
    }
}

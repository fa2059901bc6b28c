package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;
import gallery.adapter.SectionAdapter;

/**
 * Keeps the date header of the section at the top of the list pinned while its items scroll
 * under it. The next section's header pushes it up as it arrives. The adapter's own header rows
 * stay as they are; this only draws over the list once the current header has scrolled away.
 */
public class GroupHeaderDecoration extends RecyclerView.ItemDecoration {

    private final SectionAdapter<?> adapter;
    private final SelectionListener sectionNames;
    private final int headerHeight;
    private final int textPadding;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param adapter a sectioned adapter that names its sections (a SelectionListener)
     */
    public GroupHeaderDecoration(Context context, SectionAdapter<?> adapter) {
        this.adapter = adapter;
        this.sectionNames = adapter instanceof SelectionListener ? (SelectionListener) adapter : null;
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, context.getResources().getDisplayMetrics());
        textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (sectionNames == null || parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int firstPosition = parent.getChildAdapterPosition(first);
        if (firstPosition == RecyclerView.NO_POSITION || firstPosition >= adapter.getItemCount()) {
            return;
        }
        // The adapter's own header still shows in full: nothing to pin.
        if (adapter.isHeaderPosition(firstPosition) && first.getTop() >= parent.getPaddingTop()) {
            return;
        }
        String title = sectionNames.getSectionName(firstPosition);
        if (TextUtils.isEmpty(title)) {
            return;
        }
        int top = parent.getPaddingTop();
        // The first header below pushes the pinned one up.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && adapter.isHeaderPosition(position)) {
                if (child.getTop() < top + headerHeight) {
                    top = Math.min(top, child.getTop() - headerHeight);
                }
                break;
            }
        }
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        backgroundPaint.setColor(theme.getBackgroundColor());
        textPaint.setColor(theme.getTextColor());
        canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + headerHeight, backgroundPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = top + (headerHeight - metrics.bottom - metrics.top) / 2f;
        canvas.drawText(title, parent.getPaddingLeft() + textPadding, baseline, textPaint);
    }
}

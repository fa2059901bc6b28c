/*
 * Edit field that shows search items as tags. Each tag is an ImageSpan whose bitmap draws the item
 * name on a rounded background, plus a close icon when the tag is selected. buildSegments finds
 * loose typed text between tags, and addItem and extractText wrap that text into new tags.
 * refreshTags then rebuilds every tag bitmap so that at most one tag is selected, because colors
 * and selection are baked into the bitmaps. SpanMovementMethod maps taps to tags: tapping a tag
 * selects it, and tapping the selected tag deletes it.
 */
package com.prisario.gallery.view.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatEditText;

import com.prisario.gallery.entity.SearchItem;
import com.lb.library.DensityUtil;
import com.lb.library.RtlUtil;
import com.lb.library.SearchEditUtils;

import app.common.lib.theme.EventSubscriber;
import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;
import app.common.gallery.module.theme.AlbumEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photo.view.hd.gallery.R;

public class SpannableEditText extends AppCompatEditText implements EventSubscriber {

    private final Paint textPaint;
    private final Paint tagBackgroundPaint;
    /**
     * These sizes are converted from dp once, at construction; createTagDrawable uses them to lay
     * out every tag bitmap.
     */
    private final int closeIconSize;
    private final Drawable closeIcon;
    private final int closeIconPadding;
    private final int verticalPadding;
    private final int tagSpacing;
    private final int tagInnerMargin;
    private final float cornerRadius;

    /**
     * Picks the textPaint color on a theme change: the primary text color when true, the secondary
     * one when false.
     */
    private boolean useAccentColor = true;
    /**
     * Layout direction is read on ACTION_DOWN and reused for the matching ACTION_UP.
     */
    private boolean rtlLayout;

    public SpannableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpannableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // spannableLinkMovement decides whether tag taps are handled. It defaults to true.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.spannableEditText, defStyleAttr, 0);
        boolean useLinkMovementMethod = a.getBoolean(R.styleable.spannableEditText_spannableLinkMovement, true);
        a.recycle();
        if (useLinkMovementMethod)
            setMovementMethod(new SpanMovementMethod());
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
        setTypeface(Typeface.DEFAULT);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getResources().getDimension(R.dimen.font_size_middle));
        // With center alignment, the x passed to drawText is the middle of the name, not its left
        // edge.
        textPaint.setTextAlign(Paint.Align.CENTER);
        tagBackgroundPaint = new Paint();
        tagBackgroundPaint.setAntiAlias(true);
        closeIconSize = DensityUtil.dp2px(context, 16f);
        closeIcon = AppCompatResources.getDrawable(context, R.drawable.vector_search_tip_close);
        closeIconPadding = DensityUtil.dp2px(context, 16f);
        verticalPadding = DensityUtil.dp2px(context, 4f);
        tagSpacing = DensityUtil.dp2px(context, 8f);
        tagInnerMargin = DensityUtil.dp2px(context, 2f);
        cornerRadius = DensityUtil.dp2px(context, 24f);
    }

    /**
     * Bakes a segment into a tag spanning [start, end). SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed
     * right before or after the tag out of the span, so that text stays loose until it is
     * converted.
     */
    private TagImageSpan createTagSpan(Editable text, SpanSegment segment) {
        int start = segment.start;
        int end = segment.end;
        BitmapDrawable drawable = createTagDrawable(segment);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        TagImageSpan span = new TagImageSpan(drawable, segment.item);
        span.setTagSelected(segment.selected);
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private BitmapDrawable createTagDrawable(SpanSegment segment) {
        String tip = segment.item.getName();
        int textWidth = (int) textPaint.measureText(tip);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // At density 1, a name 60px wide gives 60 + 16·2 + 2·2 = 96px unselected; when selected it
        // adds 8 + 16 for the spacing and close icon, giving 120px.
        int drawableWidth = (segment.selected ? textWidth + tagSpacing + closeIconSize + closeIconPadding * 2 : textWidth + closeIconPadding * 2) + tagInnerMargin * 2;
        int drawableHeight = (int) (fontMetrics.bottom - fontMetrics.top) + verticalPadding * 2;
        float baseLine = DensityUtil.getTextBaseline(textPaint, drawableHeight / 2f);
        Bitmap bitmap = Bitmap.createBitmap(drawableWidth, drawableHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // The background is inset by tagInnerMargin on each side, which leaves a gap between
        // neighbouring tags.
        canvas.drawRoundRect(new RectF(tagInnerMargin, 0, drawableWidth - tagInnerMargin, drawableHeight),
                cornerRadius, cornerRadius, tagBackgroundPaint);
        // The name's center sits after the margin and left padding; for the 60px example it is at
        // 2 + 16 + 30 = 48.
        canvas.drawText(tip, tagInnerMargin + closeIconPadding + textWidth / 2f, baseLine, textPaint);

        if (segment.selected) {
            Rect closeRect = new Rect(0, 0, closeIconSize, closeIconSize);
            // The close icon's right edge sits padding plus margin inside the bitmap, e.g. x
            // 86..102 in a 120px tag, vertically centered.
            closeRect.offsetTo(drawableWidth - tagInnerMargin - closeIconPadding - closeIconSize,
                    (drawableHeight - closeIconSize) / 2);
            closeIcon.setBounds(closeRect);
            closeIcon.draw(canvas);
        }

        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Returns the stretches of loose text between tags. For "abcXYZde" with a tag over 3..6, the
     * sorted bounds [0,3,6,8] give the pairs (0,3) "abc" and (6,8) "de". With no tags, the whole
     * text is one segment, or none if the text is empty.
     */
    private List<SpanSegment> buildSegments(TagImageSpan[] spans, Editable text) {
        ArrayList<SpanSegment> segments = new ArrayList<>();
        List<Integer> list = new ArrayList<>();
        list.add(0);
        for (TagImageSpan item : spans) {
            list.add(text.getSpanStart(item));
            list.add(text.getSpanEnd(item));
        }
        list.add(text.length());
        Collections.sort(list);
        // The list always holds 2 + 2·tags entries, so i + 1 stays in range; reading them as gap
        // pairs relies on tags not overlapping.
        for (int i = 0; i < list.size(); i = i + 2) {
            int start = list.get(i);
            int end = list.get(i + 1);
            CharSequence query = text.subSequence(start, end);
            if (!TextUtils.isEmpty(query))
                segments.add(new SpanSegment(start, end, new SearchItem(0, query.toString())));
        }
        return segments;
    }

    /**
     * Removes every tag span and recreates it with the current paint colors. Only the span passed
     * in is marked selected; with null, the last span in getSpans order is selected instead. Each
     * old span object is replaced, so earlier references become stale.
     */
    private void refreshTags(TagImageSpan selectedItem) {
        Editable text = getText();
        if (text != null) {
            //找到现有的文字包装
            TagImageSpan[] spans = text.getSpans(0, text.length(), TagImageSpan.class);
            List<SpanSegment> list = new ArrayList<>();
            for (TagImageSpan span : spans) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                SpanSegment segment = new SpanSegment(start, end, span.item);
                segment.setSelected(span.equals(selectedItem));
                list.add(segment);
                text.removeSpan(span);
            }
            if (selectedItem == null && !list.isEmpty())
                list.get(list.size() - 1).setSelected(true);
            for (SpanSegment item : list) {
                createTagSpan(text, item);
            }
            // Keeps the caret after the last tag once the rebuild is done.
            setSelection(text.length());
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The theme argument is ignored, and the current theme is read from ThemeManager instead.
        AlbumEvent event = (AlbumEvent) ThemeManager.getInstance().getCurrentTheme();
        if (useAccentColor) {
            textPaint.setColor(event.getTextColor());
        } else {
            textPaint.setColor(event.getSecondaryTextColor());
        }
        if (event.isLightTheme()) {
            tagBackgroundPaint.setColor(0x80E8E8E8);
        } else {
            tagBackgroundPaint.setColor(0x1AFFFFFF);
        }
        // Existing tag bitmaps still hold the old colors, so all of them are redrawn.
        refreshTags(null);
    }

    /**
     * Converts loose text to tags, then appends the item as a new selected tag. For "cat" with no
     * tags, addItem("Dog") leaves two tags, "cat" over 0..3 with id 0 and the selected "Dog" over
     * 3..6.
     */
    public void addItem(SearchItem searchItem) {
        Editable text = getText();
        if (text != null) {
            TagImageSpan[] spans = text.getSpans(0, text.length(), TagImageSpan.class);
            List<SpanSegment> segments = buildSegments(spans, text);
            for (SpanSegment segment : segments) {
                createTagSpan(text, segment);
            }
            String tip = searchItem.getName();
            text.append(tip);
            // The appended name occupies the last tip.length() characters of the text.
            int start = text.length() - tip.length();
            int end = text.length();
            TagImageSpan tagImageSpan = createTagSpan(text, new SpanSegment(start, end, searchItem));
            refreshTags(tagImageSpan);
        }
    }

    /**
     * Turns loose text into tags and selects the last tag. Typing "sunset" with no tags returns
     * "sunset"; if any tag already existed, or the field is empty, it returns "".
     */
    public String extractText() {
        Editable text = getText();
        String query = "";
        if (text != null) {
            TagImageSpan[] spans = text.getSpans(0, text.length(), TagImageSpan.class);
            List<SpanSegment> segments = buildSegments(spans, text);
            for (SpanSegment segment : segments) {
                createTagSpan(text, segment);
            }
            // Only with no prior tags is there at most one segment, and it covers the whole text.
            if (spans.length == 0 && !segments.isEmpty()) {
                query = segments.get(0).item.getName();
            }
            refreshTags(null);
        }
        return query;
    }

    /**
     * Lists tagged items first, in getSpans order, followed by loose text as new id-0 items; the
     * text itself is not changed.
     */
    public List<SearchItem> getItems() {
        List<SearchItem> itemList = new ArrayList<>();
        Editable text = getText();
        if (text != null) {
            TagImageSpan[] spans = text.getSpans(0, text.length(), TagImageSpan.class);
            for (TagImageSpan span : spans) {
                itemList.add(span.item);
            }
            List<SpanSegment> segments = buildSegments(spans, text);
            for (SpanSegment segment : segments) {
                itemList.add(segment.item);
            }
        }
        return itemList;
    }

    /**
     * Concatenates only the loose text, with no separator: gaps "ab" and "cd" give "abcd", and
     * tagged items are left out.
     */
    public String getQuery() {
        Editable text = getText();
        StringBuilder query = new StringBuilder();
        if (text != null) {
            TagImageSpan[] spans = text.getSpans(0, text.length(), TagImageSpan.class);
            List<SpanSegment> segments = buildSegments(spans, text);
            for (SpanSegment segment : segments) {
                String item = segment.item.getName();
                if (!TextUtils.isEmpty(item))
                    query.append(item);
            }
        }
        return query.toString();
    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().register(this);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        Editable text = getText();
        if (text != null) {
            TagImageSpan[] spans = text.getSpans(0, text.length(), TagImageSpan.class);
            for (TagImageSpan span : spans) {
                int end = text.getSpanEnd(span);
                // keep the caret from landing inside a tag
                if (end - 1 == selStart) {
                    setSelection(++selStart);
                    break;
                }
            }
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // An emptied field puts the caret back at the start.
        if (TextUtils.isEmpty(text))
            setSelection(0);
    }

    /**
     * Plain holder describing a tag-to-be: its range in the text, its item and whether it should
     * be drawn selected.
     */
    private static class SpanSegment {

        public int start;
        public int end;
        public SearchItem item;
        public boolean selected;

        public SpanSegment(int start, int end, SearchItem spanItem) {
            this.start = start;
            this.end = end;
            item = spanItem;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Inner class so that a tap can edit the enclosing field's text and rebuild its tags.
     */
    private class TagImageSpan extends ImageSpan {

        private final SearchItem item;
        private boolean selected;

        public TagImageSpan(BitmapDrawable drawable, SearchItem item) {
            super(drawable);
            this.item = item;
        }

        /**
         * A tap on a selected tag deletes its text and span, and then the last remaining tag
         * becomes selected; a tap on any other tag selects it. Both paths rebuild every span.
         */
        public void handleClick() {
            Editable text = getText();
            if (text != null) {
                int start = text.getSpanStart(this);
                int end = text.getSpanEnd(this);
                if (selected) {
                    text.replace(start, end, "");
                    text.removeSpan(this);
                    refreshTags(null);
                } else {
                    refreshTags(this);
                }
            }
        }

        public void setTagSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Rect rect = getDrawable().getBounds();
            if (fm != null) {
                Paint.FontMetrics fmPaint = paint.getFontMetrics();
                int fontHeight = (int) (fmPaint.bottom - fmPaint.top);
                int showDrawableHeight = rect.bottom - rect.top;
                int centerY = showDrawableHeight / 2;
                int fontHeightQuarter = fontHeight / 4;
                fm.descent = (centerY - fontHeightQuarter);
                fm.ascent = -(centerY + fontHeightQuarter);
                fm.top = fm.ascent;
                fm.bottom = fm.descent;
            }
            // The span's width is the bitmap's right edge, which is its full width because the
            // bounds start at 0.
            return rect.right;
        }
    }

    /**
     * Turns touches on tags into select or delete actions, and otherwise falls back to
     * LinkMovementMethod.
     */
    public class SpanMovementMethod extends LinkMovementMethod {

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            final int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_DOWN) {
                    rtlLayout = RtlUtil.isRtl(SpannableEditText.this);
                }
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Converts the touch point to layout coordinates; horizontal scroll is added only
                // in left-to-right layouts.
                x -= widget.getTotalPaddingStart();
                y -= widget.getTotalPaddingTop();
                if (!rtlLayout) {
                    x += widget.getScrollX();
                }
                y += widget.getScrollY();
                final Layout layout = widget.getLayout();
                final int line = layout.getLineForVertical(y);
                final int offset = layout.getOffsetForHorizontal(line, x);
                TagImageSpan[] spans = buffer.getSpans(offset, offset, TagImageSpan.class);
                if (spans.length != 0) {
                    int measureWidth = 0;
                    // Tag ranges are computed as if the tags sat side by side from the line start
                    // (from the view's right edge when RTL), in getSpans order. With widths 96 and
                    // 120, the second tag covers 96..216, so an x of 150 hits it.
                    if (action == MotionEvent.ACTION_UP && x > 0) {
                        Editable text = getText();
                        if (text != null) {
                            TagImageSpan[] textSpans = text.getSpans(0, text.length(), TagImageSpan.class);
                            int viewWidth = SpannableEditText.this.getWidth();
                            for (TagImageSpan span : textSpans) {
                                int width = span.getDrawable().getBounds().right;
                                measureWidth = measureWidth + width;
                                if (rtlLayout) {
                                    int start = viewWidth - measureWidth;
                                    int end = start + width;
                                    if (start < x && x < end) {
                                        span.handleClick();
                                    }
                                } else {
                                    for (TagImageSpan item : spans) {
                                        if (span.equals(item)) {
                                            int end = measureWidth - width;
                                            if (end < x && x < measureWidth)
                                                item.handleClick();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Touches on a tag are consumed, so the caret never lands inside it.
                    return true;
                } else {
                    Selection.removeSelection(buffer);
                }
            }
            // Touching an empty field resets it and brings up the soft keyboard.
            if (TextUtils.isEmpty(widget.getText())) {
                setText("");
                SearchEditUtils.showSoftInput(widget, getContext());
            }
            // Any exception from the default handling is printed, and the event is then reported
            // as handled.
            try {
                return super.onTouchEvent(widget, buffer, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }
}

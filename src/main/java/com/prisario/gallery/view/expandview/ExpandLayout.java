/*
 * Supplies both panels for ExpandBaseView by inflating the same header layout twice and keeping
 * each copy's size text view.
 */
package com.prisario.gallery.view.expandview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import photo.view.hd.gallery.R;

public class ExpandLayout extends ExpandBaseView {
    private TextView topSizeText, bottomSizeText;

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getBottomExpandView() {
        View view = FrameLayout.inflate(getContext(), R.layout.layout_photo_expand_header, null);
        bottomSizeText = view.findViewById(R.id.header_size);
        return view;
    }

    /**
     * Runs from the ExpandBaseView constructor, before this class's constructor body, so it can
     * rely only on the context.
     */
    @Override
    protected View getTopExpandView() {
        View view = FrameLayout.inflate(getContext(), R.layout.layout_photo_expand_header, null);
        topSizeText = view.findViewById(R.id.header_size);
        return view;
    }
}

package com.prisario.photoeditor.view.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.List;

/**
 * The template editor's canvas: the photos in the cells of a Template (a CollageView filling this
 * group). While not editable its photos cannot be touched.
 */
public class TemplateViewGroup extends FrameLayout {

    private final CollageView collageView;

    public TemplateViewGroup(Context context) {
        this(context, null);
    }

    public TemplateViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        collageView = new CollageView(context);
        addView(collageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CollageView getCollageView() {
        return collageView;
    }

    public Template getTemplate() {
        return collageView.getTemplate();
    }

    public void setTemplate(Template template) {
        collageView.setTemplate(template);
    }

    public void setPhotos(List<CollagePhoto> photos, List<Bitmap> bitmaps) {
        collageView.setPhotos(photos, bitmaps);
    }

    public void setEditable(boolean editable) {
        collageView.setItemSelectable(editable);
        if (!editable) {
            collageView.clearSelection();
        }
        collageView.invalidate();
    }

    /**
     * Lays the cells out again for the current template and spacing.
     */
    public void refreshLayout() {
        collageView.setTemplate(collageView.getTemplate());
    }
}

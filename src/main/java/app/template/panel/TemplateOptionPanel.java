package app.template.panel;

import android.app.Activity;

import com.prisario.photoeditor.view.template.TemplateViewGroup;

import editor.panel.collage.AdjustPage;

/**
 * The template's cell options (gap and corners), as on the collage; its slider shows only while
 * the page is active.
 */
public class TemplateOptionPanel extends AdjustPage {

    public TemplateOptionPanel(Activity activity, TemplateViewGroup templateGroup) {
        super(activity, templateGroup.getCollageView());
    }

    public void setActive(boolean active) {
        setControlsVisible(active);
    }
}

/*
 * Creates a download dialog for one template and hands the template over in the dialog's argument
 * bundle.
 */
package app.core.editor.dialog;

import android.os.Bundle;

import com.prisario.photoeditor.entity.TemplateBean;

/**
 * The progress of a template's download.
 */
public class TemplateDialog extends DownloadDialog {

    public static TemplateDialog newInstance(TemplateBean.Template template) {
        Bundle args = new Bundle();
        // The template is stored as a Parcelable under "key_template", so whatever reads it back
        // must use that same key.
        args.putParcelable("key_template", template);
        TemplateDialog dialog = new TemplateDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected String getName() {
        return null;
    }
}

/*
 * A progress dialog for one resource group's download: newInstance keeps the group in the
 * arguments under "key_group", and getName reads it back for the heading.
 */
package app.core.editor.dialog;

import android.os.Bundle;

import com.prisario.photoeditor.entity.ResourceBean;

/**
 * The progress of a resource group's download, under the group's name.
 */
public class GroupDetailDialog extends DownloadDialog {

    public static GroupDetailDialog newInstance(ResourceBean.GroupBean group) {
        Bundle args = new Bundle();
        args.putParcelable("key_group", group);
        GroupDetailDialog dialog = new GroupDetailDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected String getName() {
        ResourceBean.GroupBean group = requireArguments().getParcelable("key_group");
        // A missing group gives null, and DownloadDialog then hides the name line.
        return group == null ? null : group.getGroup_name();
    }
}

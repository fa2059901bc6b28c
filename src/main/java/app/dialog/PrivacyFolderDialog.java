/*
 * Shows a list for choosing one privacy folder, with a "new folder" row at the top, and reports
 * the choice through FolderSelectListener. The constructor copies the given groups; FolderAdapter
 * maps adapter position 0 to the new-folder row and position i to groups.get(i - 1). Tapping a
 * folder row toggles selectedGroup, which the OK button later passes on. The list height is sized
 * from the row count and orientation.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.image.GalleryImageLoader;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.lb.library.DensityUtil;
import com.lb.library.TabletUtil;

import gallery.adapter.HeaderAdapter;

import app.common.AppConfig;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

public class PrivacyFolderDialog extends BaseDialog {
    private GalleryRecyclerView recyclerView;
    /**
     * Private copy of the caller's list, so later changes to the caller's list do not shift the
     * adapter positions.
     */
    private final List<GroupEntity> groups;
    /**
     * Compared by reference, not equals; null means nothing is chosen.
     */
    private GroupEntity selectedGroup;
    private final FolderSelectListener listener;

    /**
     * Height in rows is 4.5 in portrait or 2.5 in landscape, lowered to groups.size() + 1 when
     * there are fewer rows, at 80dp per row and capped by the tablet height limit. Example: 2
     * groups in portrait gives 3 rows, or 240dp; 10 groups gives 4.5 rows, or 360dp.
     */
    private void updateHeight(boolean landscape) {
        float t = landscape ? 2.5f : 4.5f;
        if (groups != null) {
            if (groups.size() + 1 < t) {
                t = groups.size() + 1;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.height = Math.min(DensityUtil.dp2px(context, t * 80.0f), landscape ? TabletUtil.getLandscapeHeightLimit(context) : TabletUtil.getPortraitHeightLimit(context));
            recyclerView.setLayoutParams(layoutParams);
        }
    }
    public PrivacyFolderDialog(BaseActivity baseActivity, List<GroupEntity> list, FolderSelectListener folderSelectListener) {
        super(baseActivity);
        ArrayList arrayList = new ArrayList();
        groups = arrayList;
        this.listener = folderSelectListener;
        arrayList.addAll(list);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_folder_select, null);
        TextView cancelButton = view.findViewById(R.id.dialog_button_cancel);
        TextView okButton = view.findViewById(R.id.dialog_button_ok);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PrivacyFolderDialog.this.dismiss();
            }
        });
        // Dismisses before calling back, and passes selectedGroup even when it is null because no
        // folder is chosen.
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PrivacyFolderDialog.this.dismiss();
                PrivacyFolderDialog.this.listener.onFolderSelected(PrivacyFolderDialog.this.selectedGroup);
            }
        });
        recyclerView = view.findViewById(R.id.recyclerview);
        FolderAdapter folderAdapter = new FolderAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        recyclerView.setFastScrollVisibility(false);
        recyclerView.setAdapter(folderAdapter);
        // The height is set once, from the orientation at creation time.
        updateHeight(TabletUtil.isLandscape(context));
        return view;
    }

    public interface FolderSelectListener {
        void onFolderSelected(GroupEntity groupEntity);

        void onNewFolder();
    }

    public class FolderAdapter extends HeaderAdapter {
        /**
         * Type 0 is the new-folder row at position 0; every later position is a folder row.
         */
        public int getItemViewType(int i) {
            return i == 0 ? 0 : 1;
        }
        @Override
        public int getContentCount() {
            // The extra row is the new-folder entry, so an empty group list still shows one row.
            if (PrivacyFolderDialog.this.groups != null) {
                return PrivacyFolderDialog.this.groups.size() + 1;
            }
            return 0;
        }
        @Override
        public BaseHolder onCreateContent(ViewGroup viewGroup, int i) {
            if (i == 0) {
                return new NewFolderHolder(LayoutInflater.from(PrivacyFolderDialog.this.context).inflate(R.layout.dialog_privacy_new_folder_item, viewGroup, false));
            }
            return new FolderHolder(LayoutInflater.from(PrivacyFolderDialog.this.context).inflate(R.layout.dialog_privacy_folder_item, viewGroup, false));
        }

        @Override
        public void onBindContent(BaseHolder baseHolder, int i, List<Object> list) {
            if (baseHolder instanceof FolderHolder) {
                GroupEntity groupEntity = (GroupEntity) PrivacyFolderDialog.this.groups.get(i - 1);
                FolderHolder folderHolder = (FolderHolder) baseHolder;
                if (list == null || list.isEmpty()) {
                    folderHolder.nameView.setText(groupEntity.getBucketName());
                    if (AppConfig.showFolderCover) {
                        GalleryImageLoader.loadGroupCover(PrivacyFolderDialog.this.context, groupEntity, folderHolder.thumbView);
                    }
                    folderHolder.checkView.setSelected(PrivacyFolderDialog.this.selectedGroup == groupEntity);
                    return;
                }
                folderHolder.checkView.setSelected(PrivacyFolderDialog.this.selectedGroup == groupEntity);
            }
        }

        class FolderHolder extends BaseHolder implements View.OnClickListener {
            ImageView thumbView;
            TextView nameView;
            ImageView checkView;

            public FolderHolder(View view) {
                super(view);
                thumbView = view.findViewById(R.id.folder_item_image);
                nameView = view.findViewById(R.id.folder_item_name);
                checkView = view.findViewById(R.id.folder_item_checke);
                itemView.setOnClickListener(this);
            }

            public void onClick(View view) {
                // Position minus one skips the new-folder row. Tapping the selected folder clears
                // the selection, and tapping another moves it there.
                GroupEntity groupEntity = (GroupEntity) PrivacyFolderDialog.this.groups.get(getAdapterPosition() - 1);
                if (groupEntity == PrivacyFolderDialog.this.selectedGroup) {
                    PrivacyFolderDialog.this.selectedGroup = null;
                } else {
                    PrivacyFolderDialog.this.selectedGroup = groupEntity;
                }
                // Every row is refreshed with the "check" payload, so the previously checked row
                // also loses its mark without its cover being reloaded.
                FolderAdapter.this.notifyItemRangeChanged(0, FolderAdapter.this.getItemCount(), "check");
            }
        }

        class NewFolderHolder extends BaseHolder implements View.OnClickListener {
            public NewFolderHolder(View view) {
                super(view);
                itemView.setOnClickListener(this);
            }

            /**
             * Dismisses first, then lets the listener start folder creation.
             */
            public void onClick(View view) {
                PrivacyFolderDialog.this.dismiss();
                PrivacyFolderDialog.this.listener.onNewFolder();
            }
        }
    }
}

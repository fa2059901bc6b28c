/*
 * Groups come in through setData, and bind works out each row's download state from the group's
 * name, a local folder and the full urls of its items, using DownloadManager.getState. refresh
 * rebinds without a payload, so it computes those states again. A row tap starts
 * ShopDetailsActivity from the fragment, so the result comes back to that fragment's
 * onActivityResult.
 */
package photo.editor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.ResourceBean.GroupBean;
import com.prisario.photoeditor.entity.ResourceBean.GroupBean.DataListBean;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.utils.TagLocalizer;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

/**
 * The shop's list of resource groups of one type (0 backgrounds, 2 decorations and stickers): each
 * row shows the group's preview, name, item count and whether it is downloaded. A tap opens the
 * group's details for the fragment, with request code 37.
 */
public class ResourceAdapter2 extends RecyclerView.Adapter<ResourceAdapter2.GroupHolder> {

    private final ShopActivity activity;
    private final Fragment fragment;
    /**
     * 0 selects the background count string and folder; any other value selects the item-count
     * string and the Sticker folder.
     */
    private final int type;
    /**
     * Null until setData runs; getItemCount treats that as empty.
     */
    private List<GroupBean> groups;

    public ResourceAdapter2(ShopActivity activity, Fragment fragment, int type) {
        this.activity = activity;
        this.fragment = fragment;
        this.type = type;
    }

    public void setData(List<GroupBean> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * Shows the download states again, after a group may have been downloaded.
     */
    public void refresh() {
        // No payload, so bind runs again for every row and recomputes each download state.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(activity).inflate(R.layout.item_resource_group, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        holder.bind(groups.get(position));
    }

    class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView previewView;
        private final TextView titleView;
        private final TextView countView;
        private final TextView stateView;
        private GroupBean group;

        GroupHolder(View itemView) {
            super(itemView);
            previewView = itemView.findViewById(R.id.resourcePreview);
            titleView = itemView.findViewById(R.id.resourceTitle);
            countView = itemView.findViewById(R.id.resourceCount);
            stateView = itemView.findViewById(R.id.resourceState);
            itemView.setOnClickListener(this);
        }

        void bind(GroupBean group) {
            this.group = group;
            // The preview url in the config is relative, so it is prefixed with
            // DownloadPaths.BASE_URL.
            ImageLoader.loadImage(activity, DownloadPaths.BASE_URL + group.getPreview_bg_url(), previewView, 8);
            titleView.setText(TagLocalizer.localizeTag(activity, group.getGroup_name()));
            // The count is the size of the group's data list, formatted into the string chosen by
            // type.
            countView.setText(activity.getString(type == 0 ? R.string.backgroundCount : R.string.groupItemCount, group.getDataList().size()));
            // Groups are kept where ShopDetailsActivity downloads them.
            String dir = DownloadManager.downloadDir + (type == 0 ? "/Background/" : "/Sticker/") + group.getGroup_name();
            // Full urls of every item, built the same way as the preview url, passed to getState
            // along with the group name and folder.
            List<String> urls = new ArrayList<>();
            for (DataListBean bean : group.getDataList()) {
                urls.add(DownloadPaths.BASE_URL + bean.getUrl());
            }
            // Only state 3 shows the use label; every other state shows download.
            stateView.setText(DownloadManager.getState(group.getGroup_name(), dir, urls) == 3 ? R.string.use : R.string.download);
        }

        @Override
        public void onClick(View v) {
            // group is the one set by the latest bind of this holder.
            ShopDetailsActivity.startFromFragment(fragment, type, group, 37);
        }
    }
}

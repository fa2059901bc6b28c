/*
 * Lists downloadable resource groups with cover thumbnails, titles and download progress, and lets
 * the user either select a group or request its download through a GroupCallback. Position 0 shows
 * a fixed "none" entry with a local icon, and every other position shows the GroupBean at that
 * index of the list given to setGroups. Each holder is also a DownloadListener: updateSelection
 * hands it to Downloader under its group's name. onStart, onProgress and onComplete change the
 * progress view only when the reported name matches the group the holder currently shows. Download
 * state comes from DownloadManager, using the group's directory and item URLs. State 3 hides the
 * progress view, and states 1 and 2 make taps do nothing.
 */
package photo.editor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import photo.view.hd.gallery.R;
import com.prisario.photoeditor.entity.ResourceBean.GroupBean;
import com.prisario.photoeditor.entity.ResourceBean.GroupBean.DataListBean;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.utils.TagLocalizer;
import com.lb.library.DensityUtil;
import com.lb.library.TextUtils2;
import download.DownloadListener;
import download.Downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupHolder> {

    private List<GroupBean> groups;
    /**
     * Corner radius in pixels, converted from 5dp and applied to both drawables.
     */
    private int cornerRadius;
    private AppCompatActivity activity;
    /**
     * Each drawable instance is shared by all rows. The fill backs the position-0 entry, and the
     * stroke is set as the foreground of the selected row to outline it.
     */
    private GradientDrawable fillDrawable;
    private GradientDrawable strokeDrawable;
    private GroupCallback callback;
    
    public GroupAdapter(AppCompatActivity activity, GroupCallback callback) {
        this.activity = activity;
        this.callback = callback;
        
        cornerRadius = DensityUtil.dp2px(activity, 5.0f);
        fillDrawable = new GradientDrawable();
        fillDrawable.setColor(0xff3b3b3b);
        fillDrawable.setCornerRadius(cornerRadius);
        
        strokeDrawable= new GradientDrawable();
        strokeDrawable.setStroke(DensityUtil.dp2px(this.activity, 2.0f), ContextCompat.getColor(this.activity, R.color.colorSelected));
        strokeDrawable.setCornerRadius(cornerRadius);
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    public void refresh() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        holder.bindGroup(position);
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateSelection(position);
        }
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(activity).inflate(R.layout.item_group, parent, false));
    }

    public void setGroups(List<GroupBean> list) {
        groups = list;
        notifyDataSetChanged();
    }

    class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private FrameLayout frameView;
        private ImageView coverView;
        private TextView titleView;
        private DownloadProgressView progressView;
        private GroupBean group;

        public GroupHolder(View itemView) {
            super(itemView);
            frameView = itemView.findViewById(R.id.group_frame);
            coverView = itemView.findViewById(R.id.group_cover);
            titleView = itemView.findViewById(R.id.group_title);
            progressView = itemView.findViewById(R.id.group_progress);
            itemView.setOnClickListener(this);
        }

        /**
         * The cast makes this a float division. For example, 300 of 1200 bytes gives 0.25, and a
         * zero total yields NaN or infinity rather than an exception.
         */
        @Override
        public void onProgress(String name, long downloaded, long total) {
            // Matching by name makes a holder ignore events for any group other than the one it
            // shows now. This matters because holders are reused for other positions.
            if (group != null && TextUtils2.isEqual(group.getGroup_name(), name)) {
                progressView.setState(2);
                progressView.setProgress((float) downloaded / total);
            }
        }

        public void bindGroup(int position) {
            // The list's first element is still read and stored, but position 0 displays the fixed
            // "none" entry instead of that element's data.
            group = groups.get(position);
            if (position == 0) {
                frameView.setBackground(fillDrawable);
                titleView.setText(activity.getString(R.string.group_none));
                coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(activity, coverView);
                coverView.setImageResource(R.drawable.group_none_icon);
            } else {
                frameView.setBackground(null);
                titleView.setText(TagLocalizer.localizeTag(activity, group.getGroup_name()));
                coverView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The cached thumbnail's file name is the hashCode of the background URL appended
                // to thumbDir, so the same URL always maps to the same file.
                String coverThumb = DownloadPaths.thumbDir + group.getGroup_bg_url().hashCode();
                if (new File(coverThumb).exists()) {
                    ImageLoader.loadLocal(activity, coverThumb, coverView,5);
                } else {
                    String coverUrl = DownloadPaths.BASE_URL + group.getGroup_bg_url();
                    ImageLoader.loadImage(activity, coverUrl, coverView,5);
                    DownloadManager.startDownload(coverUrl, coverThumb, true, null);
                }
            }
            updateSelection(position);
        }

        @Override
        public void onStart(String name) {
            if (group != null && TextUtils2.isEqual(group.getGroup_name(), name)) {
                progressView.setState(2);
                progressView.setProgress(0.0f);
            }
        }

        public void updateSelection(int position) {
            GradientDrawable drawable;
            int state;
            String channel;
            List<String> urls;

            // The "none" entry never shows progress and is never outlined, even when it is the
            // selected index.
            if (position == 0) {
                progressView.setVisibility(View.GONE);
                frameView.setForeground(null);
            } else {
                // State is derived from the group's directory under groupDir plus the full URL of
                // every item in the group. onClick repeats the same computation.
                channel = DownloadPaths.groupDir + group.getGroup_name();
                urls = new ArrayList<>();
                for (DataListBean bean : group.getDataList()) {
                    urls.add(DownloadPaths.BASE_URL + bean.getUrl());
                }
                state = DownloadManager.getState(group.getGroup_name(), channel, urls);
                progressView.setState(state);
                // This runs on every payload refresh as well as on full binds, so the holder is
                // handed to Downloader again each time selection changes.
                Downloader.download(group.getGroup_name(), this);
                // State 3 is what onComplete sets for result 0. It hides the progress view; any
                // other state keeps it visible.
                if (state == 3) {
                    progressView.setVisibility(View.GONE);
                } else {
                    progressView.setVisibility(View.VISIBLE);
                }
                FrameLayout frameLayout = frameView;
                if (callback.getSelectedIndex() == position) {
                    drawable = strokeDrawable;
                } else {
                    drawable = null;
                }
                frameLayout.setForeground(drawable);
            }
        }

        @Override
        public void onComplete(String name, int result) {
            // Result 2 resets the view to state 0 and also shows the download error. Result 0
            // marks state 3, and any other result silently resets to state 0.
            if (group != null && TextUtils2.isEqual(group.getGroup_name(), name)) {
                if (result == 2) {
                    progressView.setState(0);
                    DownloadManager.showDownloadError(activity);
                } else if (result == 0) {
                    progressView.setState(3);
                } else {
                    progressView.setState(0);
                }
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == 0) {
                // Selecting the "none" entry passes a null group to the callback.
                callback.onGroupSelected(position, null);
            } else {
                String channel = DownloadPaths.groupDir + group.getGroup_name();
                List<String> urls = new ArrayList<>();
                for (DataListBean bean : group.getDataList()) {
                    urls.add(DownloadPaths.BASE_URL + bean.getUrl());
                }
                int state = DownloadManager.getState(group.getGroup_name(), channel, urls);
                // A tap in state 1 or 2 is ignored. State 0 asks the callback to start a download,
                // and any other state, such as 3, selects the group.
                if (state != 2 && state != 1) {
                    if (state == 0) {
                        callback.onDownloadRequested(group);
                    } else {
                        callback.onGroupSelected(position, group);
                    }
                }
            }
        }
    }

    public interface GroupCallback {
        int getSelectedIndex();

        void onDownloadRequested(GroupBean groupBean);

        void onGroupSelected(int position, GroupBean groupBean);
    }
}

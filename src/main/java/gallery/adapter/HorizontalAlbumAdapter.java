/*
 * Lays out album cards in a horizontal strip, sizing each card from the screen width so that part
 * of the next card stays visible. setGroups replaces the list and redraws every row. onBindContent
 * sets each card's width and, on a full bind, hands the card its group. The card holder loads the
 * cover and title and keeps that group, so a tap opens AlbumImageActivity for the album the card
 * last showed.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.image.GalleryImageLoader;
import com.prisario.gallery.view.ClickAnimImageView;
import com.lb.library.TabletUtil;

import java.util.List;

import app.common.AppConfig;
import photo.view.hd.gallery.R;

public class HorizontalAlbumAdapter extends HeaderAdapter {
    private final BaseGalleryActivity activity;
    private List<GroupEntity> groups;

    public HorizontalAlbumAdapter(BaseGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getContentCount() {
        // Until setGroups is first called the list is null, so the strip shows no cards.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public void onBindContent(BaseHolder holder, int position, List<Object> payloads) {
        AlbumCardHolder albumHolder = (AlbumCardHolder) holder;
        ViewGroup.MarginLayoutParams params =
                (RecyclerView.LayoutParams) albumHolder.rootLayout.getLayoutParams();
        // Card width leaves part of the next card visible to hint at horizontal scrolling.
        float viewCount = AppConfig.albumColumns + (TabletUtil.isTablet(activity) ? 1.5f : 0.5f);
        // Example: with three album columns on a phone the divisor is 3.5, so a 1080-pixel-wide
        // screen gives cards 308 pixels wide; the cast truncates any fraction.
        params.width = (int) (TabletUtil.getScreenWidth(activity) / viewCount);
        // The width is set on every bind, but the cover and title load only on a full bind; a
        // partial update that carries payloads leaves them untouched.
        if (payloads == null || payloads.isEmpty()) {
            albumHolder.bind(groups.get(position));
        }
    }

    @Override
    public BaseHolder onCreateContent(ViewGroup parent, int type) {
        return new AlbumCardHolder(
                activity.getLayoutInflater().inflate(R.layout.item_search_default, parent, false));
    }

    public void setGroups(List<GroupEntity> groupEntities) {
        groups = groupEntities;
        notifyDataSetChanged();
    }

    private class AlbumCardHolder extends BaseHolder implements View.OnClickListener {
        GroupEntity group;
        ClickAnimImageView coverView;
        ConstraintLayout rootLayout;
        TextView titleView;

        AlbumCardHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.rootView);
            coverView = view.findViewById(R.id.album_item_image);
            titleView = view.findViewById(R.id.album_item_title);
            itemView.setOnClickListener(this);
        }

        public void bind(GroupEntity group) {
            GalleryImageLoader.loadGroupCover(activity, group, coverView);
            titleView.setText(group.getBucketName());
            // Kept for onClick, so a tap opens whichever album this card was bound to last.
            this.group = group;
        }

        @Override
        public void onClick(View view) {
            coverView.startClickAnim();
            AlbumImageActivity.start(activity, group);
        }
    }
}

/*
 * Lists the default stickers from StickerSource in a seven-column grid, where entries of type 0
 * become full-width localized title rows and all others become sticker cells. Tapping a cell posts
 * a StickerDownloadEvent with 1 and the sticker's path on the app's EventBus. A
 * StickerSelectedEvent reloads the whole list from StickerSource and rebinds every row.
 */
package app.frame.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.DefaultSticker;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.utils.TagLocalizer;
import com.prisario.photoeditor.view.sticker.StickerSource;

import org.greenrobot.eventbus.Subscribe;
import photo.view.hd.gallery.R;
import app.core.editor.message.event.StickerDownloadEvent;
import app.core.editor.message.event.StickerSelectedEvent;
import app.core.gallery.data.event.EventBus;

import java.util.List;

public class StickerListFragment extends BaseFragment {

    private RecyclerView stickerList;
    private StickerAdapter stickerAdapter;

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Subscribe
    public void onRecentSticker(StickerSelectedEvent event) {
            // Needs initViews to have created stickerAdapter first; the list is replaced and
            // notifyDataSetChanged rebinds everything.
            stickerAdapter.setStickers(StickerSource.loadDefaults(mActivity));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragmentRecentSticker;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Returning true consumes every touch on the root, so touches are not passed on to views
        // behind this full-screen fragment.
        view.setOnTouchListener((v, event) -> true);
        stickerList = view.findViewById(R.id.recentStickerList);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 7);
        // title rows span the whole width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Title rows take all 7 spans and sticker cells take 1. A title followed by nine
                // stickers gives a title row, then a full row of seven and a row of two.
                return stickerAdapter.getItemViewType(position) == 0 ? layoutManager.getSpanCount() : 1;
            }
        });
        stickerList.setLayoutManager(layoutManager);
        stickerAdapter = new StickerAdapter();
        stickerList.setAdapter(stickerAdapter);
        stickerAdapter.setStickers(StickerSource.loadDefaults(mActivity));
    }

    private class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<DefaultSticker> stickers;

        @Override
        public int getItemCount() {
            return stickers == null ? 0 : stickers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Any type other than 0 maps to view type 1, so the adapter uses only two holder
            // kinds.
            return stickers.get(position).getType() == 0 ? 0 : 1;
        }

        public void setStickers(List<DefaultSticker> stickers) {
            this.stickers = stickers;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                ((StickerTitleHolder) holder).bindTitle(stickers.get(position).getTitle());
            } else {
                ((StickerItemHolder) holder).bindPath(stickers.get(position).getPath());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The title layout's root must be a TextView, because bindTitle casts itemView to one.
            return viewType == 0 ? new StickerTitleHolder(LayoutInflater.from(mActivity).inflate(R.layout.itemStickerTitle, parent, false)) : new StickerItemHolder(LayoutInflater.from(mActivity).inflate(R.layout.itemSticker, parent, false));
        }
    }

    private class StickerTitleHolder extends RecyclerView.ViewHolder {

        public StickerTitleHolder(View itemView) {
            super(itemView);
        }

        public void bindTitle(String title) {
            ((TextView) itemView).setText(TagLocalizer.localizeTag(mActivity, title));
        }
    }

    private class StickerItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatImageView imageView;

        private String path;

        public StickerItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.stickerImage);
            itemView.setOnClickListener(this);
        }

        /**
         * The path is kept for onClick, which posts it in the download event.
         */
        public void bindPath(String path) {
            this.path = path;
            ImageLoader.loadSticker(mActivity, path, imageView);
        }

        @Override
        public void onClick(View v) {
            EventBus.getInstance().post(new StickerDownloadEvent(1, path));
        }
    }

}

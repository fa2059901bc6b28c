/*
 * Lists the user's custom stickers, read as files from the "CustomSticker" directory, in a
 * four-column grid whose first cell is an add tile. reloadCustomStickers sorts the files and hands
 * them to CustomStickerAdapter, which also switches between the grid and an empty view; it runs on
 * setup, after a delete and on each CustomStickerEvent. The add tile and the empty view both open
 * PhotoSelectActivity for a single photo. A long press toggles the shared deleteMode flag, and a
 * "DELETE_BTN" payload rebind shows or hides every delete button without reloading thumbnails;
 * hiding the root view turns delete mode off.
 */
package app.frame.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.base.activity.BActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.utils.FileUtil;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.utils.PathUtil;
import com.prisario.photoeditor.view.VisibleFrameLayout;
import com.prisario.photoeditor.view.recycler.CanScrollGridLayoutManager;
import com.lb.library.FileDeleteUtil;

import photo.view.hd.gallery.R;
import app.core.editor.model.event.CustomStickerEvent;
import app.core.editor.message.event.StickerDownloadEvent;
import app.core.gallery.data.event.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StickerFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private CanScrollGridLayoutManager gridLayoutManager;
    private CustomStickerAdapter adapter;
    /**
     * Shared by all sticker holders; a long press toggles it and hiding the root view clears it.
     */
    private boolean deleteMode;
    private View emptyView;

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * A missing directory gives a null list, which leaves only the add tile and shows the empty
     * view.
     */
    public void reloadCustomStickers() {
        File file = new File(PathUtil.getDirectory("CustomSticker"));
        if (file.exists()) {
            List<File> files = FileUtil.listFiles(file, false);
            // newest first: file names are numeric timestamps
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // Sorts by file name parsed as a long, larger first: names 200 and 150 put 200
                    // first. A non-numeric name makes parseLong throw NumberFormatException.
                    return Long.parseLong(o1.getName()) > Long.parseLong(o2.getName()) ? -1 : 1;
                }
            });
            adapter.setFiles(files);
        } else {
            adapter.setFiles(null);
        }
    }

    @Subscribe
    public void onCustomSticker(CustomStickerEvent cse) {
        reloadCustomStickers();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_custom_sticker;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Returning true consumes every touch on the root, so touches do not pass through to views
        // underneath.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.custom_sticker_empty);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BActivity activity = mActivity;
                PhotoSelectParams params = new PhotoSelectParams();
                params.setMaxCount(1);
                params.setMode(6);
                params.setListener(new PhotoSelectListener());
                // Picks a single photo with mode 6 and request code 81, the same call the add tile
                // makes.
                PhotoSelectActivity.openActivity(activity, 81, params);
            }
        });
        recyclerView.setHasFixedSize(true);
        gridLayoutManager = new CanScrollGridLayoutManager(mActivity, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter = new CustomStickerAdapter());
        // Loads the list only after the adapter exists, because setFiles also toggles emptyView
        // and recyclerView.
        reloadCustomStickers();
        ((VisibleFrameLayout) rootView).setVisibilityListener(new VisibleFrameLayout.VisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                // Delete mode is left on hide, and positions 1 to count-1 are refreshed with the
                // payload, so the delete buttons are hidden when the view returns.
                if (visibility == View.GONE || visibility == View.INVISIBLE) {
                    deleteMode = false;
                    adapter.notifyItemRangeChanged(1, adapter.getItemCount() - 1, "DELETE_BTN");
                }
            }
        });
        deleteMode = false;
    }

    private class CustomStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<File> files;

        public CustomStickerAdapter() {
        }

        @Override
        public int getItemCount() {
            // There is always at least one item, the add tile: three files give 4.
            return files != null ? files.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        public void setFiles(List<File> files) {
            this.files = files;
            notifyDataSetChanged();
            // More than one item means at least one sticker file exists; otherwise the grid is
            // hidden and the empty view is shown.
            if (getItemCount() > 1) {
                emptyView.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                ((AddStickerViewHolder) holder).bind(position);
            } else {
                ((CustomStickerViewHolder) holder).bind(position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            // A payload rebind touches only sticker cells; the add tile at position 0 is left as
            // it is.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else if (getItemViewType(position) != 0) {
                ((CustomStickerViewHolder) holder).updateDeleteButton();
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return getItemViewType(viewType) == 0 ? new AddStickerViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_custom_sticker_add, parent, false)) : new CustomStickerViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_custom_sticker, parent, false));
        }
    }

    private class AddStickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AddStickerViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
        }

        @Override
        public void onClick(View v) {
            BActivity activity = mActivity;
            PhotoSelectParams params = new PhotoSelectParams();
            params.setMaxCount(1);
            params.setMode(6);
            params.setListener(new PhotoSelectListener());
            PhotoSelectActivity.openActivity(activity, 81, params);
        }
    }

    private class CustomStickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private final AppCompatImageView thumbnail;
        private final View deleteButton;

        public CustomStickerViewHolder(@NonNull View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.delete_button);
            deleteButton.setOnClickListener(this);
            thumbnail = itemView.findViewById(R.id.sticker_image);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(int position) {
            updateDeleteButton();
            // Positions are shifted by one for the add tile, so position 1 shows files.get(0).
            ImageLoader.loadLocal(mActivity, adapter.files.get(position - 1).getPath(), thumbnail);
        }

        public void updateDeleteButton() {
            deleteButton.setVisibility(deleteMode ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The holder may be detached or waiting for a layout after a data change, and without
            // a position there is no file to act on.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            File file = adapter.files.get(getAdapterPosition() - 1);
            // The delete button and the cell share this listener and are told apart by view id; a
            // delete removes the file and reloads the whole list.
            if (id == R.id.delete_button) {
                FileDeleteUtil.delete(file);
                reloadCustomStickers();
            } else {
                // Tapping a sticker posts its path in a StickerDownloadEvent with 0 as the first
                // argument.
                EventBus.getInstance().post(new StickerDownloadEvent(0, file.getPath()));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            deleteMode = !deleteMode;
            adapter.notifyItemRangeChanged(1, adapter.getItemCount() - 1, "DELETE_BTN");
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

}

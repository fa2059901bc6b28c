/*
 * Lists the canvas photos and edits their adjustment filters, on two pages built in the
 * constructor. The paths list is rebuilt from the canvas items in their order, so a list position
 * is also an item index. refreshAdjust picks which FilterGroup the adjust page works on. The seek
 * bar writes each value into the chosen filter as it moves, and hands the whole group to the
 * canvas when the drag ends. addPhoto and replacePhoto decode bitmaps through Glide off the main
 * thread; the canvas and the list are updated in the callbacks. Each show re-reads both pages from
 * the canvas.
 */
package lib.app.editor.ui.freestyle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.utils.GlitchFilterUtils;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestyleItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.editor.ui.filter.collage.CollageFilter;
import app.core.editor.ui.filter.collage.FilterGroup;
import photo.editor.adapter.PathAdapter;
import photo.editor.adapter.ToolListAdapter;
import photo.editor.core.image.filter.util.FilterUtils;
import photo.view.hd.gallery.R;

/**
 * The canvas's photos: page 0 lists them (a tap selects one on the canvas; entry "add" asks the
 * system picker for another), page 1 adjusts them (the selected photo, or all photos when none is
 * selected) with the adjustment filters.
 */
public class PhotoPanel extends BaseFreestylePanel {

    private final FreeStyleView freeStyleView;
    private final List<String> paths = new ArrayList<>();
    private final PathAdapter pathAdapter;
    private final ToolListAdapter toolAdapter;
    private final SeekBar seekBar;
    private final TextView valueText;
    private List<CollageFilter> filters;
    private FilterGroup filterGroup;
    private int selectedFilter;

    public PhotoPanel(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity, R.string.editor_photo);
        this.freeStyleView = freeStyleView;

        View photoPage = activity.getLayoutInflater().inflate(R.layout.editor_add_list_page, null);
        RecyclerView photoList = photoPage.findViewById(R.id.pageList);
        photoList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        pathAdapter = new PathAdapter(activity, paths, new PathAdapter.PathCallback() {
            @Override
            public int getSelectedIndex() {
                FreestyleItem item = PhotoPanel.this.freeStyleView.getSelectedItem();
                // The list holds the items' paths in the items' order, so an item's index in
                // getItems is its list position; -1 when nothing is selected.
                return item == null ? -1 : PhotoPanel.this.freeStyleView.getItems().indexOf(item);
            }

            @Override
            public void onPathSelected(int position, String path) {
                // Relies on refresh having kept paths in step with getItems, so that position
                // names the tapped photo's item.
                PhotoPanel.this.freeStyleView.setSelectedItem(PhotoPanel.this.freeStyleView.getItems().get(position));
                // The adjust page follows the selection, so it must switch to the newly selected
                // photo's filters.
                refreshAdjust();
            }
        });
        photoList.setAdapter(pathAdapter);
        photoPage.findViewById(R.id.pageAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                // EXTRA_ALLOW_MULTIPLE lets the picker return several images; the result goes back
                // to the activity under request code 52.
                PhotoPanel.this.activity.startActivityForResult(intent, 52);
            }
        });
        addPage(R.string.editor_photo, photoPage);

        View adjustPage = activity.getLayoutInflater().inflate(R.layout.editor_seek_list_page, null);
        adjustPage.findViewById(R.id.pageAdd).setVisibility(View.GONE);
        seekBar = adjustPage.findViewById(R.id.pageSeekBar);
        valueText = adjustPage.findViewById(R.id.pageValue);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // This also fires for the setProgress in showFilterValue, with fromUser false, so
                // the label updates but the filter is not written back.
                CollageFilter filter = filters.get(selectedFilter);
                // A bidirectional filter uses seek range 0..200 centred on 100: progress 150 gives
                // value 50 and progress 30 gives -70. Other filters use the progress as it is.
                int value = FilterUtils.isBidirectional(filter) ? progress - 100 : progress;
                valueText.setText(FilterUtils.formatProgress(value, FilterUtils.isBidirectional(filter)));
                if (fromUser) {
                    FilterUtils.setProgress(filter, value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The group is handed to the canvas once per drag, when the finger lifts, not at
                // every step.
                PhotoPanel.this.freeStyleView.applyBackgroundParams(filterGroup);
                toolAdapter.notifyItemChanged(selectedFilter);
            }
        });
        RecyclerView toolList = adjustPage.findViewById(R.id.pageList);
        toolList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        toolAdapter = new ToolListAdapter(activity, new ToolListAdapter.ToolCallback() {
            @Override
            public int getSelectedPosition() {
                return selectedFilter;
            }

            @Override
            public void onItemSelected(int position, CollageFilter filter) {
                selectedFilter = position;
                showFilterValue();
            }
        });
        toolList.setAdapter(toolAdapter);
        addPage(R.string.editor_adjust, adjustPage);
        // Runs last because it needs toolAdapter and seekBar. It sets filters before
        // showFilterValue, whose setProgress triggers onProgressChanged, which reads filters.
        refreshAdjust();
    }

    /**
     * The filters shown are the selected photo's own, else the canvas-wide ones, else new ones.
     */
    private void refreshAdjust() {
        FreestyleItem item = freeStyleView.getSelectedItem();
        // A selected item without its own group gets new filters, not the canvas-wide ones,
        // because the second branch needs no selection. With no selection and no overlay effect,
        // new filters are made too.
        if (item != null && item.getFilterGroup() != null) {
            filterGroup = item.getFilterGroup();
        } else if (item == null && freeStyleView.getOverlayEffect() != null) {
            filterGroup = freeStyleView.getOverlayEffect();
        } else {
            filterGroup = new FilterGroup(GlitchFilterUtils.createFilters(activity));
        }
        filters = filterGroup.getFilters();
        // selectedFilter is kept across refreshes, so the same tool position stays chosen when the
        // group changes.
        toolAdapter.setItems(filters);
        showFilterValue();
    }

    private void showFilterValue() {
        CollageFilter filter = filters.get(selectedFilter);
        boolean bidirectional = FilterUtils.isBidirectional(filter);
        // For example, a bidirectional filter whose progress is -30 shows at 70 of 200; a plain
        // filter at 40 shows at 40 of 100.
        seekBar.setMax(bidirectional ? 200 : 100);
        seekBar.setProgress(FilterUtils.getProgress(filter) + (bidirectional ? 100 : 0));
    }

    /**
     * Adds the photo at path to the canvas.
     */
    public void addPhoto(String path) {
        if (path == null) {
            return;
        }
        final Photo photo = new Photo();
        photo.setData(path);
        // Glide decodes asynchronously, asking for a size of 640 by 640, and delivers the bitmap
        // on the main thread. A null path returns before this call.
        Glide.with(activity).asBitmap().load(path).override(640, 640).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                freeStyleView.addItem(new FreestyleItem(activity, resource, photo));
                // refresh runs on a later pass of the view's message queue, after addItem has
                // returned, so the list sees the new item.
                freeStyleView.post(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * The file of photo has been changed elsewhere: the items showing it read it again.
     */
    public void replacePhoto(Photo photo) {
        for (final FreestyleItem item : freeStyleView.getItems()) {
            // Every item whose path matches is reloaded, so a photo placed twice is updated in
            // both places.
            if (item.getPath().equals(photo.getData())) {
                Glide.with(activity).asBitmap().load(item.getPath()).override(640, 640)
                        .signature(new ObjectKey(new File(item.getPath()).lastModified()))
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                item.setBitmap(resource);
                                // Only a redraw is needed because the item keeps its place and
                                // only its bitmap changes.
                                freeStyleView.invalidate();
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
            }
        }
        // This runs at once, before the reloads finish; the paths do not change here.
        refresh();
    }

    public void refresh() {
        // The list is cleared and refilled, so it never keeps paths of items removed from the
        // canvas.
        paths.clear();
        for (FreestyleItem item : freeStyleView.getItems()) {
            paths.add(item.getPath());
        }
        pathAdapter.notifyDataSetChanged();
    }

    @Override
    public void show() {
        refresh();
        refreshAdjust();
    }
}

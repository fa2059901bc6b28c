/*
 * Sets the canvas background from five sources, one page each; choosing any kind replaces the
 * previous background on the FreeStyleView. Each list's selection callback derives its mark from
 * the view's current background. So after each change, refreshMarks asks all five lists to redraw,
 * which clears marks on the other pages. The photo page lists paths the activity has used,
 * reloaded on each show and after each photo is set. The online page keeps a group list whose
 * entry 0 is a placeholder for the shop, filled by reload() from the resource config. setColor,
 * setPhotoPath, reload and selectGroup are public, so code outside the panel can apply a picked
 * colour, photo or group.
 */
package lib.app.editor.ui.freestyle;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.TextUtils2;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.AppConfig;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.utils.FileUtil;
import com.prisario.photoeditor.utils.GlitchFilterUtils;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;

import java.util.ArrayList;
import java.util.List;

import app.template.config.ConfigLoader;
import photo.editor.adapter.GroupAdapter;
import photo.editor.adapter.PathAdapter;
import photo.editor.adapter.ThumbnailAdapter;
import photo.view.hd.gallery.R;

/**
 * The canvas background: page 0 a colour (entry 0 opens the colour picker), 1 a gradient, 2 a
 * tiled texture, 3 a photo (entry 0 picks one; the slider blurs it, 0 to 100), 4 the downloaded
 * background groups (entry 0 opens the shop; a group not yet downloaded opens its details; a
 * downloaded one lists its pictures below).
 */
public class MaterialPanel extends BaseFreestylePanel {

    private final FreeStyleView freeStyleView;
    private final int[] colors;
    private final ThumbnailAdapter colorAdapter;
    private final ThumbnailAdapter gradientAdapter;
    private final ThumbnailAdapter textureAdapter;
    private final List<String> photoPaths = new ArrayList<>();
    private final PathAdapter photoAdapter;
    private final SeekBar blurSeekBar;
    private final List<ResourceBean.GroupBean> groups = new ArrayList<>();
    private final GroupAdapter groupAdapter;
    private final List<String> groupPaths = new ArrayList<>();
    private final PathAdapter groupPathAdapter;
    private final RecyclerView groupPathList;
    /**
     * Index into groups of the opened group; it stays -1 until one is opened, so no group is
     * marked.
     */
    private int selectedGroup = -1;

    public MaterialPanel(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity, R.string.editor_background);
        this.freeStyleView = freeStyleView;

        colors = activity.getResources().getIntArray(R.array.editor_palette);
        List<Drawable> swatches = new ArrayList<>();
        swatches.add(ContextCompat.getDrawable(activity, R.drawable.editor_color_picker));
        for (int color : colors) {
            swatches.add(new ColorDrawable(color));
        }
        colorAdapter = new ThumbnailAdapter(activity, swatches, new ThumbnailAdapter.ThumbnailCallback() {
            @Override
            public int getSelectedIndex() {
                Object background = MaterialPanel.this.freeStyleView.getBackgroundObject();
                // A colour from the picker is not matched against the palette even if it equals
                // one of the palette's colours; it marks entry 0 instead.
                if (background instanceof Integer && !MaterialPanel.this.freeStyleView.isPickerColor()) {
                    for (int i = 0; i < colors.length; i++) {
                        if (colors[i] == (Integer) background) {
                            // Offset by one for the picker slot: a background of colors[2] marks
                            // position 3.
                            return i + 1;
                        }
                    }
                }
                // Reached when the background is not a palette colour: a picker colour marks entry
                // 0, and anything else gives -1.
                return MaterialPanel.this.freeStyleView.isPickerColor() ? 0 : -1;
            }

            @Override
            public void onItemSelected(int position) {
                if (position == 0) {
                    MaterialPanel.this.activity.showColorPicker();
                } else {
                    // The second argument is false here, in contrast with true in setColor, the
                    // method for picked colours.
                    MaterialPanel.this.freeStyleView.applyBackgroundColor(colors[position - 1], false);
                    refreshMarks();
                }
            }
        });
        addPage(R.string.editor_color, listPage(colorAdapter));

        gradientAdapter = new ThumbnailAdapter(activity, drawables(GlitchFilterUtils.patternIds), new ThumbnailAdapter.ThumbnailCallback() {
            @Override
            public int getSelectedIndex() {
                // Marks the gradient whose drawable id the view reports, or -1 when the background
                // is not one of them.
                return indexOf(GlitchFilterUtils.patternIds, MaterialPanel.this.freeStyleView.getGradientDrawableId());
            }

            @Override
            public void onItemSelected(int position) {
                MaterialPanel.this.freeStyleView.applyBackgroundResource(GlitchFilterUtils.patternIds[position]);
                refreshMarks();
            }
        });
        addPage(R.string.editor_gradient, listPage(gradientAdapter));

        textureAdapter = new ThumbnailAdapter(activity, drawables(GlitchFilterUtils.textureIds), new ThumbnailAdapter.ThumbnailCallback() {
            @Override
            public int getSelectedIndex() {
                // The same lookup over the texture ids, against the view's shader drawable id.
                return indexOf(GlitchFilterUtils.textureIds, MaterialPanel.this.freeStyleView.getShaderDrawableId());
            }

            @Override
            public void onItemSelected(int position) {
                MaterialPanel.this.freeStyleView.setShaderBackground(GlitchFilterUtils.textureIds[position]);
                refreshMarks();
            }
        });
        addPage(R.string.editor_texture, listPage(textureAdapter));

        View photoPage = activity.getLayoutInflater().inflate(R.layout.editor_seek_list_page, null);
        blurSeekBar = photoPage.findViewById(R.id.pageSeekBar);
        final TextView blurValue = photoPage.findViewById(R.id.pageValue);
        blurSeekBar.setMax(100);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dragging only updates the number; the blurred photo is reloaded once, when the
                // finger lifts.
                blurValue.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                String path = MaterialPanel.this.freeStyleView.getImagePath();
                // With no background photo there is nothing to blur, so the new value waits for
                // the next photo.
                if (path != null) {
                    setPhotoPath(path);
                }
            }
        });
        RecyclerView photoList = photoPage.findViewById(R.id.pageList);
        photoList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        photoAdapter = new PathAdapter(activity, photoPaths, new PathAdapter.PathCallback() {
            @Override
            public int getSelectedIndex() {
                // Uses indexOf, which compares with equals; gives -1 when the current background
                // photo is not among the used paths.
                return photoPaths.indexOf(MaterialPanel.this.freeStyleView.getImagePath());
            }

            @Override
            public void onPathSelected(int position, String path) {
                setPhotoPath(path);
            }
        });
        photoList.setAdapter(photoAdapter);
        photoPage.findViewById(R.id.pageAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One photo per pick, returned to the activity under request code 51.
                PhotoSelectParams params = new PhotoSelectParams();
                params.setMaxCount(1);
                params.setMode(6);
                params.setListener(new PhotoSelectListener());
                AppConfig.openPhotoSelect(MaterialPanel.this.activity, 51, params);
            }
        });
        addPage(R.string.editor_photo, photoPage);

        View groupPage = activity.getLayoutInflater().inflate(R.layout.editor_two_list_page, null);
        RecyclerView groupList = groupPage.findViewById(R.id.pageList);
        groupList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        groupAdapter = new GroupAdapter(activity, new GroupAdapter.GroupCallback() {
            @Override
            public int getSelectedIndex() {
                // The mark follows the last opened group, not the background.
                return selectedGroup;
            }

            @Override
            public void onDownloadRequested(ResourceBean.GroupBean group) {
                ShopDetailsActivity.start(MaterialPanel.this.activity, 0, group, 39);
            }

            @Override
            public void onGroupSelected(int position, ResourceBean.GroupBean group) {
                // Position 0 is the placeholder from reload(), so it opens the shop (request 34)
                // instead of a group.
                if (position == 0) {
                    ShopActivity.start(MaterialPanel.this.activity, 4, 4, false, 34);
                } else {
                    openGroup(position);
                }
            }
        });
        groupList.setAdapter(groupAdapter);
        groupPathList = groupPage.findViewById(R.id.pageSecondList);
        groupPathList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        groupPathAdapter = new PathAdapter(activity, groupPaths, new PathAdapter.PathCallback() {
            @Override
            public int getSelectedIndex() {
                return groupPaths.indexOf(MaterialPanel.this.freeStyleView.getImagePath());
            }

            @Override
            public void onPathSelected(int position, String path) {
                MaterialPanel.this.freeStyleView.setImagePath(path);
                // Group pictures load with blur 0, unlike photos on page 3, which use the slider's
                // value.
                ImageLoader.loadBackground(MaterialPanel.this.activity, 0, path, MaterialPanel.this.freeStyleView);
                refreshMarks();
            }
        });
        groupPathList.setAdapter(groupPathAdapter);
        addPage(R.string.editor_online, groupPage);
        // Fills the group list at construction; reload() can be called again later to reread it.
        reload();
    }

    private View listPage(RecyclerView.Adapter<?> adapter) {
        View page = activity.getLayoutInflater().inflate(R.layout.editor_list_page, null);
        RecyclerView list = page.findViewById(R.id.pageList);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        return page;
    }

    private List<Drawable> drawables(int[] ids) {
        List<Drawable> list = new ArrayList<>();
        for (int id : ids) {
            // Position i in the list matches ids[i], which the callbacks' indexOf relies on.
            list.add(ContextCompat.getDrawable(activity, id));
        }
        return list;
    }

    private static int indexOf(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    private void refreshMarks() {
        // Every page's mark depends on the same background, so all five are redrawn, not only the
        // page that changed.
        colorAdapter.refreshSelection();
        gradientAdapter.refreshSelection();
        textureAdapter.refreshSelection();
        photoAdapter.refresh();
        groupPathAdapter.refresh();
    }

    /**
     * A colour taken with the colour picker becomes the background.
     */
    public void setColor(int color) {
        freeStyleView.applyBackgroundColor(color, true);
        refreshMarks();
    }

    /**
     * The photo at path, blurred by the slider, becomes the background.
     */
    public void setPhotoPath(String path) {
        freeStyleView.setImagePath(path);
        // Loads with the slider's current blur; the slider listener calls this again with the same
        // path to apply a new blur.
        ImageLoader.loadBackground(activity, blurSeekBar.getProgress(), path, freeStyleView);
        // The used-path list is reread here, so the page follows the activity's list after this
        // photo is set.
        loadPhotoPaths();
        refreshMarks();
    }

    private void loadPhotoPaths() {
        photoPaths.clear();
        // Copies into the list the adapter already holds, then notifies it, rather than swapping
        // the list object.
        photoPaths.addAll(activity.getUsedPaths());
        photoAdapter.notifyDataSetChanged();
    }

    private void openGroup(int position) {
        // Callers never pass 0: onGroupSelected sends position 0 to the shop, and selectGroup
        // starts at 1.
        ResourceBean.GroupBean group = groups.get(position);
        selectedGroup = position;
        groupAdapter.refresh();
        groupPaths.clear();
        // FileUtil builds the picture paths from the group's data list and name.
        groupPaths.addAll(FileUtil.getLocalPaths(group.getDataList(), group.getGroup_name(), 0));
        groupPathAdapter.notifyDataSetChanged();
        // Made visible here, once there are pictures of a group to show.
        groupPathList.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the background groups again (entry 0 stands for the shop).
     */
    public void reload() {
        groups.clear();
        // A placeholder at index 0 keeps group indexes in line with adapter positions, where entry
        // 0 is the shop.
        groups.add(new ResourceBean.GroupBean());
        ResourceBean config = ConfigLoader.loadResourceConfig(activity);
        // A missing config leaves only the shop entry.
        if (config != null) {
            groups.addAll(config.getBackgrounds());
        }
        groupAdapter.setGroups(groups);
    }

    /**
     * Shows the group named name, if there is one.
     */
    public void selectGroup(String name) {
        // Starts at 1 to skip the shop placeholder; a name with no match leaves the tab and the
        // list unchanged.
        for (int i = 1; i < groups.size(); i++) {
            if (TextUtils2.isEqual(groups.get(i).getGroup_name(), name)) {
                // Switches to the online page, index 4, before opening the group, so its pictures
                // show on screen.
                setTab(4);
                openGroup(i);
                return;
            }
        }
    }

    @Override
    public void show() {
        // Each show rereads the used photos and all marks, since both may have changed while the
        // panel was hidden.
        loadPhotoPaths();
        refreshMarks();
    }
}

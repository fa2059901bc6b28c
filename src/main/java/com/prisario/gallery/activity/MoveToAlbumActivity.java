/*
 * Lets the user pick a target album for copying or moving a list of images that start hands over
 * through CacheStore. onPreCreate reads that list and the copy flag, and initViews builds a
 * toolbar whose title can switch to a search field. initViews then runs this activity on a
 * background executor, which loads the albums, drops the album all images share and posts the
 * result to the UI thread. The search watcher filters the full album list into the adapter.
 * Tapping a row or confirming a new album path calls ImageActions.copy or move, and the onDone
 * callback returns RESULT_OK and finishes.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.SearchItem;
import com.prisario.gallery.module.image.GalleryImageLoader;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.search.SpannableEditText;
import com.lb.library.AndroidUtil;
import com.lb.library.CollectionUtil;
import com.lb.library.FileDeleteUtil;
import com.lb.library.SearchEditUtils;
import com.lb.library.ToastUtil;

import gallery.adapter.HeaderAdapter;
import app.gallery.album.GalleryAlbums;
import app.common.AppConfig;
import app.common.CacheStore;
import app.common.FolderUtil;
import app.common.ImageActions;
import app.common.MediaTypeUtils;
import app.common.BackgroundExecutor;
import app.common.gallery.module.theme.AlbumEvent;
import app.data.repository.ImageRepository;
import app.dialog.NewAlbumDialog;
import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;
import app.permission.PermissionHelper;
import photo.view.hd.gallery.R;

import java.util.ArrayList;
import java.util.List;

public class MoveToAlbumActivity extends BaseGalleryActivity
        implements Runnable, ImageActions.ActionCallback {
    /**
     * Full album list from the last load; the search filter reads from here in both branches,
     * while the adapter keeps its own filtered copy.
     */
    private final List<GroupEntity> allGroups = new ArrayList<>();
    /**
     * Child 1 is the search mode and child 0 the plain title, as onOptionsItemSelected toggles
     * between them.
     */
    private ViewFlipper titleSwitcher;
    private SpannableEditText searchEdit;
    private AlbumAdapter albumAdapter;
    /**
     * Set in onPreCreate from the "is_copy" extra; selects ImageActions.copy over move for both
     * row taps and new albums.
     */
    private boolean isCopy;
    /**
     * Replaced in onPreCreate by the list cached under "move_or_copy_list"; if that is null the
     * activity ends before any view is built.
     */
    private List<ImageEntity> images = new ArrayList<>();
    private boolean noImages;
    /**
     * The editor action only hides the keyboard; returning true consumes the action, since
     * filtering already happens as the text changes.
     */
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            SearchEditUtils.hideSoftInput(searchEdit, MoveToAlbumActivity.this);
            return true;
        }
    };
    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An album matches when its bucket name contains any search item name, ignoring case;
            // the items come from searchEdit.getItems(), not from s. The break adds an album once
            // even if several keys match, e.g. keys "cam" and "ra" both hit "Camera" but it is
            // listed once.
            if (s.length() > 0) {
                List<GroupEntity> newList = new ArrayList<>();
                List<SearchItem> keyList = searchEdit.getItems();
                for (GroupEntity groupEntity : allGroups) {
                    for (SearchItem key : keyList) {
                        if (groupEntity.getBucketName().toLowerCase().contains(key.getName().toLowerCase())) {
                            newList.add(groupEntity);
                            break;
                        }
                    }
                }
                albumAdapter.setItems(newList);
            } else {
                // Empty text shows every loaded album; setItems copies the list, so the adapter
                // never shares allGroups itself.
                albumAdapter.setItems(allGroups);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Returns the bucket id shared by all images, or 0 when the list is null, empty or mixed.
     * Example: ids 5, 5, 5 give 5; ids 5, 7 return 0 at the second image.
     */
    private int getCommonBucketId() {
        if (images != null && images.size() == 1) {
            return images.get(0).getBucketId();
        }
        int bucketId = 0;
        if (images != null && !images.isEmpty()) {
            bucketId = images.get(0).getBucketId();
            for (ImageEntity media : images) {
                if (bucketId != media.getBucketId()) {
                    return 0;
                }
            }
        }
        return bucketId;
    }

    /**
     * Opens a dialog prefilled with the default album path, fully selected on focus so typing
     * replaces it.
     */
    private void showNewAlbumDialog() {
        BaseDialog newAlbumDialog = new NewAlbumDialog(this, new NewAlbumDialog.AlbumDialogListener() {
            @Override
            public void onEditTextReady(EditText editText) {
                editText.setText(MediaTypeUtils.getDefaultAlbumPath(MoveToAlbumActivity.this));
                editText.setSelectAllOnFocus(true);
                SearchEditUtils.showSoftInput(editText, MoveToAlbumActivity.this);
            }

            @Override
            public void onConfirm(Dialog dialog, String pathStr) {
                dialog.dismiss();
                // An already existing path only shows a toast; the dialog has been dismissed at
                // this point either way.
                if (GalleryAlbums.containsAlbumPath(pathStr)) {
                    ToastUtil.show(MoveToAlbumActivity.this, R.string.already_exists);
                    return;
                }
                dialog.dismiss();
                // The target entity carries only the path and a bucket name taken from it by
                // MediaTypeUtils.getFileName.
                GroupEntity groupEntity = new GroupEntity();
                groupEntity.setAlbumPath(pathStr);
                groupEntity.setBucketName(MediaTypeUtils.getFileName(pathStr));
                if (isCopy) {
                    ImageActions.copy(MoveToAlbumActivity.this
                            , images, groupEntity, MoveToAlbumActivity.this);
                } else {
                    ImageActions.move(MoveToAlbumActivity.this, images,
                            groupEntity, MoveToAlbumActivity.this);
                }
            }
        });
        // If showing the dialog throws, the trace is printed and no dialog appears.
        try {
            newAlbumDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the full list, then replays the search watcher with the current text, so an active
     * filter also applies to newly loaded albums.
     */
    private void setGroups(List<GroupEntity> list) {
        allGroups.clear();
        allGroups.addAll(list);
        // noImages must be set before the adapter rebinds, because both the dimming and the click
        // handling pass it to FolderUtil.isRestricted.
        noImages = GalleryAlbums.noImages(images);
        // Only the first argument is read by onTextChanged, so zeros are fine for the others.
        searchTextWatcher.onTextChanged(searchEdit.getText(), 0, 0, 0);
    }

    /**
     * The image list travels through CacheStore rather than the intent; request code 8 is what the
     * caller receives with RESULT_OK from onDone.
     */
    public static void start(BaseActivity activity, List<ImageEntity> list, boolean isCopy) {
        Intent intent = new Intent(activity, MoveToAlbumActivity.class);
        intent.putExtra("is_copy", isCopy);
        CacheStore.put("move_or_copy_list", list);
        activity.startActivityForResult(intent, 8);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2003 is the request code used when a restricted album is tapped; once all-files access
        // is held, rebinding recomputes the dimming and restrictions.
        if (requestCode == 2003 && Build.VERSION.SDK_INT >= 30 && PermissionHelper.hasAllFilesAccess() && albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        isCopy = getIntent().getBooleanExtra("is_copy", false);
        images = (List) CacheStore.get("move_or_copy_list", true);
        // With no cached list, a toast asks the user to repeat the operation and the activity ends
        // without calling super.onPreCreate.
        if (images == null) {
            ToastUtil.show(this, R.string.toast_change_setting_reoperation);
            AndroidUtil.end(this);
            return true;
        }
        return super.onPreCreate(savedInstanceState);
    }

    /**
     * Called by ImageActions after a copy or move started here.
     */
    @Override
    public void onDone(boolean value) {
        // RESULT_OK is sent whatever value the callback reports.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // The title is left empty because a custom title view is added to the toolbar below.
        toolbarLayout.setup(this, "");
        View titleView = getLayoutInflater().inflate(R.layout.layout_move_title, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        toolbarLayout.getToolbar().addView(titleView, layoutParams);
        titleSwitcher = titleView.findViewById(R.id.title_switcher);
        TextView viewId = titleView.findViewById(R.id.title_name);
        viewId.setText(getString(isCopy ? R.string.copy_to : R.string.move_to));
        searchEdit = titleView.findViewById(R.id.search_edittext);
        searchEdit.setOnEditorActionListener(editorActionListener);
        searchEdit.addTextChangedListener(searchTextWatcher);
        // The current theme is cast to AlbumEvent; the hint is grey on light themes and
        // translucent white otherwise.
        AlbumEvent theme = (AlbumEvent) ThemeManager.getInstance().getCurrentTheme();
        searchEdit.setHintTextColor(theme.isLightTheme() ? 0xffcccccc : 0xccffffff);
        searchEdit.setTextColor(theme.getTextColor());
        searchEdit.setHint(R.string.search_album);


        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        albumAdapter = new AlbumAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        View addView = getLayoutInflater().inflate(R.layout.item_new_album, recyclerView, false);
        // The header row opens the new album dialog instead of targeting an existing album.
        addView.setOnClickListener(v -> showNewAlbumDialog());
        albumAdapter.setHasStableIds(false);
        albumAdapter.setHeaderView(addView);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(albumAdapter);
        // Starts run() only after the adapter and search field exist, because setGroups uses both
        // when the load finishes.
        BackgroundExecutor.getExecutor().execute(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Leaving search mode clears the text, which through the watcher restores the full list;
        // entering it focuses the field and shows the keyboard. invalidateOptionsMenu makes
        // onPrepareOptionsMenu swap the icon.
        if (itemId == R.id.menu_search && titleSwitcher != null) {
            if (titleSwitcher.getDisplayedChild() == 1) {
                searchEdit.setText("");
                titleSwitcher.setDisplayedChild(0);
                SearchEditUtils.hideSoftInput(searchEdit, this);
            } else {
                titleSwitcher.setDisplayedChild(1);
                searchEdit.requestFocus();
                SearchEditUtils.showSoftInput(searchEdit, this);
            }
            invalidateOptionsMenu();
        }
        // Every item is reported as handled, including ones other than search.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on each call: the close icon in search mode, otherwise the menu's
        // own search icon, which is also the fallback if the close drawable fails to load.
        menu.clear();
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        getMenuInflater().inflate(R.menu.menu_activity_move, menu);
        Drawable drawable = null;
        // Before initViews the switcher is null and the menu behaves as in title mode.
        int childPos = titleSwitcher == null ? 0 : titleSwitcher.getDisplayedChild();
        if (childPos != 0) {
            drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.vector_close, null);
        }
        if (childPos == 0 || drawable == null) {
            drawable = menu.findItem(R.id.menu_search).getIcon();
        }
        // The icon is multiplied by the theme text colour, with 1 as the added value, so it
        // follows the theme.
        drawable.setColorFilter(new LightingColorFilter(theme.getTextColor(), 1));
        menu.findItem(R.id.menu_search).setIcon(drawable);
        return true;
    }

    @Override
    public void run() {
        // Runs on the background executor: albums are loaded and filtered here, and only the final
        // list touches views.
        List<GroupEntity> groups = GalleryAlbums.loadAlbums(this);
        int bucketId = getCommonBucketId();
        // When all images come from one album, that album is not offered as a target
        if (bucketId != 0) {
            // A shared id equal to ALL_BUCKET_ID removes the camera album instead, since no loaded
            // group is matched by the all-images id.
            if (bucketId == ImageRepository.ALL_BUCKET_ID) {
                bucketId = ImageRepository.CAMERA_BUCKET_ID;
            }
            int finalBucketId = bucketId;
            CollectionUtil.removeIf(groups, item -> finalBucketId == item.getBucketId());
        }
        // MediaTypeUtils.prepare runs on the UI thread before the groups are bound.
        runOnUiThread(() -> {
            MediaTypeUtils.prepare();
            setGroups(groups);
        });
    }

    class AlbumAdapter extends HeaderAdapter {
        /**
         * Filtered albums shown below the header; replaced as a whole by setItems.
         */
        final List<GroupEntity> items = new ArrayList<>();

        class AlbumHolder extends BaseHolder
                implements View.OnClickListener {

            ImageView imageView;
            ImageView pinView;
            ColorImageView pinBackground;
            ImageView sdcardIcon;
            public TextView nameView;
            public TextView sizeView;

            AlbumHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.move_item_image);
                pinView = itemView.findViewById(R.id.album_item_pin);
                pinBackground = itemView.findViewById(R.id.album_item_pin_bg);
                sdcardIcon = itemView.findViewById(R.id.album_item_sdcard);
                nameView = itemView.findViewById(R.id.move_item_name);
                sizeView = itemView.findViewById(R.id.move_item_size);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The first adapter position is taken by the "new album" header
                int position = getAdapterPosition() - 1;
                // Skips the header (position 0 gives -1) and unbound holders, where
                // getAdapterPosition returns -1 and the result is -2.
                if (position < 0) {
                    return;
                }
                GroupEntity entity = items.get(position);
                // A restricted album starts the storage-access request on API 30 and above; below
                // that the tap does nothing.
                if (FolderUtil.isRestricted(MoveToAlbumActivity.this,
                        entity.getAlbumPath(), noImages)) {
                    if (Build.VERSION.SDK_INT >= 30) {
                        PermissionHelper.requestManageStorage(
                                MoveToAlbumActivity.this, 2003);
                    }
                } else if (isCopy) {
                    ImageActions.copy(MoveToAlbumActivity.this
                            , images, entity, MoveToAlbumActivity.this);
                } else {
                    ImageActions.move(MoveToAlbumActivity.this, images,
                            entity, MoveToAlbumActivity.this);
                }
            }
        }

        @Override
        protected int getContentCount() {
            // Counts albums only; the header is not included.
            return items.size();
        }

        @Override
        public void onBindContent(BaseHolder holder, int position, List<Object> payloads) {
            if (holder instanceof AlbumHolder) {
                AlbumHolder albumHolder = (AlbumHolder) holder;
                // Position indexes items directly, unlike onClick, which subtracts the header
                // itself.
                GroupEntity item = items.get(position);
                // Restricted albums are drawn at 30% opacity but stay tappable so the access
                // request can be made.
                albumHolder.itemView.setAlpha(FolderUtil.isRestricted(MoveToAlbumActivity.this,
                        item.getAlbumPath(), noImages) ? 0.3f : 1.0f);
                albumHolder.pinView.setVisibility(item.isPin() ? View.VISIBLE : View.GONE);
                albumHolder.pinBackground.setVisibility(item.isPin() ? View.VISIBLE : View.GONE);
                albumHolder.nameView.setText(item.getBucketName());
                GalleryImageLoader.loadGroupCover(MoveToAlbumActivity.this, item,
                        albumHolder.imageView);
                // The SD card badge needs the global setting, a non-special album and a path on
                // removable storage.
                boolean showSdcard = AppConfig.showSdLogo && !GalleryAlbums.isSpecialAlbum(item)
                        && FileDeleteUtil.isSdcardPath(item.getPath());
                albumHolder.sdcardIcon.setVisibility(showSdcard ? View.VISIBLE : View.GONE);
                // Album size is formatted with the integer_format string.
                albumHolder.sizeView.setText(getString(R.string.integer_format, item.getCount()));
            }
        }

        @Override
        public BaseHolder onCreateContent(ViewGroup parent, int viewType) {
            return new AlbumHolder(getLayoutInflater().inflate(R.layout.item_move, parent, false));
        }

        /**
         * Copies the given list so later changes to allGroups do not alter what is shown until the
         * next call.
         */
        public void setItems(List<GroupEntity> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }
}

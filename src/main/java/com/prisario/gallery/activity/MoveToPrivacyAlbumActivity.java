/*
 * Lets the user pick a destination album for a list of images handed over through CacheStore, then
 * moves them with AlbumManager and finishes with RESULT_OK. initViews reads the cached list and,
 * only if it exists, runs this activity as a Runnable on a background executor; run builds the
 * album list and hands it to updateGroups on the UI thread. The full list lives in groups, while
 * MoveAlbumAdapter keeps its own filtered copy that searchWatcher refreshes whenever the search
 * text changes. The toolbar switches between a title and a search field, and the first adapter row
 * opens a dialog that moves the images into a newly named folder.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.prisario.gallery.view.search.SpannableEditText;
import com.lb.library.SearchEditUtils;
import com.lb.library.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;
import gallery.adapter.HeaderAdapter;
import app.gallery.album.GalleryAlbums;
import app.dialog.EditTextDialog;
import app.core.gallery.data.event.AlbumChangeEvent2;
import app.core.gallery.data.event.CancelLockEvent;
import app.core.gallery.data.event.EventBus;
import app.core.gallery.data.event.LockPrivateEvent;
import app.hide.db.AlbumManager;
import app.common.gallery.module.theme.AlbumEvent;
import app.common.CacheStore;
import app.common.MediaTypeUtils;
import app.common.BackgroundExecutor;
import photo.view.hd.gallery.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MoveToPrivacyAlbumActivity extends BaseGalleryActivity implements Runnable
{

    /**
     * Full, unfiltered album list; it is filled only by updateGroups, and new folder names are
     * checked against it for duplicates.
     */
    private final List<GroupEntity> groups = new ArrayList();
    /**
     * Images to move; replaced in initViews by the list read from CacheStore.
     */
    private List<ImageEntity> selectedImages = new ArrayList<>();
    private SpannableEditText searchEdit;
    private ViewFlipper switcher;
    private MoveAlbumAdapter adapter;

    /**
     * Replaces the full list, then replays the search watcher with the current text so a filter
     * already typed is applied to the fresh data instead of every album being shown.
     */
    private void updateGroups(List<GroupEntity> list)
    {
        this.groups.clear();
        this.groups.addAll(list);
        searchWatcher.onTextChanged(searchEdit.getText(), 0, 0, 0);
    }

    /**
     * The image list goes through CacheStore rather than intent extras. A successful move returns
     * RESULT_OK for request code 8.
     */
    public static void start(BaseActivity baseActivity, List<ImageEntity> list)
    {
        Intent intent = new Intent(baseActivity, MoveToPrivacyAlbumActivity.class);
        CacheStore.put("move_list", list);
        baseActivity.startActivityForResult(intent, 8);
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent cancelHideEvent)
    {
        finish();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent lockPrivateEvent)
    {
        openLockScreen();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // i becomes 1 only when the search field (child 1) is showing; any other menu item still
        // returns true without doing anything.
        int i = 0;
        if (menuItem.getItemId() == R.id.menu_search && this.switcher != null)
        {
            if (this.switcher.getDisplayedChild() == 1)
                i = 1;
            if (i != 0)
            {
                // Clearing the text first makes searchWatcher push the full list back into the
                // adapter before the title view returns.
                this.searchEdit.setText("");
                this.switcher.setDisplayedChild(0);
                SearchEditUtils.hideSoftInput(this.searchEdit, this);
            }
            else
            {
                this.switcher.setDisplayedChild(1);
                this.searchEdit.requestFocus();
                SearchEditUtils.showSoftInput(this.searchEdit, this);
            }
            // Triggers onPrepareOptionsMenu so the icon follows the new state.
            invalidateOptionsMenu();
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The menu is rebuilt on every call, so the icon chosen below always matches the displayed
        // child.
        menu.clear();
        int i = 0;
        Drawable drawable = null;
        Theme albumEvent = ThemeManager.getInstance().getCurrentTheme();
        getMenuInflater().inflate(R.menu.menu_activity_move, menu);
        if (this.switcher == null)
            i = 0;
        else
            i = this.switcher.getDisplayedChild();

        // With search open the close icon replaces the search icon; if that drawable fails to
        // load, the menu's own search icon is used instead.
        if (i != 0)
        {
            drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.vector_close, null);
        }
        if (i == 0 || drawable == null)
            drawable = menu.findItem(R.id.menu_search).getIcon();

        // The icon is tinted by multiplying its colours by the theme's text colour.
        drawable.setColorFilter(new LightingColorFilter(albumEvent.getTextColor(), 1));
        menu.findItem(R.id.menu_search).setIcon(drawable);

        return true;
    }

    @Override
    protected boolean isEventListenerEnabled()
    {
        return true;
    }

    @Override
    public void run()
    {
        // Runs on the background executor; only the finished list crosses to the UI thread, where
        // updateGroups touches the adapter.
        MediaTypeUtils.prepare();
        final List<GroupEntity> group = GalleryAlbums.buildAlbumsFromImages();
        runOnUiThread(() -> updateGroups(group));
    }

    @Override
    protected void initViews(View view, Bundle bundle)
    {
        super.initViews(view, bundle);
        this.toolbarLayout.setup(this, "");
        View inflate = getLayoutInflater().inflate(R.layout.layout_move_title, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        this.toolbarLayout.getToolbar().addView(inflate, layoutParams);
        this.switcher = inflate.findViewById(R.id.title_switcher);
        TextView textView = inflate.findViewById(R.id.title_name);
        textView.setText(R.string.add_to_folder);
        this.searchEdit = inflate.findViewById(R.id.search_edittext);
        // The editor action only hides the keyboard; filtering happens in searchWatcher on each
        // text change.
        this.searchEdit.setOnEditorActionListener(this.editorActionListener);
        this.searchEdit.addTextChangedListener(this.searchWatcher);
        AlbumEvent albumEvent = (AlbumEvent) ThemeManager.getInstance().getCurrentTheme();
        this.searchEdit.setHintTextColor(albumEvent.isLightTheme() ? -3355444 : -855638017);
        this.searchEdit.setTextColor(albumEvent.getTextColor());
        this.searchEdit.setHint(R.string.search_album);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(this.adapter = new MoveAlbumAdapter(this));

        // If nothing is cached under the key, there is nothing to move, so the screen shows a
        // toast and closes without starting the background load.
        this.selectedImages = (List<ImageEntity>) CacheStore.get("move_list", true);
        if (null == this.selectedImages)
        {
            ToastUtil.show(this, R.string.toast_change_setting_reoperation);
            finish();
        }
        else
        {
            // Until run posts its result the album list is empty and only the new-folder row is
            // shown.
            BackgroundExecutor.getExecutor().execute(this);
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_comment;
    }

    private void showCreateFolderDialog()
    {
        // The prefilled name is derived from the full groups list, not the filtered one.
        BaseDialog editTextDialog = new EditTextDialog(this, 2, new EditTextDialog.EditTextCallback()
        {
            @Override
            public void onEditTextReady(EditText editText)
            {
                editText.setText(GalleryAlbums.createUniqueFolderName(MoveToPrivacyAlbumActivity.this, MoveToPrivacyAlbumActivity.this.groups));
                editText.setSelectAllOnFocus(true);
                editText.setHint(R.string.new_folder_name);
                SearchEditUtils.showSoftInput(editText, MoveToPrivacyAlbumActivity.this);
            }

            @Override
            public void onConfirm(Dialog dialog, String str)
            {
                // Checks run in order: blank name, then a name already used by a loaded album;
                // only a name passing both dismisses the dialog, and after either toast the dialog
                // stays open.
                String trim = str.trim();
                if (TextUtils.isEmpty(trim))
                {
                    ToastUtil.show(MoveToPrivacyAlbumActivity.this, R.string.new_folder_name);
                }
                else if (GalleryAlbums.containsBucketName(trim, MoveToPrivacyAlbumActivity.this.groups))
                {
                    ToastUtil.show(MoveToPrivacyAlbumActivity.this, R.string.already_exists);
                }
                else
                {
                    dialog.dismiss();
                    // On success the count picks the singular or plural message (1 image versus 3
                    // images), AlbumChangeEvent2 announces the album change, and RESULT_OK reaches
                    // the caller of start; on failure the screen stays open.
                    if (AlbumManager.getInstance().moveToAlbum(MoveToPrivacyAlbumActivity.this.selectedImages, trim))
                    {
                        boolean plural = MoveToPrivacyAlbumActivity.this.selectedImages.size() > 1;
                        ToastUtil.show(MoveToPrivacyAlbumActivity.this, MoveToPrivacyAlbumActivity.this.getString(plural ? R.string.move_to_folder_finishs : R.string.move_to_folder_finish, Integer.valueOf(MoveToPrivacyAlbumActivity.this.selectedImages.size())));
                        EventBus.getInstance().post(new AlbumChangeEvent2());
                        MoveToPrivacyAlbumActivity.this.setResult(RESULT_OK);
                        MoveToPrivacyAlbumActivity.this.finish();
                    }
                    else
                    {
                        ToastUtil.show(MoveToPrivacyAlbumActivity.this, R.string.save_error);
                    }
                }
            }
        });
        // An exception from show() is printed and swallowed, so no dialog appears but the activity
        // keeps running.
        try
        {
            editTextDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Row 0 is always the new-folder entry (view type 0); every later row shows the group at its
     * position minus one, so three albums give rows 1 to 3 for indexes 0 to 2.
     */
    class MoveAlbumAdapter extends HeaderAdapter
    {

        private final BaseGalleryActivity activity;
        /**
         * The adapter's own copy, holding whatever searchWatcher last passed to setData.
         */
        private final List<GroupEntity> groups = new ArrayList();

        MoveAlbumAdapter(BaseGalleryActivity baseActivity)
        {
            this.activity = baseActivity;
        }

        @Override
        public int getContentCount()
        {
            return this.groups.size();
        }


        @Override
        public void onBindContent(HeaderAdapter.BaseHolder BaseHolder, int i, List<Object> list)
        {
            // Position 0 is the new-folder row, which sets its label in its constructor and needs
            // no binding here.
            if (i > 0)
            {
                AlbumHolder albumHolder = (AlbumHolder) BaseHolder;
                GroupEntity group = this.groups.get(i - 1);
                // Alpha is reset to full on each bind, so a recycled view never keeps another
                // value.
                albumHolder.itemView.setAlpha(1.0f);
                albumHolder.name.setText(group.getBucketName());
                GalleryImageLoader.loadGroupCover(this.activity, group, albumHolder.image);
                albumHolder.size.setText(this.activity.getString(R.string.integer_format, Integer.valueOf(group.getCount())));
            }
        }

        @Override
        public BaseHolder onCreateContent(ViewGroup viewGroup, int i)
        {
            if (i == 0)
                return new NewAlbumHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_new_album, viewGroup, false));
            return new AlbumHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_move, viewGroup, false));
        }

        @Override
        public long getItemId(int i)
        {
            // Ids are positions, so an album's id changes whenever the filter changes the rows.
            return i;
        }

        @Override
        public int getItemCount()
        {
            // One extra for the header row; with no albums the count is 1.
            return this.groups.size() + 1;
        }

        @Override
        public int getItemViewType(int i)
        {
            if (i == 0)
                return 0;
            else
                return 1;
        }

        /**
         * Copies the elements, so clearing this list later never empties the list passed in, which
         * may be the activity's full groups.
         */
        public void setData(List<GroupEntity> list) 
        {
            this.groups.clear();
            this.groups.addAll(list);
            notifyDataSetChanged();
        }

        class AlbumHolder extends HeaderAdapter.BaseHolder implements View.OnClickListener
        {
            private final ImageView image;
            private final TextView name;
            private final TextView size;

            AlbumHolder(View view)
            {
                super(view);
                this.image = view.findViewById(R.id.move_item_image);
                this.name = view.findViewById(R.id.move_item_name);
                this.size = view.findViewById(R.id.move_item_size);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view)
            {
                // Shifts past the header row; position 0 gives -1 and an unbound holder
                // (NO_POSITION, -1) gives -2, both ignored.
                int adapterPosition = getAdapterPosition() - 1;
                if (adapterPosition < 0)
                    return;
                // groups here is the adapter's filtered list, matching the rows on screen.
                GroupEntity group = groups.get(adapterPosition);
                String folderName = group.getBucketName();
                if (AlbumManager.getInstance().moveToAlbum(MoveToPrivacyAlbumActivity.this.selectedImages, folderName))
                {
                    boolean plural = MoveToPrivacyAlbumActivity.this.selectedImages.size() > 1;
                    ToastUtil.show(MoveToPrivacyAlbumActivity.this, MoveToPrivacyAlbumActivity.this.getString(plural ? R.string.move_to_folder_finishs : R.string.move_to_folder_finish, Integer.valueOf(MoveToPrivacyAlbumActivity.this.selectedImages.size())));
                    EventBus.getInstance().post(new AlbumChangeEvent2());
                    MoveToPrivacyAlbumActivity.this.setResult(RESULT_OK);
                    MoveToPrivacyAlbumActivity.this.finish();
                }
                else
                {
                    ToastUtil.show(MoveToPrivacyAlbumActivity.this, R.string.save_error);
                }
            }
        }

        class NewAlbumHolder extends HeaderAdapter.BaseHolder implements View.OnClickListener
        {
            NewAlbumHolder(View view)
            {
                super(view);
                view.setOnClickListener(this);
                ((TextView) view.findViewById(R.id.move_item_name)).setText(R.string.new_folder);
            }

            @Override
            public void onClick(View view)
            {
                MoveToPrivacyAlbumActivity.this.showCreateFolderDialog();
            }
        }
    }

    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
        {
            SearchEditUtils.hideSoftInput(MoveToPrivacyAlbumActivity.this.searchEdit, MoveToPrivacyAlbumActivity.this);
            // Returning true consumes every editor action, so the keyboard is hidden and nothing
            // else runs.
            return true;
        }
    };
    private final TextWatcher searchWatcher = new TextWatcher()
    {
        @Override
        public void afterTextChanged(Editable editable)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count)
        {
            // With non-empty text, filtering uses the search field's items, not the raw text: an
            // album is kept if its lowercased name contains any item's lowercased name, so an item
            // "cam" keeps "Camera" and drops "Screenshots". With no items, no album matches.
            if (charSequence.length() > 0)
            {
                List<GroupEntity> list = new ArrayList<>();
                List<SearchItem> list2 = MoveToPrivacyAlbumActivity.this.searchEdit.getItems();
                for (GroupEntity group : MoveToPrivacyAlbumActivity.this.groups)
                {
                    Iterator<SearchItem> it = list2.iterator();
                    while (true)
                    {
                        if (it.hasNext())
                        {
                            // break stops at the first matching item, so an album is added at most
                            // once.
                            if (group.getBucketName().toLowerCase().contains(((SearchItem) it.next()).getName().toLowerCase()))
                            {
                                list.add(group);
                                break;
                            }
                        }
                        else
                        {
                            break;
                        }
                    }
                }
                MoveToPrivacyAlbumActivity.this.adapter.setData(list);
                return;
            }
            // Empty text restores every album.
            MoveToPrivacyAlbumActivity.this.adapter.setData(MoveToPrivacyAlbumActivity.this.groups);
        }
    };
}

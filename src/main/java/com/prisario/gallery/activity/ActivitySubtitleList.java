/*
 * Shows subtitle files for the video passed in the intent, with a search box and a spinner that
 * selects the source list. loadData scans on a background executor and hands the result to the
 * adapter on the UI thread. The adapter keeps the full list plus a filtered copy driven by the
 * search text. Choosing an entry stores its path on the video, saves the video, notifies the
 * player and listeners, and closes. The folder button opens ActivitySubtitleBrowser with request
 * code 2023, and a RESULT_OK from it closes this screen as well.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.adv.progress.AdProgress;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.player.VideoPlayerManager;
import com.prisario.gallery.module.video.player.event.SubtitleChangedEvent;
import com.prisario.gallery.module.video.scan.VideoScanner;
import com.prisario.gallery.module.video.subtitle.entity.FolderFile;
import com.prisario.gallery.view.CustomSpinner;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.lb.library.ActivityUtils;
import com.lb.library.SearchEditUtils;
import com.lb.library.StatusBarUtils;
import com.lb.library.TextUtils2;

import app.core.gallery.data.event.EventBus;
import app.data.event.ImageChangeEvent;
import app.hide.db.AlbumManager;
import app.data.repository.ImageRepository;
import app.common.FilePaths;
import app.common.BackgroundExecutor;
import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

public class ActivitySubtitleList extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener {
    private ImageEntity videoEntity;
    private SubtitleListAdapter adapter;
    private ImageView closeButton;
    private CustomSpinner sortSpinner;
    private EditText searchEdit;

    /**
     * keyword is expected in lower case because it is matched against the lower-cased text. Only the
     * first match is coloured. For example, "Movie.EN.srt" with "en" colours characters 6..8.
     */
    public static CharSequence highlightKeyword(String text, String keyword, int color) {
        if (TextUtils2.isEmpty(keyword)) {
            return text;
        }
        // The match is found on the lower-cased text, but the span is applied to the original, so
        // the displayed case is kept.
        int indexOf = text.toLowerCase().indexOf(keyword);
        int length = keyword.length() + indexOf;
        int length2 = text.length();
        // No match, or a match that would run past the end of the text, returns the plain text
        // unchanged.
        if (indexOf < 0 || indexOf >= length || length > length2) {
            return text;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), indexOf, length, 33);
        return spannableStringBuilder;
    }

    public static void start(Context context, ImageEntity imageEntity) {
        Intent intent = new Intent(context, ActivitySubtitleList.class);
        intent.putExtra("KEY_VIDEO", imageEntity);
        ActivityUtils.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subtitle_list;
    }

    // Returns true without continuing when no video was passed in.
    @Override
    protected boolean onPreCreate(Bundle bundle) {
        if (getIntent() != null) {
            this.videoEntity = getIntent().getParcelableExtra("KEY_VIDEO");
        }
        return this.videoEntity == null || super.onPreCreate(bundle);
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        StatusBarUtils.adjustStatusBarSpace(view.findViewById(R.id.status_bar_space));
        findViewById(R.id.title_back).setOnClickListener(v -> {
            if (SearchEditUtils.isKeyboardShown(searchEdit, this)) {
                SearchEditUtils.hideSoftInput(searchEdit, this);
            }
            onBackPressed();
        });
        findViewById(R.id.title_folder).setOnClickListener(v -> {
            // onActivityResult checks for 2023 to close this list once a file has been chosen in
            // the browser.
            ActivitySubtitleBrowser.start(ActivitySubtitleList.this, videoEntity, 2023);
        });
        GalleryRecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new SubtitleListAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(findViewById(R.id.subtitles_empty_view));
        searchEdit = view.findViewById(R.id.search_edit_text);
        searchEdit.setHint(R.string.search_subtitle);
        searchEdit.addTextChangedListener(this);
        closeButton = view.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(this);
        sortSpinner = view.findViewById(R.id.main_info_spinner);
        sortSpinner.setItemArray(R.array.search_subtitle_array);
        sortSpinner.setOnItemClickListener(this);
        // The first load uses the spinner's initial position.
        loadData();
    }

    @Override
    public void loadData() {
        // The mode is read on the UI thread before the task starts, so a later spinner change does
        // not affect this run.
        final int mode = sortSpinner.getSelectedPosition();
        showProgress();
        final Context applicationContext = getApplicationContext();
        BackgroundExecutor.getExecutor().execute(() -> {
            final List<FolderFile> list;
            // Position 0 lists subtitles matched to the video. Any other position lists the
            // queried files plus the files found under the root path.
            if (mode == 0) {
                list = VideoScanner.findSubtitleFiles(videoEntity);
            } else {
                list = VideoScanner.queryVideoFiles(applicationContext);
                List<FolderFile> listMediaFiles = VideoScanner.listMediaFiles(FilePaths.getRootPath());
                // removeAll followed by addAll keeps a single copy of each entry found in both
                // lists, placed at the end. This depends on FolderFile equality.
                list.removeAll(listMediaFiles);
                list.addAll(listMediaFiles);
            }
            runOnUiThread(() -> {
                // The result is dropped if the activity was destroyed during the scan.
                if (!isDestroyed()) {
                    dismissProgress();
                    adapter.setFiles(list);
                }
            });
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The query is lower-cased to match the lower-cased names in filter. An empty query keeps
        // every named file, because every string contains the empty string.
        String lowerCase = TextUtils2.isEmpty(editable) ? "" : editable.toString().toLowerCase();
        // The close button is shown only while there is text to clear.
        closeButton.setVisibility(TextUtils.isEmpty(lowerCase) ? View.GONE : View.VISIBLE);
        adapter.filter(lowerCase);
    }

    private class SubtitleListAdapter extends RecyclerView.Adapter<SubtitleListHolder> {
        private List<FolderFile> files;
        /**
         * The filtered subset of files that the list actually shows. filter rebuilds it.
         */
        private final List<FolderFile> visibleFiles;
        /**
         * Kept so that reloads and binding reuse the current search text.
         */
        private String filterText = "";
        private final LayoutInflater inflater;
        private final Theme themeColor;

        public SubtitleListAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
            visibleFiles = new ArrayList<>();
            themeColor = ThemeManager.getInstance().getCurrentTheme();
        }

        @Override
        public int getItemCount() {
            List<FolderFile> list = visibleFiles;
            return list != null ? list.size() : 0;
        }

        @Override
        public long getItemId(int i) {
            // Ids are positions, so an item's id changes whenever filtering moves it.
            return i;
        }

        @Override
        public SubtitleListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new SubtitleListHolder(this.inflater.inflate(R.layout.item_subtitle_list, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(SubtitleListHolder holder, int i) {
            FolderFile file = visibleFiles.get(i);
            // The name is highlighted with the current search text in the theme color, and the
            // parent path goes on the second line.
            holder.titleView.setText(highlightKeyword(file.getName(), filterText, themeColor.getThemeColor()));
            holder.artistView.setText(file.getParentPath());
            // Stored for the holder's click handler.
            holder.file = file;
        }

        public void setFiles(List<FolderFile> list) {
            this.files = list;
            // Reapplies the active search so that a reload from the spinner keeps the filter.
            filter(this.filterText);
        }

        public void filter(String str) {
            this.filterText = str;
            this.visibleFiles.clear();
            if (this.files != null) {
                for (FolderFile file : this.files) {
                    // Files with a null name are never shown, even for an empty query.
                    if ((file.getName() != null) && file.getName().toLowerCase().contains(str)) {
                        this.visibleFiles.add(file);
                    }
                }
            }
            // filter runs on every text change, so each keystroke rebuilds visibleFiles with a
            // full pass over files.
            notifyDataSetChanged();
        }
    }

    private class SubtitleListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView artistView;
        FolderFile file;
        TextView titleView;

        public SubtitleListHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.video_item_title);
            this.artistView = view.findViewById(R.id.video_item_artist);
            this.itemView.setOnClickListener(this);
        }

        /**
         * Saves the chosen file the same way the browser does, but sets no result before
         * finishing.
         */
        @Override
        public void onClick(View view) {
            if (SearchEditUtils.isKeyboardShown(searchEdit, ActivitySubtitleList.this)) {
                SearchEditUtils.hideSoftInput(searchEdit, ActivitySubtitleList.this);
            }
            videoEntity.setSubtitlePath(this.file.getPath());
            // Offset and index are reset to zero for the newly chosen file.
            videoEntity.setSubtitleOffset(0);
            videoEntity.setSubtitleIndex(0);
            // Private videos go to AlbumManager, all others to ImageRepository.
            if (videoEntity.isPrivate()) {
                AlbumManager.getInstance().updateImage(videoEntity);
            } else {
                ImageRepository.getInstance().updateImage(videoEntity);
            }
            // The player and the listeners are updated before the screen closes.
            VideoPlayerManager.getInstance().updateVideo(videoEntity);
            EventBus.getInstance().post(new SubtitleChangedEvent());
            EventBus.getInstance().post(ImageChangeEvent.create(0));
            ActivitySubtitleList.this.finish();
        }
    }

    private void showProgress() {
        AdProgress.show(this);
    }

    private void dismissProgress() {
        AdProgress.dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_close_btn) {
            // Clearing the text runs afterTextChanged, which hides this button and shows the full
            // list again.
            this.searchEdit.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The browser sets RESULT_OK only when a file is picked. Backing out of it leaves the
        // default canceled result, so this list stays open.
        if (requestCode == 2023 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Any spinner choice reruns the scan with the new mode.
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog in case a scan is still running when the screen goes away.
        dismissProgress();
        if (SearchEditUtils.isKeyboardShown(this.searchEdit, this)) {
            SearchEditUtils.hideSoftInput(this.searchEdit, this);
        }
        super.onDestroy();
    }
}

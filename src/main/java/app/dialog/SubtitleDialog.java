/*
 * A transparent progress dialog that waits for subtitle search and download results for one
 * SubtitleRequest. As a SubtitleSearchListener it ignores callbacks whose request is not equal to
 * its own. A search result, handled only when no SubtitleInfo was given, opens a result dialog or
 * shows a failure toast. A download result registers the file with MediaStore, stores the path on
 * the request's image, saves that image to the private album store or the image repository,
 * updates the player and posts events.
 */
package app.dialog;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.player.VideoPlayerManager;
import com.prisario.gallery.module.video.scan.model.SubtitleDownloadResultEvent;
import com.prisario.gallery.module.video.subtitle.callback.SubtitleSearchListener;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;
import com.lb.library.AppUtils;
import com.lb.library.CollectionUtil;
import com.lb.library.TextUtils2;
import com.lb.library.ToastUtil;
import com.lb.library.progress.ProgressHelper;

import app.hide.db.AlbumManager;
import app.data.repository.ImageRepository;
import app.core.gallery.data.event.EventBus;
import app.data.event.ImageChangeEvent;

import java.util.ArrayList;

import photo.view.hd.gallery.R;

public class SubtitleDialog extends BaseDialog implements SubtitleSearchListener {
    private final SubtitleRequest request;
    /**
     * null means the dialog is waiting for a search. A non-null value means it was opened for a
     * download, and search results are then ignored.
     */
    private final SubtitleInfo info;

    protected SubtitleDialog(Context context, SubtitleRequest request, SubtitleInfo info) {
        super(context);
        this.request = request;
        this.info = info;
    }

    @Override
    public void onSubtitlesFound(SubtitleRequest request, ArrayList<SubtitleInfo> subtitleList) {
        // Both the dialog and the ProgressHelper progress are closed before the result is acted
        // on.
        if (info == null && TextUtils2.isEqual(this.request, request)) {
            dismiss();
            dismissProgress();
            if (CollectionUtil.size(subtitleList) > 0) {
                new SubtitleSearchResultDialog(this.context, request, subtitleList, this).show();
            } else {
                // The failure text depends on connectivity: subtitle_search_failed2 when a network
                // is available, subtitle_search_failed1 when it is not. Playback resumes only when
                // the host is a VideoPlayActivity that reports isKeepPlaying.
                ToastUtil.show(this.context, AppUtils.isNetworkAvailable(this.context) ? R.string.subtitle_search_failed2 : R.string.subtitle_search_failed1);
                if (this.context instanceof VideoPlayActivity && ((VideoPlayActivity) this.context).isKeepPlaying()) {
                    VideoPlayerManager.getInstance().play();
                }
            }
        }
    }

    @Override
    public void onSubtitleDownloaded(SubtitleRequest request, SubtitleInfo info, String path) {
        // Download callbacks are handled whether or not info was set at construction. The info
        // used below is the callback's own argument, not the field.
        if (TextUtils2.isEqual(this.request, request)) {
            dismiss();
            dismissProgress();
            if (path != null) {
                ContentResolver contentResolver = this.context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.TITLE, info.getTitle());
                // DATE_ADDED is in seconds, so the millisecond clock is divided by 1000 with
                // integer division: 5,250 ms becomes 5.
                contentValues.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                contentValues.put(MediaStore.Files.FileColumns.MEDIA_TYPE, 0);
                contentValues.put(MediaStore.MediaColumns.DATA, path);
                Uri insert = null;
                try {
                    // If insert throws, the exception is swallowed, insert stays null, and the
                    // scan broadcast is still sent with that value.
                    insert = contentResolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
                } catch (Exception e) {
                }
                this.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, insert));
                ImageEntity entity = request.getImageEntity();
                entity.setSubtitlePath(path);
                // A new subtitle file resets the offset and index to 0 before the entity is saved
                // and handed to the player.
                entity.setSubtitleOffset(0);
                entity.setSubtitleIndex(0);
                // Private images are saved through AlbumManager and all others through
                // ImageRepository. Both branches then share the player update and the two events.
                if (entity.isPrivate()) {
                    AlbumManager.getInstance().updateImage(entity);
                } else {
                    ImageRepository.getInstance().updateImage(entity);
                }
                VideoPlayerManager.getInstance().updateVideo(entity);
                EventBus.getInstance().post(new SubtitleDownloadResultEvent(request, info, path));
                EventBus.getInstance().post(ImageChangeEvent.create(0));
                ToastUtil.show(this.context, this.context.getString(R.string.subtitle_download_succeed, info.getTitle()));
            } else {
                // A null path means the download failed, and only the failure toast with the
                // subtitle's title is shown.
                ToastUtil.show(this.context, this.context.getString(R.string.subtitle_download_failed, info.getTitle()));
            }
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(context).inflate(R.layout.dialog_subtitle_progress, null);
    }

    /**
     * Hides the progress shown through ProgressHelper, which is separate from dismissing this
     * dialog.
     */
    public void dismissProgress() {
        ProgressHelper.hideProgress();
    }
}

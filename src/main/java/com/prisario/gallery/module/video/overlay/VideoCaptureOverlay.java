/*
 * Shows a still frame captured from the playing video in a full-screen overlay and lets the user
 * close, share or save it. showCapture opens the overlay and stores the bitmap, show pauses the
 * shared player, and hide clears the image and resumes playback only if it was playing before.
 * Sharing and saving both run on a pool thread. Saving writes a timestamped PNG under
 * DCIM/Screenshots on external storage, asks the media scanner to index it, and then posts hide
 * back to the main thread.
 */
package com.prisario.gallery.module.video.overlay;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.player.VideoUiHelper;
import com.prisario.gallery.module.video.player.VideoPlayerManager;
import com.lb.library.IoUtil;
import com.lb.library.DateUtil;
import com.lb.library.DensityUtil;
import com.lb.library.FileDeleteUtil;
import com.lb.library.MainHandler;
import com.lb.library.ToastUtil;
import com.lb.library.thread.ThreadPool;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;

import photo.view.hd.gallery.R;

public class VideoCaptureOverlay extends PlayerOverlay implements View.OnClickListener {

    private ImageView captureImage;
    private Bitmap capturedBitmap;
    private LinearLayout bottomLayout;
    /**
     * Player state taken in show, so hide restarts playback only when the capture interrupted it.
     */
    private boolean wasPlaying;

    public VideoCaptureOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * Runs on a pool thread. The bitmap is inserted into MediaStore images and the returned
     * content URI is offered through an ACTION_SEND chooser. Any failure shows an error toast.
     */
    private void shareBitmap(final Bitmap source) {
        ThreadPool.get().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // insertImage returns null when the image cannot be stored; Uri.parse then
                    // throws, and the catch below shows the error toast.
                    Uri uri = Uri.parse(
                            MediaStore.Images.Media.insertImage(activity.getContentResolver(), source, null, null));
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    Intent chooser = Intent.createChooser(intent, activity.getString(R.string.share));
                    activity.startActivity(chooser);
                } catch (Exception e) {
                    ToastUtil.show(activity, R.string.screenshot_failed);
                }
            }
        });
    }

    private void saveBitmap(final Bitmap source) {
        // The prefix string is read on the calling thread before the work is handed to the pool.
        final String preText = activity.getString(R.string.video_save_to);
        ThreadPool.get().execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream outputStream = null;
                try {
                    // Names have one-second precision, so two saves within the same second map to
                    // the same path.
                    String fileName = DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd_HH-mm-ss") + ".png";
                    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Screenshots/"
                            + fileName;
                    // Clears any file already at this path, such as an earlier save from the same
                    // second, before it is written again.
                    FileDeleteUtil.delete(filePath, true);
                    // Creates DCIM/Screenshots if it is missing; without it the FileOutputStream
                    // below would fail.
                    new File(filePath).getParentFile().mkdirs();
                    outputStream = new FileOutputStream(filePath);
                    source.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    // Let the media scanner pick up the new file
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(filePath)));
                    activity.sendBroadcast(intent);
                    ToastUtil.show(activity, preText + filePath);
                    // hide touches views and the player, so it is posted to the main thread rather
                    // than run on this pool thread.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            hide();
                        }
                    });
                } catch (Exception e) {
                    ToastUtil.show(activity, R.string.screenshot_failed);
                } finally {
                    IoUtil.close((Closeable) outputStream);
                }
            }
        });
    }

    @Override
    public void show() {
        // The player state must be read after super.show and before pause, or wasPlaying would
        // always come back false.
        super.show();
        // Pause playback while the capture is shown and remember to resume it
        wasPlaying = VideoPlayerManager.getInstance().isPlaying();
        if (wasPlaying) {
            VideoPlayerManager.getInstance().pause();
        }
    }

    @Override
    protected View createView() {
        View view = activity.getLayoutInflater()
                .inflate(R.layout.layout_video_overlay_capture, null);
        captureImage = view.findViewById(R.id.video_capture_image);
        bottomLayout = view.findViewById(R.id.layout_capture_bottom);
        view.findViewById(R.id.video_capture_close).setOnClickListener(this);
        view.findViewById(R.id.video_capture_share).setOnClickListener(this);
        view.findViewById(R.id.video_capture_save).setOnClickListener(this);
        updateBottomMargin(bottomLayout);
        return view;
    }

    @Override
    public void hide() {
        super.hide();
        // Drops the reference so a later share or save without a new capture gets null and fails
        // into the error toast.
        capturedBitmap = null;
        if (captureImage != null) {
            captureImage.setImageDrawable(null);
        }
        if (wasPlaying) {
            VideoPlayerManager.getInstance().play();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_capture_close) {
            hide();
        } else if (id == R.id.video_capture_share) {
            shareBitmap(capturedBitmap);
        } else if (id == R.id.video_capture_save) {
            saveBitmap(capturedBitmap);
        }
    }

    @Override
    protected boolean consumesTouch() {
        return true;
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
        super.onConfigChanged(newConfig);
        if (bottomLayout != null) {
            updateBottomMargin(bottomLayout);
        }
    }

    public void showCapture(Bitmap bitmap) {
        if (bitmap == null) {
            ToastUtil.show(activity, R.string.video_cut_error);
            return;
        }
        // captureImage is assigned only in createView, so the line after next needs the view to
        // exist once show returns.
        show();
        capturedBitmap = bitmap;
        captureImage.setImageBitmap(bitmap);
    }

    /**
     * Portrait adds the navigation bar height to a 24dp gap; landscape uses 24dp alone. For
     * example, with a 48px bar on a 2x-density screen, portrait gives 48 + 48 = 96px and landscape
     * gives 48px. The cast needs the layout to sit inside a FrameLayout.
     */
    public void updateBottomMargin(LinearLayout layout) {
        int orientation = activity.getResources().getConfiguration().orientation;
        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        params.bottomMargin = isPortrait
                ? VideoUiHelper.getNavigationBarHeight(activity) + DensityUtil.dp2px(activity, 24f)
                : DensityUtil.dp2px(activity, 24f);
        layout.setLayoutParams(params);
    }
}

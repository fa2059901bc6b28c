/*
 * Walks every storage root recursively and collects hidden media files that are not yet in the
 * album list, reporting a running count and then the full list to a listener. scan runs
 * synchronously on the caller's thread. It first sets the listener, the loaded entity list and the
 * date format that scanFile and buildDisplayName rely on, then recurses through scanEntry and
 * scanDirectory. cancel may be called from another thread; the walk then stops early, but
 * onScanFinished still receives the partial list.
 */
package app.scan;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AESUtil;
import com.lb.library.FileDeleteUtil;

import app.hide.db.AlbumManager;
import app.core.media.format.MediaType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ImageScanner {

    /**
     * Volatile so a cancel from another thread is seen by the scanning thread.
     */
    private volatile boolean cancelled;
    private ScanListener listener;
    /**
     * Entities loaded from AlbumManager; a new entity carrying only a path is skipped when this
     * list contains an equal one.
     */
    private List<ImageEntity> entities;
    private SimpleDateFormat dateFormat;

    public ImageScanner() {
        this.cancelled = false;
    }

    public void cancel() {
        cancelled = true;
    }

    public void scan(Context context, ScanListener listener) {
        this.listener = listener;
        entities = AlbumManager.getInstance().loadImages(true);
        dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        List<ImageEntity> images = new ArrayList<>();
        List<String> involves = FileDeleteUtil.getStoragePaths(context);
        for (String path : involves) {
            File dir = new File(path);
            scanEntry(dir, images);
        }
        if (this.listener != null) {
            this.listener.onScanFinished(images);
        }
    }

    private void scanEntry(File file, List<ImageEntity> images) {
        if (file.isDirectory()) {
            scanDirectory(file, images);
        } else {
            scanFile(file, images);
        }
    }

    private void scanDirectory(File directory, List<ImageEntity> images) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File child : files) {
                if (cancelled) {
                    return;
                }
                scanEntry(child, images);
            }
        }
    }

    private void scanFile(File file, List<ImageEntity> images) {
        String originalName = file.getName();
        // Only names without any dot are candidates, since both recognised schemes keep the
        // extension elsewhere in the name.
        if (cancelled || originalName.contains(".")) {
            return;
        }
        if (originalName.startsWith("ijoy_hf_")) {
            String path = file.getAbsolutePath();
            ImageEntity entity = new ImageEntity();
            entity.setPath(path);
            if (!entities.contains(entity)) {
                String name = buildDisplayName(originalName);
                entity.setTitle(name);
                // A null name (a part count other than three) still produces an entity, with no
                // title or media type.
                if (name != null && name.startsWith("VID_")) {
                    entity.setMediaType(3);
                    entity.setDuration(readVideoDuration(path));
                } else if (name != null && name.startsWith("IMG_")) {
                    entity.setMediaType(1);
                }
                entity.setSize(file.length());
                images.add(entity);
                if (listener != null) {
                    listener.onCountChanged(images.size());
                }
            }
        } else {
            // Other hidden files carry their original name encrypted
            String absolutePath = file.getAbsolutePath();
            String displayName = AESUtil.decrypt(originalName);
            if (!TextUtils.isEmpty(displayName) && displayName.contains(".")) {
                ImageEntity entity = new ImageEntity();
                entity.setPath(absolutePath);
                if (!entities.contains(entity)) {
                    entity.setTitle(displayName);
                    // Media type 2 from the decrypted name becomes entity type 3 with a duration,
                    // and 4 becomes 1; other types leave the entity's type unset.
                    if (MediaType.fromFileName(displayName).type == 2) {
                        entity.setMediaType(3);
                        entity.setDuration(readVideoDuration(absolutePath));
                    } else if (MediaType.fromFileName(displayName).type == 4) {
                        entity.setMediaType(1);
                    }
                    entity.setSize(file.length());
                    images.add(entity);
                    if (listener != null) {
                        listener.onCountChanged(images.size());
                    }
                }
            }
        }
    }

    /**
     * Splits the remainder after the prefix on underscores and expects three parts, a kind letter,
     * the extension and a millisecond time; "ijoy_hf_v_mp4_1500000000000" gives "VID_", then that
     * time formatted as yyyyMMdd_HHmmss, then ".mp4". A non-numeric time throws
     * NumberFormatException out of scan.
     */
    private String buildDisplayName(String originalName) {
        String[] parts = originalName
                .replace("ijoy_hf_", "")
                .split("_");
        if (parts.length == 3) {
            String prefix = originalName.startsWith("ijoy_hf_v_")
                    ? "VID_"
                    : (originalName.startsWith("ijoy_hf_i_") ? "IMG_" : "ERROR_");
            return prefix + dateFormat.format(Long.valueOf(parts[2])) + "." + parts[1];
        }
        return null;
    }

    /**
     * Returns the duration metadata in milliseconds, or 0 if the retriever cannot open the file or
     * the key is missing; release is always attempted and its own failures are ignored.
     */
    private long readVideoDuration(String path) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * onCountChanged gets the running list size after each addition; onScanFinished is called once
     * at the end of scan.
     */
    public interface ScanListener {
        void onCountChanged(int count);

        void onScanFinished(List<ImageEntity> results);
    }
}

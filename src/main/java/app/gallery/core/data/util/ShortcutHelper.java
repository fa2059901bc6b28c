/*
 * Builds launcher shortcuts for single albums and keeps the pinned ones current. createShortcut
 * asks the launcher to pin a shortcut made by buildShortcut. updateShortcuts finds the pinned
 * shortcuts of one source type by the id prefix from getShortcutId, rebuilds those whose album
 * still exists and disables the rest. Each shortcut's icon is cut from the album cover by
 * createIcon.
 */
package app.gallery.core.data.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PersistableBundle;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

import app.common.AppConfig;
import app.core.base.theme.ThemeManager;
import photo.view.hd.gallery.R;

/**
 * Launcher shortcuts that open one album: pinned on request, and later kept in step with the
 * albums (new name, new cover) or disabled when the album is gone. A shortcut opens
 * AlbumImageActivity with the album's ids and the album list it came from (the source type).
 */
public final class ShortcutHelper {

    public static final String EXTRA_GROUP_ID = "shortcut_group_id";
    public static final String EXTRA_BUCKET_ID = "shortcut_bucket_id";
    public static final String EXTRA_BUCKET_NAME = "shortcut_bucket_name";
    public static final String EXTRA_SOURCE_TYPE = "shortcut_source_type";
    public static final String ACTION_OPEN_ALBUM = "photo.view.hd.gallery.action.OPEN_ALBUM";

    private static final int ICON_SIZE = 192;

    private ShortcutHelper() {
    }

    /**
     * The id joins source type, group id and bucket id, e.g. type 1, id 5, bucket 42 gives
     * "album_1_5_42"; updateShortcuts depends on this layout to pick out one source type and to
     * match albums.
     */
    public static String getShortcutId(GroupEntity group, int sourceType) {
        return "album_" + sourceType + "_" + group.getId() + "_" + group.getBucketId();
    }

    public static void createShortcut(Activity activity, GroupEntity group) {
        // Uses the media type currently set in AppConfig as the source type.
        createShortcut(activity, group, AppConfig.mediaType);
    }

    public static void createShortcut(Activity activity, GroupEntity group, int sourceType) {
        // Without launcher pin support nothing is requested; the null callback means the app is
        // not told whether the user accepted.
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            return;
        }
        ShortcutManagerCompat.requestPinShortcut(activity, buildShortcut(activity, group, sourceType), null);
    }

    public static void updateAllShortcuts(Activity activity, List<GroupEntity> groups) {
        updateShortcuts(activity, groups, AppConfig.mediaType);
    }

    /**
     * Refreshes the pinned shortcuts of one source type from its current albums; those whose album
     * is no longer there are disabled.
     */
    public static void updateShortcuts(Activity activity, List<GroupEntity> groups, int sourceType) {
        // Only pinned shortcuts are checked, and the prefix test below leaves those of other
        // source types untouched.
        List<ShortcutInfoCompat> pinned = ShortcutManagerCompat.getShortcuts(activity, ShortcutManagerCompat.FLAG_MATCH_PINNED);
        String prefix = "album_" + sourceType + "_";
        List<ShortcutInfoCompat> updates = new ArrayList<>();
        List<String> gone = new ArrayList<>();
        for (ShortcutInfoCompat shortcut : pinned) {
            if (!shortcut.getId().startsWith(prefix)) {
                continue;
            }
            // An album matches only when group id and bucket id are both equal, because the whole
            // id must be equal.
            GroupEntity match = null;
            for (GroupEntity group : groups) {
                if (shortcut.getId().equals(getShortcutId(group, sourceType))) {
                    match = group;
                    break;
                }
            }
            if (match == null) {
                gone.add(shortcut.getId());
            } else {
                // Rebuilding takes the album's current name and cover, so the label and icon
                // follow renames and cover changes.
                updates.add(buildShortcut(activity, match, sourceType));
            }
        }
        // Empty lists skip the platform calls.
        if (!updates.isEmpty()) {
            ShortcutManagerCompat.updateShortcuts(activity, updates);
        }
        if (!gone.isEmpty()) {
            ShortcutManagerCompat.disableShortcuts(activity, gone, activity.getString(R.string.widget_shortcut_album_gone));
        }
    }

    static ShortcutInfoCompat buildShortcut(Context context, GroupEntity group, int sourceType) {
        Intent intent = new Intent(context, AlbumImageActivity.class);
        intent.setAction(ACTION_OPEN_ALBUM);
        // The shortcut starts from the launcher, so the activity gets a new task and any old task
        // is cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(EXTRA_GROUP_ID, group.getId());
        intent.putExtra(EXTRA_BUCKET_ID, group.getBucketId());
        intent.putExtra(EXTRA_BUCKET_NAME, group.getBucketName());
        intent.putExtra(EXTRA_SOURCE_TYPE, sourceType);
        // The source type is also kept in the shortcut's own extras, not only in its intent.
        PersistableBundle extras = new PersistableBundle();
        extras.putInt(EXTRA_SOURCE_TYPE, sourceType);
        // An album with an empty name gets the app name as its label.
        String label = TextUtils.isEmpty(group.getBucketName()) ? context.getString(R.string.app_name) : group.getBucketName();
        return new ShortcutInfoCompat.Builder(context, getShortcutId(group, sourceType))
                .setShortLabel(label)
                .setLongLabel(label)
                .setIcon(IconCompat.createWithBitmap(createIcon(group)))
                .setIntent(intent)
                .setExtras(extras)
                .build();
    }

    /** The album's cover, small; a plain square in the theme colour when it cannot be read. */
    private static Bitmap createIcon(GroupEntity group) {
        // Uses the group's path when it has no cover path.
        String path = TextUtils.isEmpty(group.getCoverPath()) ? group.getPath() : group.getCoverPath();
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the size. If that fails the size is negative, the loop test is
            // false at once and sample stays 1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Doubles the sample while the short side stays at least 192 after halving. For
            // 4000x3000: 3000/2, /4 and /8 pass, 3000/16=187 fails, so sample is 8 and the decode
            // is about 500x375.
            int sample = 1;
            while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= ICON_SIZE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap cover = BitmapFactory.decodeFile(path, options);
            if (cover != null) {
                // Crops a centred square on the short side, then scales it to at most 192 pixels;
                // smaller covers keep their size.
                int side = Math.min(cover.getWidth(), cover.getHeight());
                Bitmap square = Bitmap.createBitmap(cover, (cover.getWidth() - side) / 2, (cover.getHeight() - side) / 2, side, side);
                return Bitmap.createScaledBitmap(square, Math.min(side, ICON_SIZE), Math.min(side, ICON_SIZE), true);
            }
        }
        // Used when there is no path or the file cannot be decoded.
        Bitmap plain = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
        plain.eraseColor(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
        return plain;
    }
}

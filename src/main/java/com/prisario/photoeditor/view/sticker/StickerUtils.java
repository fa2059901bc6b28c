/*
 * Keeps the recent sticker paths as one newline-joined string in a private preferences file,
 * opened through the app-wide context. addRecent reads the list, moves or inserts the path at the
 * front, trims the oldest entries and writes it back with apply, which does not wait for the disk
 * write.
 */
package com.prisario.photoeditor.view.sticker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lb.library.AppHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The recently used built-in stickers, newest first (at most two rows of the sticker list).
 */
public class StickerUtils {

    private static final int MAX_RECENT = 14;
    private static final String KEY_RECENT = "recent_stickers";
    private static final String SEPARATOR = "\n";

    public static void addRecent(String path) {
        List<String> recent = getRecent();
        // Removing the path first makes a repeated sticker move to the front instead of being
        // listed twice.
        recent.remove(path);
        recent.add(0, path);
        while (recent.size() > MAX_RECENT) {
            recent.remove(recent.size() - 1);
        }
        getPreferences().edit().putString(KEY_RECENT, TextUtils.join(SEPARATOR, recent)).apply();
    }

    public static List<String> getRecent() {
        String value = getPreferences().getString(KEY_RECENT, "");
        List<String> recent = new ArrayList<>();
        // With nothing stored the result is an empty, modifiable list, which addRecent then adds
        // to.
        if (!value.isEmpty()) {
            recent.addAll(Arrays.asList(value.split(SEPARATOR)));
        }
        return recent;
    }

    private static SharedPreferences getPreferences() {
        return AppHolder.getInstance().getContext().getSharedPreferences("photo_editor_stickers", Context.MODE_PRIVATE);
    }
}

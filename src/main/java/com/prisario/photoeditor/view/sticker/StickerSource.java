package com.prisario.photoeditor.view.sticker;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.prisario.photoeditor.entity.DefaultSticker;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

/**
 * The built-in sticker list: the recently used stickers under "Recent" (when there are any), then
 * each built-in group (array sticker_groups: each group an array of its tag and its pictures)
 * under its tag. A sticker's path is its picture's android.resource URI.
 */
public class StickerSource {

    public static List<DefaultSticker> loadDefaults(Context context) {
        List<DefaultSticker> list = new ArrayList<>();
        List<String> recent = StickerUtils.getRecent();
        if (!recent.isEmpty()) {
            list.add(new DefaultSticker(0, "Recent", null));
            for (String path : recent) {
                list.add(new DefaultSticker(1, null, path));
            }
        }
        Resources resources = context.getResources();
        TypedArray groups = resources.obtainTypedArray(R.array.sticker_groups);
        for (int i = 0; i < groups.length(); i++) {
            TypedArray group = resources.obtainTypedArray(groups.getResourceId(i, 0));
            list.add(new DefaultSticker(0, group.getString(0), null));
            for (int j = 1; j < group.length(); j++) {
                int id = group.getResourceId(j, 0);
                list.add(new DefaultSticker(1, null, ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                        + resources.getResourcePackageName(id) + "/" + id));
            }
            group.recycle();
        }
        groups.recycle();
        return list;
    }
}

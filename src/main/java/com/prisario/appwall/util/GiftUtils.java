/*
 * Static helpers for the app-wall gift entries: a count test against the configured maximum, a
 * gift caption with an inline icon, slot tests on a gift's position, and a cache file path for
 * downloaded gift files. Both slot tests only pass gifts that have a zero count and are not
 * installed. The cache directory is resolved once under a lock and reused by every later call.
 */
package com.prisario.appwall.util;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.prisario.adv.AdIcons;
import com.prisario.adv.AdResources;
import com.prisario.adv.AdConfig;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.data.position.PositionStore;
import com.lb.library.AppHolder;
import com.lb.library.DensityUtil;
import com.lb.library.FileDeleteUtil;
import com.lb.library.FileNameUtils;

import java.io.File;

public class GiftUtils {

    /**
     * True while the gift's count is below AdConfig.getMaxCount(). A count equal to the maximum
     * returns false.
     */
    public static boolean isOutdated(GiftEntity giftEntity) {
        return giftEntity.getCount() < AdConfig.getMaxCount();
    }

    public static CharSequence getGiftText(Context context, String str) {
        return buildGiftText(context, str, AdIcons.appwall_icon_package_name);
    }

    // Replaces the "[image]" marker in the formatted text with the given drawable.
    public static CharSequence buildGiftText(Context context, String str, int i) {
        try {
            String string = context.getString(AdResources.appwall_gift_text, str);
            SpannableString spannableString = new SpannableString(string);
            int indexOf = string.indexOf("[image]");
            if (indexOf != -1) {
                Drawable drawable = context.getResources().getDrawable(i);
                // The icon is 16dp wide, and its height keeps the drawable's aspect ratio. For
                // example, a 48x24 drawable on a density-2 screen gets 32x16 px bounds.
                int size = DensityUtil.dp2px(context, 16.0f);
                drawable.setBounds(0, 0, size, (int) (((float) drawable.getIntrinsicHeight()) * 1.0f / ((float) drawable.getIntrinsicWidth()) * ((float) size)));
                // The span covers the seven characters of "[image]", and 33 is
                // SPAN_EXCLUSIVE_EXCLUSIVE. The image is aligned to the bottom (0) of the line.
                spannableString.setSpan(new ImageSpan(drawable, 0), indexOf, indexOf + 7, 33);
            }
            return spannableString;
        } catch (Exception e) {
            AppWallLog.logError("GiftUtils", e);
            // Any failure, such as a missing resource, is logged and yields an empty caption
            // instead of an exception.
            return "";
        }
    }

    // [0]: position within the six slots starting at the wall position, [1]: within the three slots after those
    public static boolean[] getSlotFlags(GiftEntity gift) {
        int i,k;
        boolean[] result=new boolean[2];
        // Both flags stay false unless the gift has a zero count and is not installed. Example: a
        // wall position of 3 gives the ranges 3..8 and 9..11, so position 8 sets [0] and position
        // 10 sets [1].
        if(gift.getCount()==0&&!gift.isInstalled()){
          i=PositionStore.getPosition("wall");
          k=gift.getPosition();
          result[0]=(k>=i)&&(k<i+6);
          k=gift.getPosition();
          result[1]=(k>=i+6)&&(k<=i+8);
        }
        return result;
    }

    public static boolean isInWallSlot(GiftEntity gift){
       boolean[] slots = getSlotFlags(gift);
       return slots[0]||slots[1];
    }
    /**
     * Unlike getSlotFlags, this uses fixed positions 0..2 and 6..8 and does not read the stored
     * wall position.
     */
    public static boolean isSlotGift(GiftEntity giftEntity) {
        if (giftEntity.getCount() == 0 && !giftEntity.isInstalled()) {
            return (giftEntity.getPosition()>=0&&giftEntity.getPosition()<=2)||(giftEntity.getPosition()>=6&&giftEntity.getPosition()<=8);
        }
        return false;
    }

    private static String cacheDir;
    private final static byte[] lock=new byte[0];

    public static String getGiftCachePath(String url) {
        // The check is done twice, outside and inside the lock, so the directory is resolved and
        // possibly created only once. Later calls reuse cacheDir.
        if(cacheDir==null){
            synchronized (lock) {
                if(cacheDir==null){
                Application application = AppHolder.getInstance().getApplication();
                String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                File file = new File(externalDir+ "/Android/data/" + application.getPackageName() + "/cache/");
                try {
                    // falls back to the external cache dir when the data folder cannot be created
                    if (!file.exists() && !file.mkdirs()) {
                        File externalCacheDir = application.getExternalCacheDir();
                        if (externalCacheDir != null) {
                            file = externalCacheDir;
                        }
                    }
                } catch (Exception e) {
                    AppWallLog.logError("GiftUtils", e);
                }
                // If the folder is missing, cannot be created and there is no external cache dir,
                // the original path is kept anyway.
                cacheDir = file.getAbsolutePath();
                }
            }
        }
        // The file name comes from the url and is placed in a gift subfolder of the cached
        // directory.
        return cacheDir + "/gift/" + FileNameUtils.toFileName(FileDeleteUtil.getFileName(url));
    }

}

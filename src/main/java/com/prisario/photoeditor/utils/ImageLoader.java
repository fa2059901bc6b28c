package com.prisario.photoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.lb.library.DensityUtil;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.EditorManager;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestyleItem;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import app.core.editor.ui.callback.ImageBgCallback;

/**
 * Loads the editor's pictures with Glide: from the server (by URL), from files, from resources;
 * with rounded corners (radius in dp) where asked; into views, or as bitmaps into targets.
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int radius) {
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(context, radius)))
                .into(imageView);
    }

    /**
     * Sets the view to height and the width that ratio (width / height) gives it, then loads url
     * into it with rounded corners.
     */
    public static void loadImageWithRatio(Context context, String url, ImageView imageView, int radius, float ratio, int height) {
        imageView.getLayoutParams().height = height;
        imageView.getLayoutParams().width = (int) (height * ratio);
        imageView.requestLayout();
        Glide.with(context).load(url).override((int) (height * ratio), height)
                .transform(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(context, radius))).into(imageView);
    }

    /**
     * A file that may be rewritten (an unpacked preview, a cached cover): a changed file is read
     * again.
     */
    public static void loadLocal(Context context, String path, ImageView imageView) {
        File file = new File(path);
        Glide.with(context).load(file).signature(new ObjectKey(file.lastModified())).into(imageView);
    }

    public static void loadLocal(Context context, String path, ImageView imageView, int radius) {
        File file = new File(path);
        Glide.with(context).load(file).signature(new ObjectKey(file.lastModified()))
                .transform(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(context, radius))).into(imageView);
    }

    /**
     * A small centre-cropped picture for list cells.
     */
    public static void loadThumbnail(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).override(300, 300).centerCrop().into(imageView);
    }

    public static void loadSticker(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).fitCenter().into(imageView);
    }

    public static void loadIcon(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    public static void loadIcon(Context context, int resId, ImageView imageView, int radius) {
        Glide.with(context).load(resId).transform(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(context, radius)))
                .into(imageView);
    }

    /**
     * Cancels what is loading into the view, so the picture the caller sets next stays.
     */
    public static void clear(Context context, ImageView imageView) {
        Glide.with(context).clear(imageView);
    }

    /**
     * Loads the picture at path, blurred by blur like loadBitmap, and hands it to callback as a
     * background.
     */
    public static void loadBackground(Context context, int blur, String path, final ImageBgCallback callback) {
        loadBitmap(context, blur, path, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource,
                                        com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                callback.setImageBg(resource);
            }

            @Override
            public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
            }
        });
    }

    /**
     * Loads the picture at path as a bitmap, blurred by blur (0 for none, up to 100), into target.
     */
    public static void loadBitmap(Context context, int blur, String path, CustomTarget<Bitmap> target) {
        if (blur > 0) {
            Glide.with(context).asBitmap().load(path).transform(new BlurTransformation(blur)).into(target);
        } else {
            Glide.with(context).asBitmap().load(path).into(target);
        }
    }

    /**
     * Loads the picture at path and adds it to the sticker view as a sticker. A photo (a cutout of
     * the user's) is loaded at up to 1024 pixels a side, any other sticker at up to 512.
     */
    public static void addSticker(Context context, StickerView stickerView, String path, boolean photo) {
        int size = photo ? 1024 : 512;
        Glide.with(context).asBitmap().load(path).fitCenter().override(size, size).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                stickerView.addSticker(new BitmapSticker(context, resource));
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public static void addPhotoSticker(Context context, String path, StickerView stickerView) {
        addSticker(context, stickerView, path, true);
    }

    /**
     * Puts the picture at path (an edited copy of photo) in place of photo's item in the freestyle
     * view, loaded at up to 640 pixels a side like the freestyle's photos; the photo takes the new
     * path. With notify, the open editors hear of the replaced photo.
     */
    public static void replaceItemImage(Context context, final Photo photo, final String path, final FreeStyleView view,
                                        final boolean notify) {
        Glide.with(context).asBitmap().load(path).skipMemoryCache(true).override(640, 640).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                photo.setData(path);
                for (FreestyleItem item : view.getItems()) {
                    if (item.getPhoto() == photo) {
                        item.setBitmap(resource);
                    }
                }
                view.invalidate();
                if (notify) {
                    EditorManager.getInstance().notifyPhotoReplaced(photo);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * A box blur done on a quarter-size copy, then scaled back to the picture's size; blur 100 is
     * a radius of 25 pixels of the copy.
     */
    private static class BlurTransformation extends BitmapTransformation {

        private static final String ID = "com.prisario.photoeditor.utils.ImageLoader.BlurTransformation";

        private final int blur;

        BlurTransformation(int blur) {
            this.blur = blur;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            int width = Math.max(1, toTransform.getWidth() / 4);
            int height = Math.max(1, toTransform.getHeight() / 4);
            Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
            int[] pixels = new int[width * height];
            small.getPixels(pixels, 0, width, 0, 0, width, height);
            int radius = Math.max(1, blur / 4);
            boxBlur(pixels, width, height, radius, true);
            boxBlur(pixels, width, height, radius, false);
            Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            return Bitmap.createScaledBitmap(blurred, toTransform.getWidth(), toTransform.getHeight(), true);
        }

        /**
         * One pass of a box blur along the rows (horizontal) or the columns.
         */
        private static void boxBlur(int[] pixels, int width, int height, int radius, boolean horizontal) {
            int lines = horizontal ? height : width;
            int length = horizontal ? width : height;
            int[] line = new int[length];
            for (int l = 0; l < lines; l++) {
                for (int i = 0; i < length; i++) {
                    line[i] = pixels[horizontal ? l * width + i : i * width + l];
                }
                for (int i = 0; i < length; i++) {
                    int a = 0, r = 0, g = 0, b = 0, count = 0;
                    for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                        int c = line[k];
                        a += c >>> 24;
                        r += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                        count++;
                    }
                    pixels[horizontal ? l * width + i : i * width + l] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
                }
            }
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof BlurTransformation && ((BlurTransformation) o).blur == blur;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() + blur;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update((ID + blur).getBytes(StandardCharsets.UTF_8));
        }
    }
}

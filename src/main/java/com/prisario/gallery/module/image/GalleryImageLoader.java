package com.prisario.gallery.module.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import com.bumptech.glide.l;
import com.bumptech.glide.load.n.j;
import com.bumptech.glide.m;
import com.bumptech.glide.s.m.h_2;
import com.bumptech.glide.s.n.b_2;
import com.bumptech.glide.t.d_2;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.subscaleview.ImageSource;
import com.prisario.gallery.view.subscaleview.ScaleImageView;
import com.lb.library.TabletUtil;

import app.common.MediaTypeUtils;
import photo.view.hd.gallery.R;

/**
 * Static helpers that pick a load path by entity type: svg, gif, long image, rotated or non-image.
 * initMaxSize must run first, since every cap below reads maxWidth and maxHeight.
 */
public class GalleryImageLoader {

    /**
     * Zero until initMaxSize runs, and every size cap in this class then passes zero.
     */
    private static int maxWidth;
    private static int maxHeight;

    /**
     * 初始化给定的最大宽度高度
     */
    public static void initMaxSize(Context context) {
        // Caps the screen size, e.g. a 1080x2340 screen gives 720x1280, while a 480x800 screen
        // keeps 480x800.
        maxWidth = Math.min(TabletUtil.getScreenWidth(context), 720);
        maxHeight = Math.min(TabletUtil.getScreenHeight(context), 1280);
    }

    /**
     * Svg, gif, non-image and zero-sized entities are never long, and the zero check keeps the
     * division below from dividing by zero.
     */
    private static boolean isLongImage(ImageEntity entity) {
        if (!entity.isImage() || MediaTypeUtils.isSvg(entity)
                || MediaTypeUtils.isGif(entity) || entity.getWidth() == 0 || entity.getHeight() == 0){
            return false;
        }
        // 宽或高超过10000的图片按长图处理
        if (entity.getWidth()>10000 || entity.getHeight()>10000){
            return true;
        }
        // Integer division truncates: 3000x1000 gives 3 and counts as long, 2999x1000 gives 2 and
        // does not.
        return Math.max(entity.getWidth(), entity.getHeight()) / Math.min(entity.getWidth(), entity.getHeight()) >= 3;
    }

    /**
     * get() waits for the load, so the calling thread blocks until it ends; any failure is
     * swallowed and returns null.
     */
    public static Bitmap loadBitmap(Context context, ImageEntity entity) {
        Bitmap bitmap = null;
        try {
            bitmap = com.bumptech.glide.c_2.u(context).f()
                .H0(entity.getPath()).W(maxWidth, maxHeight)
                    .g(j.c).j0(new RotateTransformation(entity.getOrientation())).f0(new d_2(entity.getSignatureKey())).M0(maxWidth, maxHeight).get();
        } catch (Exception ignored) {
        }
        return bitmap;
    }

    public static void loadSvgImage(final Context context, final ImageEntity entity, ImageView imageView) {
        // Svg goes through PictureDrawable with SvgLayerListener; every other type gets the entity
        // orientation applied.
        boolean isSvg = MediaTypeUtils.isSvg(entity);
        m requestManager = com.bumptech.glide.c_2.u(context);
        (isSvg ? requestManager.d(PictureDrawable.class).D0(new SvgLayerListener()).H0(entity.getPath())
                : requestManager.t(entity.getPath()).j0(new RotateTransformation(entity.getOrientation())))
                .B0(imageView);
    }

    /**
     * 根据文件类型和比例 加载合理尺寸的图片
     */
    public static void displayScaleImage(
            final Context context, final ImageEntity entity, final ScaleImageView scaleImageView) {
        // Long images skip the bitmap path; the view gets the uri and orientation and reads the
        // file itself.
        if (isLongImage(entity)) {
            scaleImageView.setImage(ImageSource.uri(entity.getPath()), entity.getOrientation());
        } else {
            try {
                final String imageUrl = entity.getPath();
                int width = entity.getWidth();
                int height = entity.getHeight();
                // 非图片或超出最大尺寸时按最大尺寸加载，否则取图片原始尺寸
                if (!entity.isImage() || width > maxWidth || height > maxHeight) {
                    width = maxWidth;
                    height = maxHeight;
                }
                com.bumptech.glide.c_2.u(context).t(imageUrl).W(width, height)
                        .g(j.c).f0(new d_2(entity.getSignatureKey()))
                        .X(R.drawable.image_placeholder)
                        .y0(new h_2<Drawable>() {
                            @Override
                            public void b(Drawable resource, b_2<? super Drawable> transition) {
                                // Only a BitmapDrawable can be handed over as a bitmap; any other
                                // drawable triggers a second request on the same path straight
                                // into the view.
                                if (resource instanceof BitmapDrawable) {
                                    scaleImageView.setImage(ImageSource.cachedBitmap(((BitmapDrawable) resource).getBitmap()));
                                } else {
                                    com.bumptech.glide.c_2.u(context)
                                            .l().H0(imageUrl).B0(scaleImageView);
                                }
                            }
                        });
            } catch (Exception e) {
            }
        }
    }

    /**
     * 专门处理带自定义角度的图片
     */
    public static void displayScaleImageRotated(
            final Context context, final ImageEntity entity, final ScaleImageView scaleImageView) {
        // Same flow as displayScaleImage, but both loads apply the orientation and there is no
        // placeholder.
        if (isLongImage(entity)) {
            scaleImageView.setImage(ImageSource.uri(entity.getPath()), entity.getOrientation());
        } else {
            try {
                final String imageUrl = entity.getPath();
                int width = entity.getWidth();
                int height = entity.getHeight();
                // 非图片或超出最大尺寸时按最大尺寸加载，否则取图片原始尺寸
                if (!entity.isImage() || width > maxWidth || height > maxHeight) {
                    width = maxWidth;
                    height = maxHeight;
                }
                com.bumptech.glide.c_2.u(context).t(imageUrl).W(width, height)
                        .g(j.c).j0(new RotateTransformation(entity.getOrientation()))
                        .f0(new d_2(entity.getSignatureKey()))
                        .y0(new h_2<Drawable>() {
                            @Override
                            public void b(Drawable resource, b_2<? super Drawable> transition) {
                                if (resource instanceof BitmapDrawable) {
                                    scaleImageView.setImage(ImageSource.cachedBitmap(((BitmapDrawable) resource).getBitmap()));
                                } else {
                                    com.bumptech.glide.c_2.u(context)
                                            .l().H0(imageUrl)
                                            .j0(new RotateTransformation(entity.getOrientation()))
                                            .B0(scaleImageView);
                                }
                            }
                        });
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 按文件类型加载缩略图
     */
    public static void loadThumbnail(Context context, final ImageEntity entity, ImageView imageView) {
        // Any exception, including a null entity, is swallowed and the view is left as it was.
        try {
            String path = entity.getPath();
            l<?> request;
            // svg图片处理
            if (MediaTypeUtils.isSvg(entity)) {
                request = com.bumptech.glide.c_2.u(context).d(PictureDrawable.class).D0(new SvgLayerListener()).H0(path);
            } else {
                // 使用自定义旋转角度
                if (entity.getOrientation() != 0) {
                    request = com.bumptech.glide.c_2.u(context).t(path).g(j.c)
                            .X(R.drawable.image_placeholder)
                            .f0(new d_2(entity.getSignatureKey())).j0(new RotateTransformation(entity.getOrientation()))
                            .k(R.drawable.image_error);
                } else {
                    com.bumptech.glide.s.a_2<?> builder = com.bumptech.glide.c_2
                            .u(context).t(path).g(j.c)
                            .f0(new d_2(entity.getSignatureKey()));
                    // 图片按原尺寸加载，否则限制为最大尺寸
                    if (entity.isImage()) {
                        request = (l<?>) builder
                                .X(R.drawable.image_placeholder)
                                .k(R.drawable.image_error);
                    } else {
                        // Non-images are capped at the max size and fall back to the video
                        // drawable instead of the image error drawable.
                        request = (l<?>) builder.W(maxWidth, maxHeight)
                                .X(R.drawable.image_placeholder).d().k(R.drawable.default_content_video);
                    }
                }
            }
            request.B0(imageView);
        } catch (Exception ignored) {
        }
    }

    /**
     * Svg is detected by path only; the unrotated branch passes the smaller cap, e.g. 720 with
     * 720x1280 caps.
     */
    public static void loadGroupCover(Context context, final GroupEntity entity, ImageView imageView) {
        try {
            String path = entity.getPath();
            // svg图片处理
            l<?> request = MediaTypeUtils.isSvgPath(path) ?
                    com.bumptech.glide.c_2.u(context).d(PictureDrawable.class).D0(new SvgLayerListener()).H0(path) :
                    entity.getOrientation() == 0 ? com.bumptech.glide.c_2.u(context).t(path).g(j.c)
                            .V(Math.min(maxWidth, maxHeight))
                            .X(R.drawable.image_placeholder).k(R.drawable.image_error) :
                            com.bumptech.glide.c_2.u(context).t(path).j0(new RotateTransformation(entity.getOrientation()))
                                    .g(j.c)
                                    .X(R.drawable.image_placeholder)
                                    .k(R.drawable.image_error);
            request.B0(imageView);
        } catch (Exception ignored) {
        }
    }

    /**
     * Gif is checked before orientation, so a gif's orientation is never applied; the rotated
     * branch is capped at the max size while unrotated images are not.
     */
    public static void loadImage(Context context, final ImageEntity entity, ImageView imageView) {
        try {
            String path = entity.getPath();
            l<?> request;
            if (MediaTypeUtils.isSvg(entity)) {
                request = com.bumptech.glide.c_2.u(context).d(PictureDrawable.class).D0(new SvgLayerListener()).H0(path);
            } else if (MediaTypeUtils.isGif(entity)) {
                request = com.bumptech.glide.c_2.u(context).l().H0(path);
            } else {
                // 使用自定义旋转角度
                if (entity.getOrientation() != 0) {
                    request = com.bumptech.glide.c_2.u(context).t(path).W(maxWidth, maxHeight).h().g(j.c).f0(new d_2(entity.getSignatureKey())).j0(new RotateTransformation(entity.getOrientation()))
                            .k(R.drawable.image_error);
                } else {
                    com.bumptech.glide.s.a_2<?> builder = com.bumptech.glide.c_2.u(context).t(path).g(j.c)
                            .f0(new d_2(entity.getSignatureKey()));
                    // 图片按原尺寸加载，否则限制为最大尺寸
                    if (entity.isImage()) {
                        request = (l<?>) builder.d().k(R.drawable.image_error);
                    } else {
                        request = (l<?>) builder.W(maxWidth, maxHeight)
                                .d().k(R.drawable.default_content_video);
                    }
                }
            }
            request.B0(imageView);
        } catch (Exception ignored) {
        }
    }

}

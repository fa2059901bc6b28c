/*
 * Loads gallery media into views through Glide, choosing a request by media kind: SVG files use a
 * PictureDrawable request with SvgLayerListener, and GIFs use asGif in some paths. Other files use
 * a bitmap request that adds RotateTransformation when the orientation is non-zero. Sizes are
 * capped by the static maxWidth and maxHeight, which stay 0 until initMaxSize sets them from the
 * screen, so initMaxSize must run before any loader. Full-screen viewing goes through
 * displayScaleImage or displayScaleImageRotated, which hand very long images to ScaleImageView as
 * a URI and load the rest through Glide. All loaders except loadSvgImage catch and drop
 * exceptions, so a failure while building a request is silent.
 */
package com.prisario.gallery.module.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.subscaleview.ImageSource;
import com.prisario.gallery.view.subscaleview.ScaleImageView;
import com.lb.library.TabletUtil;

import app.common.MediaTypeUtils;
import photo.view.hd.gallery.R;

public class GalleryImageLoader {

    /**
     * Upper bounds on decoded size, shared by every loader; both are 0 until initMaxSize runs.
     */
    private static int maxWidth;
    private static int maxHeight;

    /**
     * 初始化给定的最大宽度高度
     */
    public static void initMaxSize(Context context) {
        // Each side is capped by the screen and by 720x1280: a 1080x2340 screen gives 720x1280,
        // while a 480x800 screen keeps 480x800.
        maxWidth = Math.min(TabletUtil.getScreenWidth(context), 720);
        maxHeight = Math.min(TabletUtil.getScreenHeight(context), 1280);
    }

    private static boolean isLongImage(ImageEntity entity) {
        // Only still raster images with known dimensions can count as long. A zero side returns
        // false here, which also keeps the ratio below from dividing by zero.
        if (!entity.isImage() || MediaTypeUtils.isSvg(entity)
                || MediaTypeUtils.isGif(entity) || entity.getWidth() == 0 || entity.getHeight() == 0){
            return false;
        }
        // 宽或高超过10000的图片按长图处理
        if (entity.getWidth()>10000 || entity.getHeight()>10000){
            return true;
        }
        // Integer division truncates, so 3000x1000 gives 3 and is long, while 2999x1000 gives 2
        // and is not.
        return Math.max(entity.getWidth(), entity.getHeight()) / Math.min(entity.getWidth(), entity.getHeight()) >= 3;
    }

    /**
     * Decodes synchronously, because submit().get() blocks the calling thread until Glide
     * finishes. The bitmap is capped at maxWidth x maxHeight and rotated by the entity's
     * orientation, and any failure returns null.
     */
    public static Bitmap loadBitmap(Context context, ImageEntity entity) {
        Bitmap bitmap = null;
        try {
            // The ObjectKey ties the cached result to entity.getSignatureKey(), so a different key
            // forces a fresh load instead of reusing the cached one.
            bitmap = com.bumptech.glide.Glide.with(context).asBitmap()
                .load(entity.getPath()).override(maxWidth, maxHeight)
                    .diskCacheStrategy(DiskCacheStrategy.DATA).transform(new RotateTransformation(entity.getOrientation())).signature(new ObjectKey(entity.getSignatureKey())).submit(maxWidth, maxHeight).get();
        } catch (Exception ignored) {
        }
        return bitmap;
    }

    /**
     * An SVG is rendered as a PictureDrawable with no rotation applied; any other file is loaded
     * as a drawable rotated by the entity's orientation.
     */
    public static void loadSvgImage(final Context context, final ImageEntity entity, ImageView imageView) {
        boolean isSvg = MediaTypeUtils.isSvg(entity);
        RequestManager requestManager = com.bumptech.glide.Glide.with(context);
        (isSvg ? requestManager.as(PictureDrawable.class).listener(new SvgLayerListener()).load(entity.getPath())
                : requestManager.load(entity.getPath()).transform(new RotateTransformation(entity.getOrientation())))
                .into(imageView);
    }

    /**
     * 根据文件类型和比例 加载合理尺寸的图片
     */
    public static void displayScaleImage(
            final Context context, final ImageEntity entity, final ScaleImageView scaleImageView) {
        // Long images bypass Glide and go to ScaleImageView as a URI, with the orientation passed
        // along, instead of being downscaled into one capped bitmap.
        if (isLongImage(entity)) {
            scaleImageView.setImage(ImageSource.uri(entity.getPath()), entity.getOrientation());
        } else {
            try {
                final String imageUrl = entity.getPath();
                // With limits of 720x1280, a 600x400 image loads at 600x400, while a 4000x3000
                // image or any non-image loads at 720x1280.
                int width = entity.getWidth();
                int height = entity.getHeight();
                // 非图片或超出最大尺寸时按最大尺寸加载，否则取图片原始尺寸
                if (!entity.isImage() || width > maxWidth || height > maxHeight) {
                    width = maxWidth;
                    height = maxHeight;
                }
                // The result goes to a SimpleTarget so that a bitmap can be handed to
                // ScaleImageView.setImage as a cached bitmap, while other drawables take the path
                // below.
                com.bumptech.glide.Glide.with(context).load(imageUrl).override(width, height)
                        .diskCacheStrategy(DiskCacheStrategy.DATA).signature(new ObjectKey(entity.getSignatureKey()))
                        .placeholder(R.drawable.image_placeholder)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // Anything that is not a BitmapDrawable, such as Glide's GIF
                                // drawable, is requested again with asGif and loaded straight into
                                // the view.
                                if (resource instanceof BitmapDrawable) {
                                    scaleImageView.setImage(ImageSource.cachedBitmap(((BitmapDrawable) resource).getBitmap()));
                                } else {
                                    com.bumptech.glide.Glide.with(context)
                                            .asGif().load(imageUrl).into(scaleImageView);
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
        // Same flow as displayScaleImage, except that both Glide loads below apply
        // RotateTransformation and no placeholder is set.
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
                // The rotation is part of this request, and RotateTransformation contributes its
                // angle to the key, so results for different angles do not share a cache key.
                com.bumptech.glide.Glide.with(context).load(imageUrl).override(width, height)
                        .diskCacheStrategy(DiskCacheStrategy.DATA).transform(new RotateTransformation(entity.getOrientation()))
                        .signature(new ObjectKey(entity.getSignatureKey()))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                if (resource instanceof BitmapDrawable) {
                                    scaleImageView.setImage(ImageSource.cachedBitmap(((BitmapDrawable) resource).getBitmap()));
                                } else {
                                    // The GIF reload applies the same rotation, so an animated
                                    // file keeps the entity's orientation.
                                    com.bumptech.glide.Glide.with(context)
                                            .asGif().load(imageUrl)
                                            .transform(new RotateTransformation(entity.getOrientation()))
                                            .into(scaleImageView);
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
        // Non-SVG files with a non-zero orientation get a rotated request; those with orientation
        // 0 are split between still images and other media.
        try {
            String path = entity.getPath();
            RequestBuilder<?> request;
            // svg图片处理
            if (MediaTypeUtils.isSvg(entity)) {
                request = com.bumptech.glide.Glide.with(context).as(PictureDrawable.class).listener(new SvgLayerListener()).load(path);
            } else {
                // 使用自定义旋转角度
                if (entity.getOrientation() != 0) {
                    request = com.bumptech.glide.Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.DATA)
                            .placeholder(R.drawable.image_placeholder)
                            .signature(new ObjectKey(entity.getSignatureKey())).transform(new RotateTransformation(entity.getOrientation()))
                            .error(R.drawable.image_error);
                } else {
                    // Because the variable is typed as BaseRequestOptions, each chained call
                    // returns that type. The casts below hold because the object is still the
                    // RequestBuilder made by load(path).
                    com.bumptech.glide.request.BaseRequestOptions<?> builder = com.bumptech.glide.Glide
                            .with(context).load(path).diskCacheStrategy(DiskCacheStrategy.DATA)
                            .signature(new ObjectKey(entity.getSignatureKey()));
                    // 图片按原尺寸加载，否则限制为最大尺寸
                    if (entity.isImage()) {
                        request = (RequestBuilder<?>) builder
                                .placeholder(R.drawable.image_placeholder)
                                .error(R.drawable.image_error);
                    } else {
                        // Non-image media is capped at maxWidth x maxHeight, fitted with
                        // centerInside, and shows default_content_video on error.
                        request = (RequestBuilder<?>) builder.override(maxWidth, maxHeight)
                                .placeholder(R.drawable.image_placeholder).centerInside().error(R.drawable.default_content_video);
                    }
                }
            }
            request.into(imageView);
        } catch (Exception ignored) {
        }
    }

    public static void loadGroupCover(Context context, final GroupEntity entity, ImageView imageView) {
        try {
            // Unlike loadThumbnail, no signature key is set, and SVG is detected from the path
            // string alone. The unrotated branch's single-value override asks for a square of
            // min(maxWidth, maxHeight), for example 720x720 when the limits are 720x1280.
            String path = entity.getPath();
            // svg图片处理
            RequestBuilder<?> request = MediaTypeUtils.isSvg(path) ?
                    com.bumptech.glide.Glide.with(context).as(PictureDrawable.class).listener(new SvgLayerListener()).load(path) :
                    entity.getOrientation() == 0 ? com.bumptech.glide.Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.DATA)
                            .override(Math.min(maxWidth, maxHeight))
                            .placeholder(R.drawable.image_placeholder).error(R.drawable.image_error) :
                            com.bumptech.glide.Glide.with(context).load(path).transform(new RotateTransformation(entity.getOrientation()))
                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .placeholder(R.drawable.image_placeholder)
                                    .error(R.drawable.image_error);
            request.into(imageView);
        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike loadThumbnail, this method has a GIF branch so animated files play, and it sets no
     * placeholder in any branch.
     */
    public static void loadImage(Context context, final ImageEntity entity, ImageView imageView) {
        try {
            String path = entity.getPath();
            RequestBuilder<?> request;
            if (MediaTypeUtils.isSvg(entity)) {
                request = com.bumptech.glide.Glide.with(context).as(PictureDrawable.class).listener(new SvgLayerListener()).load(path);
            } else if (MediaTypeUtils.isGif(entity)) {
                request = com.bumptech.glide.Glide.with(context).asGif().load(path);
            } else {
                // 使用自定义旋转角度
                if (entity.getOrientation() != 0) {
                    // dontAnimate turns off Glide's transition when the rotated bitmap replaces
                    // the view's content; the size is capped at maxWidth x maxHeight.
                    request = com.bumptech.glide.Glide.with(context).load(path).override(maxWidth, maxHeight).dontAnimate().diskCacheStrategy(DiskCacheStrategy.DATA).signature(new ObjectKey(entity.getSignatureKey())).transform(new RotateTransformation(entity.getOrientation()))
                            .error(R.drawable.image_error);
                } else {
                    com.bumptech.glide.request.BaseRequestOptions<?> builder = com.bumptech.glide.Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.DATA)
                            .signature(new ObjectKey(entity.getSignatureKey()));
                    // 图片按原尺寸加载，否则限制为最大尺寸
                    if (entity.isImage()) {
                        // Still images with orientation 0 get no override, only centerInside, so
                        // Glide sizes them to the target view.
                        request = (RequestBuilder<?>) builder.centerInside().error(R.drawable.image_error);
                    } else {
                        request = (RequestBuilder<?>) builder.override(maxWidth, maxHeight)
                                .centerInside().error(R.drawable.default_content_video);
                    }
                }
            }
            request.into(imageView);
        } catch (Exception ignored) {
        }
    }

}

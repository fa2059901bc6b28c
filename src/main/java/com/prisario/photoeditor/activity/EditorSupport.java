package com.prisario.photoeditor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lb.library.StreamUtil;
import com.prisario.photoeditor.entity.FrameBean;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * What the editor screens share: photos decoded small enough to edit, the frames of the
 * frame.json asset, and a square canvas.
 */
class EditorSupport {

    /**
     * Decodes the photo at path halved until its longer side is at most maxSize, as a mutable ARGB
     * bitmap; null when it cannot be read.
     */
    static Bitmap decode(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inMutable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Keeps canvas a square as large as fits in area, centred.
     */
    static void fitSquare(View area, final View canvas) {
        area.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                final int size = Math.min(right - left - v.getPaddingLeft() - v.getPaddingRight(),
                        bottom - top - v.getPaddingTop() - v.getPaddingBottom());
                final ViewGroup.LayoutParams params = canvas.getLayoutParams();
                if (size > 0 && (params.width != size || params.height != size)) {
                    // Set after this layout pass, which must not be asked for another one.
                    canvas.post(new Runnable() {
                        @Override
                        public void run() {
                            params.width = size;
                            params.height = size;
                            canvas.setLayoutParams(params);
                        }
                    });
                }
            }
        });
    }

    static ArrayList<FrameBean.Frame> loadFrames(Context context) {
        ArrayList<FrameBean.Frame> frames = new ArrayList<>();
        try (InputStream in = context.getAssets().open("frame.json")) {
            FrameBean frameBean = new Gson().fromJson(StreamUtil.readString(in), FrameBean.class);
            if (frameBean != null && frameBean.getFrames() != null) {
                frames.addAll(frameBean.getFrames());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return frames;
    }
}

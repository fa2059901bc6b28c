/*
 * Background half of photo loading, started by FreestyleActivity.loadPhotos. It decodes each
 * launch photo through Glide into a FreestyleItem appended to the shared list, and then posts
 * PostLoadTask to the UI thread.
 */
package com.prisario.photoeditor.activity;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prisario.photoeditor.view.freestyle.FreestyleItem;

import java.util.List;
import java.util.concurrent.ExecutionException;

class LoadPhotosTask implements Runnable {
    final FreestyleActivity activity;
    final List list;

    LoadPhotosTask(FreestyleActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        for (int i = 0; i < activity.photos.size(); i++) {
            String path = this.activity.photos.get(i).getData();
            try {
                // submit().get() blocks this pool thread until each decode finishes, at most 640
                // by 640 and skipping the memory cache. A photo that fails is logged and skipped,
                // so the list can be shorter than photos.
                Bitmap bitmap = Glide.with(this.activity).asBitmap().load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).override(640,
                        640).submit().get();
                this.list.add(new FreestyleItem(this.activity, bitmap, this.activity.photos.get(i)));
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.activity.runOnUiThread(new PostLoadTask(this));
    }
}

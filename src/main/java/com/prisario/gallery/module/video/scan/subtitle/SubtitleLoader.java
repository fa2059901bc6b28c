package com.prisario.gallery.module.video.scan.subtitle;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.view.SubtitleView;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Binds the video to the subtitle view and looks up its subtitle on a single background thread.
 */
public class SubtitleLoader {

    /**
     * Zero core threads and at most one: tasks run one at a time in submission order, and the idle
     * thread ends after 100 ms.
     */
    public static final Executor executor = new ThreadPoolExecutor(0, 1, 100L,
            TimeUnit.MILLISECONDS, new LinkedBlockingDeque<>());

    public static void loadSubtitle(ImageEntity entity, SubtitleView view) {
        // The view receives the entity before the lookup is queued.
        view.setEntity(entity);
        executor.execute(new SubtitleFinder(entity));
    }
}

/*
 * Final step of photo loading, run from the canvas view's queue: it applies the ratio entity
 * fetched for 1, gives the loaded items to the freestyle view, then ends loading.
 */
package com.prisario.photoeditor.activity;

import com.prisario.photoeditor.entity.RatioEntity;

class ApplyLoadedPhotosTask implements Runnable {
    final PostLoadTask postTask;

    ApplyLoadedPhotosTask(PostLoadTask postTask) {
        this.postTask = postTask;
    }

    @Override
    public void run() {
        RatioEntity ratioEntity = RatioEntity.getRatioEntity(postTask.loadTask.activity, 1);
        postTask.loadTask.activity.applyRatio(ratioEntity);
        postTask.loadTask.activity.freeStyleView.setItems(postTask.loadTask.list);
        postTask.loadTask.activity.setLoading(false);
    }
}

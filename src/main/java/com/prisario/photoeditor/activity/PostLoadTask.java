/*
 * On the UI thread, it defers the final apply step to the freestyle view's message queue.
 */
package com.prisario.photoeditor.activity;

class PostLoadTask implements Runnable {
    final LoadPhotosTask loadTask;

    PostLoadTask(LoadPhotosTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        loadTask.activity.freeStyleView.post(new ApplyLoadedPhotosTask(this));
    }
}

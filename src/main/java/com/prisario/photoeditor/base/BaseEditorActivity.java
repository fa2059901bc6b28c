package com.prisario.photoeditor.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import app.callback.OnFinishCallback;
import photo.view.hd.gallery.R;

/**
 * Base of the editing screens: a loading overlay that blocks touches while work runs, and the
 * question before leaving with unsaved edits.
 */
public abstract class BaseEditorActivity extends BaseActivity {

    private View loadingView;

    /**
     * Whether leaving now would lose edits.
     */
    protected abstract boolean isEdited();

    /**
     * Shows or hides the loading overlay over the whole screen.
     */
    public void setLoading(boolean loading) {
        if (loadingView == null) {
            if (!loading) {
                return;
            }
            FrameLayout overlay = new FrameLayout(this);
            overlay.setClickable(true);
            overlay.setBackgroundColor(0x66000000);
            overlay.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ((ViewGroup) findViewById(android.R.id.content)).addView(overlay, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            loadingView = overlay;
        }
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Closes the bottom panel that is showing (the doodle panel's close and done call it); editors
     * with bottom panels override it.
     */
    public void closePanel() {
    }

    /**
     * With ask set and edits made, the user is asked first and the callback runs only on
     * confirmation; otherwise it runs at once.
     */
    public void confirmExit(boolean ask, OnFinishCallback callback) {
        if (ask && isEdited()) {
            showExitDialog(this, callback);
        } else {
            callback.onFinish();
        }
    }

    static void showExitDialog(Context context, final OnFinishCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.editor_exit_message)
                .setPositiveButton(R.string.editor_exit, (dialog, which) -> callback.onFinish())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

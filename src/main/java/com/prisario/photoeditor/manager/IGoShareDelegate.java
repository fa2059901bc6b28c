package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcelable;

/**
 * Decides what happens after an editor has saved: the editor hands over itself and the task that
 * opens its share screen, which the delegate may run, delay or skip.
 */
public interface IGoShareDelegate extends Parcelable {

    void onShare(Activity activity, Runnable shareTask);
}

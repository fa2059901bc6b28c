package com.prisario.gallery.view.lock;

/**
 * What LockView tells the screen that holds it.
 */
public interface LockResultListener {

    /** The entered password or pattern matched the stored one. */
    void onUnlockSuccess();

    /** A new password or pattern was entered twice alike and stored. */
    default void onPasswordSaved() {
    }

    /** The wait after too many wrong tries is over: entering is possible again. */
    default void onLockReset() {
    }

    /** Entering was given up. */
    default void onCancelled() {
    }
}

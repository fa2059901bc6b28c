package app.common;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts wrong passwords on the lock screens. After five wrong tries in a row the lock waits 30
 * seconds; the end of the wait is kept in AppPrefs, so leaving the app does not shorten it. While
 * it waits, listeners hear the time left once a second, and 0 when it ends.
 */
public class LockManager {

    /**
     * A lock screen that shows the wait.
     */
    public interface LockListener {
        void onRetryCountdown(long millis);
    }

    private static final int MAX_TRIES = 5;
    private static final long WAIT_MILLIS = 30000L;

    private static final LockManager INSTANCE = new LockManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LockListener> listeners = new ArrayList<>();
    private final Runnable tick = this::tick;
    private int failedCount;
    private long waitUntil;

    public static LockManager getInstance() {
        return INSTANCE;
    }

    /**
     * Picks up a wait that was running when the app was closed.
     */
    public void init() {
        waitUntil = AppPrefs.getInstance().getPrivacyLockTime();
        if (waitUntil > System.currentTimeMillis()) {
            tick();
        }
    }

    public void addListener(LockListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (waitUntil > System.currentTimeMillis()) {
            tick();
        }
    }

    public void removeListener(LockListener listener) {
        listeners.remove(listener);
    }

    /**
     * A wrong password was entered.
     */
    public void onUnlockFailed() {
        failedCount++;
        if (failedCount >= MAX_TRIES) {
            failedCount = 0;
            waitUntil = System.currentTimeMillis() + WAIT_MILLIS;
            AppPrefs.getInstance().setPrivacyLockTime(waitUntil);
            tick();
        }
    }

    /**
     * Starts over: no wrong tries and no wait, as after the password was reset or changed, or a
     * right one entered.
     */
    public void resetSession() {
        failedCount = 0;
        waitUntil = 0;
        AppPrefs.getInstance().setPrivacyLockTime(0);
        handler.removeCallbacks(tick);
        notifyListeners(0);
    }

    /**
     * Stops the once-a-second reports when the lock page goes away; the wait itself goes on.
     */
    public void release() {
        handler.removeCallbacks(tick);
    }

    private void tick() {
        handler.removeCallbacks(tick);
        long left = Math.max(0, waitUntil - System.currentTimeMillis());
        notifyListeners(left);
        if (left > 0) {
            handler.postDelayed(tick, Math.min(1000L, left));
        }
    }

    private void notifyListeners(long left) {
        for (LockListener listener : new ArrayList<>(listeners)) {
            listener.onRetryCountdown(left);
        }
    }
}

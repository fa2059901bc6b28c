// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library.task;

import com.lb.library.MainHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a task on the main thread after a delay. Posting again under the same key before the
 * delay ends replaces the waiting task, so only the last one runs.
 */
public class DelayedTaskRunner {

    private static final Map<String, Runnable> PENDING = new HashMap<>();

    public static void post(final String key, final Runnable task, long delayMillis) {
        Runnable old = PENDING.remove(key);
        if (old != null) {
            MainHandler.getInstance().removeCallbacks(old);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PENDING.remove(key);
                task.run();
            }
        };
        PENDING.put(key, runnable);
        MainHandler.getInstance().postDelayed(runnable, delayMillis);
    }
}

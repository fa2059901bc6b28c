package app.common;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The executor that runs the gallery's loading and database work off the main thread.
 */
public class BackgroundExecutor {

    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(4, 4, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolExecutor getExecutor() {
        return EXECUTOR;
    }

    /**
     * Drops the tasks that wait in the queue; running tasks go on.
     */
    public static void cancelPending() {
        EXECUTOR.getQueue().clear();
    }
}

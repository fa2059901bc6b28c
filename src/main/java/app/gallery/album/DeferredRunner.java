/*
 * Runs a Callback on BackgroundExecutor and merges overlapping requests. schedule submits a new
 * RunnableTask only when there is none or the last one has finished. A request that arrives while
 * the task runs only sets pending. A caller replays that deferred request by calling runPending;
 * the task itself never calls it.
 */
package app.gallery.album;

import app.common.BackgroundExecutor;

/**
 * 后台任务调度器
 * 简单的任务队列机制：
 * - 在后台线程池中执行任务
 * - 任务执行中时可标记待执行,完成后补执行
 */
public class DeferredRunner {
    /**
     * 当前持有的任务实例
     */
    private RunnableTask task;
    /**
     * 是否有待执行的任务(任务正在执行时收到新请求)
     */
    private boolean pending;

    /**
     * 执行回调接口
     */
    private final Callback callback;

    /**
     * 构造函数
     *
     * @param callback 执行回调
     */
    public DeferredRunner(Callback callback) {
        this.callback = callback;
    }

    /**
     * 执行待处理的任务
     * 如果有 pending 标记,则重新调度执行
     */
    public void runPending() {
        if (pending) {
            schedule();
            // 重置 pending 标志
            pending = false;
        }
    }

    /**
     * 调度任务执行
     * - 如果没有任务或任务已完成,创建新任务并提交到后台线程池
     * - 如果任务正在执行,标记 pending 等待当前任务完成后重新调度
     */
    public void schedule() {
        // A task still in STATE_PENDING, submitted but not yet started, makes schedule do nothing,
        // because that queued run will invoke the callback anyway.
        if (task == null || task.state == RunnableTask.STATE_COMPLETED) {
            // 创建新任务
            task = new RunnableTask();
            BackgroundExecutor.getExecutor().execute(task);
        } else if (task.getState() == RunnableTask.STATE_RUNNING) {
            // 任务正在执行,标记等待
            pending = true;
        }
    }

    /**
     * 执行回调接口
     */
    public interface Callback {
        /**
         * 任务执行时回调
         */
        void onTaskRun();
    }

    /**
     * 可运行任务
     * - 封装实际的任务逻辑
     * - 通过状态记录任务执行情况
     */
    public class RunnableTask implements Runnable {
        /**
         * 待执行状态
         */
        static final int STATE_PENDING = 0;
        /**
         * 执行中状态
         */
        static final int STATE_RUNNING = 1;
        /**
         * 已完成状态
         */
        static final int STATE_COMPLETED = 2;
        /**
         * 当前状态
         */
        private volatile int state = STATE_PENDING;

        /**
         * 获取当前任务状态
         */
        public int getState() {
            return state;
        }

        /**
         * state moves from 0 to 1 to 2 once per instance. A finished instance is never run again;
         * schedule replaces it with a new one.
         */
        @Override
        public void run() {
            // 标记为执行中
            state = STATE_RUNNING;
            // 执行实际任务
            callback.onTaskRun();
            // 标记为已完成
            state = STATE_COMPLETED;
        }
    }
}

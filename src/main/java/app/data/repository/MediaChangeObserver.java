package app.data.repository;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 媒体内容变更观察者
 * - 监听 ContentObserver 的 onChange 事件
 * - 使用 Handler 延迟处理,避免频繁触发
 * - 节流机制(至少间隔 6 秒才执行一次刷新)
 */
public class MediaChangeObserver extends ContentObserver {

    /**
     * 延迟处理 Handler
     * 在主线程中处理,避免频繁的媒体变化触发重复刷新
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 通知媒体管理器内容已变化
            MediaManager.getInstance().notifyMediaChanged();
            lastChangeTime = System.currentTimeMillis();
        }
    };
    /**
     * 上次变更时间戳
     * 用于实现节流机制,避免频繁执行刷新
     */
    private volatile long lastChangeTime;

    /**
     * 构造函数
     * 使用 null Handler 创建 ContentObserver
     */
    public MediaChangeObserver() {
        // With no handler, onChange runs on the thread that delivers the change. The Handler moves
        // the refresh onto the main thread.
        super(null);
    }

    /**
     * 内容变化回调
     * 当媒体内容发生变化时触发
     *
     * @param selfChange 是否是自己触发的变化(忽略自己触发的变化)
     */
    @Override
    public void onChange(boolean selfChange) {
        if (!selfChange) {
            // 移除之前的延迟消息
            handler.removeMessages(1);
            // 计算延迟时间: 至少间隔 6 秒
            long elapsed = System.currentTimeMillis() - lastChangeTime;
            // Bursts collapse into one refresh. For example, 2000 ms since the last refresh gives
            // a delay of 4000 ms, and 10000 ms gives the 100 ms minimum.
            long delay = Math.max(100L, 6000L - elapsed);
            // 发送延迟消息
            handler.sendEmptyMessageDelayed(1, delay);
        }
    }
}

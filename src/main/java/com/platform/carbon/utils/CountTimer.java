/*
 * Repeating main-thread timer driven by one Handler and one Runnable that reposts itself, with the
 * running flag shared by start, cancel and that Runnable. Calling start again replaces any pending
 * tick and restarts the schedule without calling onFinish.
 */
package com.platform.carbon.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程上按固定间隔重复执行的计时器：start(delay) 后先等 delay 毫秒，之后每隔
 * interval 毫秒回调一次 onTick，直到 cancel。cancel 停止正在运行的计时器时回调 onFinish。
 */
public abstract class CountTimer {

    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // 先排下一次，onTick 里 cancel 也能生效
            handler.postDelayed(this, interval);
            onTick(interval);
        }
    };

    public CountTimer(long interval) {
        this.interval = interval;
    }

    /**
     * @param delay 第一次回调前等待的毫秒数
     */
    public synchronized void start(long delay) {
        // Removes a tick already queued so a second start does not leave two chains reposting
        // themselves.
        handler.removeCallbacks(tick);
        running = true;
        handler.postDelayed(tick, Math.max(delay, 0));
    }

    public synchronized void cancel() {
        handler.removeCallbacks(tick);
        // onFinish fires only when a running timer is stopped; cancelling an idle timer does
        // nothing more.
        if (running) {
            running = false;
            onFinish();
        }
    }

    /**
     * @param millisUntilFinished 距下一次回调的毫秒数
     */
    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}

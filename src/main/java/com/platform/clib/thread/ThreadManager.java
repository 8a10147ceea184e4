/*
 * Provides one process-wide pool for background tasks, created on first use by double-checked
 * locking on a volatile field. The pool has a fixed size of 2 to 4 threads, an unbounded queue,
 * and daemon threads named with a running number.
 */
package com.platform.clib.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台线程池，执行耗时任务（文件读写、网络下载等）
 */
public class ThreadManager {

    private static volatile ThreadManager instance;

    private final ThreadPoolExecutor executor;

    private ThreadManager() {
        // Clamps the processor count to 2..4: one core gives 2 threads, eight cores give 4.
        int size = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
        final AtomicInteger count = new AtomicInteger(1);
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "clib-thread-" + count.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        };
        // Core and maximum sizes are equal and the queue has no bound, so extra tasks wait in the
        // queue instead of adding threads. Idle threads exit after 30 seconds.
        executor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory);
        // 空闲时线程可以退出
        executor.allowCoreThreadTimeOut(true);
    }

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        // A null task is ignored instead of being passed to the executor.
        if (runnable != null) {
            executor.execute(runnable);
        }
    }
}

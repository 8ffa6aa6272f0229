/*
 * Three shared execution targets: the main thread through one Handler, a single background thread
 * that runs tasks in submission order, and a cached pool that grows for parallel work. Neither
 * executor is ever shut down.
 */
package com.galvafen.library.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 类描述：主线程、串行队列与线程池上的任务
 */
public class Tasks {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * 按提交顺序逐个执行
     */
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    /**
     * 主线程的 Handler
     */
    public static Handler handler() {
        return HANDLER;
    }

    /**
     * 在主线程上直接执行，否则投递到主线程稍后执行
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    public static void runOnQueue(Runnable runnable) {
        QUEUE.execute(runnable);
    }

    public static void runOnThreadPool(Runnable runnable) {
        POOL.execute(runnable);
    }
}

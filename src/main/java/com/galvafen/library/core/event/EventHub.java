/*
 * Wraps one process-wide Otto bus that only accepts calls on the main thread. Posts from other
 * threads are handed to Tasks.runOnUiThread, so the bus always receives them on the main thread;
 * register and unregister have no such switch and need the caller on the main thread.
 */
package com.galvafen.library.core.event;

import android.os.Looper;

import com.galvafen.library.util.Tasks;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * 类描述：基于otto的事件总线
 */
public class EventHub {
    /**
     * ThreadEnforcer.MAIN makes the bus throw when it is used off the main thread.
     */
    private static final Bus BUS = new Bus(ThreadEnforcer.MAIN);

    /**
     * 注册时的异常被捕获并打印，不向外抛出
     *
     * @param obj
     */
    public static void register(Object obj) {
        try {
            BUS.register(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike register, errors here reach the caller, for example for an object that was never
     * registered.
     */
    public static void unregister(Object obj) {
        BUS.unregister(obj);
    }

    public static void post(final Event event) {
        //判断当前是否在主线程，如果当前在主线程，则直接post，不在主线程则切换到主线程post
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.post(event);
        } else {
            Tasks.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BUS.post(event);
                }
            });
        }
    }
}

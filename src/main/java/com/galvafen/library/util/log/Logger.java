/*
 * Holds one tag, set through the package-private constructor that LoggerFactory calls, and sends
 * each message to Android's Log at the chosen level. The Throwable overloads also log the stack
 * trace.
 */
package com.galvafen.library.util.log;

import android.util.Log;

/**
 * 类描述：带固定 tag 的日志，任意对象按 String.valueOf 输出
 */
public class Logger {

    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public void d(Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void i(Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void w(Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void w(String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public void e(Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void e(String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}

/*
 * Static logging that writes any object under a tag the caller gives, with String.valueOf turning
 * null into the text "null".
 */
package com.galvafen.library.util.log;

import android.util.Log;

/**
 * 类描述：不需要 Logger 实例时使用的静态日志
 */
public class GLog {

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

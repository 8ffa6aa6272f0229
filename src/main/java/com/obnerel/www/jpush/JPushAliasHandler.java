/*
 * Registers a JPush alias for the device. When JPush reports the timeout code through the shared
 * callback, the handler posts a delayed message to itself that repeats the registration one minute
 * later. The single instance from getInstance and the static context are shared by every call, so
 * setContext must run before setAlias. Both setAlias and handleMessage pass the same callback to
 * JPushInterface.setAlias, so each retry can schedule another one.
 */
package com.obnerel.www.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;

import java.util.Set;

/**
 * Sets the JPush alias and retries it after a timeout.
 */
public class JPushAliasHandler extends Handler {
    /**
     * Message what used for a delayed retry; handleMessage acts only on this value and logs any
     * other.
     */
    private final int          setAliasWhat = 1001;

    private final int successCode = 0;
    private final int timeoutCode = 6002;

    /**
     * Lazily creates the one shared handler; a no-argument Handler binds to the looper of the
     * thread that first calls this, so that thread needs a looper.
     */
    public static JPushAliasHandler getInstance() {
        if (instance == null) {
            instance = new JPushAliasHandler();
        }
        return instance;
    }

    private static   Context context;

    public static void setContext(Context context) {
        JPushAliasHandler.context = context;
    }

    private static   JPushAliasHandler instance;

    private String alias;

    public void setAlias(String alias) {
        this.alias = alias;
        JPushInterface.setAlias(context, alias, callback);
    }

    public String getAlias() {
        return alias;
    }

    /**
     * 延迟TimeOut
     */
    private final int retryDelay = 60 * 1000;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case setAliasWhat:
                logger.d("Set alias in hander.");
                // msg.obj holds the alias captured when the timeout result came in, which may
                // differ from the field if setAlias ran again since.
                JPushInterface.setAlias(context, msg.obj + "", callback);
                break;

            default:
                logger.i("Unhandled msg = " + msg.what);
        }
    }

    TagAliasCallback callback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> set) {
            switch (code) {
                case successCode:
                    logger.d("Set alias " + JPushAliasHandler.this.alias + " success");
                    break;
                case timeoutCode:
                    logger.d("Failed to set alias due to timeout. Try again after 60s.");
                    JPushAliasHandler.this.sendMessageDelayed(JPushAliasHandler.this.obtainMessage(setAliasWhat, JPushAliasHandler.this.alias), retryDelay);
                    break;
                default:
                    logger.e("Failed with errorCode = " + code);
            }
        }
    };

    /**
     * Declared after callback, but the callback only reads it when gotResult runs, after
     * construction has finished.
     */
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
}

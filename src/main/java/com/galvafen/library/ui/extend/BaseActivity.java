/*
 * Base activity that runs a fixed set-up sequence in onCreate, stays registered with EventHub and
 * in AppManager until onDestroy, and detects the app's return from background. The start counter
 * and background flag are static, so all subclass instances share them and they track the whole
 * app rather than one screen.
 */
package com.galvafen.library.ui.extend;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galvafen.library.AppManager;
import com.galvafen.library.core.event.EventHub;

/**
 * 界面基类：onCreate 中依次调用 beforeInitView、initView、initData、initListener；
 * 存活期间注册在 EventHub 上并位于 AppManager 的界面栈中；
 * 应用从后台回到前台时，回到前台的界面调用 doFromBg
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 已启动（onStart 之后、onStop 之前）的界面数
     */
    private static int startedCount;
    private static boolean inBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        EventHub.register(this);
        beforeInitView();
        initView();
        initData();
        initListener();
    }

    /**
     * 通常在这里 setContentView
     */
    protected void beforeInitView() {
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * 应用从后台回到前台时调用
     */
    protected void doFromBg() {
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The post-increment compares the count from before this start, so only the first activity
        // started after all were stopped can call doFromBg.
        if (startedCount++ == 0 && inBackground) {
            inBackground = false;
            doFromBg();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A configuration change stops and restarts the activity, so that brief drop to zero must
        // not mark the app as backgrounded.
        if (--startedCount == 0 && !isChangingConfigurations()) {
            inBackground = true;
        }
    }

    @Override
    protected void onDestroy() {
        EventHub.unregister(this);
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}

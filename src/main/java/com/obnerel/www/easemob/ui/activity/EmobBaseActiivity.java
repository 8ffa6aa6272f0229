/*
 * Registers each of its activities with AppManager when it is created and removes it when it is
 * destroyed.
 */
package com.obnerel.www.easemob.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galvafen.library.AppManager;

/**
 * 环信界面（聊天、通讯录）的基类：和应用的 BaseActivity 一样，存活期间位于 AppManager 的界面栈中
 */
public class EmobBaseActiivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added after super.onCreate, so only activities that got through the framework's creation
        // step are tracked.
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, which keeps this call paired with the add in onCreate.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}

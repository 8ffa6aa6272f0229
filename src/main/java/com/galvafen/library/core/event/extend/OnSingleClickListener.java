/*
 * Calls onSingleClick only when at least DOUBLE_PRESS_INTERVAL milliseconds have passed since the
 * previous click on the same listener instance.
 */
package com.galvafen.library.core.event.extend;

import android.util.Log;
import android.view.View;

/**
 * 防抖动单击事件处理：距上一次点击不足 600 毫秒的点击被丢弃
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long DOUBLE_PRESS_INTERVAL = 600;
    private static final String TAG = OnSingleClickListener.class.getName();

    private long lastPressTime;

    public abstract void onSingleClick(View v);

    @Override
    public void onClick(View v) {
        long pressTime = System.currentTimeMillis();
        if (pressTime - lastPressTime >= DOUBLE_PRESS_INTERVAL) {
            onSingleClick(v);
        } else {
            Log.d(TAG, "double click");
        }
        // Updated on dropped clicks too, so tapping every 300 ms keeps being dropped after the
        // first click passes.
        lastPressTime = pressTime;
    }
}

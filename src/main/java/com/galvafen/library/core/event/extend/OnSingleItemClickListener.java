/*
 * Forwards an item click to onSingleItemClick only when at least 600 ms have passed since the
 * previous click; closer clicks are logged as double clicks and dropped.
 */
package com.galvafen.library.core.event.extend;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * 防抖动单击Item事件处理,同时也支持普通点击
 *
 */
public abstract class OnSingleItemClickListener implements
		AdapterView.OnItemClickListener {
	/**
	 * 根据时间戳和双击的事件间隔来判断
	 */
	private static final long DOUBLE_PRESS_INTERVAL = 600;
	private long lastPressTime;
    
    private static final String TAG = OnSingleClickListener.class.getName();

    public abstract void onSingleItemClick(AdapterView<?> adapterView, View view,
                                           int position, long id);
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {

		long pressTime = System.currentTimeMillis();
		// lastPressTime starts at 0, so the first click always passes this check.
		if (pressTime - lastPressTime >= DOUBLE_PRESS_INTERVAL) {
			// not a double click
			onSingleItemClick(adapterView, view, position, id);
		} else {
			// double click,we neglect it
			Log.d(TAG, "double click");
		}
		// This is stored even for dropped clicks, so the gap is measured from the last tap, not
		// the last accepted one: with taps 500 ms apart, every tap after the first is dropped.
		lastPressTime = pressTime;

	}

}

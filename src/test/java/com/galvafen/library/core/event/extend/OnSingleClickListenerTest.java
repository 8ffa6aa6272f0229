/*
 * Checks that OnSingleClickListener forwards a click to onSingleClick but drops a second click
 * that comes right after the first.
 */
package com.galvafen.library.core.event.extend;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnSingleClickListenerTest {

    private int clicks;

    @Test
    public void repeatWithinTheIntervalIsDropped() throws InterruptedException {
        OnSingleClickListener listener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                clicks++;
            }
        };
        listener.onClick(null);
        listener.onClick(null);
        assertEquals(1, clicks);

        // 650 ms is expected to outlast the listener's interval, so this click counts again; a
        // null view is enough, as onSingleClick never reads it.
        Thread.sleep(650);
        listener.onClick(null);
        assertEquals(2, clicks);
    }
}

/*
 * Event carrying a first and a second View, both required by the single constructor and returned
 * as given by their getters.
 */
package com.obnerel.www.event;

import android.view.View;

import com.galvafen.library.core.event.Event;

public class PhoneEvent implements Event {
    private View firstView;
    private View secondView;

    public PhoneEvent(View firstView, View secondView) {
        this.firstView = firstView;
        this.secondView = secondView;
    }

    public View getFirstView() {
        return firstView;
    }

    public View getSecondView() {
        return secondView;
    }
}

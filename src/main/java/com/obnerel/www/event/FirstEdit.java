/*
 * Event carrying a single View, set at construction and returned by getView.
 */
package com.obnerel.www.event;

import android.view.View;

import com.galvafen.library.core.event.Event;

public class FirstEdit implements Event {
    private View view;

    public FirstEdit(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}

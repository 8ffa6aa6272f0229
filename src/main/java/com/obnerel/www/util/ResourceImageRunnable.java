/*
 * When run, shows drawable resource resId in view; both fields are set beforehand.
 */
package com.obnerel.www.util;

import android.widget.ImageView;

class ResourceImageRunnable implements Runnable {
    int resId;
    ImageView view;

    @Override
    public void run() {
        view.setImageResource(resId);
    }
}

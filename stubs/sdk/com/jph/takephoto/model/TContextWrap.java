/*
 * Stand-in for TakePhoto's com.jph.takephoto.model.TContextWrap (TakePhoto is not served by the
 * registries this build uses). The activity a permission check or request runs in.
 */
package com.jph.takephoto.model;

import android.app.Activity;

public class TContextWrap {

    private final Activity activity;

    private TContextWrap(Activity activity) {
        this.activity = activity;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}

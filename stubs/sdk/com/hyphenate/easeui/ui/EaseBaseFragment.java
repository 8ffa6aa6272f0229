/*
 * Stand-in for the Hyphenate (EaseMob) UI kit's com.hyphenate.easeui.ui.EaseBaseFragment: the
 * base of the UI kit's fragments (support library). Once the host activity is created it calls
 * initView() (find and wire the views) and then setUpView() (fill them), which subclasses
 * override.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

public abstract class EaseBaseFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    protected abstract void initView();

    protected abstract void setUpView();

    /** Runs task now on the main thread, else posts it there (skipped if the view is gone by then). */
    protected void runOnMainThread(final Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (getView() != null) {
                task.run();
            }
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    task.run();
                }
            }
        });
    }
}

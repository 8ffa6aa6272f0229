/*
 * Base dialog without a title bar whose onCreate calls the four set-up hooks in a fixed order.
 */
package com.galvafen.library.ui.extend;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * 无标题对话框基类：onCreate 中依次调用 beforeInitView（setContentView）、initView、initData、initListener
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, which is why it comes before
        // beforeInitView, where subclasses set the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        beforeInitView();
        initView();
        initData();
        initListener();
    }

    protected abstract void beforeInitView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();
}

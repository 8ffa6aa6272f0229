/*
 * Shows toasts, one loading dialog of each style, and one-time guide overlays. Each loading field
 * holds at most one dialog: show first hides and drops the previous one, and hide dismisses it and
 * clears the field. showPrompt stores its seen flag through Config, so Config.init must have run
 * first.
 */
package com.galvafen.library.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvafen.library.Config;
import com.galvafen.library.util.StringUtils;

/**
 * 类描述：提示信息、加载中对话框与一次性引导图
 */
public class UIHelper {

    /**
     * toastMessage 共用的 Toast；界面可以在离开时取消它
     */
    public static Toast toast;

    private static ProgressDialog loading;
    private static Dialog materLoading;

    public static void toastMessage(Context context, String message) {
        if (toast == null) {
            // Created once from the application context and reused, so a new message replaces the
            // text of the toast on screen instead of queueing another.
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    public static void toastMessage(Context context, int resId) {
        toastMessage(context, context.getString(resId));
    }

    /**
     * 显示在屏幕中央的提示
     */
    public static void toastMessageMiddle(Context context, String message) {
        // A new Toast each time, separate from the shared one, so its gravity change doesn't carry
        // over to toastMessage.
        Toast middle = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        middle.setGravity(Gravity.CENTER, 0, 0);
        middle.show();
    }

    public static void showLoading(Activity activity, String message) {
        hideLoading();
        // Indeterminate and not cancelable; only hideLoading or the next showLoading closes it.
        loading = ProgressDialog.show(activity, null, message, true, false);
    }

    public static boolean isShowLoading() {
        return loading != null && loading.isShowing();
    }

    public static void hideLoading() {
        if (loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
            // Cleared even if the dialog was already dismissed, so isShowLoading reports false.
            loading = null;
        }
    }

    /**
     * Material 风格的加载中对话框
     */
    public static void showMaterLoading(Activity activity, String message) {
        hideMaterLoading();
        materLoading = new MaterialDialog.Builder(activity)
                .content(message)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    public static void hideMaterLoading() {
        if (materLoading != null) {
            if (materLoading.isShowing()) {
                materLoading.dismiss();
            }
            materLoading = null;
        }
    }

    /**
     * 引导图每个 key 只显示一次：key 未保存过时显示 layout（背景为 drawableId）并记下 key，点击后隐藏
     */
    public static void showPrompt(String key, final View layout, int drawableId) {
        // An empty stored value means the key was never saved; any saved value, here "false",
        // marks the guide as seen.
        if (StringUtils.isEmpty(Config.getString(key))) {
            layout.setVisibility(View.VISIBLE);
            layout.setBackgroundResource(drawableId);
            // Recorded when the guide is shown, not when it is tapped, so it won't appear again
            // even if the screen closes before a tap.
            Config.putString(key, "false");
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout.setVisibility(View.GONE);
                }
            });
        } else {
            layout.setVisibility(View.GONE);
        }
    }
}

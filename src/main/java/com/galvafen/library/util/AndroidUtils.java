/*
 * Static helpers over a Context's display metrics and system services: dp conversion, screen size,
 * navigation-bar height, installed packages, running processes, and showing or hiding the soft
 * keyboard. Every keyboard helper gets the InputMethodManager from the given context through one
 * private lookup.
 */
package com.galvafen.library.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

/**
 * 类描述：屏幕尺寸、软键盘与应用状态相关的工具方法
 */
public class AndroidUtils {

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to nearest instead of truncating: 3 dp at density
        // 1.5 is 4.5, plus 0.5 gives 5.0, so 5 px rather than 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 系统导航栏的高度，没有导航栏时为 0
     */
    public static int getNavigationBarSize(Context context) {
        Resources resources = context.getResources();
        // The system resource is looked up by name at run time; an id of 0 means the platform does
        // not define it, which is treated like having no navigation bar.
        int showId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (showId == 0 || !resources.getBoolean(showId)) {
            return 0;
        }
        int heightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return heightId > 0 ? resources.getDimensionPixelSize(heightId) : 0;
    }

    /**
     * 已安装的应用
     */
    public static List<PackageInfo> getPackageList(Context context) {
        return context.getPackageManager().getInstalledPackages(0);
    }

    /**
     * 进程名为 packageName 的进程是否在运行
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // A null process list from the system counts as nothing running; otherwise each process
        // name must match packageName exactly.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void showSoftKeyBoardForView(Context context, EditText editText) {
        // Focus is requested first because the input method shows for the view that holds focus.
        editText.requestFocus();
        inputMethodManager(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyBoardForView(Context context, View view) {
        inputMethodManager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 收起当前获得焦点的输入框弹出的软键盘
     */
    public static void hideSoftKeyBoard(Window window) {
        View focus = window.getCurrentFocus();
        if (focus != null) {
            inputMethodManager(window.getContext()).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 不论焦点在哪里都收起窗口的软键盘
     */
    public static void forceHideSoftKeyBoard(Window window) {
        // Setting the soft-input mode keeps the keyboard hidden when focus later moves, and hiding
        // against the decor view's token closes it even when no view has focus.
        window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        inputMethodManager(window.getContext())
                .hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
    }

    public static void forceHideKeyboard(Window window) {
        forceHideSoftKeyBoard(window);
    }

    private static InputMethodManager inputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}

/*
 * Keeps one process-wide stack of live activities: activities are pushed with addActivity and
 * taken out with removeActivity, and the top is what currentActivity returns and finishActivity
 * closes.
 */
package com.galvafen.library;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 类描述：界面栈，界面创建时入栈、销毁时出栈，栈顶即当前界面
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    /**
     * Lazily created singleton; synchronized so two threads can't create two stacks.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 当前界面（栈顶），栈为空时为 null
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 关闭当前界面并立即出栈，之后 currentActivity 就是它下面的界面
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            // Popped before finish, so a later removeActivity for it finds nothing left to remove.
            activityStack.pop().finish();
        }
    }

    /**
     * 退出应用：关闭所有界面
     */
    public void AppExit(Context context) {
        // Each pass pops one activity, so the loop ends once the stack is empty.
        while (!activityStack.isEmpty()) {
            finishActivity();
        }
    }
}

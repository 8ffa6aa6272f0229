/*
 * Null-safe string checks and comparison, regex checks for digit strings and 11-digit mobile
 * numbers, and a clipboard copy made through AppManager's current activity.
 */
package com.galvafen.library.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.galvafen.library.AppManager;

import java.util.regex.Pattern;

/**
 * 类描述：字符串判空、比较与校验
 */
public class StringUtils {

    /**
     * matches requires the whole string to fit, so "12a" and the empty string are not numeric.
     */
    private static final Pattern NUMERIC = Pattern.compile("\\d+");
    /**
     * 11 位手机号，1 开头，第二位 3-9
     */
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");

    public static boolean isEmpty(String str) {
        // Only null and length 0 are empty; whitespace such as " " counts as non-empty.
        return str == null || str.length() == 0;
    }

    /**
     * 任意一个为空即为 true
     */
    public static boolean isEmpty(String first, String second) {
        return isEmpty(first) || isEmpty(second);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 可比较 null：两个都为 null 时相等
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }

    /**
     * "13900000000" passes, while "12900000000" fails on its second digit.
     */
    public static boolean isPhoneNumberValid(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 复制到剪贴板，没有前台界面时不做任何事
     */
    public static void copyText(String text) {
        Activity activity = AppManager.getInstance().currentActivity();
        if (activity != null) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}

/*
 * Keeps settings in one private SharedPreferences file and builds folders under the external
 * storage root. init must run before getString, putString or clearAll, because they use the
 * preferences field it sets.
 */
package com.galvafen.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

/**
 * 类描述：应用设置（SharedPreferences）与应用在外部存储上的目录。
 * 应用创建时（AppContext.onCreate）调用 init
 */
public class Config {

    private static final String PREFERENCES = "config";
    /**
     * 应用在外部存储根目录下的文件夹
     */
    private static final String APP_DIR = "/loushu";

    private static SharedPreferences preferences;

    public static void init(Context context) {
        // The application context is used, so the preferences don't hold on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * 没有保存过时为 ""
     */
    public static String getString(String key) {
        return preferences.getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background; a following getString already sees the new
        // value.
        preferences.edit().putString(key, value).apply();
    }

    public static void clearAll() {
        preferences.edit().clear().apply();
    }

    /**
     * 图片缓存目录，相对外部存储根目录（以 "/" 开头），供 FileUtils.createExternalFile 使用
     */
    public static String getImageCachePath() {
        return APP_DIR + "/cache";
    }

    /**
     * 图片目录的绝对路径，以分隔符结尾
     */
    public static String getImagePath() {
        return externalDir("images");
    }

    /**
     * 数据目录的绝对路径，以分隔符结尾
     */
    public static String getDataPath() {
        return externalDir("data");
    }

    private static String externalDir(String name) {
        // Example: name "images" gives the external root plus /loushu/images/, created if missing.
        File dir = new File(Environment.getExternalStorageDirectory(), APP_DIR + File.separator + name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}

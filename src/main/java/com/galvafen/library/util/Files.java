package com.galvafen.library.util;

/**
 * 类描述：assets 资源的 URI
 */
public class Files {

    /**
     * 例如 getAssetFile("images/ic_admin") 得到 "file:///android_asset/images/ic_admin"
     */
    public static String getAssetFile(String path) {
        // path is relative to the assets folder and is appended as given, without encoding.
        return "file:///android_asset/" + path;
    }
}

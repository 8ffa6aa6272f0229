/*
 * A single static helper that reads a file's length from its path.
 */
package com.obnerel.www.ui.widget.datepicker.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 本地文件的大小（字节），文件不存在时为 0
     */
    public static long getFileSize(String path) {
        return new File(path).length();
    }
}

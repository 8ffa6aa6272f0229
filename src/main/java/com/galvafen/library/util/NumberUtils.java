/*
 * Lenient integer parsing that returns 0 for null, blank, non-numeric or out-of-int-range text.
 */
package com.galvafen.library.util;

/**
 * 类描述：数字解析
 */
public class NumberUtils {

    /**
     * 解析整数，空串或非数字时为 0
     */
    public static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}

/*
 * Thin aliases that forward to StringUtils, so both classes treat null and length-0 strings as
 * empty.
 */
package com.galvafen.library.util;

/**
 * 类描述：字符串判空，同 StringUtils
 */
public class Strings {

    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return StringUtils.isNotEmpty(str);
    }
}

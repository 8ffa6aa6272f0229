/*
 * A lazily created singleton that holds one ICU transliterator. getSpelling walks its input by
 * code point, sends each Han character through the transliterator on its own, and copies every
 * other character unchanged.
 */
package com.obnerel.www.ui.widget.indexrecyclerview.pinyin;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音：联系人按拼音排序、取首字母时使用。
 * 汉字换成不带声调的小写拼音（ICU 的 "Han-Latin" 转写），其他字符原样保留，例如 "张三abc" 得到 "zhangsanabc"。
 */
public class CharacterParser {

    private static CharacterParser instance;

    /**
     * The chain turns Han into Latin, strips accents down to plain ASCII, and lowercases the
     * result, which removes the tone marks.
     */
    private final Transliterator hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Lower");

    private CharacterParser() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * 整个字符串的拼音；null 得到空串
     */
    public String getSpelling(String chs) {
        StringBuilder spelling = new StringBuilder();
        if (chs == null) {
            return "";
        }
        for (int i = 0; i < chs.length(); ) {
            // Reading whole code points keeps surrogate pairs together, so characters outside the
            // Basic Multilingual Plane are tested and copied intact.
            int codePoint = chs.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                // 转写在音节之间加空格，逐字转写后去掉
                spelling.append(hanToLatin.transliterate(ch).trim());
            } else {
                spelling.append(ch);
            }
            // Advances by one or two chars, matching the code point just read.
            i += Character.charCount(codePoint);
        }
        return spelling.toString();
    }
}

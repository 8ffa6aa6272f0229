/*
 * Stand-in for the Hyphenate (EaseMob) UI kit's com.hyphenate.easeui.utils.EaseCommonUtils:
 * helpers of the UI kit; here the initial letter a contact list sorts and groups users by.
 */
package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseCommonUtils {

    private static final String OTHER = "#";

    /**
     * Sets user's initial letter from the name shown (getNick()): the first letter, upper-cased,
     * for a Latin name; the first letter of the pinyin for a Chinese one (through ICU's Han-Latin
     * transliteration); "#" for anything else (digits, symbols, an empty name).
     */
    public static void setUserInitialLetter(EaseUser user) {
        if (user == null) {
            return;
        }
        user.setInitialLetter(initialLetter(user.getNick()));
    }

    static String initialLetter(String name) {
        if (name == null) {
            return OTHER;
        }
        name = name.trim();
        if (name.length() == 0) {
            return OTHER;
        }
        String letter = asciiLetter(name.charAt(0));
        if (letter != null) {
            return letter;
        }
        String latin = toLatin(name.substring(0, Character.charCount(name.codePointAt(0))));
        if (latin != null && latin.trim().length() > 0) {
            letter = asciiLetter(latin.trim().charAt(0));
            if (letter != null) {
                return letter;
            }
        }
        return OTHER;
    }

    private static String asciiLetter(char c) {
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        return null;
    }

    private static volatile Object hanLatin;

    private static String toLatin(String s) {
        try {
            if (hanLatin == null) {
                hanLatin = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return ((android.icu.text.Transliterator) hanLatin).transliterate(s);
        } catch (Throwable e) {
            // no ICU transliteration on this platform: the caller falls back to "#"
            return null;
        }
    }
}

/*
 * Concrete BaseDate whose only choice is the "yyyy-MM-dd" pattern it hands to BaseDate's
 * formatting; its constructors mirror java.util.Date and take either now or epoch milliseconds.
 */
package com.galvafen.library.util.date;

/**
 * 类描述：日期，文字格式为 "yyyy-MM-dd"；内部仍保留完整的时刻（时分秒不被截掉）。
 */
public class Date extends BaseDate {
    public static final String PATTERN = "yyyy-MM-dd";

    public Date() {
        super();
    }

    public Date(long millis) {
        super(millis);
    }

    /**
     * 当前时刻
     */
    public static Date newInstance() {
        return new Date();
    }

    @Override
    protected String pattern() {
        return PATTERN;
    }
}

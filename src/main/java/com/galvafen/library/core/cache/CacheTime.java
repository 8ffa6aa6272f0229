/*
 * Lifetimes in milliseconds for Cache.put; NONE (0) stores an item that never expires.
 */
package com.galvafen.library.core.cache;

/**
 * 类描述： cache time
 */
public class CacheTime {
    public static final int NONE = 0;
    public static final int HALF_MINUTE = 30 * 1000;
    public static final int ONE_MINUTE = 60 * 1000;
    public static final int FIVE_MINUTE = 5 * 60 * 1000;
    public static final int TEN_MINUTE = 10 * 60 * 1000;
    public static final int FIFTEEN_MINUTE = 15 * 60 * 1000;
    public static final int HALF_HOUR = 30 * 60 * 1000;
    public static final int HOUR = 60 * 60 * 1000;
    public static final int DAY = 24 * 60 * 60 * 1000;
    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000, which still fits in an int, so the constant does not
     * overflow.
     */
    public static final int WEEK = 24 * 60 * 60 * 1000 * 7;
}

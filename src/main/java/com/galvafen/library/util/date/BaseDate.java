package com.galvafen.library.util.date;

/**
 * 类描述：日期基类，就是一个 {@link java.util.Date}，可以直接交给 DateFormat 或按 getTime() 的毫秒数比较；
 * 子类只决定自己的文字格式。
 */
public abstract class BaseDate extends java.util.Date {

    /**
     * 当前时刻
     */
    protected BaseDate() {
        super();
    }

    /**
     * @param millis 自 1970-01-01 00:00:00 GMT 起的毫秒数
     */
    protected BaseDate(long millis) {
        super(millis);
    }

    /**
     * 本类的文字格式，SimpleDateFormat 的模式串
     */
    protected abstract String pattern();

    /**
     * 按 {@link #pattern()} 输出，而不是 java.util.Date 的英文格式
     */
    @Override
    public String toString() {
        // DateUtils.format creates a new SimpleDateFormat for each call, so toString can be used
        // from any thread. equals and hashCode still compare milliseconds, not this text.
        return DateUtils.format(pattern(), this);
    }

    /**
     * 相对现在的友好说法，同 {@code new FriendlyDate(this).toFriendlyDate(true)}，如 "刚刚"、"5分钟前"、"昨天 09:30"
     */
    public String toFriendly() {
        // Relative to the moment of the call, so the text changes over time.
        return new FriendlyDate(this).toFriendlyDate(true);
    }
}

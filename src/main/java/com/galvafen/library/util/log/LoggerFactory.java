/*
 * Creates a new Logger on every call, tagged with the given name or with the class's simple name.
 */
package com.galvafen.library.util.log;

/**
 * 类描述：按名称或类创建 Logger
 */
public class LoggerFactory {

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    /**
     * 以类的简单名作为 tag
     */
    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }
}

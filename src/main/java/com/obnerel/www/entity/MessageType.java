/*
 * Holds six distinct int constants, each a fixed code compared by value, with no instances or
 * methods.
 */
package com.obnerel.www.entity;

public class MessageType {
    public static final int H5 = 111;
    public static final int COMMENTER = 222;
    public static final int AUTHOR = 333;
    public static final int IMAGE = 666;
    public static final int USER = 555;
    public static final int ADMIN = 444;
}

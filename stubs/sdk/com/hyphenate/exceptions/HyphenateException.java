/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's com.hyphenate.exceptions.HyphenateException: what
 * the synchronous SDK calls (createAccount, addContact, ...) throw.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    /** one of the EMError constants */
    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return getMessage();
    }
}

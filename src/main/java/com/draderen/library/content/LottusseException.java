/*
 * Checked exception that carries a numeric error code beside the message and optional cause, such
 * as -100007 or -100001 from update tasks.
 */
package com.draderen.library.content;

public class LottusseException extends Exception {

    private int code;

    public LottusseException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public LottusseException(int code, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.code = code;
    }

}

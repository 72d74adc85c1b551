/*
 * Checked exception type that only passes an optional message on to Exception.
 */
package com.pelvitix.imeos.exception;

public class RxJavaException extends Exception {
    public RxJavaException() {
        super();
    }

    public RxJavaException(String detailMessage) {
        super(detailMessage);
    }
}

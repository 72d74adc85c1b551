/*
 * Checked exception with an optional detail message, so callers must declare or catch it.
 */
package com.pelvitix.imeos.exception;

/**
 * Description:用于App内部出错时，如果没有其他可用Exception.
 */

public class AppException extends Exception {
    public AppException() {
        super();
    }

    public AppException(String detailMessage) {
        super(detailMessage);
    }
}

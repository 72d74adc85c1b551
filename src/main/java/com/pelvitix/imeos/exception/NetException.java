/*
 * Checked exception for network request failures, built with or without a message.
 */
package com.pelvitix.imeos.exception;

/**
 * Description: 网络请求出现问题时的自定义异常
 */

public class NetException extends Exception {
    public NetException() {
        super();
    }

    public NetException(String detailMessage) {
        super(detailMessage);
    }
}

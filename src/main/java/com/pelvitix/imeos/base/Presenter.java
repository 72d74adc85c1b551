package com.pelvitix.imeos.base;

/**
 * presenter超类
 */

public interface Presenter {

    /**
     * 执行开始时的工作.<br>
     */
    void start();

    /**
     * 执行结束时的工作.<br>
     */
    void destroy();
}

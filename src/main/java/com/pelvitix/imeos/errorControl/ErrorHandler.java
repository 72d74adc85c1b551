package com.pelvitix.imeos.errorControl;

import java.io.Serializable;

/**
 * 错误处理逻辑
 */

public interface ErrorHandler<Result> extends Serializable{
    /**
     * 请求出错时调用
     * @param errorCode 错误代号
     */
    void onError(int errorCode);

    /**
     * 重新尝试加载
     */
    void onRetry();

    /**
     * 重新尝试加载成功(即请求成功后调用)
     * @param result
     */
    void onRetrySuccess(Result result);

    /**
     * 放弃尝试
     */
    void onStopTrying();
}

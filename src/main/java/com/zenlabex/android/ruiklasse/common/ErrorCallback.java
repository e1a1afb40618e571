package com.zenlabex.android.ruiklasse.common;

/**
 * 异常处理器接口
 */
public interface ErrorCallback {

    /**
     * 异常回调
     * 
     * @param e
     *            异常
     */
    void onError(Exception e);

    /**
     * 错误消息回调
     * 
     * @param message
     *            错误消息
     */
    void onError(String message);
}

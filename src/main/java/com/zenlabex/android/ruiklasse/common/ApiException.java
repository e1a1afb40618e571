package com.zenlabex.android.ruiklasse.common;

import com.zenlabex.android.ruiklasse.R;

import java.io.IOException;

/**
 * API调用异常类
 */

public final class ApiException extends IOException {

    /**
     * 错误码
     */
    private int errorCode = -1;
    /**
     * 错误的提示信息
     */
    private String errorMessage;
    /**
     * 引起异常的原始异常
     */
    private Throwable cause;

    /**
     * 根据错误码和提示信息构造异常类
     * 
     * @param errorCode
     *            错误码
     * @param errorMessage
     *            错误的提示信息
     */
    public ApiException(int errorCode, String errorMessage) {
        // errorCode is caller-supplied here. The String constructors use R.string.unknow instead,
        // so getErrorCode may return a resource id.
        this(errorCode, errorMessage, null);
    }

    /**
     * 根据错误码，错误的提示信息和原始异常构造异常类
     * 
     * @param errorCode
     *            错误码
     * @param errorMessage
     *            错误的提示信息
     * @param cause
     *            引起异常的原始异常
     */
    private ApiException(int errorCode, String errorMessage, Throwable cause) {
        // getMessage returns the same text as getErrorMessage.
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        // The cause is kept only in this field and not handed to super, so Throwable.getCause()
        // and stack traces do not show it.
        this.cause = cause;
    }

    /**
     * 根据错误提示信息构造异常类(转换为用于国际化的错误码)
     * 
     * @param errorMessage
     *            错误的提示信息
     */
    public ApiException(String errorMessage) {
        this(R.string.unknow, errorMessage, null);
    }

    /**
     * 根据错误提示信息，原始异常构造异常类(转换为用于国际化的错误码)
     * 
     * @param errorMessage
     *            错误的提示信息
     * @param cause
     *            引起异常的原始异常
     */
    public ApiException(String errorMessage, Throwable cause) {
        this(R.string.unknow, errorMessage, cause);
    }

    /**
     * 获取错误码
     * 
     * @return 错误码
     */
    public final int getErrorCode() {
        return this.errorCode;
    }

    /**
     * 获取错误信息
     * 
     * @return 错误信息
     */
    public final String getErrorMessage() {
        return this.errorMessage;
    }
}

/*
 * Holds an error code and message; only the code can be read back, because the message has a
 * setter alone.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class ErrorInfo {
    private int code;
    private String message;

    public ErrorInfo() {
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int value) {
        this.code = value;
    }

    public void setMessage(String value) {
        this.message = value;
    }

}

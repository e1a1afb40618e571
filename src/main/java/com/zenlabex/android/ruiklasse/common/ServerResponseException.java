/*
 * IOException that carries only a text message about faulty data in a server response.
 */
package com.zenlabex.android.ruiklasse.common;

import java.io.IOException;

/**
 * 服务器响应数据异常
 */
public final class ServerResponseException extends IOException {

    /**
     * Constructor
     * 
     * @param detailMessage
     *            错误信息
     */
    public ServerResponseException(String detailMessage) {
        super(detailMessage);
    }
}

package com.zenlabex.android.ruiklasse.common;

/**
 * 压缩文件解压时的监听器
 */
public interface ExtractListener {

    /**
     * 启动解压时触发
     */
    void onStart();

    /**
     * 解压完成时触发
     * 
     * @param success
     *            解压是否成功的标志
     */
    void onFinish(boolean success);
}

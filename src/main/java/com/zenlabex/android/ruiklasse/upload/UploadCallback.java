package com.zenlabex.android.ruiklasse.upload;

/**
 * FileUploader sends these codes: 0 init failed, 2 paused, 3 done, 4 failed.
 */
public interface UploadCallback {
    /**
     * 文件上传状态变更
     * 
     * @param status 当前状态
     */
    public void onStatusChanged(int status);

    /**
     * 文件已上传的字节数变更
     * 
     * @param loaded 已上传的字节数
     */
    public void onUploadedChanged(long loaded);
}

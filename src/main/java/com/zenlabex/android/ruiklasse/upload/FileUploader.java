/*
 * Uploads one file from <external storage>/RuiKlasse/waitupload/ by starting a single UploadThread
 * and blocking the caller until that thread reaches a final state. The thread reports back through
 * the UploadStatusListener methods, which store its status and byte counts in this object.
 * waitForTasks polls those values every 500 ms and forwards progress and the outcome to the
 * UploadCallback given at construction.
 */
package com.zenlabex.android.ruiklasse.upload;

import android.os.Environment;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.net.HttpClientManager;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件上传器
 */
public final class FileUploader implements UploadStatusListener {

    /**
     * Latest uploaded size per thread id, filled by onUploadProgress.
     */
    private Map  uploadedSizes; // 已上传文件数据
    /**
     * Running total of the readCount values reported so far. This total, not uploadedSizes, is
     * what the callback receives.
     */
    private long uploadedBytes = 0; // 已上传文件大小
    private File file;
    private long fileSize = 0;
    private String filePath;
    private String fileName;
    private String attachmentId;
    private String fileMd5;
    private String uploadUrl;
    private UploadThread uploadThread;
    /**
     * Last status reported per thread id. upload() recreates it, and waitForTasks reads it to
     * decide when to stop.
     */
    private Map statusMap;
    private UploadCallback listener;

    
    public FileUploader(String targetFilePathAndName, String targetFileAttachmentID, UploadCallback listener) {
    	
    	this.fileSize = 0;
    	this.uploadedBytes = 0;
    	this.fileMd5 = "";
    	this.fileName = "未知文件";
        this.filePath = Environment.getExternalStorageDirectory() + "/RuiKlasse/waitupload/" + targetFilePathAndName;
        AppLogger.logDebug("FileUploader", "FileUploader FileUploader() start " + filePath  + " targetFileAttachmentID " + targetFileAttachmentID);
        file = new File(filePath);
        // Size and MD5 are taken only for an existing regular file; otherwise fileSize stays 0 and
        // fileMd5 stays empty.
        if (file.exists() && file.isFile()) {
        	fileSize = file.length();
        	AppLogger.logDebug("FileUploader", "FileUploader FileUploader() start fileSize = " + fileSize);
        	fileMd5 = LocalDataManager.getInstance().computeFileMd5(file);
        }
        attachmentId = targetFileAttachmentID;
        uploadUrl = HttpClientManager.getInstance().resolveUrl("/uploadFile/uploadFile.do");
        this.listener = listener;

        AppLogger.logDebug("FileUploader", "FileDownloader FileDownloader() url " + uploadUrl
        		             + " fileSize " + fileSize + " fileMD5 "+ fileMd5);
    }

    public void upload() {
    	AppLogger.logDebug("FileUploader","FileUploader upload() start");
        try {
    	    // State is reset on each call so counts from an earlier run do not carry over.
    	    uploadedSizes = new ConcurrentHashMap();
    	    uploadedBytes = 0;
    	    statusMap = new HashMap();
    	  	AppLogger.logDebug("FileUploader","FileDownloader initUpload() fileSize " + fileSize);
    	} catch (Exception e) {
    		listener.onStatusChanged(0);
    	    AppLogger.logError("FileUploader", "File or DB init failed.", e);
    	    throw e;
    	   }

        // 创建上传线程
        uploadThread = new UploadThread(uploadUrl, file, this);
    	// uploadThread is assigned before start(), so callbacks from the new thread find it
    	// non-null and record their values.
    	uploadThread.start();
    	
    	waitForTasks();
    }
    
    /**
     * 检查上传线程的状态，并处理结束后的工作。
     * 状态：0、1 等待中，2 暂停，3 完成，4 失败。
     */
    
    private void waitForTasks() {
        while (true) {
            // 线程数统计。
            int cpending = 0;
            int cpause = 0;
            int cdone = 0;
            int cfail = 0;
            // Reports are counted by status code, and with one thread there is at most one entry.
            // Until the thread first reports, every count is zero and the loop repeats at once
            // without sleeping.
            Iterator iter = statusMap.values().iterator();
            while (iter.hasNext()) {
            	int status = (Integer) iter.next();
                switch (status) {
                case 0:
                case 1: cpending++; break;
                case 2: cpause++; break;
                case 3: cdone++; break;
                case 4: cfail++; break;
                default: break;
                }
            }

            // 更新已上传字节数
            listener.onUploadedChanged(uploadedBytes);

            // 只要上传失败，立即停止上传线程。
            if (cfail > 0) {
                // The thread is cancelled only when getUploadState() is 1 or less, but any failure
                // ends the wait with status 4.
                if (uploadThread != null && uploadThread.getUploadState() <= 1) uploadThread.cancel();

                listener.onStatusChanged(4);
                return;
            }

            // 等待所有线程任务结束。
            if (cpending > 0) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // ignore
                }
                continue;
            }

            // 因暂停而无法结束，说明沒有完成
            if (cpause > 0) {
                // A paused thread ends the wait with status 2 instead of waiting for it to finish.
                listener.onStatusChanged(2);
                return;
            }

            // 所有线程都执行完毕，则确认上传完成。
            if (cdone > 0) break;
        }

        // 如果不是因为停止而结束，则必然是已经上传完毕。
        listener.onStatusChanged(3);
    }

    @Override
    public void onStatusChange(int status) {
    	AppLogger.logDebug("FileUploader","FileUPloader onStatusChange  status " + status);
    	// Reports that arrive before uploadThread is set are ignored.
    	if( uploadThread != null)
    		statusMap.put(uploadThread.getThreadId(), status);
    }

    @Override
    public void onUploadProgress(int readCount, long uploadedSize) {
    	AppLogger.logDebug("FileUploader","FileUPloader onUploadedChange  offset " + readCount + " uploaded "+uploadedSize+ " filesize "+ fileSize);
    	if( uploadThread != null){
    		uploadedSizes.put(uploadThread.getThreadId(), uploadedSize);
    		// For example, reports with readCount 4096 and then 1024 leave uploadedBytes at 5120.
    		uploadedBytes += readCount;
    	}
    	
    }

	public long getFileSize() {
		return this.fileSize;
	}
}

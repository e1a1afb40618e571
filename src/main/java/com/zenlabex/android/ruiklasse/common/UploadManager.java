/*
 * Uploads each file in the external-storage waiting_upload folder in turn through the shared
 * RuiKlasseDataService. Each accepted file is then moved either into a resource folder chosen by
 * its extension or into a per-exam answer folder, depending on the mode set by setExamAnswerMode
 * or setResourceMode. Progress and per-file status go to an UploadProgressListener with status 1
 * at start, 2 per moved file, 4 when all succeed and 0 on failure. The manager is one lazily
 * created shared instance whose mode, exam id, listener and counters persist between calls.
 */
package com.zenlabex.android.ruiklasse.common;

import android.os.Environment;
import android.util.Base64;

import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;
import com.zenlabex.android.ruiklasse.model.biz.RuiKlasseDataService;
import com.zenlabex.android.ruiklasse.model.entity.ToggleItem;
import com.zenlabex.android.ruiklasse.upload.UploadProgressListener;

import java.io.File;
import java.io.IOException;

/**
 * 文件上传管理类
 */
public final class UploadManager {

    private static UploadManager instance;

    /**
     * 待上传文件夹
     */
    public final static String waitingUploadDir = Environment.getExternalStorageDirectory() + "/RuiKlasse/waiting_upload";

    /**
     * setExamAnswerMode sets this to 2 and setResourceMode back to 1.
     */
    private int uploadType = 1; // 上传类型，1，上传资源；2，上传考试答案
    /**
     * Only read in exam-answer mode, where it names the subfolder of exam_answer that uploaded
     * files are moved into; set it with setExamId before uploading.
     */
    private String examId = ""; // 考试id

    /**
     * Starts as a no-op listener so callers need not register one. setListener can still replace
     * it with null, which the upload code checks before every notification.
     */
    private UploadProgressListener listener = new NoOpUploadListener(this);

    private int fileCount = 0; // 待上传文件总数
    /**
     * Kept as fields, so after a run they still hold the total file count and the index of the
     * file being handled when the run stopped.
     */
    private int currentIndex = 0; // 当前上传文件的索引

    /**
     * UploadManager默认构造函数
     */
    private UploadManager() {
        AppLogger.logDebug("UploadManager", "UploadManager is inited");
    }

    /**
     * 获取UploadManager实例
     * 
     * @return UploadManager的实例
     */
    public static UploadManager getInstance() {
        // Lazily creates the single shared instance on first call; every caller then shares its
        // mode, exam id and listener.
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    /**
     * 设置UploadProgressListener
     * 
     * @param listener
     *            UploadProgressListener实例
     */
    public final void setListener(UploadProgressListener listener) {
        // Null is accepted; uploadWaitingFiles then only logs instead of notifying.
        this.listener = listener;
    }

    /**
     * 设置考试id
     * 
     * @param examId
     *            考试id
     */
    public final void setExamId(String examId) {
        this.examId = examId;
    }

    /**
     * 上传待上传文件夹里的文件
     * 
     * @return 上传成功返回true，失败返回false
     */
    public final boolean uploadWaitingFiles() {
        RuiKlasseDataService rKlasseApi = RKlasseApiImpl.getInstance();
        LocalDataManager.getInstance();

        // Status 1 with zero counts announces the start of the run, before the folder is even
        // checked.
        if (listener != null) {
            listener.onProgress(0, 0, 1);
            listener.onTaskStatus("", 1);
        } else {
            AppLogger.logInfo("UploadManager", " listener is null");
        }

        File dir = new File(waitingUploadDir);
        // A missing folder, or a path that is not a directory, reports status 0 and returns false,
        // as an empty folder does below.
        if (dir.exists() && dir.isDirectory()) {
            String[] uploadFiles = dir.list();
            // dir.list() returns null on an I/O error, and that case is handled like an empty
            // folder.
            if (uploadFiles != null && uploadFiles.length > 0) {
                fileCount = uploadFiles.length;
                String fileName = "";
                String postfix = "";
                ToggleItem toggleItem = null;
                try {
                    int index = 0;
                    // index advances only after a file is uploaded and moved. Any failure returns
                    // at once, so the remaining files stay in the folder for a later run.
                    while (index < fileCount) {
                        currentIndex = index;
                        // A file name without a dot is used whole as fileName.
                        fileName = uploadFiles[currentIndex].lastIndexOf(".") < 0 ? uploadFiles[currentIndex]
                                : uploadFiles[currentIndex].substring(0, uploadFiles[currentIndex].lastIndexOf("."));
                        // With no dot, lastIndexOf gives -1 and the postfix becomes the whole
                        // name; for photo.jpg, fileName is photo and postfix is jpg.
                        postfix = uploadFiles[currentIndex].substring(uploadFiles[currentIndex].lastIndexOf(".") + 1,
                                uploadFiles[currentIndex].length());
                        // The whole file is read into memory and Base64-encoded before upload, so
                        // memory use grows with file size.
                        byte[] body = LocalDataManager.readFileBytes("waiting_upload", uploadFiles[currentIndex]);
                        String bodyStr = Base64.encodeToString(body, Base64.DEFAULT);
                        // 上传文件
                        toggleItem = rKlasseApi.uploadHomeworkResultPic(fileName, bodyStr);
                        // toggleItem.selected is taken as the server's acceptance; false reports
                        // status 0 for this file and returns false.
                        if (toggleItem.selected) {
                            // Resource mode moves the file, under its own name, into the resource
                            // folder that LocalDataManager returns for its extension.
                            if (uploadType == 1) {
                                // 上传成功后将文件移动到指定文件夹
                                String descDir = LocalDataManager.getLocalDataDir("resource",
                                        new String[] { LocalDataManager.getResourceTypeDir(postfix) });
                                // A failed move counts as a failed run even though the server
                                // already took the file. It reports status 0 with the number of
                                // files finished so far and returns false.
                                if (LocalDataManager.moveFile(waitingUploadDir, uploadFiles[currentIndex], descDir, uploadFiles[currentIndex])) {
                                    if (listener != null) {
                                        // Progress is one-based after a success: with 3 files, the
                                        // second success reports (3, 2, 2).
                                        listener.onProgress(fileCount, currentIndex + 1, 2);
                                        listener.onTaskStatus(uploadFiles[currentIndex], 2);
                                        AppLogger.logInfo("UploadManager", " file : " + uploadFiles[currentIndex] + " upload successful");
                                    } else {
                                        AppLogger.logInfo("UploadManager", " file : " + uploadFiles[currentIndex] + " upload successful");
                                        AppLogger.logInfo("UploadManager", " listener is null");
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onProgress(fileCount, currentIndex, 0);
                                        listener.onTaskStatus(uploadFiles[currentIndex], 0);
                                        AppLogger.logInfo("UploadManager", " file : " + uploadFiles[currentIndex] + " move to resource folder failed");
                                    } else {
                                        AppLogger.logInfo("UploadManager", " file : " + uploadFiles[currentIndex] + " move to resource folder failed");
                                        AppLogger.logInfo("UploadManager", " listener is null");
                                    }
                                    return false;
                                }
                            } else if (uploadType == 2) {
                                // 上传成功后将文件移动到指定文件夹
                                String descDir = Environment.getExternalStorageDirectory() + "/RuiKlasse/exam_answer/" + examId + "/";
                                // Exam mode moves the file under exam_answer/examId/ on external
                                // storage, with the same success and failure reporting as resource
                                // mode.
                                if (LocalDataManager.moveFile(waitingUploadDir, uploadFiles[currentIndex], descDir, uploadFiles[currentIndex])) {
                                    if (listener != null) {
                                        listener.onProgress(fileCount, currentIndex + 1, 2);
                                        listener.onTaskStatus(uploadFiles[currentIndex], 2);
                                        AppLogger.logInfo("UploadManager", " file : " + uploadFiles[currentIndex] + " upload successful");
                                    } else {
                                        AppLogger.logInfo("UploadManager", " file : " + uploadFiles[currentIndex] + " upload successful");
                                        AppLogger.logInfo("UploadManager", " listener is null");
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onProgress(fileCount, currentIndex, 0);
                                        listener.onTaskStatus(uploadFiles[currentIndex], 0);
                                        AppLogger.logInfo("UploadManager", " file : " + uploadFiles[currentIndex] + " move to resource folder failed");
                                    } else {
                                        AppLogger.logInfo("UploadManager", " file : " + uploadFiles[currentIndex] + " move to resource folder failed");
                                        AppLogger.logInfo("UploadManager", " listener is null");
                                    }
                                    return false;
                                }
                            }
                            // An uploadType other than 1 or 2 skips the move but still counts the
                            // file as done, leaving it in the folder.
                            index++;
                        } else {
                            if (listener != null) {
                                listener.onProgress(fileCount, currentIndex, 0);
                                listener.onTaskStatus(uploadFiles[currentIndex], 0);
                                AppLogger.logInfo("UploadManager", " file : " + uploadFiles[currentIndex] + " upload failed");
                            } else {
                                AppLogger.logInfo("UploadManager", " file : " + uploadFiles[currentIndex] + " upload failed");
                                AppLogger.logInfo("UploadManager", " listener is null");
                            }
                            return false;
                        }
                    }
                    // 所有文件上传成功
                    if (listener != null && toggleItem != null && toggleItem.selected) {
                        // Reached only when every file succeeded, so toggleItem holds the last
                        // result and progress reads (fileCount, fileCount, 4).
                        listener.onProgress(fileCount, currentIndex + 1, 4);
                        listener.onTaskStatus("all files", 4);
                        AppLogger.logInfo("UploadManager", " all files upload successful");
                    } else if (toggleItem != null && toggleItem.selected) {
                        AppLogger.logInfo("UploadManager", " all files upload successful");
                        AppLogger.logInfo("UploadManager", " listener is null");
                    }
                    return true;
                } catch (IOException e) {
                    if (listener != null) {
                        // A read or upload error reports status 0 with the name rebuilt from
                        // fileName and postfix, then falls through to return false.
                        listener.onProgress(fileCount, currentIndex, 0);
                        listener.onTaskStatus(fileName + "." + postfix, 0);
                        AppLogger.logInfo("UploadManager", " file : " + fileName + "." + postfix + " upload failed");
                    } else {
                        AppLogger.logInfo("UploadManager", " file : " + fileName + "." + postfix + " upload failed");
                        AppLogger.logInfo("UploadManager", " listener is null");
                    }
                    e.printStackTrace();
                } catch (AppException e) {
                    if (listener != null) {
                        // An AppException from the service is reported the same way as an I/O
                        // error.
                        listener.onProgress(fileCount, currentIndex, 0);
                        listener.onTaskStatus(fileName + "." + postfix, 0);
                        AppLogger.logInfo("UploadManager", " file : " + fileName + "." + postfix + " upload failed");
                    } else {
                        AppLogger.logInfo("UploadManager", " file : " + fileName + "." + postfix + " upload failed");
                        AppLogger.logInfo("UploadManager", " listener is null");
                    }
                    e.printStackTrace();
                }
            } else {
                if (listener != null) {
                    listener.onProgress(0, 0, 0);
                    listener.onTaskStatus("", 0);
                    AppLogger.logInfo("UploadManager", " waiting_upload folder is empty");
                } else {
                    AppLogger.logInfo("UploadManager", " waiting_upload folder is empty");
                    AppLogger.logInfo("UploadManager", " listener is null");
                }
            }
        } else {
            if (listener != null) {
                listener.onProgress(0, 0, 0);
                listener.onTaskStatus("", 0);
                AppLogger.logInfo("UploadManager", " waiting_upload folder is not exists");
            } else {
                AppLogger.logInfo("UploadManager", " waiting_upload folder is not exists");
                AppLogger.logInfo("UploadManager", " listener is null");
            }
        }

        // Reached after a caught exception or when there was nothing to upload.
        return false;
    }

    /**
     * 设置上传类型为上传考试答案
     */
    public final void setExamAnswerMode() {
        // Affects every later uploadWaitingFiles call on the shared instance, until setResourceMode.
        uploadType = 2;
    }

    /**
     * 设置上传类型为上传资源
     */
    public final void setResourceMode() {
        uploadType = 1;
    }
}

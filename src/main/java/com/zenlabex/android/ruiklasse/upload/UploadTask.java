/*
 * Runnable that uploads either a single file or every regular file directly inside a directory,
 * one at a time, on its own thread started by start(). Each file is read, Base64-encoded and sent
 * through the RuiKlasseDataService from RKlasseApiImpl, with the service call chosen by fileType.
 * Progress and per-file status go to the optional UploadFileStatusListener. The final status, 4
 * for done or 0 for failed, goes to the optional UploadTaskListener, and the first failed file
 * stops the task.
 */
package com.zenlabex.android.ruiklasse.upload;

import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;
import com.zenlabex.android.ruiklasse.model.biz.RuiKlasseDataService;
import com.zenlabex.android.ruiklasse.model.entity.ToggleItem;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 上传任务。状态：0 失败，1 等待，2 上传中，4 完成。
 */
public final class UploadTask implements Runnable{

	private String     taskId;
	private String     attachmentId;
	private String     uploadPath;
	private int        fileType;
	/**
	 * Starts at 1 and becomes 2 once start() is called. run() sets it to 4 or 0 in every branch
	 * except a directory whose listing fails.
	 */
	private int        status;
    private RuiKlasseDataService storage;
    
    private UploadFileStatusListener progressListener = null;
    private UploadTaskListener    taskListener = null;
	private HashMap    params;
	
	public UploadTask(String taskId,  String attachmentId,
			String uploadPath, int fileType, UploadFileStatusListener progressListener, UploadTaskListener taskListener, HashMap params){
		
		this.taskId = taskId;
		this.attachmentId = attachmentId;
		this.uploadPath = uploadPath;
		this.fileType = fileType;
		this.progressListener = progressListener;
		this.params = params;
		this.taskListener = taskListener;
		
		this.status = 1;
		
		storage = RKlasseApiImpl.getInstance();
	}
	
	private boolean uploadFile(int type, File filepath, HashMap params){
		
		boolean result = false;
		
	    String filePath = filepath.getPath();    //获得该文件完整路径
      	String fileName = filepath.getName();    //获得该文件名
      	// For example, <ext>/RuiKlasse/crash/a.txt gives fileName "a.txt" and filePathFolder
      	// "crash", the folder relative to RuiKlasse that is passed to
      	// LocalDataManager.readFileBytes.
      	String filePathFolder = filePath.replace(Environment.getExternalStorageDirectory() + "/RuiKlasse/", "").replace("/"+fileName,"");
  		byte[] fileBytes;
		try {
			fileBytes = LocalDataManager.readFileBytes(filePathFolder,fileName );
			Log.d("UploadTask", "uploadFile filePath = " + filePath + " fileName = " + fileName + " filePathFolder = " + filePathFolder + " fileBytes "+fileBytes.length);
	  		// Base64.DEFAULT output contains line breaks, and the whole file is held in memory
	  		// both as bytes and as text.
	  		String   file64BaseCode = Base64.encodeToString(fileBytes, Base64.DEFAULT);  //进行base64编码

	  		switch(type){
	  		case 10001:
	  		     // For type 10001, success is assumed once uploadCrashLog returns without
	  		     // throwing; its result is not checked.
	  		     storage.uploadCrashLog(file64BaseCode);
	  		     result = true;
	  			break;
	  		case 10002:
	  			{
	  			     //上传音频
	  				 Log.d("UploadTask", "start UPLOAD_AUDIO !!!!!!!!!!!!!!");
	  			     String lessonId = (String)params.get("lessonId");
	  			     ToggleItem teacherLesson = storage.uploadLessonAudioByLessonId(lessonId, file64BaseCode);
	  				 Log.d("UploadTask", "finish UPLOAD_AUDIO !!!!!!!!!!!!!!");
	  			     // For type 10002, lessonId comes from params and success is the selected flag
	  			     // of the returned ToggleItem; a null item counts as failure.
	  			     if( teacherLesson != null )
	  			    	 result = teacherLesson.selected;
	  			     else result = false;

	  			}
	  			break;
     		// Any other type uploads nothing and is reported as a failure.
     		default: break;
	  		}
      	
		} catch (IOException e) {
			// A read or service error is only printed. result stays false, so the caller treats
			// the file as failed.
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}    
		
		return result;
	}
	
	/**
	 * Marks the task as uploading before the thread starts, so the first status run() reports is
	 * 2; calling run() directly would report 1.
	 */
	public void start() {
		this.status = 2;
		new Thread(this).start();
	}
	
	public String getTaskId() {
		return taskId;
	}
	
	public int getStatus() {
		return status;
	}
	
	@Override
	public void run() {
		
		Log.d("UploadTask", " UploadTask 111111111111111111111 ");
		if( progressListener != null ){
			progressListener.onFileStatus(taskId, status, uploadPath, this.fileType);
	        Log.d("UploadTask", " start Upload id = " + taskId + " uploadPath = " + uploadPath);
		}
  		
		Log.d("UploadTask", " UploadTask 22222222222222222222 " + uploadPath);
		if( uploadPath != null && uploadPath.length()>0 ){
			
			File uploadFile = new File(uploadPath);
			
			if(uploadFile.exists()){
				if( uploadFile.isDirectory() ){
					Log.d("UploadTask", " UploadTask 33333333333333333333333333 ");
					// list() returns null when the directory cannot be read, and then neither a
					// final status nor a task result is sent.
					String[] childDir = uploadFile.list();
					int count = 0;
					if( childDir != null ){
						count = childDir.length;
						Log.d("UploadTask", " UploadTask 444444444444444444 ");
						int finishNum = 0;
						File childFile = null;
						// Entries are handled in the order list() returns them, which File does
						// not guarantee.
						for (int i = 0; i < count; i++) {
							childFile = new File(uploadPath, childDir[i]);
							if (childFile.isFile()) {
								boolean upresult = uploadFile(this.fileType, childFile, params);
								if( upresult ){
									// finishNum counts by index, so skipped subdirectories are
									// included. For example, entries a.txt, sub, b.txt give
									// progress 1 of 3 and then 3 of 3.
									finishNum = i + 1;
									if( progressListener != null )
										progressListener.onFileProgress(taskId, childDir[i], count, finishNum);
								}else{
									// The first failed file ends the task: the failure is reported
									// against that file name and later entries are not tried.
									status = 0;
									if( progressListener != null ){
										progressListener.onFileStatus(taskId, status, childDir[i], this.fileType);
										progressListener.onFileProgress(taskId, childDir[i], count, finishNum);
									}
									if( taskListener != null )
										taskListener.onTaskResult(taskId, status, this.fileType);
									return;
								}
							}
						}
						// Reaching this point means no upload failed, so the final status is sent
						// even when the last entry is not a file or the directory is empty.
						{
							status = 4;
							if( progressListener != null ){
								progressListener.onFileStatus(taskId, status, uploadPath, this.fileType);
								
							}
							if( taskListener != null )
								taskListener.onTaskResult(taskId, status, this.fileType);
							
						}
					}
				}else{
				    Log.d("UploadTask", " UploadTask 5555555555555555555 ");
				    if( progressListener != null ){
					    // Progress 0 of 1 is reported before the single-file upload, and 1 of 1
					    // after a success.
					    progressListener.onFileProgress(taskId, uploadPath, 1, 0);
				    }
					boolean upresult = uploadFile(this.fileType, uploadFile, params);
					if( upresult ){
						status = 4;
						if( progressListener != null ){
							progressListener.onFileStatus(taskId, status, uploadPath, this.fileType);
							progressListener.onFileProgress(taskId, uploadPath, 1, 1);
						}
						if( taskListener != null )
							taskListener.onTaskResult(taskId, status, this.fileType);
					}else{
						status = 0;
						if( progressListener != null ){
							progressListener.onFileStatus(taskId, status, uploadPath, this.fileType);
							progressListener.onFileProgress(taskId, uploadPath, 1, 0);
						}
						if( taskListener != null )
							taskListener.onTaskResult(taskId, status, this.fileType);
						
					}
				}
			}else{
				// A path that does not exist fails the task without trying any upload.
				status = 0;
				if( progressListener != null ){
					progressListener.onFileStatus(taskId, status, uploadPath, this.fileType);
				}
				if( taskListener != null )
					taskListener.onTaskResult(taskId, status, this.fileType);
			}
		}else{
			// A null or empty path fails the same way.
			status = 0;
			if( progressListener != null ){
				progressListener.onFileStatus(taskId, status, uploadPath, this.fileType);
			}
			if( taskListener != null )
				taskListener.onTaskResult(taskId, status, this.fileType);
		}   
	}

}

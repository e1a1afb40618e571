/*
 * Keeps an in-memory queue of FileUploadTask objects and starts at most one at a time. The
 * singleton fills the queue when it is created, from files in the waitupload folder on external
 * storage whose names are a nine-character attachment id plus an extension. addUploadTask gets an
 * id from the remote service using the file's length and MD5, copies the file into waitupload
 * under that id and appends a task. Adding does not start anything; scheduleNextTask or
 * resumeFailedTasks must be called for that.
 */
package com.zenlabex.android.ruiklasse.common;

import android.os.Environment;

import com.zenlabex.android.ruiklasse.upload.FileUploadTask;
import com.zenlabex.android.ruiklasse.upload.UploadListener;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;
import com.zenlabex.android.ruiklasse.model.biz.RuiKlasseDataService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 对文件上传进行管理的功能类
 */
public final class FileUploadManager
{
    /**
     * Created on the first getInstance call and then reused for the rest of the process.
     */
    private static FileUploadManager instance;   //保证与应用的生命周期相等
    /**
     * Holds FileUploadTask items. Insertion order decides which pending task starts first. Only
     * removeTask takes items out, so finished tasks stay in the list until then.
     */
    private List uploadTasks = new ArrayList();
    /**
     * Asked for an attachment id before a new file is queued.
     */
    private RuiKlasseDataService remoteService;

    /**
     * Construction already scans waitupload and may start the first recovered upload, so the first
     * getInstance call does file IO.
     */
    private FileUploadManager()
    {
        remoteService = RKlasseApiImpl.getInstance();
        initUploadData();
        AppLogger.logDebug("FileUploadManager","FileUploadManager is inited");
    }

    public static FileUploadManager getInstance()
    {
        if (instance == null)
        {
            instance = new FileUploadManager();
        }
        return instance;
    }

    /**
     * 在定制初始化过程中，将文件目录/RuiKlasse/waitupload中没有上传完毕的文件加入上传任务队列
     *
     */
    private void initUploadData()
    {
    	AppLogger.logDebug("FileUploadManager","FileUploadManager initUploadData");
        // Without mounted external storage the queue stays empty and nothing is scheduled.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
        	String waitUploadDir = Environment.getExternalStorageDirectory() + "/RuiKlasse/waitupload";
        	File dir = new File(waitUploadDir);
        	AppLogger.logDebug("FileUploadManager","FileUploadManager initUploadData 111");
        	// Creates the folder when it is absent, so the scan below finds an empty directory
        	// rather than a missing one.
        	if(!dir.exists()){
        		dir.mkdirs();
        	}
        	
        	if(dir.isDirectory()){
        		AppLogger.logDebug("FileUploadManager","FileUploadManager initUploadData 222");
        		// listFiles returns null on an IO error; that case is skipped like an empty
        		// folder.
        		File[] files = dir.listFiles();
        		if(files != null && files.length > 0){//有等待上传的文件，并将其加入上传队列中
        			AppLogger.logDebug("FileUploadManager","FileUploadManager initUploadData 333");
        			for(int i = 0;i < files.length;i++ ){
        				AppLogger.logDebug("FileUploadManager","FileUploadManager initUploadData 444");
        				File f = files[i];
        				AppLogger.logDebug("FileUploadManager","initUploadData add wait upload file "+ f.getName());
        				// Each file has its own try, so one bad file does not stop the scan.
        				try{
        					AppLogger.logDebug("FileUploadManager","FileUploadManager initUploadData addUploadTask 111");
        					if (f != null && f.exists() && f.isFile())
        					{
        							
    								// 试卷标识
    								String exPaperId = "";
    								// This holds whenever the name contains a dot. For
    								// "123456789.png" the last dot is at 9, so exPaperId becomes
    								// "123456789".
    								if(f.getName().lastIndexOf(".") >= 0 && f.getName().lastIndexOf(".") < f.getName().length()){
    									exPaperId = f.getName().substring(0,f.getName().lastIndexOf(".")); 
    								}
    								AppLogger.logDebug("FileUploadManager","FileUploadManager initUploadData addUploadTask 222 " + exPaperId);
    								// Only a nine-character base name becomes a task. For example,
    								// "12345678.png" is skipped with a log.
    								if (exPaperId != null && exPaperId.length() == 9)
    	               				{
    	               					// 文件后缀
    	               					if(f.getName().lastIndexOf(".") >= 0 && f.getName().lastIndexOf(".") < f.getName().length()){
    	               						AppLogger.logDebug("FileUploadManager","FileUploadManager initUploadData addUploadTask 333 " + exPaperId);
    	               						// Takes the text after the last dot, e.g. "png". A
    	               						// name ending in a dot gives an empty extension.
    	               						String extName	= f.getName().substring(f.getName().lastIndexOf(".") + 1,f.getName().length());
    	               						// The rebuilt name equals the file's own name.
    	               						// Recovered tasks report through AutoUploadListener
    	               						// instead of a caller's listener.
    	               						FileUploadTask task = new FileUploadTask(exPaperId, exPaperId + "." + extName, new AutoUploadListener(this));
    										uploadTasks.add(task);
    	               					}else{
    	               						AppLogger.logDebug("FileUploadManager","addUploadTask error ,file ext is null  " + f.getName());	
    	               					}
    	               				}
    								else
    								{
    									AppLogger.logDebug("FileUploadManager","addUploadTask error ,get attachmentId failed ");
    								}
        					}
        				}catch(Exception e){
        					e.printStackTrace();
        					AppLogger.logError("FileUploadManager","addUploadTask error " + f.getName());	
        				}
        			}
        		}
        	}
        	// Starts an upload only if at least one file was queued.
        	if(uploadTasks != null && uploadTasks.size() > 0){
        		AppLogger.logDebug("FileUploadManager","FileUploadManager initUploadData 555");
        		scheduleNextTask();
        	}
        }
    }

    /**
     * Linear search that returns the first task whose attachment id equals the argument, or null.
     * When ids repeat, only the earliest task is found.
     */
    public FileUploadTask findTask(String attachmentId)
    {
        if (uploadTasks != null && uploadTasks.size() > 0)
        {
            for (int i = 0; i < uploadTasks.size(); i++)
            {
                FileUploadTask task = (FileUploadTask) uploadTasks.get(i);
                if (task.getAttachmentId().equals(attachmentId))
                    return task;
            }
        }
        return null;
    }

    /**
     * 创建新的上传任务
     * 
     * @return 附件标识，失败时为null
     */
    public String addUploadTask(String filePath,String fileName, UploadListener listener)
    {
        try
        {
        	AppLogger.logDebug("FileUploadManager", "addUploadTask FilePath " + filePath + " filename " + fileName + " listener is null " + (listener == null));
            // With a null listener the task still gets DefaultUploadListener, which only logs.
            if (listener == null)
                listener = new DefaultUploadListener(this);

			File targetFile = new File(filePath,fileName);
			// tmp is filePath with the external-storage RuiKlasse prefix removed, e.g.
			// ".../RuiKlasse/photos" gives "photos". It is the source folder passed to copyFile. A
			// path outside that folder passes through unchanged.
			String tmp = filePath.replace(Environment.getExternalStorageDirectory() + "/RuiKlasse/", "");
    
            if (targetFile.exists() && targetFile.isFile())
            {
                long fileLength = targetFile.length();
                LocalDataManager.getInstance();
                String fileMd5 = LocalDataManager.computeFileMd5(targetFile);
                AppLogger.logDebug("FileUploadManager", "addUploadTask FilePath " + filePath + " filename " + fileName +" md5 = " + fileMd5);
                // 试卷标识
                String attachmentId = remoteService.getUploadFileAttachmentId(fileLength,fileMd5);
                AppLogger.logDebug("FileUploadManager", "addUploadTask FilePath " + filePath + " filename " + fileName +" attachmentId = " + attachmentId);
                if (attachmentId != null && attachmentId.length() == 9) {      
                	// 存储文件
    				// 文件后缀
    				if(targetFile.getName().lastIndexOf(".") >= 0 && targetFile.getName().lastIndexOf(".") < targetFile.getName().length()){
    					String extName	= targetFile.getName().substring(targetFile.getName().lastIndexOf(".") + 1,targetFile.getName().length());
						// The copy is saved as <id>.<ext> in waitupload. While it stays there,
						// initUploadData requeues it when a new manager is created.
						LocalDataManager.copyFile(tmp,fileName,"waitupload",attachmentId + "." + extName);
						FileUploadTask task = new FileUploadTask(attachmentId, attachmentId + "." + extName, listener);
						// The task is only queued here; it starts on the next scheduleNextTask
						// call.
						uploadTasks.add(task);
						
			            AppLogger.logDebug("FileUploadManager", "addUploadTask FilePath " + filePath + " filename " + fileName +" attachmentId = " + attachmentId +" add task succ");
			            return attachmentId;
    					
    				}else{
    					AppLogger.logDebug("FileUploadManager", "addUploadTask error ,file ext is null  " + targetFile.getName());	
    				}
    				return null;
               }
               else
               {
               		AppLogger.logDebug("FileUploadManager", "addUploadTask error ,get attachmentId failed ");
               		return null;
               }
            }
            else
            {
                AppLogger.logDebug("FileUploadManager", "addUploadTask error ,targetFile not exists " + filePath + "/" + fileName);
                return null;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            AppLogger.logInfo("FileUploadManager", "addUploadTask error  " , e);
            return null;
        }
    }

    /**
     * Resets every task with status 4, then schedules. On an empty list scheduleNextTask returns
     * at once.
     */
    public void resumeFailedTasks()
    {
        if (uploadTasks != null && uploadTasks.size() > 0)
        {
            for (int i = 0; i < uploadTasks.size(); i++)
            {
                FileUploadTask uploadTask = (FileUploadTask) uploadTasks.get(i);
                if (uploadTask.getStatus() == 4)
                {
                    uploadTask.reset();
                }
            }
        }
        scheduleNextTask();
    }

    /**
     * Removes the first task with this attachment id from the list; nothing is called on the task
     * itself.
     */
    public void removeTask(String key)
    {
        if (uploadTasks != null && uploadTasks.size() > 0)
        {
        	FileUploadTask task = findTask(key);
        	if(task != null){
        		uploadTasks.remove(task);
        		AppLogger.logDebug("FileUploadManager", "delete task "+ key + " succ");
        	}
        }
    }

    /**
     * 没有进行中的任务时，启动第一个未开始的上传任务
     */
    public void scheduleNextTask()
    {
        AppLogger.logDebug("FileUploadManager", "scan tasks>>>>>>");
        
        // Counts tasks in status 1; any such task blocks a new start.
        int currentTasks = 0;
        for (int i = 0; i < uploadTasks.size(); i++)
        {
        	int taskStatus = ((FileUploadTask) uploadTasks.get(i)).getStatus();
            if (taskStatus == 1)
                currentTasks++;
        }
        // Example: statuses [1,0] give a count of 1 and return here. Statuses [4,0,0] give 0, and
        // the loop below starts only the second task.
        if (currentTasks > 0 || uploadTasks.size() <= 0)
            return;
        for (int i = 0; i < uploadTasks.size(); i++)
        {
            FileUploadTask uploadTask = (FileUploadTask) uploadTasks.get(i);
            if (uploadTask.getStatus() == 0)
            {
                uploadTask.start();
                currentTasks++;
            }
            // Returning right after the first start keeps it to one start per call.
            if (currentTasks > 0)
                return;
        }

    }

}

/*
 * Background thread that writes the host view's current annotation points to external storage,
 * using the same folder and new_postil_data file that PostilLoader reads. Each point becomes one
 * x:y line ending in CRLF, and it replaces any earlier file. On the teaching screen the path also
 * includes the lesson id. The thread posts a SaveDoneTask to the current activity's handler
 * whether or not the save branch ran.
 */
package com.zenlabex.android.ruiklasse.view;

import android.os.Environment;

import com.zenlabex.android.ruiklasse.activity.ResourceActivity;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.activity.TeachingActivity;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.Point2D;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class PostilSaver extends Thread
{
	final PostilPanel host;
	
	public PostilSaver(PostilPanel host)
	{
		super();
		this.host = host;
	}

	@Override
	public final void run() 
	{
		super.run();
		// 判断SD卡是否存在
		boolean sdCardExist =
			Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		
		// 有SD卡存在且在授课或资源页面下时，保存批注点
		if (sdCardExist
				&& (RuiKlasseApplication.getCurrentActivity() instanceof TeachingActivity
				|| RuiKlasseApplication.getCurrentActivity() instanceof ResourceActivity)) 
		{
			// 批注点存储目录合成
			String postilFolder = "";
			// 批注点存储目录
			File postilFileFolder = null;
			// 批注数据文件
			File postilDataFile = null;
			FileOutputStream fileOutputStream = null;
		
			postilFolder =
				Environment.getExternalStorageDirectory()
					+ "/RuiKlasse/" + "Postil/"
						+ RuiKlasseApplication.session.userId + "/";
			if (RuiKlasseApplication.getCurrentActivity() instanceof TeachingActivity) 
			{
				postilFolder = postilFolder 
						+ RuiKlasseApplication.configManager.courseId + "/Teaching/"
						+ RuiKlasseApplication.configManager.lessonId;
			}
			else
			{
				postilFolder = postilFolder
						+ RuiKlasseApplication.configManager.courseId + "/Resource/";
			}
	
			AppLogger.logDebug("PostilLayout ", " savePostilThread fileFolderPath = " + postilFolder);
	
			// 判断存储目录是否已经存在，不存在时创建
			postilFileFolder = new File(postilFolder);
			if (!postilFileFolder.exists()) 
			{
				postilFileFolder.mkdirs();
			}
				
			// 批注数据文件
			postilDataFile = new File(postilFileFolder, "new_postil_data");
	
			// 批注点数据存入该文件
			fileOutputStream = null;
			try 
			{
				// Passing false opens the file for overwrite, so each save replaces the earlier
				// data instead of appending.
				fileOutputStream = new FileOutputStream(postilDataFile, false);
				// 将当前批注点列表保存
				for (int i = 0; i < this.host.postilView.getPoints().size(); i++)
				{
					Point2D currentPoint = (Point2D) this.host.postilView.getPoints().get(i);
					// A point at (12.5, 30.0) is written as 12.5:30.0 followed by CRLF, which the
					// loader's readLine reads back without the line ending.
					String pointString = currentPoint.x + ":" + currentPoint.y + "\r\n";
					fileOutputStream.write(pointString.getBytes());
					fileOutputStream.flush();
				}
			} 
			catch (FileNotFoundException fileNotFoundException) 
			{
				fileNotFoundException.printStackTrace();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				// 写入中途失败时删除不完整的批注数据文件
				postilDataFile.delete();
			} 
			finally 
			{
				try 
				{
					fileOutputStream.close();
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		// This runs even with no storage or on another screen, so the dialog is removed in every
		// case.
		RuiKlasseApplication.getCurrentActivity().getHandler()
				.post(new SaveDoneTask(this));
	}
}

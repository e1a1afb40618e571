/*
 * Background thread that reads saved annotation points for the current teaching or resource screen
 * from external storage and hands them to the host panel's view. The folder is built from the
 * session user id and the course id, plus the lesson id on the teaching screen. The file is
 * new_postil_data, with one x:y pair per line as PostilSaver writes it. The parsed list goes to
 * the current activity's handler in a PostilDataPoster, and a DismissDialogTask follows on the
 * same handler, so the points are set before the dialog is removed.
 */
package com.zenlabex.android.ruiklasse.view;

import android.os.Environment;

import com.zenlabex.android.ruiklasse.activity.ResourceActivity;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.activity.TeachingActivity;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.Point2D;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PostilLoader extends Thread
{
	final PostilPanel host;
	
	public PostilLoader(PostilPanel host)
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
			Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);

		// Without mounted storage the thread ends here and posts nothing.
		if(sdCardExist == false)
		{
			return;
		}
		
		// 只在授课或资源页面下读取
		if (!(RuiKlasseApplication.getCurrentActivity() instanceof TeachingActivity)
				&&!(RuiKlasseApplication.getCurrentActivity() instanceof ResourceActivity) ) {
			// 发送消息取消加载对话框
			RuiKlasseApplication.getCurrentActivity().getHandler()
					.post(new DismissDialogTask(this));
			// Other screens have no annotation folder, so only the dialog is dismissed.
			return;
		}
		
		// 批注点存储目录合成
		String fileFolderPath =
			Environment.getExternalStorageDirectory()
				+ "/RuiKlasse/" + "Postil/" + RuiKlasseApplication.session.userId
					+ "/";
		if (RuiKlasseApplication.getCurrentActivity() instanceof TeachingActivity) 
		{
			// Teaching paths end in the lesson id with no trailing slash, as in
			// userId/courseId/Teaching/lessonId.
			fileFolderPath = fileFolderPath + RuiKlasseApplication.configManager.courseId + "/Teaching/"
					+ RuiKlasseApplication.configManager.lessonId;
		}
		else
		{
			fileFolderPath = fileFolderPath + RuiKlasseApplication.configManager.courseId + "/Resource/";
		}
		
		AppLogger.logDebug("PostilLayout ", " loadPostilThread fileFolderPath = " + fileFolderPath);

		// 判断存储目录是否已经存在，不存在时创建
		File postilFileFolder = new File(fileFolderPath);
		if (!postilFileFolder.exists()) 
		{
			postilFileFolder.mkdirs();
		}

		// 判断是否存有批注数据
		File newPostilDataFile =
			new File(postilFileFolder, "new_postil_data");
		if (newPostilDataFile.exists()) 
		// 数据文件存在时读取批注点
		{
			FileReader fileReader = null;
			BufferedReader bufReader = null;
			List<Point2D> result = new ArrayList<Point2D>();
			try 
			{
				fileReader = new FileReader(newPostilDataFile);
				bufReader = new BufferedReader(fileReader);
				String line = null;
				String[] pntStrings;
				while ((line = bufReader.readLine()) != null) 
				{
					// A line such as 12.5:30.0 splits into its two coordinates.
					pntStrings = line.split(":");
					float pntX;
					if (pntStrings[0].equals("-1.0")) 
					{
						pntX = -1;
					} 
					else 
					{
						// A 16000 marker between paths is kept as read, so the drawing skips it
						// and keeps the paths on both sides.
						if (Float.parseFloat(pntStrings[0]) == 16000) 
						{
							// 遇到 16000 时保留标记点，不丢弃之前读取的点
							pntX = 16000;
						} 
						else 
						{
							pntX = Float.parseFloat(pntStrings[0]);
						}
					}

					Point2D dotPoint = null;
					float pntY;
					if (pntStrings[1].equals("-1.0")) 
					{
						pntY = -1;
					} 
					else 
					{
						pntY = Float.parseFloat(pntStrings[1]);
					}

					dotPoint = new Point2D(pntX, pntY);
					result.add(dotPoint);
				}
				
				// 批注点读取成功
				if (result.size() > 0) 
				{
					// An empty file posts nothing, so the view keeps its current points; the file
					// is deleted after any complete read, empty or not.
					RuiKlasseApplication.getCurrentActivity().getHandler()
							.post(new PostilDataPoster(this, result));
				}
				
				// 读取完批注点，删除此文件
				newPostilDataFile.delete();
			} 
			catch (FileNotFoundException fileNotFoundException) 
			{
				// A failed read skips the delete, so the file stays for the next load.
				fileNotFoundException.printStackTrace();
			} 
			catch (IOException ioException) 
			{
				ioException.printStackTrace();
			}
			finally 
			{
				if (bufReader != null) 
				{
					try 
					{
						bufReader.close();
					} 
					catch (IOException ioException) 
					{
						ioException.printStackTrace();
					}
				}
				if (fileReader != null) 
				{
					try 
					{
						fileReader.close();
					} 
					catch (IOException ioException) 
					{
						ioException.printStackTrace();
					}
				}
			}
		}
		
		// 取消加载对话框
		RuiKlasseApplication.getCurrentActivity().getHandler()
				.post(new DismissDialogTask(this));
	}
}

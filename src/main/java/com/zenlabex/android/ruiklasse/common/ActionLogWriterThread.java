/*
 * Background consumer for ActionLogger's action queue: it takes one ActionRecord at a time and
 * hands its fields to ActionLogger.appendAction. It runs only while FilePaths.actionLogEnabled is
 * true, and once that flag is false the loop and the thread end.
 */
package com.zenlabex.android.ruiklasse.common;

import android.os.SystemClock;

import com.zenlabex.android.ruiklasse.model.entity.ActionRecord;

final class ActionLogWriterThread extends Thread
{

	// 从操作日志队列中取出记录并写入到文件
	@Override
	public void run()
	{

		while (FilePaths.actionLogEnabled)
		{

			ActionRecord record = null;

			if (ActionLogger.actionQueue.size() > 0)
			{
				if (!ActionLogger.actionQueue.isEmpty())
				{
					if (!ActionLogger.actionQueue.isEmpty())
					{
						try
						{
							record = (ActionRecord) ActionLogger.actionQueue.remove();
						} catch (Exception e)
						{
							e.printStackTrace();
							ActionLogger.actionQueue.clear(); // 如果读取访问出现异常，清空队列
						}
					}
				}
			}

			if (record == null)
			{
				// Nothing was taken, so it waits 300 ms before polling the queue again instead of
				// spinning.
				SystemClock.sleep(300);
			} else
			{

				ActionLogger.appendAction(record.getType(), record.getX(), record.getY(),
						record.getTime());

			}
		}
	}
}

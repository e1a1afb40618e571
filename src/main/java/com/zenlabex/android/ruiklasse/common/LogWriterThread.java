/*
 * Endless background consumer for AppLogger.logQueue, started from AppLogger's static initializer.
 * It takes one LogRecord at a time and passes its level name, tag, bytes and calendar to
 * AppLogger.appendToFile, and it sleeps one second whenever the queue is empty.
 */
package com.zenlabex.android.ruiklasse.common;

import android.os.SystemClock;

import com.zenlabex.android.ruiklasse.model.entity.LogRecord;

final class LogWriterThread extends Thread{
	
	// 从日志队列中取出记录并写入到文件
	 @Override
	 public void run() {
	       
	        while (true) {
	    		
				LogRecord record = null;
				
	    		if(AppLogger.logQueue.size() > 0){
	    			try{
	    				record = (LogRecord)AppLogger.logQueue.remove();
	    			}catch(Exception e){
	    				e.printStackTrace();
	    				AppLogger.logQueue.clear(); //如果读取访问出现异常，清空队列
	    			}
	    		}
	    		
	    		if(record == null){
	    			SystemClock.sleep(1000);
	    		} else {
					// The byte array is taken before release() is called, and that array is the
					// one written.
					byte[] content = record.getBytes();
					record.release();
					AppLogger.appendToFile(record.getLevelName(), record.getTag(), content, content.length, record.getCalendar() );
	    		}
	        }
	 }
}

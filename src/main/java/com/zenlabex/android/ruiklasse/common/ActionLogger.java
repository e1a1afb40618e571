/*
 * Records actions (an action code, x and y coordinates and a time) as comma-separated lines in one
 * log file per process. logAction only puts a record on the shared concurrent queue.
 * ActionLogWriterThread, started by start(), drains that queue and calls appendAction, so file
 * writes happen off the caller's thread. The file path is fixed once in the static initializer
 * from the GMT+8 clock, and the open file and stream are kept in static fields across calls.
 */
package com.zenlabex.android.ruiklasse.common;

import com.zenlabex.android.ruiklasse.model.entity.ActionRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Queue;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * <p>
 * 记录操作日志（动作、坐标、时间），由专用线程写入到日志文件中。
 * </p>
 */
public final class ActionLogger
{
	
 /**
  * Shared with ActionLogWriterThread, which removes from it; being a ConcurrentLinkedQueue,
  * producers and the writer need no locking.
  */
 static Queue              actionQueue           = new ConcurrentLinkedQueue();
 private static FileOutputStream ActionLogStream = null;
 private static File             ActionLogFile   = null;
 private static Calendar calendar=null;
 //日志文件绝对路径
 private static String logFilePath = null;
	
    static{  	    	 
         calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
      	 String divide="_";
      	         
    	    int year = calendar.get(Calendar.YEAR) ;
    	    int month = calendar.get(Calendar.MONTH)+1;
    	    int day = calendar.get(Calendar.DAY_OF_MONTH) ;
    	    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    	    int minute = calendar.get(Calendar.MINUTE);      	    
    	    // Month, day, hour and minute are zero-padded to two digits, so month 3 becomes "03"
    	    // and minute 7 becomes "07". Every record from this process goes to the file named for
    	    // the minute the class was loaded.
    	    logFilePath = String.format("%s/RuiKlasse_log%d%s%02d%s%02d%s%02d%s%02d.%s", "/mnt/sdcard/RuiKlasse/log/logAction",year,divide,month,divide,day,divide,hour,divide,minute,"log");  
    }
    public static void start(){
      	new ActionLogWriterThread().start();
     }
	
	public static void logAction(int action,float cor_x,float cor_y,long time){
		// While action logging is disabled the record is dropped, not kept for later.
		if(FilePaths.actionLogEnabled){
		   // Action codes above 2 are clamped to 2; codes of 2 or lower, negatives included, are
		   // kept as given.
		   if(action > 2){
			   action = 2;
		   }
		  actionQueue.add(new ActionRecord(action, cor_x, cor_y, time));
		}
	}
    
    /**
     * Creates dir and any missing parents, then returns true only if the path is a directory;
     * null, a path held by a plain file, or any error gives false.
     */
    private static boolean ensureDirectory(final String dir) {
        if (dir != null) {
            try {
                File d = new File(dir);
                if (!d.exists()) {
                	d.mkdirs();
                }
                if (d.isDirectory()){
                	return true;
                }                  
            } catch (Throwable te) {
            	te.printStackTrace();
            }
        }

        return false;
    }
	
	static int appendAction(final int action,final float cor_x,final float cor_y,final long time) {
	        
	        if (ensureDirectory("/mnt/sdcard/RuiKlasse/log/logAction")) {
	    
	        	// Each record is one line "action,x,y,time" ending in CRLF, with the floats in
	        	// Java's default text form, e.g. 1.5.
	        	String record = action+","+cor_x+","+cor_y+","+time+"\r\n";
	            final byte[] header = record.getBytes();
	            final String logFile = logFilePath;

	            try {
	            		if(ActionLogger.ActionLogFile == null || !ActionLogger.ActionLogFile.canWrite()){
	            			ActionLogger.ActionLogFile = new File(logFile);
	            		}
	            		
	            		// The stream is opened in append mode when none is open or the file has
	            		// disappeared, so earlier lines are kept and a deleted file is recreated
	            		// on the next write.
	            		if(ActionLogger.ActionLogStream == null || !ActionLogger.ActionLogFile.exists()) {
	            			if(ActionLogger.ActionLogStream != null) {
	            				try { ActionLogger.ActionLogStream.close(); } catch (Throwable ignored) { }
	            			}
	    					ActionLogger.ActionLogStream = new FileOutputStream(ActionLogger.ActionLogFile, true);
	            		}
	    		
	            		ActionLogger.ActionLogStream.write(header);
	            		ActionLogger.ActionLogStream.flush();

	            } catch (Throwable te) {
	            	te.printStackTrace();
	            }
	        }

	        // Always returns 0; a write error is only printed and that record is lost.
	        return 0;
	    }
	
}

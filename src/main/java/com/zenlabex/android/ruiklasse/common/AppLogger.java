package com.zenlabex.android.ruiklasse.common;

import android.os.Environment;

import com.zenlabex.android.ruiklasse.model.entity.LogRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Queue;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * <p>
 * 该类提供了基础的日志输出和记录功能。
 * </p>
 * <p>
 * 日志信息除了输出到控制台（logcat）外，还会放入队列，由专用线程按日期写入到日志文件中。
 * </p>
 * <p>
 * 日志级别：1 VERBOSE，2 DEBUG，3 INFO，4 WARN，5 ERROR。
 * </p>
 */
public final class AppLogger
{
    /**
     * Filled by writeLevelLog and drained by LogWriterThread.
     */
    static Queue              logQueue           = new ConcurrentLinkedQueue();

    /**
     * Reused across writes and replaced only under the conditions checked in appendToFile.
     */
    private static FileOutputStream  logStream = null;
    private static File              logFile   = null;
    
    //logging目录
	public static final String logDirectory = Environment.getExternalStorageDirectory() + "/RuiKlasse/log";
	
    static{
    	
    	// The writer thread starts on first use of the class and never stops.
    	LogWriterThread logWriterThread = new LogWriterThread();
    	logWriterThread.start();
    }

    /**
     * 写入调试级别的日志信息。
     * 
     * @param message 日志消息
     * @return logcat 输出的返回值
     */
    public static int logDebug(final String message) {
        // The default tag is the package name.
        return writeLevelLog(2, "com.zenlabex.android.ruiklasse", message);
    }

    /**
     * 写入详细级别的日志信息。
     * 
     * @param tag 调试信息标签
     * @param message 日志消息
     * @return logcat 输出的返回值
     */
    public static int logVerbose(final String tag, final String message) {
        return writeLevelLog(1, tag, message);
    }

    /**
     * 写入调试级别的日志信息。
     * 
     * @param tag 调试信息标签
     * @param message 日志消息
     * @param tr 异常
     * @return logcat 输出的返回值
     */
    public static int logDebug(final String tag, final String message, final Throwable tr) {
    	return writeLevelLog(2, tag, message +'\n'+ stackTraceToString(tr));
    }

    /**
     * 写入信息级别的日志信息。
     * 
     * @param message 日志消息
     * @return logcat 输出的返回值
     */
    public static int logInfo(final String message) {
        return writeLevelLog(3, "com.zenlabex.android.ruiklasse", message);
    }

    /**
     * 写入调试级别的日志信息。
     * 
     * @param tag 调试信息标签
     * @param message 日志消息
     * @return logcat 输出的返回值
     */
    public static int logDebug(final String tag, final String message) {
        return writeLevelLog(2, tag, message);
    }

    /**
     * 写入错误级别的日志信息。
     * 
     * @param tag 调试信息标签
     * @param message 日志消息
     * @param tr 异常
     * @return logcat 输出的返回值
     */
    public static int logError(final String tag, final String message, final Throwable tr) {
    	return writeLevelLog(5, tag, message +'\n'+ stackTraceToString(tr));
    }
    /**
     * Levels 1 to 5 go to logcat. A null message or a negative level returns 0 with no output.
     * Level 0 or a level above 5 skips logcat but is still queued with an empty level name.
     */
    private static int writeLevelLog(final int level, final String tag, String message) {
        int result = 0;
        String levelString = "";
        
        if(message == null || level < 0) return 0;

        switch (level) {
        case 5:
            result = android.util.Log.e(tag, message);
            levelString = "ERROR";
            break;

        case 4:
            result = android.util.Log.w(tag, message);
            levelString = "WRAN";
            break;

        case 3:
            result = android.util.Log.i(tag, message);
            levelString = "INFO";
            break;

        case 2:
            result = android.util.Log.d(tag, message);
            levelString = "DEBUG";
            break;

        case 1:
            result = android.util.Log.v(tag, message);
            levelString = "VERBOSE";
            break;
        }

        if( level >= 0 ){
        
        	// Timestamps use GMT+8 whatever the device's time zone.
        	Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
           
        	// Only the first 200 characters reach the file. Logcat already received the full
        	// message.
        	if( message.length() > 200 ) message = message.substring(0, 200);
        	//放入队列，由外部的专用线程写入到文件中
        	if( message != null ) logQueue.add(new LogRecord(level, tag, levelString, message.getBytes(), cal));
        }

        return result;
    }
    
    
    /**
     * 写入错误级别的日志信息。
     * 
     * @param message 日志消息
     * @return logcat 输出的返回值
     */
    public static int logError(final String message) {
        return writeLevelLog(5, "com.zenlabex.android.ruiklasse", message);
    }
    
    /**
     * 写入警告级别的日志信息。
     * 
     * @param tag 调试信息标签
     * @param message 日志消息
     * @param tr 异常
     * @return logcat 输出的返回值
     */
    public static int logWarn(final String tag, final String message, final Throwable tr) {
    	return writeLevelLog(4, tag, message +'\n'+ stackTraceToString(tr));
    }

    /**
     * 写入信息级别的日志信息。
     * 
     * @param tag 调试信息标签
     * @param message 日志消息
     * @return logcat 输出的返回值
     */
    public static int logInfo(final String tag, final String message) {
        return writeLevelLog(3, tag, message);
    }

    public static int logInfo(final String tag, final String message, final Throwable tr) {
        return writeLevelLog(3, tag, message +'\n'+ stackTraceToString(tr));
    }

    /**
     * 写入错误级别的日志信息。
     * 
     * @param tag 调试信息标签
     * @param message 日志消息
     * @return logcat 输出的返回值
     */
    public static int logError(final String tag, final String message) {
        return writeLevelLog(5, tag, message);
    }

    /**
     * 写入警告级别的日志信息。
     * 
     * @param tag 调试信息标签
     * @param message 日志消息
     * @return logcat 输出的返回值
     */
    public static int logWarn(final String tag, final String message) {
        return writeLevelLog(4, tag, message);
    }

    /**
     * A null throwable gives "", so the message ends with a bare newline.
     */
    static String stackTraceToString(final Throwable tr) {
        if (tr == null) {
            return "";
        }

        Throwable t = tr;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        String result = sw.toString();
        pw.close();
        try {
            sw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Writes to logDirectory/<year>-<month>-<day>/RuiKlasse.log. Fields are not zero-padded, so
     * month 3, day 5 appears as "-3-5".
     */
    static int appendToFile(final String level, final String tag, final byte[] content,
            final int lenth, final Calendar cal) {
        if (ensureDirectory(logDirectory)) {
        	final int year = cal.get(Calendar.YEAR);
        	final int month = cal.get(Calendar.MONTH) + 1;
        	final int day = cal.get(Calendar.DAY_OF_MONTH);
        	final int hour = cal.get(Calendar.HOUR_OF_DAY);
        	final int minute = cal.get(Calendar.MINUTE);
        	final int second = cal.get(Calendar.SECOND);
        	final int millisecond = cal.get(Calendar.MILLISECOND);

            final String dailyDir = logDirectory + "/" + String.format("%d-%d-%d", year, month, day);
            if(ensureDirectory(dailyDir)){
	            // The header is CRLF, timestamp, tab, tag, tab, level, tab and a colon.
	            // Milliseconds are not padded, so 7 ms prints as ".7".
	            final byte[] header = String.format("\r\n%s\t%s\t%s\t:",
	            		String.format("%d-%d-%d %d:%d:%d.%d", year, month, day, hour, minute, second, millisecond) , tag, level).getBytes();
	            final String logFile = dailyDir + "/" + "RuiKlasse.log";
                try {
            		// A new File is made when none is held, the current one is not writable
            		// or the daily path has changed; the previous stream is then closed. The
            		// stream is reopened when none is open or the file no longer exists.
            		if(AppLogger.logFile == null || !AppLogger.logFile.canWrite()
            				|| !AppLogger.logFile.equals(new File(logFile))){
            			AppLogger.logFile = new File(logFile);
            			FileOutputStream oldStream = AppLogger.logStream;
            			AppLogger.logStream = null;
            			if(oldStream != null) oldStream.close();
            		}
            		
            		if(AppLogger.logStream == null || !AppLogger.logFile.exists()) {
            			FileOutputStream oldStream = AppLogger.logStream;
            			AppLogger.logStream = null;
            			if(oldStream != null) oldStream.close();
        				AppLogger.logStream = new FileOutputStream(AppLogger.logFile, true);
            		}
                	AppLogger.logStream.write(header);
                	AppLogger.logStream.write(content, 0, lenth);
                	AppLogger.logStream.flush();

                } catch (Throwable te) {
                    te.printStackTrace();
                }
            }
        }

        return 0;
    }

    /**
     * True only if the path is a directory after the mkdirs attempt. A failed mkdirs shows up as
     * false.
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
}

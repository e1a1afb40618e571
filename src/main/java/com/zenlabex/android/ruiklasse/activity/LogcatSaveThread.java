/*
 * Thread that raises the crash count kept by LocalDataManager and then streams the device's
 * timestamped logcat output into a new file under RuiKlasse/log on external storage. The file name
 * joins the date in the GMT+08:00 zone with the new count, so runs on one day differ by count.
 * Copying goes line by line until the logcat stream ends or fails, then the streams and the
 * process are closed.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Environment;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.TimeZone;

public final class LogcatSaveThread extends Thread
{
	final LoginActivity activity;

	public LogcatSaveThread(LoginActivity activity){
		this.activity  = activity;
	}
	
	@Override
	public final void run() {
        BufferedReader bufferedReader = null;
        InputStream inputStream = null;
        InputStreamReader in = null;
        BufferedWriter writer = null;
        File logFile;
        Process process = null;
        AppLogger.logDebug("LoginActivity","saveLogcatThread start!!!!!!!!!!!");
        Calendar cal= Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		int year  = cal.get(Calendar.YEAR);
		// Calendar months start at 0, so one is added: March gives 3.
		int month = cal.get(Calendar.MONTH)+1;
		int date  = cal.get(Calendar.DATE);
		int count = LocalDataManager.getInstance().getCrashCount();
		// The count is raised and saved before the file is opened, so it grows even if writing the
		// log fails.
		count=count+1;
		LocalDataManager.getInstance().saveCrashCount(count);
		
		try {
			// For year Y, month M, day D and count N, the path ends in
			// RuiKlasse_logcat_logY-M-D_N.log, with no zero padding.
			String  fileName=String.format("RuiKlasse_logcat_log%d-%d-%d_", year,month,date);
			logFile  = new File(Environment.getExternalStorageDirectory() +"/RuiKlasse/log/"+fileName+count+".log");
			// The RuiKlasse/log folder is made first if it is missing, since createNewFile
			// would throw otherwise.
			logFile.getParentFile().mkdirs();
			if(!logFile.exists()){
				logFile.createNewFile();
			}
			
			 try {
				 // write logcat output to the log file
	        	writer=new BufferedWriter(new FileWriter(logFile));
	        	process = Runtime.getRuntime().exec("logcat -v time ");
	        	inputStream = process.getInputStream();
				in = new InputStreamReader(inputStream);
				bufferedReader = new BufferedReader(in);
		        String line;
			    // Without a dump flag, logcat keeps streaming, so readLine blocks and this loop
			    // lasts while the process runs; flushing each line keeps the file current.
			    while ((line = bufferedReader.readLine()) != null)
			    {
			    	writer.write(line+"\n");
			        writer.flush();
			    }
			} catch (IOException e1) {
				e1.printStackTrace();
			}finally{
			    // Readers close first, then the writer, and the logcat process is destroyed last;
			    // each close has its own catch so one failure does not skip the rest.
			    if (bufferedReader != null)
			        try
			        {
			        	bufferedReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			    if (inputStream != null)
			        try
			        {
			        inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			    if (in != null)
			        try
			        {
			        in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			    if (writer != null)
			    try
			    {
			    	writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			    if (process != null)
			        process.destroy();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

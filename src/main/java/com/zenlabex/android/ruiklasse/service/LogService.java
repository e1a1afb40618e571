package com.zenlabex.android.ruiklasse.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.IBinder;
import android.os.Process;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * 日志服务：收到收集广播时把 logcat 的新内容追加到当天的日志文件，
 * 只保留最近几天的文件；收到导出广播时把日志文件复制到导出目录。
 */
public class LogService extends Service {

    public static String ACTION_COLLECT_LOG = "com.zenlabex.android.ruiklasse.log.collectLog";
    public static String ACTION_EXPORT_LOG = "com.zenlabex.android.ruiklasse.log.exportLog";

    /** days of log files kept */
    private static final int KEEP_DAYS = 7;
    /** the log and export folders under RuiKlasse/ */
    private static final String LOG_DIR = "log/logcat";
    private static final String EXPORT_DIR = "log/export";

    final Semaphore semaphore = new Semaphore(1);
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /** name of the file written today, e.g. 2014-05-20.log */
    String currentLogName;
    /** the last logcat line written, so the next collection writes only what came after it */
    private String lastLogLine = null;
    private String logDir;
    private String exportDir;
    private LogReceiver logReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logDir = Environment.getExternalStorageDirectory() + "/RuiKlasse/" + LOG_DIR + "/";
        exportDir = Environment.getExternalStorageDirectory() + "/RuiKlasse/" + EXPORT_DIR + "/";
        new File(logDir).mkdirs();
        currentLogName = dateFormat.format(new Date()) + ".log";
        logReceiver = new LogReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_COLLECT_LOG);
        filter.addAction(ACTION_EXPORT_LOG);
        registerReceiver(logReceiver, filter);
        AppLogger.logDebug("LogService", "LogService onCreate, log dir " + logDir);
    }

    @Override
    public void onDestroy() {
        if (logReceiver != null) {
            unregisterReceiver(logReceiver);
            logReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Runs a command and returns its output lines.
     */
    private List<String> runCommand(String[] command) throws IOException, InterruptedException {
        List<String> lines = new ArrayList<String>();
        java.lang.Process process = Runtime.getRuntime().exec(command);
        StreamGobbler errorGobbler = new StreamGobbler(this, process.getErrorStream());
        StreamGobbler outputGobbler = new StreamGobbler(this, process.getInputStream(), lines);
        errorGobbler.start();
        outputGobbler.start();
        process.waitFor();
        outputGobbler.join();
        errorGobbler.join();
        return lines;
    }

    /**
     * The logcat buffer as it is now.
     */
    final List<String> readLogLines() {
        try {
            return runCommand(new String[] { "logcat", "-d", "-v", "time" });
        } catch (Exception e) {
            AppLogger.logError("LogService", "read logcat failed", e);
            return new ArrayList<String>();
        }
    }

    /**
     * Stops logcat processes that this app left running, so that only the reading below runs.
     */
    static void startLogCapture(LogService service) {
        try {
            List<String> lines = service.runCommand(new String[] { "ps" });
            List<ProcessInfo> processes = new ArrayList<ProcessInfo>();
            for (int i = 1; i < lines.size(); i++) {
                String[] fields = lines.get(i).trim().split("\\s+");
                if (fields.length < 4) {
                    continue;
                }
                ProcessInfo info = new ProcessInfo(service);
                info.user = fields[0];
                info.pid = fields[1];
                info.ppid = fields[2];
                info.name = fields[fields.length - 1];
                processes.add(info);
            }
            String myUser = null;
            String myPid = String.valueOf(Process.myPid());
            for (ProcessInfo info : processes) {
                if (myPid.equals(info.pid)) {
                    myUser = info.user;
                }
            }
            for (ProcessInfo info : processes) {
                if (info.name.endsWith("logcat") && info.user.equals(myUser)) {
                    AppLogger.logDebug("LogService", "kill " + info);
                    Process.killProcess(Integer.parseInt(info.pid));
                }
            }
        } catch (Exception e) {
            AppLogger.logError("LogService", "ps failed", e);
        }
    }

    /**
     * The lines after the last one written before.
     */
    static List<String> filterNewLogs(LogService service, List<String> lines) {
        if (service.lastLogLine == null) {
            return lines;
        }
        int last = lines.lastIndexOf(service.lastLogLine);
        return lines.subList(last + 1, lines.size());
    }

    static void writeLogs(LogService service, List<String> lines) {
        if (lines.size() == 0) {
            return;
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(service.logDir, service.currentLogName), true);
            for (String line : lines) {
                writer.write(line);
                writer.write("\n");
            }
            service.lastLogLine = lines.get(lines.size() - 1);
        } catch (IOException e) {
            AppLogger.logError("LogService", "write log failed", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    AppLogger.logError("LogService", "close log failed", e);
                }
            }
        }
    }

    /**
     * A new day starts a new file.
     */
    static void rotateLogs(LogService service) {
        String todayName = service.dateFormat.format(new Date()) + ".log";
        if (!todayName.equals(service.currentLogName)) {
            AppLogger.logDebug("LogService", "new log file " + todayName);
            service.currentLogName = todayName;
        }
    }

    /**
     * Deletes the oldest files beyond the days kept; the current file sorts first and stays.
     */
    static void cleanupLogs(LogService service) {
        File[] files = new File(service.logDir).listFiles();
        if (files == null || files.length <= KEEP_DAYS) {
            return;
        }
        Arrays.sort(files, new LogFileComparator(service));
        // files[0] is the current file, then the oldest first
        for (int i = 1; i <= files.length - KEEP_DAYS; i++) {
            AppLogger.logDebug("LogService", "delete old log " + files[i].getName());
            files[i].delete();
        }
    }

    static void exportLogs(LogService service) {
        File[] files = new File(service.logDir).listFiles();
        if (files == null) {
            return;
        }
        new File(service.exportDir).mkdirs();
        for (File file : files) {
            if (!LocalDataManager.copyFile(LOG_DIR, file.getName(), EXPORT_DIR, file.getName())) {
                AppLogger.logError("LogService", "export " + file.getName() + " failed");
            }
        }
        AppLogger.logInfo("LogService", "logs exported to " + service.exportDir);
    }

    /**
     * The date part of a log file name: "2014-05-20.log" gives "2014-05-20".
     */
    static String extractDate(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}

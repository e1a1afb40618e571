/*
 * Persists download tasks and their per-thread progress in two SQLite tables of the shared
 * DatabaseHelper database: tb_download_tasks holds one row per task, and filedownlog holds one row
 * per download path and thread id with the bytes that thread has fetched. The one instance hands
 * out the writable handle through openDatabase and closeDatabase. Each public method calls these
 * as a pair, with closeDatabase in finally so the count stays balanced. All write methods are
 * synchronized on the instance, and most run inside a transaction, so a batch either commits whole
 * or is rolled back. Failures inside the try blocks are logged and swallowed; reads then return
 * whatever they had collected, often nothing.
 */
package com.zenlabex.android.ruiklasse.data.paper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadDBHelper {
	private static DownloadDBHelper instance;
	/**
	 * Set when openCount steps from 0 to 1 and reused until then; it is not cleared when the count
	 * drops, so each later step from 0 to 1 fetches it again from DatabaseHelper.
	 */
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	/**
	 * openCount is the number of callers between openDatabase and closeDatabase. The handle is taken
	 * on the step from 0 to 1 and stays open (see closeDatabase).
	 */
	private AtomicInteger openCount;
	/**
	 * Gates the debug log lines around each open and close; it starts true and nothing in this
	 * class changes it.
	 */
	private boolean debugEnabled = true;

	/**
	 * Private so that getInstance is the only way to obtain the helper; the DatabaseHelper
	 * singleton is captured once here.
	 */
	private DownloadDBHelper() {
		openCount = new AtomicInteger();
		dbHelper = DatabaseHelper.getInstance();
	}

	/**
	 * Synchronized on the class, so concurrent first calls still share a single instance.
	 */
	public static synchronized DownloadDBHelper getInstance() {
		if (instance == null) {
			instance = new DownloadDBHelper();
		}
		return instance;
	}

	/**
	 * Every call must be matched by closeDatabase in a finally block; otherwise the count never
	 * returns to 0.
	 */
	private synchronized SQLiteDatabase openDatabase() {
		if (openCount.incrementAndGet() == 1) {
			// 如果是第一次打开数据库链接,则调用getWritableDatabase()
			database = dbHelper.getWritableDatabase();
		}
		// Callers get the same shared handle whether or not this call fetched it, so they must not
		// close it themselves.
		return database;
	}

	/**
	 * 关闭数据库链接
	 */
	private synchronized void closeDatabase() {
		// The handle stays open: it is the shared DatabaseHelper's, whose homework tables other
		// threads query and write meanwhile (HomeworkDBHelper).
		openCount.decrementAndGet();
	}

	/**
	 * Returns a map from thread id to the bytes saved for that thread under the given download
	 * path, as written by saveDownloadLog and updateDownloadLog. An unknown path gives an empty
	 * map; a failure part way through returns the entries read before it.
	 */
	public Map getDownloadLog(String path) {
		if (debugEnabled)
			AppLogger.logDebug("DownloadDBHelper",
					"DownloadDBHelper getDownloadLog get SQLiteDatabase "
							+ path);
		SQLiteDatabase database = openDatabase();
		Map data = new HashMap();
		Cursor cursor = null;
		try {
			cursor = database
					.rawQuery(
							"select threadid, downlength from filedownlog where downpath=?",
							new String[] { path });
			while (cursor.moveToNext()) {
				data.put(Integer.valueOf(cursor.getInt(0)),
						Long.valueOf(cursor.getLong(1)));
			}
		} catch (Exception e) {
			AppLogger.logInfo("DownloadDBHelper", "getDownloadLog failed", e);
		} finally {
			// The cursor is still null when rawQuery itself threw, so it is closed only if it was
			// created.
			if (cursor != null) {
				cursor.close();
			}
			// Runs on every path after the cursor is closed, keeping openCount balanced with the
			// openDatabase call above.
			closeDatabase();
			if (debugEnabled)
				AppLogger.logDebug("DownloadDBHelper",
						"DownloadDBHelper getDownloadLog db close " + path);
		}
		return data;
	}

	/**
	 * Removes the task row by id and every log row for its download path in one transaction, so
	 * neither table keeps half of the task. If either statement fails, setTransactionSuccessful is
	 * skipped and endTransaction rolls both back.
	 */
	public synchronized void deleteDownloadTask(String id, String downPath) {
		if (debugEnabled)
			AppLogger
					.logDebug(
							"DownloadDBHelper",
							"DownloadDBHelper deleteDownloadTask get SQLiteDatabase "
									+ id);
		SQLiteDatabase db = openDatabase();
		try {
			db.beginTransaction();
			db.execSQL("delete from tb_download_tasks where id=?;",
					new String[] { id });
			db.execSQL("delete from filedownlog where downpath=?;",
					new String[] { downPath });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			AppLogger.logInfo("DownloadDBHelper", "deleteDownloadTasks failed",
					e);
		} finally {
			// Must run even after an exception; otherwise the transaction begun above would stay
			// open on the shared handle.
			db.endTransaction();
			closeDatabase();
			if (debugEnabled)
				AppLogger.logDebug("DownloadDBHelper",
						"DownloadDBHelper deleteDownloadTask db close " + id);
		}
	}

	/**
	 * Inserts one filedownlog row per map entry, the key being the thread id and the value its
	 * downloaded length, all in one transaction. It inserts without looking for existing rows;
	 * rows already present for the path are changed through updateDownloadLog.
	 */
	public synchronized void saveDownloadLog(String downPath, Map m) {
		if (debugEnabled)
			AppLogger.logDebug("DownloadDBHelper",
					"DownloadDBHelper save get SQLiteDatabase " + downPath);
		SQLiteDatabase db = openDatabase();
		try {
			db.beginTransaction();
			Iterator iterator = m.entrySet().iterator();
			Object[] args = null;
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				args = new Object[] { downPath, entry.getKey(), entry.getValue() };
				db.execSQL(
						"insert into filedownlog(downpath, threadid, downlength) values(?,?,?)",
						args);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			AppLogger.logInfo("DownloadDBHelper", "save failed", e);
		} finally {
			db.endTransaction();
			closeDatabase();
			if (debugEnabled)
				AppLogger.logDebug("DownloadDBHelper",
						"DownloadDBHelper save db close " + downPath);
		}
	}

	/**
	 * Upserts each task keyed by its URL: a row with the same url is updated, otherwise a new row
	 * is inserted. A null or empty list returns before the database is opened, so neither the
	 * count nor a transaction is touched.
	 */
	public synchronized void saveDownloadTasks(List dlTasks) {
		if ((dlTasks == null) || (dlTasks.isEmpty())) {
			return;
		}
		if (debugEnabled)
			AppLogger
					.logDebug("DownloadDBHelper",
							"DownloadDBHelper saveDownloadTasks get SQLiteDatabase");
		SQLiteDatabase db = openDatabase();
		Cursor c = null;
		try {
			db.beginTransaction();
			Iterator iterator = dlTasks.iterator();

			while (iterator.hasNext()) {
				// Every element must be a DownloadTask; any other type throws ClassCastException,
				// which is logged and rolls back the whole batch.
				DownloadTask downloadTask = (DownloadTask) iterator.next();
				String id = downloadTask.getTaskId();
				String name = downloadTask.getName();
				String url = downloadTask.getUrl();
				// the name is known only once the server answered; filename is NOT NULL and one
				// failed row would undo the whole save
				String fileName = downloadTask.getFileName() == null ? "" : downloadTask.getFileName();
				long fileLength = downloadTask.getFileLength();
				long downloaded = downloadTask.getDownloaded();
				int threadNum = downloadTask.getThreadNum();
				String saveDir = downloadTask.getSaveDir();
				int status = downloadTask.getStatus();

				int optionType = downloadTask.getOptionType();
				String identifyCode = downloadTask.getIdentifyCode();

				// Only the row count is used, and the cursor is closed in both branches before the
				// next statement runs.
				c = db.rawQuery("select id from tb_download_tasks where url=?;",
						new String[] { url });
				if (c.getCount() > 0) {
					c.close();
					// Name, url and savedir keep their inserted values; only the file name, size,
					// progress, thread count, status and option fields change.
					db.execSQL(
							"update tb_download_tasks set filename=?, filelength=?, downloaded=?, threadnum=?, status=? ,optiontype=? ,identifycode=?where id=?;",
							new Object[] { fileName, Long.valueOf(fileLength),
									Long.valueOf(downloaded),
									Integer.valueOf(threadNum),
									Integer.valueOf(status),
									Integer.valueOf(optionType), identifyCode,
									id });
				} else {
					c.close();
					// The savedir column holds the task's save directory.
					db.execSQL(
							"insert into tb_download_tasks(id, name, url, filename, filelength, downloaded, threadnum, savedir, status, optiontype, identifycode) values(?,?,?,?,?,?,?,?,?,?,?);",
							new Object[] { id, name, url, fileName,
									Long.valueOf(fileLength),
									Long.valueOf(downloaded),
									Integer.valueOf(threadNum), saveDir,
									Integer.valueOf(status),
									Integer.valueOf(optionType), identifyCode });
				}
			}
			// Reached only if every task was written; one failure skips it, and endTransaction
			// then discards the earlier rows of this batch too.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			AppLogger.logInfo("DownloadDBHelper", "saveDownloadTasks failed",
					e);
		} finally {
			db.endTransaction();
			closeDatabase();
			if (debugEnabled)
				AppLogger
						.logDebug("DownloadDBHelper",
								"DownloadDBHelper saveDownloadTasks db close");
		}
	}

	/**
	 * Reads every stored task into one map per row, keyed by column name, with filelength and
	 * downloaded as Long and threadnum, status and optiontype as Integer. A failure returns the
	 * rows read so far.
	 */
	public List queryDownloadTasks() {
		if (debugEnabled)
			AppLogger
					.logDebug("DownloadDBHelper",
							"DownloadDBHelper queryDownloadTasks get SQLiteDatabase");
		SQLiteDatabase db = openDatabase();
		List dlTasks = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"select id, name, url, filename, filelength, downloaded, threadnum, savedir, status, optiontype, identifycode from tb_download_tasks;",
							new String[0]);
			while (cursor.moveToNext()) {
				Map task = new HashMap();
				task.put("id", cursor.getString(0));
				task.put("name", cursor.getString(1));
				task.put("url", cursor.getString(2));
				task.put("filename", cursor.getString(3));
				task.put("filelength", Long.valueOf(cursor.getLong(4)));
				task.put("downloaded", Long.valueOf(cursor.getLong(5)));
				task.put("threadnum", Integer.valueOf(cursor.getInt(6)));
				task.put("savedir", cursor.getString(7));
				task.put("status", Integer.valueOf(cursor.getInt(8)));
				task.put("optiontype", Integer.valueOf(cursor.getInt(9)));
				task.put("identifycode", cursor.getString(10));
				dlTasks.add(task);
			}
		} catch (Exception e) {
			AppLogger.logInfo("DownloadDBHelper", "queryDownloadTasks failed",
					e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
			if (debugEnabled)
				AppLogger
						.logDebug("DownloadDBHelper",
								"DownloadDBHelper queryDownloadTasks db close");
		}
		return dlTasks;
	}

	/**
	 * Deletes every log row for the path with one statement, so no transaction is started.
	 */
	public synchronized void deleteDownloadLog(String downPath) {
		if (debugEnabled)
			AppLogger
					.logDebug("DownloadDBHelper",
							"DownloadDBHelper delete get SQLiteDatabase "
									+ downPath);
		SQLiteDatabase db = openDatabase();
		try {
			db.execSQL("delete from filedownlog where downpath=?",
					new Object[] { downPath });
		} catch (Exception e) {
			AppLogger.logInfo("DownloadDBHelper", "delete failed", e);
		} finally {
			closeDatabase();
			if (debugEnabled)
				AppLogger.logDebug("DownloadDBHelper",
						"DownloadDBHelper delete db close " + downPath);
		}
	}

	/**
	 * Sets downlength for each thread id entry under the path, in one transaction. An entry with
	 * no matching row updates nothing and raises no error, so the rows must first be created by
	 * saveDownloadLog.
	 */
	public synchronized void updateDownloadLog(String downPath, Map m) {
		if (debugEnabled)
			AppLogger.logDebug("DownloadDBHelper",
					"DownloadDBHelper update 1 get SQLiteDatabase " + downPath);
		SQLiteDatabase db = openDatabase();
		try {
			db.beginTransaction();
			Iterator iterator = m.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				db.execSQL(
						"update filedownlog set downlength=? where downpath=? and threadid=?",
						new Object[] { entry.getValue(), downPath,
								entry.getKey() });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			AppLogger.logInfo("DownloadDBHelper", "update failed", e);
		} finally {
			db.endTransaction();
			closeDatabase();
			if (debugEnabled)
				AppLogger.logDebug("DownloadDBHelper",
						"DownloadDBHelper update 1 db close " + downPath);
		}
	}
}

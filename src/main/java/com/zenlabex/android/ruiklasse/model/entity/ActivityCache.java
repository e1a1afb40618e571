/*
 * Maps activity comment rows between a SQLite table and plain in-memory objects. loadByActivity
 * queries the rows whose activityId matches and copies each column into public fields, turning 0/1
 * integer flags into booleans. saveAll writes each object back as one inserted row tagged with the
 * activity id. Both methods open their own helper and database and close it before returning, so
 * callers share no connection state. Errors are logged through AppLogger and swallowed, so a
 * failure shows up only as a shorter list or missing rows.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlabex.android.ruiklasse.common.ActivityCommentDbHelper;
import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动缓存数据对象
 *
 */
public final class ActivityCache {

    /**
     * Holds the row's id column rather than a display title; equals compares objects by this value
     * alone.
     */
    public String title;
    public String userId;
    public String content;
    /**
     * note and remark are neither loaded nor saved by the methods here.
     */
    public String note;
    /**
     * Stored in the columnCanVote column; only an integer 1 reads back as true.
     */
    public boolean finished;
    public int level;
    public int score;
    public long timestamp;
    public boolean enabled;
    public byte[] data;
    public int kind;
    public int status;
    public int count;
    public int order;
    public String remark;
    /** set when the comment was deleted while shown */
    public boolean deleted;

    /**
     * Starts empty and is neither read nor written by loadByActivity or saveAll.
     */
    public ArrayList items = new ArrayList();

    @Override
    public boolean equals(Object o) {
        // Equal only when both objects have exactly this class and their title strings match; a
        // null title on this object throws NullPointerException.
        return o != null && this.getClass() == o.getClass()
                && this.title.equals(((ActivityCache) o).title);
    }

    /**
     * 加载指定活动的所有缓存数据
     *
     * @return 缓存数据集合
     */
    public static ArrayList loadByActivity(Context context, String actId) {
        // Returned even when the query fails, so callers get an empty or partial list rather than
        // null.
        ArrayList result = new ArrayList();
        ActivityCache item;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            ActivityCommentDbHelper dbHelper = new ActivityCommentDbHelper(
                    context);
            // A fresh helper and database are opened for each call and released in the finally
            // block.
            db = dbHelper.getWritableDatabase();
            String[] params = new String[]{actId};
            // Selects every column of the matching rows with no ORDER BY, so list order is
            // whatever SQLite returns.
            cursor = db.query(dbHelper.TABLE_NAME, null, "activityId = ?", params, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    item = new ActivityCache();
                    // The id column goes into title, publisher id into userId and publisher name
                    // into content; saveAll writes them back to the same columns.
                    item.title = cursor.getString(cursor
                            .getColumnIndex(dbHelper.columnId));
                    item.userId = cursor.getString(cursor
                            .getColumnIndex(dbHelper.columnPublisherId));

                    item.content = cursor.getString(cursor
                            .getColumnIndex(dbHelper.columnPublisherName));
                    int intFinished = cursor.getInt(cursor
                            .getColumnIndex(dbHelper.columnCanVote));
                    // Only 1 becomes true, so stored values 0 or 2 both read as false.
                    item.finished = (intFinished == 1);
                    item.level = cursor.getInt(cursor
                            .getColumnIndex(dbHelper.columnFlowerNum));
                    item.score = cursor.getInt(cursor
                            .getColumnIndex(dbHelper.columnEggNum));
                    item.timestamp = cursor.getLong(cursor
                            .getColumnIndex(dbHelper.columnCreateTime));
                    int boolEnabled = cursor.getInt(cursor
                            .getColumnIndex(dbHelper.columnHasTeacherComment));
                    item.enabled = (boolEnabled == 1);
                    // status holds the comment type column and kind the comment index, mirroring
                    // the pairing used by saveAll.
                    item.status = cursor.getInt(cursor
                            .getColumnIndex(dbHelper.columnCommentType));
                    item.kind = cursor.getInt(cursor
                            .getColumnIndex(dbHelper.columnCommentIndex));
                    item.count = cursor.getInt(cursor
                            .getColumnIndex(dbHelper.columnGroupsNum));
                    // order carries the child comment count column.
                    item.order = cursor.getInt(cursor
                            .getColumnIndex(dbHelper.columnChildCommentNum));
                    item.count = cursor.getInt(cursor
                            .getColumnIndex(dbHelper.columnGroupsNum));
                    item.data = new byte[3];

                    result.add(item);
                }
            }
        } catch (Exception e) {
            // An exception, such as a missing column or database error, is logged, and the rows
            // added before it are still returned.
            AppLogger.logError("活动缓存检索数据失败:" + e.getMessage());
        } finally {
            // The cursor is closed before its database.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }


    /**
     * 保存指定活动的缓存数据
     */
    public static void saveAll(Context context, String actId, List items) {
        // A null list counts as empty, and null elements are skipped.
        for (int i = 0; items != null && i < items.size(); i++){
            ActivityCache item = (ActivityCache) items.get(i);
            if (item != null) {
                SQLiteDatabase db = null;
                try {
                    // Each item opens and closes its own database, so a failure on one item does
                    // not stop the ones after it.
                    ActivityCommentDbHelper dbHelper = new ActivityCommentDbHelper(
                            context);
                    db = dbHelper.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    cv.put(dbHelper.columnId, item.title);
                    cv.put(dbHelper.columnActivityId, actId);
                    cv.put(dbHelper.columnPublisherId, item.userId);
                    cv.put(dbHelper.columnPublisherName, item.content);
                    boolean canEvaluate = item.finished;
                    // ContentValues stores the boolean, which SQLite keeps as 1 or 0, matching the
                    // == 1 test in loadByActivity.
                    cv.put(dbHelper.columnCanVote, canEvaluate);
                    cv.put(dbHelper.columnFlowerNum, item.level);
                    cv.put(dbHelper.columnEggNum, item.score);
                    cv.put(dbHelper.columnCreateTime, item.timestamp);
                    cv.put(dbHelper.columnHasTeacherComment, item.enabled);
                    cv.put(dbHelper.columnCommentType, item.status);
                    cv.put(dbHelper.columnCommentIndex, item.kind);
                    cv.put(dbHelper.columnGroupsNum, item.count);
                    cv.put(dbHelper.columnChildCommentNum, item.order);
                    // 插入数据表
                    db.insert(dbHelper.TABLE_NAME, null, cv);
                } catch (Exception e) {
                    AppLogger.logError("活动缓存一条数据失败:" + e.getMessage());
                } finally {
                    if (db != null) {
                        db.close();
                    }
                }
            }
        }
    }
}

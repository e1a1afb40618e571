/*
 * Stores and reads a user's homework courses and papers in the SQLite tables tb_homework_courses
 * and tb_homework_papers, using the shared DatabaseHelper singleton fetched once in the
 * constructor. Course rows carry only an id and a name, which map onto LessonRecord.name and
 * author. Paper columns map by position onto ExerciseInfo fields, and the readers and
 * insertOrUpdatePaperList must keep that mapping in step. Single-paper writers check inside a
 * transaction that the row exists before updating it, and the bulk inserts run in one transaction.
 * Readers build parameterized queries, optionally narrowed by course or by a comma-separated
 * status list.
 */
package com.zenlabex.android.ruiklasse.model.biz;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.ExerciseInfo;
import com.zenlabex.android.ruiklasse.model.entity.LessonRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method takes the database of the shared DatabaseHelper and leaves it open (the download
 * tables use the same connection, so closing it here broke their work).
 * Exceptions are logged and not rethrown. A failed read returns an empty or partly filled result,
 * and a failed write leaves its transaction uncommitted.
 */
public final class HomeworkDBHelper {
    private DatabaseHelper dbHelper;

    public HomeworkDBHelper() {
        // Only the helper is kept; each method asks it for a database on every call instead of
        // holding an SQLiteDatabase.
        dbHelper = DatabaseHelper.getInstance();
    }

    /**
     * 取得所有科目名
     * @return List<LessonRecord>
     */
    public final List<LessonRecord> getCourseList(String userid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<LessonRecord> reclist = new ArrayList<LessonRecord>();
        Cursor cur = null;
        try {
            // The user id is bound as a parameter, and a user with no rows simply yields an empty
            // list.
            cur = db.rawQuery("select courseid,coursename from tb_homework_courses where userid=?",
                            new String[] { userid });
            while (cur.moveToNext()) {
                LessonRecord record = new LessonRecord();
                // courseid goes into name and coursename into author; insertCourseList writes them
                // back from the same two fields, so the two methods must change together.
                record.name = cur.getString(0);
                record.author = cur.getString(1);
                reclist.add(record);
            }
        } catch (Exception e) {
            AppLogger.logError("HomeworkDBHelper", "getCourseList failed", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        // Empty when nothing matches or when the query throws, and partly filled if it throws
        // midway.
        return reclist;
    }

    /**
     * 取得所有某一科目名的习题（状态为1且已全部完成）
     * @param courseid 课程id
     * @return List<ExerciseInfo>
     */
    public final List<ExerciseInfo> getPaperList(String userid, String courseid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<ExerciseInfo> reclist = new ArrayList<ExerciseInfo>();
        Cursor cur = null;
        try {
            // The column order here fixes the cursor indexes read below; adding or moving a column
            // shifts every getXxx(n) call.
            String sql = "select paperid,papertemplateid,lessonid,courseid,subjectname,starttime,finishtime,status,sign,totalqcount,finishqcount from tb_homework_papers where userid=? ";
            sql += " and status = 1 ";
            List<String> args = new ArrayList<String>();
            args.add(userid);
            // A null or empty courseid drops the course filter, so status-1 papers from every
            // course are returned.
            if (courseid != null && courseid.length() > 0) {
                sql += " and courseid = ?";
                args.add(courseid);
            }
            AppLogger.logDebug("HomeworkDBHelper", "getPaperList sql = " + sql);
            // Arguments are added in placeholder order, userid first and then courseid, which the
            // positional binding relies on.
            cur = db.rawQuery(sql, args.toArray(new String[args.size()]));
            while (cur.moveToNext()) {
                ExerciseInfo exinfo = new ExerciseInfo();
                // The mapping is paperid to description, papertemplateid to title, lessonid to
                // name, courseid to code, subjectname to tag, starttime and finishtime to create
                // and update time, status to score, sign to type, totalqcount to status and
                // finishqcount to level.
                exinfo.description = cur.getString(0);
                exinfo.title = cur.getString(1);
                exinfo.setName(cur.getString(2));
                exinfo.setCode(cur.getString(3));
                exinfo.setTag(cur.getString(4));
                exinfo.setCreateTime(cur.getLong(5));
                exinfo.setUpdateTime(cur.getLong(6));
                exinfo.score = cur.getInt(7);
                exinfo.setType(cur.getInt(8));
                exinfo.setStatus(cur.getInt(9));
                exinfo.setLevel(cur.getInt(10));
                // Given that mapping, this keeps only papers whose finished count equals a
                // positive total: 5/5 is kept, while 3/5 and 0/0 are dropped.
                if (exinfo.getStatus() == exinfo.getLevel() && exinfo.getStatus() > 0) {
                    reclist.add(exinfo);
                }
            }
        } catch (Exception e) {
            AppLogger.logError("HomeworkDBHelper", "getCourseList failed", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return reclist;
    }

    /**
     * 取得所有某一科目名和状态的习题
     * @param String courseid 课程id
     * @param String statuses状态
     * @return List<ExerciseInfo>
     */
    public final List<ExerciseInfo> getPaperListByStatus(String userid, String statuses,
                    String courseid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<ExerciseInfo> reclist = new ArrayList<ExerciseInfo>();
        Cursor cur = null;
        try {
            String sql = "select paperid,papertemplateid,lessonid,courseid,subjectname,starttime,finishtime,status,sign,totalqcount,finishqcount from tb_homework_papers where userid=? ";
            List<String> args = new ArrayList<String>();
            args.add(userid);
            // With a null or empty statuses, status is not filtered at all. For "1,3" the loop
            // builds "(?,?," and adds "1" and "3" to args, the trim gives "(?,?" and the closing
            // bracket makes "(?,?)".
            if (statuses != null && statuses.length() > 0) {
                String[] status = statuses.split(",");
                String additemsql = "(";
                for (int i = 0; i < status.length; i++) {
                    additemsql = additemsql + "?,";
                    args.add(status[i]);
                }
                // The string always starts with "(", so the trim always runs; with at least one
                // status, what it removes is the trailing comma.
                if (additemsql != null && additemsql.length() > 0) {
                    additemsql = additemsql.substring(0, additemsql.length() - 1);
                }
                additemsql = additemsql + ")";

                // sql is reset to the same base text before the IN clause is appended.
                sql = "select paperid,papertemplateid,lessonid,courseid,subjectname,starttime,finishtime,status,sign,totalqcount,finishqcount from tb_homework_papers where userid=? ";
                sql += " and status in " + additemsql;
            }
            // The course placeholder comes after the status placeholders, matching the order its
            // value joins args.
            if (courseid != null && courseid.length() > 0) {
                sql += " and courseid = ?";
                args.add(courseid);
            }
            AppLogger.logDebug("HomeworkDBHelper", "getPaperList sql = " + sql);
            cur = db.rawQuery(sql, args.toArray(new String[args.size()]));
            while (cur.moveToNext()) {
                ExerciseInfo exinfo = new ExerciseInfo();
                exinfo.description = cur.getString(0);
                exinfo.title = cur.getString(1);
                exinfo.setName(cur.getString(2));
                exinfo.setCode(cur.getString(3));
                exinfo.setTag(cur.getString(4));
                exinfo.setCreateTime(cur.getLong(5));
                exinfo.setUpdateTime(cur.getLong(6));
                exinfo.score = cur.getInt(7);
                exinfo.setType(cur.getInt(8));
                exinfo.setStatus(cur.getInt(9));
                exinfo.setLevel(cur.getInt(10));
                // Unlike getPaperList, rows are added without the completeness check.
                reclist.add(exinfo);
            }
        } catch (Exception e) {
            AppLogger.logError("HomeworkDBHelper", "getCourseList failed", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return reclist;
    }

    /**
     * 更新习题的状态到数据库中
     * @param paperid 试卷的id
     * @param status 试卷的状态
     */
    public final void updatePaperStatus(String paperid, int status) {
        // paperid must not be null; an empty id returns before any database access.
        if (paperid.length() == 0) {
            AppLogger.logDebug("HomeworkDBHelper", "updatePaperStatus paper is null or paperid is null");
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            // The existence check runs inside the same transaction as the update, so both see the
            // same state.
            Cursor cursor = db.rawQuery("select paperid from tb_homework_papers where paperid=?;",
                            new String[] { paperid });
            // A missing paper is only logged; the transaction is still marked successful and
            // commits with no change.
            if (cursor.getCount() > 0) {
                cursor.close();
                db.execSQL("update tb_homework_papers set status=? where paperid=?", new Object[] {
                                status, paperid });
            } else {
                cursor.close();
                AppLogger.logDebug("HomeworkDBHelper", "updatePaperStatus not found the paper id = "
                                + paperid);
            }

            // Reached in both branches, so only an exception skips it, and endTransaction in
            // finally then rolls back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.logError("HomeworkDBHelper", "updatePaperStatus failed", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新习题总题数和完成题数到数据库中
     * @param paperid 试卷的id
     * @param totalqcount 总题数
     * @param finishqcount 完成题数
     */
    public final void updatePaperProgress(String paperid, int totalqcount, int finishqcount) {
        // Same precondition as updatePaperStatus: a non-null paperid, with an empty one ignored.
        if (paperid.length() == 0) {
            AppLogger.logDebug("HomeworkDBHelper", "updatePaperProgress paper is null or paperid is null");
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            Cursor cursor = db.rawQuery("select paperid from tb_homework_papers where paperid=?;",
                            new String[] { paperid });
            if (cursor.getCount() > 0) {
                cursor.close();
                // Both counts are written together; getPaperList compares them to decide whether a
                // paper is complete.
                db.execSQL("update tb_homework_papers set totalqcount=?,finishqcount=? where paperid=?",
                                new Object[] { totalqcount, finishqcount, paperid });
            } else {
                cursor.close();
                AppLogger.logDebug("HomeworkDBHelper", "updatePaperProgress not found the paper id = "
                                + paperid);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.logError("HomeworkDBHelper", "insertOrUpdatePaper failed", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 插入科目名列表到数据库
     * @param lessonlist
     */
    public final void insertCourseList(String userid, List<LessonRecord> lessonlist) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (int i = 0; i < lessonlist.size(); i++) {
                // Rows are inserted with no existence check, so a refresh has to go through
                // deleteCourseListByUserId to avoid keeping the old rows as well.
                db.execSQL("insert into tb_homework_courses(courseid, coursename, userid) values(?,?,?)",
                // 站位符不能用“，”分隔
                                new Object[] { lessonlist.get(i).name, lessonlist.get(i).author,
                                                userid });
            }
            // Any failing row, or a null list, skips this, so endTransaction rolls back the whole
            // batch rather than keeping part of it.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.logError("HomeworkDBHelper", "insertCourseList failed", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 插入或更新习题列表到数据库
     * @param paperlist列表
     */
    public final void insertOrUpdatePaperList(List<ExerciseInfo> paperlist) {
        // A null list is logged and ignored without opening a transaction.
        if (paperlist == null) {
            AppLogger.logDebug("HomeworkDBHelper", "insertOrUpdatePaperList paperlist is null");
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (int i = 0; i < paperlist.size(); i++) {
                // The first null entry, or entry without a paperid, stops the loop; earlier
                // entries still commit and later ones are skipped.
                if (paperlist.get(i) == null
                                || paperlist.get(i).description == null
                                || paperlist.get(i).description.length() == 0) {
                    AppLogger.logDebug("HomeworkDBHelper", "insertOrUpdatePaperList paperlist index = "
                                    + i + " is null");
                    break;
                }
                // paperid lives in description; its presence decides between update and insert.
                Cursor cursor = db.rawQuery("select paperid from tb_homework_papers where paperid=?;",
                                new String[] { paperlist.get(i).description });
                if (cursor.getCount() > 0) {
                    cursor.close();
                    // For an existing paper, only start time, finish time and status (taken from
                    // score) change; template, lesson, course, subject, sign and both counts keep
                    // their stored values.
                    db.execSQL(
                                    "update tb_homework_papers set starttime=?, finishtime=?, status=? where paperid=?",
                                    new Object[] { paperlist.get(i).getCreateTime(),
                                                    paperlist.get(i).getUpdateTime(), paperlist.get(i).score,
                                                    paperlist.get(i).description });
                } else {
                    cursor.close();
                    // A new paper is stored under the session's current user id rather than a
                    // parameter, with values in the same positional mapping the readers use.
                    db.execSQL(
                                    "insert into tb_homework_papers "
                                                    + " (paperid,userid,papertemplateid,lessonid,courseid,subjectname,starttime,finishtime,status,sign,totalqcount,finishqcount) "
                                                    + " values(?,?,?,?,?,?,?,?,?,?,?,?)",
                                    new Object[] { paperlist.get(i).description, RuiKlasseApplication.session.userId, // 用户id
                                                    paperlist.get(i).title, paperlist.get(i).getName(),
                                                    paperlist.get(i).getCode(), paperlist.get(i).getTag(),
                                                    paperlist.get(i).getCreateTime(), paperlist.get(i).getUpdateTime(),
                                                    paperlist.get(i).score, paperlist.get(i).getType(),
                                                    paperlist.get(i).getStatus(), paperlist.get(i).getLevel() });
                }
            }
            // Commits all rows handled before any break; an exception instead rolls back the
            // entire list.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.logError("HomeworkDBHelper", "insertOrUpdatePaperList failed", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除习题科目列表到数据库
     */
    public final void deleteCourseListByUserId(String userId) {
        // A single delete with no explicit transaction; a failure is only logged, and the user's
        // old courses remain.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.execSQL("delete from tb_homework_courses where userid=?",
                            new Object[] { userId });
        } catch (Exception e) {
            AppLogger.logError("HomeworkDBHelper", "delete CourseList By UserId failed", e);
        } finally {
        }
    }

    /**
     * 更新习题的报名标记到数据库中
     * @param paperid 试卷的id
     * @param sign 报名标记
     */
    public final void updatePaperSign(String paperid, int sign) {
        // Same precondition as the other single-paper updates: a non-null paperid, with an empty
        // one ignored.
        if (paperid.length() == 0) {
            AppLogger.logDebug("HomeworkDBHelper", "updatePaperSign paper is null or paperid is null");
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            Cursor cursor = db.rawQuery("select paperid from tb_homework_papers where paperid=?;",
                            new String[] { paperid });
            if (cursor.getCount() > 0) {
                cursor.close();
                db.execSQL("update tb_homework_papers set sign=? where paperid=?", new Object[] {
                                sign, paperid });
            } else {
                cursor.close();
                AppLogger.logDebug("HomeworkDBHelper", "updatePaperSign not found the paper id = "
                                + paperid);
            }

            // As in updatePaperStatus, a missing paper still commits, with nothing changed.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.logError("HomeworkDBHelper", "insertOrUpdatePaper failed", e);
        } finally {
            db.endTransaction();
        }
    }
    
    /**
     * 取得某一试卷详细信息
     * @param paperid 试卷id
     * @return ExerciseInfo
     */
    public final ExerciseInfo getPaperByPaperId(String paperid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Returned even when no row matches, so callers get a freshly constructed ExerciseInfo
		// with none of the fields below assigned rather than null.
		ExerciseInfo exinfo = new ExerciseInfo();
		Cursor cur = null;
		try {
			String sql = "select "
					+ "paperid,papertemplateid,lessonid,courseid,subjectname,starttime,finishtime,"
					+ "status,sign,totalqcount,finishqcount "
					+ "from tb_homework_papers "
					+ "where paperid=? and userid=?";
			AppLogger.logDebug("HomeworkDBHelper", "getPaperByPaperId sql = "
					+ sql);
			// Filtering by the session user means a paper id that belongs to another user is not
			// found.
			cur = db.rawQuery(sql, new String[] { paperid,
					RuiKlasseApplication.session.userId });
			// If more than one row matched, each overwrites the previous one, leaving the last
			// row's values.
			while (cur.moveToNext()) {
				exinfo.description = cur.getString(0);
				exinfo.title = cur.getString(1);
				exinfo.setName(cur.getString(2));
				exinfo.setCode(cur.getString(3));
				exinfo.setTag(cur.getString(4));
				exinfo.setCreateTime(cur.getLong(5));
				exinfo.setUpdateTime(cur.getLong(6));
				exinfo.score = cur.getInt(7);
				exinfo.setType(cur.getInt(8));
				exinfo.setStatus(cur.getInt(9));
				exinfo.setLevel(cur.getInt(10));
			}
		} catch (Exception e) {
			AppLogger.logError("HomeworkDBHelper", "getPaperByPaperId failed",
					e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return exinfo;
	}
    
    /**
     * 取得所有已报名的习题列表
     * @return List<ExerciseInfo>
     */
    public final List<ExerciseInfo> getSignedPaperList(String userid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<ExerciseInfo> reclist = new ArrayList<ExerciseInfo>();
        Cursor cur = null;
        try {
            // Only nine columns are selected, without totalqcount and finishqcount, so status and
            // level are not set on these results.
            String sql = "select "
            		+ "paperid,papertemplateid,lessonid,courseid,subjectname,starttime,finishtime,"
            		+ "status,sign "
                    + "from tb_homework_papers "
                    + "where userid=? and sign=?";
            
            AppLogger.logDebug("HomeworkDBHelper", "getPaperList sql = " + sql);
            // sign=1 表示已报名
            cur = db.rawQuery(sql, new String[] { userid,String.valueOf(1)});
            while (cur.moveToNext()) {
                ExerciseInfo exinfo = new ExerciseInfo();
                exinfo.description = cur.getString(0);
                exinfo.title = cur.getString(1);
                exinfo.setName(cur.getString(2));
                exinfo.setCode(cur.getString(3));
                exinfo.setTag(cur.getString(4));
                exinfo.setCreateTime(cur.getLong(5));
                exinfo.setUpdateTime(cur.getLong(6));
                exinfo.score = cur.getInt(7);
                // Index 8 is the sign column here, stored into type as in the other readers.
                exinfo.setType(cur.getInt(8));
                reclist.add(exinfo);
            }
        } catch (Exception e) {
            AppLogger.logError("HomeworkDBHelper", "getCourseList failed", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return reclist;
    }
}

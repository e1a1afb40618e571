/*
 * Provides one SQLiteOpenHelper for the app database rklasse.db at schema version 9.
 * SQLiteOpenHelper calls onCreate when the database does not exist yet, and onUpgrade when the
 * stored version is lower than 9. onCreate creates five tables for download logs, download tasks,
 * outlines, homework courses and homework papers. onUpgrade drops those same five tables and runs
 * onCreate again.
 */
package com.zenlabex.android.ruiklasse.model.biz;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

public final class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance = null;

    private DatabaseHelper(Context context) {
        super(context, "rklasse.db", null, 9);
    }

    /**
     * The instance is created lazily from the application context on the first call, and every
     * later call returns that same instance.
     */
    public static DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(RuiKlasseApplication.getAppContext());
        }
        return instance;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Only this statement uses IF NOT EXISTS. The other CREATE TABLE statements fail if their
        // table already exists, so onCreate depends on an empty database, or on onUpgrade having
        // dropped all five tables first.
        db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, downlength INTEGER)");

        // url is UNIQUE, so SQLite rejects a second task row with the same url, and id is a text
        // primary key.
        db.execSQL("CREATE TABLE tb_download_tasks (id varchar(20) primary key," +
                "name varchar(20) NOT NULL," +
                "url varchar(100) NOT NULL UNIQUE," +
                "filename varchar(20) NOT NULL," +
                "filelength NUMERIC," +
                "downloaded NUMERIC," +
                "threadnum INTEGER," +
                "savedir varchar(50)," +
                "status smallint, " +
                "optiontype smallint, " +
                "identifycode text " +
                ");");

        db.execSQL("CREATE TABLE outline (oid varchar(32) primary key," +
                "path varchar(100) NOT NULL " +
                ");");

        db.execSQL("CREATE TABLE tb_homework_courses (" +
                "id integer primary key autoincrement, " +
                "courseid varchar(9) NOT NULL, " +
                "coursename varchar(20) NOT NULL, " +
                "userid varchar(9) NOT NULL)");

        db.execSQL("CREATE TABLE tb_homework_papers (" +
                "paperid varchar(9) primary key, " +
                "userid varchar(9) NOT NULL, " +
                "papertemplateid varchar(9)," +
                "lessonid varchar(9), " +
                "courseid varchar(9), " +
                "subjectname varchar(20), " +
                "starttime varchar(20), " +
                "finishtime varchar(20), " +
                "status smallint, " +
                "sign smallint, " +
                "totalqcount smallint, " +
                "finishqcount smallint) ");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade drops all five tables whatever oldVersion is, which discards download,
        // outline and homework records. A table added to onCreate must also be dropped here, or
        // the CREATE TABLE in the rebuild fails on the existing table.
        db.execSQL("DROP TABLE IF EXISTS filedownlog;");
        db.execSQL("DROP TABLE IF EXISTS tb_download_tasks;");
        db.execSQL("DROP TABLE IF EXISTS outline;");
        db.execSQL("DROP TABLE IF EXISTS tb_homework_courses;");
        db.execSQL("DROP TABLE IF EXISTS tb_homework_papers;");
        onCreate(db);
    }
}

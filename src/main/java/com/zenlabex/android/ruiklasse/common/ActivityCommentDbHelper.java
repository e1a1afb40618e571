/*
 * Creates and opens a local SQLite database whose single table stores activity comments, with one
 * untyped column per name held in the string fields. The database file and the table share one
 * name. onCreate runs the assembled create statement once, when the file is first made. onUpgrade
 * does nothing, so raising DB_VERSION keeps the existing table as it is.
 */
package com.zenlabex.android.ruiklasse.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActivityCommentDbHelper extends SQLiteOpenHelper {
	public static String TABLE_NAME = "ActivityComment";
	
	private static int DB_VERSION = 1;
	
	/**
	 * 主键指定
	 */
	public String columnId = "id";
	
	/**
	 * 活动ID
	 */
	public String columnActivityId = "activityId";
	
	/**
	 * 发布者身份ID
	 */
	public String columnPublisherId = "publisherId";
	
	/**
	 * 发布者姓名
	 */
	public String columnPublisherName = "publisherName";
	
	/**
	 * 发布者班级名称
	 */
	public String columnPublisherClassName = "publisherClassName";
	
	/**
	 * 是否可以投票
	 */
	public String columnCanVote = "canVote";
	
	/**
	 * 红花数量
	 */
	public String columnFlowerNum = "flowerNum";
	
	/**
	 * 鸡蛋数量
	 */
	public String columnEggNum = "eggNum";
	
	/**
	 * 创建时间
	 */
	public String columnCreateTime = "createTime";
	
	/**
	 * 是否有老师点评
	 */
	public String columnHasTeacherComment = "hasTeacherComment";
	
	/**
	 * 评论序列号
	 */
	public String columnCommentIndex = "commentIndex";
	
	/**
	 * 评论类型
	 */
	public String columnCommentType = "commentType";
	
	/**
	 * 组讨论时候，选择的分组数
	 */
	public String columnGroupsNum = "groupsNum";
	
	/**
	 * 组讨论情况下，子评论的数量
	 */
	public String columnChildCommentNum = "childCommentNum";
	
	/**
	 * Instance initializers run in textual order, so this must stay below the column fields or it
	 * would concatenate nulls; "createTime" is a literal here, so renaming columnCreateTime alone
	 * would not rename that column.
	 */
	String createTableSql = "create table "+TABLE_NAME+" (" +
			columnId+" primary key ,"+
			columnActivityId+","+
			columnPublisherId+","+
			columnPublisherName+","+
			columnPublisherClassName+","+
			columnCanVote +","+
			columnFlowerNum+","+
			columnEggNum+",createTime,"+
			columnHasTeacherComment+","+
			columnCommentIndex+","+
			columnCommentType+","+
			columnGroupsNum+","+
			columnChildCommentNum +
			")";

	public ActivityCommentDbHelper(Context context){
		// TABLE_NAME doubles as the database file name; the null factory means default cursors are
		// used.
		super(context, TABLE_NAME, null, DB_VERSION);
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Called only when the database file does not exist yet, so editing createTableSql does
		// not affect an installed database.
		db.execSQL(createTableSql);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

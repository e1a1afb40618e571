/*
 * Background job that loads the course list, builds the spinner labels in activity.courses, and
 * reports to the handler. It posts code 1 on success, or -1 on failure or an empty list. Teacher
 * view reads courses from the server and replaces the user's stored course list, while other views
 * read the stored list.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppException;

import java.util.ArrayList;

final class SubjectLoadThread extends Thread {
private SubjectLoadThread(HomeworkListActivity activity) {
	super();
	this.activity = activity;
}

SubjectLoadThread(HomeworkListActivity activity, byte marker) {
	this(activity);
}

final HomeworkListActivity activity;

@Override
public final void run() {
	try {
		if(activity.isTeacherView){
			activity.allHomeworks = activity.dataService.getCourses();
			// 保存科目信息到本地数据库中
			if(activity.allHomeworks != null && activity.allHomeworks.size() > 0){
				// The stored list is replaced only when the server returns courses, so an empty
				// reply keeps the old rows.
				activity.homeworkBiz.deleteCourseListByUserId(RuiKlasseApplication.session.userId);
				activity.homeworkBiz.insertCourseList(RuiKlasseApplication.session.userId, activity.allHomeworks);
			}
		}else{
			// 从本地数据库获取所有的科目信息
			activity.allHomeworks = activity.homeworkBiz.getCourseList(RuiKlasseApplication.session.userId);
		}
		if(activity.allHomeworks != null && activity.allHomeworks.size() > 0){
			activity.courses = new ArrayList<String>();	
			// Index 0 is the all-subjects label, so spinner position p maps to allHomeworks.get(p
			// - 1). SubmitClickListener2 uses this offset.
			activity.courses.add("全部科目");
			for(int i = 0; i < activity.allHomeworks.size(); i ++){
				// Each course is labelled by its author field.
				activity.courses.add(activity.allHomeworks.get(i).author);
			}		
			Message.obtain(activity.handler, 1).sendToTarget();
		}else{
			Message.obtain(activity.handler, -1).sendToTarget();
		}
	} catch (AppException e) {
		e.printStackTrace();
		Message.obtain(activity.handler, -1).sendToTarget();
	}
}
}

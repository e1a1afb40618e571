package com.zenlabex.android.ruiklasse.model.entity;

import java.util.List;
import java.util.Map;

/**
 * Header of a lesson: its ids and times (lesson structure, local lesson files) and, after class,
 * the summary numbers the server computed for the teacher or for one student.
 */
public final class LessonInfo2 {
	public String id;
	public String schoolId;
	public String courseId;
	public String outlineId;
	public String bnuOutlineId;
	public String lessonName;
	public String teacherName;
	public String className;
	public String overallScore;
	public long teachTime;
	public long publishTime;
	public long finishTime;
	public int previewStudentNum;
	public int totalPreviewTime;
	public int longestTime;
	public int classPraiseTimes;
	public int classRemindTimes;
	public int avgOverallScore;
	public int topOverallEval;
	public int lowestOverallEval;
	public int previewTime;
	public int answerTimes;
	public int praiseTimes;
	public int remindTimes;
	public List longestStudentNames;
	public Map actionLogs;
	public Map exerciseAvgScores;
	public Map classHomeworkScores;
	public Map exerciseScores;
	public Map homeworkScores;
}

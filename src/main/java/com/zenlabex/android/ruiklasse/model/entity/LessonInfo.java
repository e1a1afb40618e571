/*
 * A mutable record for one lesson. It holds identity and display fields, download and replay
 * counters, code and id lists, and an untyped page list. The constructor sets defaults for only
 * six fields. Other object fields start null, so the Boolean fields passed and locked can be null,
 * true or false.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import java.util.List;

public final class LessonInfo {
	public String lessonId;
	public String lessonName;
	public int lessonStatus;
	public String rklasseId;
	public String rklasseName;
	public String subjectName;
	public String schoolName;
	public String teacherName;
	public long startLessonTime;
	// kept by the lesson lists while they check and download a lesson's files
	public String code;
	public String className;
	public String status;
	public Boolean passed;
	public boolean completed;
	public boolean structLoaded;
	public boolean downloadFinished;
	public int totalCount;
	public int itemCount;
	public int needCount;
	public int needDownloadCount;
	public int downloadedCount;
	public int downloadItemCount;
	public int pendingItemCount;
	public int replayResourceCount;
	public int replayAudioCount;
	public String identifyCode;
	public String downloadingIdentityCode;
	public String downloadIds;
	public String replayAudioDownloadIds;
	public String idList;
	public String contentCodes;
	public String replayAudioCodes;
	public List replayInfoList;
	public String name;
	public String path;
	public String label;
	public int subject;
	public int grade;
	public String description;
	public String room;
	public String teacher;
	public String author;
	public String cover;
	public int width;
	public int height;
	public String notes;
	public String summary;
	public int pageCount;
	public Boolean locked;
	public String tag;
	public String extra;
	public int sortOrder;
	public Boolean selected;
	public long timestamp;
	public int progress;
	public List pages;
	
	/**
	 * selected starts as a boxed false rather than null, and label, tag and extra start as empty
	 * strings, so those fields can be read without a null check.
	 */
	public LessonInfo(){
		selected = false;
		sortOrder = 0;
		progress = 0;
		label = "";
		tag = "";
		extra = "";
	}
}

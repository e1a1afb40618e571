package com.zenlabex.android.ruiklasse.model.entity;

import java.util.List;

public final class LessonInfo {
	public String name;
	public String path;
	public String label;
	public String subject;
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
	 * selected, label, tag and extra get non-null defaults, while locked and pages stay null until
	 * set.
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

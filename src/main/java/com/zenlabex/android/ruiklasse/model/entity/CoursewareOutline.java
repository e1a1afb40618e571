package com.zenlabex.android.ruiklasse.model.entity;

/**
 * size is a long, so it can hold values above Integer.MAX_VALUE.
 */
public final class CoursewareOutline {
	public String title;
	public String summary;
	public String path;
	public long size;
}

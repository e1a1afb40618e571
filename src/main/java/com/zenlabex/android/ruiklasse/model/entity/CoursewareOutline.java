/*
 * A public-field record for a courseware outline entry: its identifiers, directory, title,
 * summary, path, size and update time.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class CoursewareOutline {
	public String id;
	public String name;
	public String fullDir;
	public String coursewareId;
	public String coursewareName;
	public String directory;
	public long updateTime;
	public String title;
	public String summary;
	public String path;
	public long size;
}

/*
 * A public-field record for a micro lesson: its id, name, courseware id, title, url and
 * description.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class MicroLesson {
	public String microLessonId;
	public String microLessonName;
	public String coursewareId;
	public String title;
	public String url;
	public String description;
}

/*
 * A public-field record for a notice. It holds its times as java.util.Date objects, plus sender
 * and author names, state, style, counts, type, link, priority and category.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import java.util.Date;

public final class Notice {
	public Date time;
	public Date startTime;
	public Date endTime;
	public String userId;
	public String userName;
	public int state;
	public String style;
	public int viewCount;
	public String id;
	public String title;
	public String content;
	public int type;
	public String link;
	public int priority;
	public Date createdAt;
	public Date updatedAt;
	public Date expiresAt;
	public String author;
	public String category;
	public String sender;
}

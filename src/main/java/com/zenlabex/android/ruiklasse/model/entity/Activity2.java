/*
 * A Serializable public-field record for a published activity: its publisher, type, timing, target
 * classes, display text, tags, flags and order.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import java.io.Serializable;

/**
 * Every non-transient field here, including the two String arrays, is part of the serialized form.
 */
public final class Activity2 implements Serializable{
	public String activityId;
	public String publisherId;
	public String publisherName;
	public int activityType;
	public long createTime;
	public boolean expired;
	public boolean readOnly;
	public int publicFlg;
	public int groupsCount;
	public String[] targetClasses;
	public String plugInfoJson;
	public String icon;
	public String title;
	public String subtitle;
	public String url;
	public int type;
	public String content;
	public String[] tags;
	public int count;
	public long startTime;
	public long endTime;
	public boolean enabled;
	public boolean visible;
	public int order;
}

/*
 * A public-field record for one homework option: name, content, id, label and value.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class HomeworkOption {
	public String name;
	public String content;
	public String id;
	public String label;
	public String value;	
}

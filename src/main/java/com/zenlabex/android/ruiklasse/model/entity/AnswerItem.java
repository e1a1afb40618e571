/*
 * Holds one keyed answer value plus a suffix that defaults to empty.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class AnswerItem {
	public String key;
	public String value;
	public String suffix = "";
}

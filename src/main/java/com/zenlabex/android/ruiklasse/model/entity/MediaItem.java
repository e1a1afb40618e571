/*
 * Holds three public string fields (url, title, mimeType) and has no behavior.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class MediaItem{
	public String url;
    public String title;
    public String mimeType;
}

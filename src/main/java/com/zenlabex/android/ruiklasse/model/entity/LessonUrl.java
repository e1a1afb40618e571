/*
 * A public-field record for one lesson URL entry: phase, content, packet id, numeric id, title,
 * url and description.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class LessonUrl {  
    public int phase;
    public String content;
    public String packetId;
    public int id;  
    public String title;  
    public String url;  
    public String description;  
}

/*
 * Plain lesson record: name, author, summary, cover link, page count and sort order.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class LessonRecord {
    public String summary;
    public String name;
    public String author;
    public int pageCount;
    public String coverUrl;
    public int sortOrder;

}

package com.zenlabex.android.ruiklasse.model.entity;

import java.util.Calendar;

/**
 * One log line queued by AppLogger for LogWriterThread: level, tag, level name, message bytes
 * and the time it was logged.
 */
public final class LogRecord {
    private final int level;
    private final String tag;
    private final String levelName;
    private byte[] content;
    private final Calendar calendar;

    public LogRecord(int level, String tag, String levelName, byte[] content, Calendar calendar) {
        this.level = level;
        this.tag = tag;
        this.levelName = levelName;
        this.content = content;
        this.calendar = calendar;
    }

    public String getTag() {
        return tag;
    }

    public String getLevelName() {
        return levelName;
    }

    public byte[] getBytes() {
        return content;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * Drops the record's reference to the message bytes once they have been taken.
     */
    public void release() {
        content = null;
    }
}

/*
 * Public sequence, title, subtitle, and start and end times held as strings.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class Record {
    public int sequence;
    public String title;
    public String subtitle;
    public String startTime;
    public String endTime;

}

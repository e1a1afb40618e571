/*
 * Schedule entry made only of public fields: texts, several dates and two raw lists, with no
 * checks between the dates.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import java.util.Date;
import java.util.List;

public final class ScheduleItem {
    public String name;
    public Date startTime;
    public Date finishTime;
    public Date time;
    public List questionList;
    public String id;
    public String description;
    public Date startDate;
    public Date endDate;
    public Date deadline;
    public String title;
    public String author;
    public List sessions;
    public String location;

}

/*
 * Public fields for one exam result; the raw lists of options, answers and questions start null.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import java.util.List;

public final class ExamResult {
    public String id;
    public int orderId;
    public int type;
    public List options;
    public String code;
    public String name;
    public int grade;
    public double score;
    public int count;
    public List answers;
    public List questions;
    public boolean finished;

    /**
     * 构造函数
     */
    public ExamResult() {
        // Explicitly starts unfinished.
        this.finished = false;
    }

}

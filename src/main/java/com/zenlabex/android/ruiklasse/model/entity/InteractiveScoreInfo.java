package com.zenlabex.android.ruiklasse.model.entity;

/**
 * One treasure-hunt box (type 1 copper, 2 silver, 3 gold) with its question, or one score record
 * of a student's answer, or one row of the teacher's per-question statistics.
 */
public final class InteractiveScoreInfo {
    public int index;
    public int unitIndex;
    public int type;
    public int level;
    public int state;
    public int score;
    public int coins;
    public int difficulty;
    public int timeLimit;
    public String questionId;
    public String title;
    public int correct;
    public int total;
    public int openBoxSuccCount;
    public int openBoxFailCount;
    public int successCount;
    public int failCount;
}

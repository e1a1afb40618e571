/*
 * Holds one exercise or submission record as plain data: student and teacher names, submit and
 * mark times, total, objective and subjective scores, text fields, timing and option lists. Most
 * fields are public. The rest are private and are reached only through the setters and getters
 * below, which just store or return the value with no checks.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import java.util.List;

public final class ExerciseInfo{
	public String studentName;
	public long submitTime;
	public int totalScore;
	public int objectiveScore;
	public int subjectiveScore;
	public String teacherName;
	public boolean editable;
	public long markTime;
	/**
	 * Each entry is a ResourceItem carrying a knowledge id, a name and a float familiarity.
	 */
	public List<ResourceItem> knowledgeStatusList;
	private int phase;
	private int level;
	public String title;
	public String content;
	public String answer;
	public String description;
	public String remark;
	public long startTime;
	public long endTime;
	public int difficulty;
	public int index;
	public int score;
	public int subject;
	public boolean finished;
	public String url;
	public long timestamp;
	/**
	 * Options are full QuestionData objects rather than plain strings.
	 */
	public List<QuestionData> options;
	public String hint;
	/**
	 * This is a raw List, so the element type is not checked at compile time.
	 */
	public List attachments;
	private int state;
	private int type;
	private String name;
	private String code;
	private String tag;
	private long createTime;
	private long updateTime;
	private String owner;
	private int status;

	public void setPhase(int phase) {
		this.phase = phase;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCode() {
		return code;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public String getTag() {
		return tag;
	}
	public String getOwner() {
		return owner;
	}
	public int getStatus() {
		return status;
	}
	public int getLevel() {
		return level;
	}
}

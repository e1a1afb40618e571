/*
 * Holds an exercise's number, title, subtitle, raw question and answer lists and a Class value,
 * with plain getters and setters.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import java.util.List;

/**
 * Raw List and Class types are used throughout, so rawtypes warnings are suppressed.
 */
@SuppressWarnings("rawtypes")
public final class Exercise {
	
	private int number;
	private String title;
	private String subtitle;
	private List questions;
	private List answers;
	private Class type;

	public void setType(final Class value) {
		this.type = value;
	}
	
	public void setNumber(final int value) {
		this.number = value;
	}
			
	public void setTitle(final String title) {
		this.title = title;
	}
	
	public void setSubtitle(final String subtitle) {
		this.subtitle = subtitle;
	}
	
	public void setQuestions(final List questions) {
		this.questions = questions;
	}
	
	public void setAnswers(final List answers) {
		this.answers = answers;
	}
	
	public int getNumber() {
		return this.number;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public String getSubtitle(){
		return this.subtitle;
	}

	public List getQuestions() {
		return this.questions;
	}
	
	public List getAnswers() {
		return this.answers;
	}
	
	public Class getType() {
		return this.type;
	}

	@Override
	public String toString() {
	    // Builds "#", the number, then space-separated title, subtitle, question list, answer list
	    // and type name; e.g. number 3, title "A", subtitle null, no lists and no type give "#3 A
	    // null [] [] ".
	    StringBuffer sb = new StringBuffer("#" + String.valueOf(this.number) + " ");
	    sb.append(this.title + " ");
	    sb.append(this.subtitle + " ");
	    sb.append((this.questions == null ? "[]" : this.questions.toString()) + " ");
	    sb.append((this.answers == null ? "[]" : this.answers.toString()) + " ");
	    // getCanonicalName returns null for local or anonymous classes, and appending that null
	    // string adds the text "null".
	    sb.append(this.type == null ? "" : this.type.getCanonicalName());
	    return sb.toString();
	}

}

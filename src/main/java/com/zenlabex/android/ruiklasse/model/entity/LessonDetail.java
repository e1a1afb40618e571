/*
 * Mutable holder for a lesson's title, subject, description, notes and item list. Setters store
 * what they are given with no copying or checks, so a list passed to setItems stays shared with
 * the caller. description has a setter but no getter in this class.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import java.util.List;

public final class LessonDetail {

    private String title;
    private String subject;
    private String description;
    private String notes;
    private List items;

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getSubject() {
        return subject;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    public final String getNotes() {
        return notes;
    }

    public final void setNotes(String notes) {
        this.notes = notes;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final List getItems() {
        return items;
    }

    public final void setItems(List items) {
        this.items = items;
    }

}

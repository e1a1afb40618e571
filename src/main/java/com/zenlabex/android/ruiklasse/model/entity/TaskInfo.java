/*
 * Takes a title, URL and size through setters only; no method here reads them back.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class TaskInfo {

    private String title;
    private String url;
    private long size;

    public TaskInfo() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSize(long size) {
        this.size = size;
    }

}

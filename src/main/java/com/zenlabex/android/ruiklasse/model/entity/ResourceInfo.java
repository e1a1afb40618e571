/*
 * Holds a title, subtitle and count. subtitle starts as an empty string while title starts null,
 * so callers must handle an unset title; count defaults to 0.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class ResourceInfo {

    private String title;
    private String subtitle = "";
    private int count;

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

}

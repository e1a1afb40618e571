/*
 * Holds an index, an active flag and a count with plain getters and setters; they start at 0 or
 * false and accept any value without checks.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class Score {
    private int index;
    private boolean active;
    private int count;

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean value) {
        this.active = value;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public int getCount() {
        return this.count;
    }

}

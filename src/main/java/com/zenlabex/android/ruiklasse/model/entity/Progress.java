/*
 * Public start and end indexes, label and total; the constructor sets the numbers to 0 and the
 * label to an empty string.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class Progress {
    public int startIndex;
    public int endIndex;
    public String label;
    public int total;

    public Progress() {
        this.startIndex = 0;
        this.endIndex = 0;
        this.label = "";
        this.total = 0;
    }

}

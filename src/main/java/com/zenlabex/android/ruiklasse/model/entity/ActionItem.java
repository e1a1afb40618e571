/*
 * One replayed classroom action: time offset, duration, hex payload, decoded command and label.
 * index starts at -1 and duration at 0.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class ActionItem {
    public int index;
    public long timeOffset;
    public long duration;
    public String payload;
    public String displayText;
    public int interactive;
    public boolean visible;
    public int command;

    public ActionItem() {
	timeOffset = 0;
	index = -1;
	payload = "";
	displayText = "";
	interactive = 0;
	visible = false;
	command = 0;
    }

}

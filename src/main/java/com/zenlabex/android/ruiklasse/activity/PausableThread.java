/*
 * Thread base with a volatile paused flag that pause and unpause can set from any thread;
 * subclasses must poll it themselves, as CourseTimerThread does.
 */
package com.zenlabex.android.ruiklasse.activity;

public class PausableThread extends Thread {
    protected volatile boolean paused;
    public PausableThread() {
    	this.paused = false;
    }
    
    public final void pause() {
        this.paused = true;
    }

    public final void unpause() {
        this.paused = false;
    }
    
    @Override
    public State getState() {
        return super.getState();
    }
}

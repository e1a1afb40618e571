package com.zenlabex.android.ruiklasse.model.entity;

/**
 * One recorded touch: action code, position and time, as ActionLogger queues it.
 */
public final class ActionRecord {
    private final int type;
    private final float x;
    private final float y;
    private final long time;

    public ActionRecord(int type, float x, float y, long time) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public long getTime() {
        return time;
    }
}

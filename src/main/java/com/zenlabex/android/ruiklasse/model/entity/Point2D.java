/*
 * Mutable point with public float coordinates set by the constructor.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class Point2D {
    public float x;
    public float y;

    public Point2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

}

/*
 * Immutable integer x/y point; both coordinates are fixed by the constructor and only read back.
 */
package com.zenlabex.android.ruiklasse.model.entity;

/**
 * 二维坐标点
 */
public final class Point2 {

    private int x;
    private int y;

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}

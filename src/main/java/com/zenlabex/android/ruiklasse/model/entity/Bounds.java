/*
 * Four public int fields; three start at 0, step at 1.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class Bounds {

    public int left = 0, top = 0;
    public int right = 0, step = 1;

}

/*
 * Public column and row ints, both 0 by default.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class Range {

    public int column;
    public int row;

}

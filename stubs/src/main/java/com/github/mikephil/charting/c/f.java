/*
 * Stand-in for the chart library's legend positions (class name as the app calls it; the library
 * is not served by any registry). Only the position the app uses.
 */
package com.github.mikephil.charting.c;

public enum f {
    RIGHT_OF_CHART_CENTER
}

/*
 * Stand-in for the chart library's percent formatter (class name as the app calls it; the library
 * is not served by any registry). Shows a share with one decimal and a percent sign.
 */
package com.github.mikephil.charting.d;

import java.text.DecimalFormat;

public class e {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public e() {
    }

    public String format(float percent) {
        return format.format(percent) + " %";
    }
}

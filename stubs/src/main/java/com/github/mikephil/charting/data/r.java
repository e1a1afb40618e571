/*
 * Stand-in for the chart library's pie data set (class name as the app calls it; the library is
 * not served by any registry). Holds the entries of a pie chart and the colour of each slice.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class r {
    private final List<Entry> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<Integer>();

    public r(ArrayList<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
    }

    /** A setting the app calls without a value; the stand-in keeps its defaults. */
    public void a() {
    }

    /** The slice colours, in the order of the entries. */
    public void a(ArrayList<Integer> colors) {
        this.colors.clear();
        if (colors != null) {
            this.colors.addAll(colors);
        }
    }

    /** A setting the app calls without a value; the stand-in keeps its defaults. */
    public void c() {
    }

    public List<Entry> getEntries() {
        return entries;
    }

    /** The colour of slice i; colours repeat when there are fewer colours than slices. */
    public int getColor(int i) {
        if (colors.isEmpty()) {
            return 0xFF888888;
        }
        return colors.get(i % colors.size());
    }

    public float getSum() {
        float sum = 0;
        for (Entry e : entries) {
            sum += e.getVal();
        }
        return sum;
    }
}

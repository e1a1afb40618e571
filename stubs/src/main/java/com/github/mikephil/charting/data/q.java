/*
 * Stand-in for the chart library's pie data (class name as the app calls it; the library is not
 * served by any registry). Binds the slice labels to a data set, with the formatter and colour of
 * the value texts.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.d.e;

import java.util.ArrayList;
import java.util.List;

public class q {
    private final List<String> labels;
    private final r dataSet;
    private e formatter;
    private int valueTextColor = 0xFF000000;

    public q(ArrayList<String> labels, r dataSet) {
        this.labels = labels == null ? new ArrayList<String>() : labels;
        this.dataSet = dataSet;
    }

    /** The formatter of the values drawn on the slices. */
    public void a(e formatter) {
        this.formatter = formatter;
    }

    /** The colour of the values drawn on the slices. */
    public void b(int color) {
        this.valueTextColor = color;
    }

    public List<String> getLabels() {
        return labels;
    }

    public r getDataSet() {
        return dataSet;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /** The text drawn on a slice: the formatted share, or the plain value without a formatter. */
    public String getValueText(Entry entry) {
        float sum = dataSet.getSum();
        if (formatter != null) {
            return formatter.format(sum > 0 ? entry.getVal() * 100f / sum : 0f);
        }
        return String.valueOf(entry.getVal());
    }
}

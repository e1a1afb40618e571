/*
 * Stand-in for the chart library's PieChart (com.github.mikephil.charting, not served by any
 * registry; member names as the app calls them). A View that draws a pie of the entries it is
 * given, each slice in its colour with its share written on it, a hole with a centre text, a
 * description and a legend of the labels right of the pie.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.c.c;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.q;
import com.github.mikephil.charting.data.r;

import java.util.List;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final c legend = new c();
    private q data;
    private String description = "";
    private String centerText = "";
    private float centerTextSize;
    private float rotationAngle = 270f;
    private int holeColor = Color.WHITE;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerTextSize = dpToPx(12f);
    }

    public PieChart(Context context) {
        this(context, null);
    }

    /** A setting the app calls without a value; the stand-in keeps its defaults. */
    public void e() {
    }

    /** A setting the app calls without a value; the stand-in keeps its defaults. */
    public void g() {
    }

    /** A setting the app calls without a value; the stand-in keeps its defaults. */
    public void s() {
    }

    /** A setting the app calls without a value; the stand-in keeps its defaults. */
    public void u() {
    }

    /** A setting the app calls without a value; the stand-in keeps its defaults. */
    public void j() {
    }

    /** A setting the app calls without a value; the stand-in keeps its defaults. */
    public void ab() {
    }

    /** A setting the app calls without a value; the stand-in keeps its defaults. */
    public void W() {
    }

    /** A setting the app calls without a value; the stand-in keeps its defaults. */
    public void G() {
    }

    /** Draws the chart again with what it was given. */
    public void y() {
        invalidate();
    }

    /** The description written under the chart. */
    public void a(String description) {
        this.description = description == null ? "" : description;
        invalidate();
    }

    /** The angle in degrees where the first slice starts (0 = 3 o'clock, clockwise). */
    public void c(float angle) {
        this.rotationAngle = angle;
        invalidate();
    }

    /** The colour of the hole in the middle. */
    public void a(int color) {
        this.holeColor = color;
        invalidate();
    }

    /** The size of the centre text in dp. */
    public void b(float sizeDp) {
        this.centerTextSize = dpToPx(sizeDp);
        invalidate();
    }

    /** The text in the middle of the hole. */
    public void b(String text) {
        this.centerText = text == null ? "" : text;
        invalidate();
    }

    /** The data the pie shows. */
    public void a(q data) {
        this.data = data;
        invalidate();
    }

    /** The legend, to be set up by the caller. */
    public c R() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null) {
            return;
        }
        r set = data.getDataSet();
        List<Entry> entries = set.getEntries();
        List<String> labels = data.getLabels();
        float sum = set.getSum();

        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The legend takes the right part of the view, the pie the rest.
        float legendWidth = legendWidth(labels);
        float pieWidth = Math.max(0, width - legendWidth);
        float descriptionHeight = description.length() > 0 ? legend.n() * 1.5f : 0;
        float diameter = Math.min(pieWidth, height - descriptionHeight);
        if (diameter <= 0) {
            return;
        }
        float cx = getPaddingLeft() + pieWidth / 2;
        float cy = getPaddingTop() + (height - descriptionHeight) / 2;
        float radius = diameter / 2;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.FILL);
        if (sum > 0) {
            float angle = rotationAngle;
            for (int i = 0; i < entries.size(); i++) {
                float sweep = entries.get(i).getVal() * 360f / sum;
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle, sweep, true, paint);
                angle += sweep;
            }
        }

        // the hole, half the radius
        paint.setColor(holeColor);
        canvas.drawCircle(cx, cy, radius / 2, paint);

        // the share of each slice, in the middle of its ring
        if (sum > 0) {
            paint.setColor(data.getValueTextColor());
            paint.setTextSize(legend.n());
            paint.setTextAlign(Paint.Align.CENTER);
            float angle = rotationAngle;
            for (Entry entry : entries) {
                float sweep = entry.getVal() * 360f / sum;
                double mid = Math.toRadians(angle + sweep / 2);
                float tr = radius * 0.75f;
                canvas.drawText(data.getValueText(entry), cx + (float) (tr * Math.cos(mid)),
                        cy + (float) (tr * Math.sin(mid)), paint);
                angle += sweep;
            }
        }

        if (centerText.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(centerTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(centerText, cx, cy + centerTextSize / 3, paint);
        }

        if (description.length() > 0) {
            paint.setColor(legend.getTextColor());
            paint.setTextSize(legend.n());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom(), paint);
        }

        // the legend, right of the chart centre: a colour square and the label of each entry
        float textSize = legend.n();
        float lineHeight = textSize * 1.6f;
        float lx = getPaddingLeft() + pieWidth + textSize;
        float ly = cy - lineHeight * entries.size() / 2;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < entries.size(); i++) {
            int index = entries.get(i).getXIndex();
            String label = index >= 0 && index < labels.size() ? labels.get(index) : "";
            paint.setColor(set.getColor(i));
            canvas.drawRect(lx, ly + i * lineHeight, lx + textSize, ly + i * lineHeight + textSize, paint);
            paint.setColor(legend.getTextColor());
            canvas.drawText(label, lx + textSize * 1.5f, ly + i * lineHeight + textSize * 0.9f, paint);
        }
    }

    private float legendWidth(List<String> labels) {
        paint.setTextSize(legend.n());
        float max = 0;
        for (String label : labels) {
            max = Math.max(max, paint.measureText(label == null ? "" : label));
        }
        return max + legend.n() * 3.5f;
    }

    private float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }
}

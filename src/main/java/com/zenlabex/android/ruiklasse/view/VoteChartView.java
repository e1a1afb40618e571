/*
 * Draws a vertical bar chart with one bar per Score in the list. Each entry's getCount sets its
 * bar height, and getIndex is the label under the bar. Coordinates are laid out for a 1280 by 800
 * design and multiplied by scale, which grows only on screens wider than 1280. The constructor and
 * setData both round the maximum up past the next multiple of ten. onMeasure sizes the view to fit
 * the bar count, so the list must be non-null before the view is measured or drawn.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.model.entity.Score;

import java.util.List;

public final class VoteChartView extends View {

    List	 data;
    int maxValue = 10;
    private Context context;
    private int leftMargin = 60;
    private int baseline = 550;
    private int topY = 100;
    private int barMaxHeight = 400;
    private int barWidth = 80;
    private int barCap = 7;

    /**
     * Uniform factor applied to every design coordinate. On a 1920 by 1200 screen both ratios are
     * 1.5. On a 1920 by 1080 screen the smaller height ratio, 1.35, wins, keeping the chart inside
     * both dimensions.
     */
    private float scale = 1;
    private int[] barColors = {Color.argb(250,85, 168,57), Color.argb(250,176,223,161), Color.argb(250,229,244,224), Color.argb(250,203,234,192)};
    private int[] highlightColors = {Color.argb(250,229, 244, 224),Color.argb(250,203,234,192), Color.argb(250,176,223,161)};
    public VoteChartView(Context context, List results, int maxValue)
    {
        super(context);
        this.context=context;
        this.data = results;
        // Rounds up to a multiple of ten strictly above any non-negative input: 23 becomes 30, 30
        // becomes 40 and 0 becomes 10.
        this.maxValue = (maxValue / 10 + 1) * 10;
        if (context.getResources().getDisplayMetrics().widthPixels > 1280){
            float widthScale = context.getResources().getDisplayMetrics().widthPixels/1280f;
            float heightScale = context.getResources().getDisplayMetrics().heightPixels/800f;
            scale = Math.min(widthScale, heightScale);
        }
    }

    public void setData(List results, int maxresult){
        this.data=results;
        this.maxValue = (maxresult / 10 + 1) * 10;
        System.out.println("setSortedResultListAndMaxResult "+ this.maxValue + " maxResult = " + maxresult);
        invalidate();
    }
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint=new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(30f*scale);
        Paint paint3 = new Paint();
        paint3.setColor(Color.GRAY);

        canvas.save();
        // For n bars, the x axis runs from the left margin to 70 + (n + 1) * 120 design units, one
        // bar slot past the last bar; the two short lines after it form the arrowhead.
        canvas.drawLine(leftMargin*scale, baseline*scale, ((leftMargin+10+(data.size() + 1)*3*barWidth/2)*scale), baseline*scale, paint);
        canvas.drawLine(((leftMargin+10+(data.size() + 1)*3*barWidth/2-5)*scale), ((baseline-5)*scale), ((leftMargin+10+(data.size() + 1)*3*barWidth/2)*scale), ((baseline)*scale), paint);
        canvas.drawLine(((leftMargin+10+(data.size() + 1)*3*barWidth/2-5)*scale), ((baseline+5)*scale), ((leftMargin+10+(data.size() + 1)*3*barWidth/2)*scale), ((baseline)*scale), paint);
        canvas.drawText(RuiKlasseApplication.getCurrentActivity().getString(R.string.vote_count), (leftMargin/2+0f)*scale, (topY - 10)*scale, paint);
        canvas.drawText(RuiKlasseApplication.getCurrentActivity().getString(R.string.vote_option_num), ((leftMargin+10 + data.size()*3*barWidth/2)*scale), ((baseline + barCap*4)*scale), paint);
        canvas.drawLine(leftMargin*scale, baseline*scale, leftMargin*scale, topY*scale, paint);
        canvas.drawLine((leftMargin-5)*scale, (topY+5)*scale, leftMargin*scale, topY*scale, paint);
        canvas.drawLine((leftMargin+5)*scale, (topY+5)*scale, leftMargin*scale, topY*scale, paint);
        // A rounded value of 0, from inputs -10 to -19, is raised to 1 so the height division
        // below cannot divide by zero; a negative value skips all bars.
        if (maxValue >= 0){
            if(maxValue == 0){
                maxValue =1  ;
            }
            for(int i = 0; i < data.size(); i++){
                // Bars start 10 units right of the y axis and step by 120 units, one and a half
                // bar widths, so bar i spans 70 + 120i to 150 + 120i.
                int cur_left = (leftMargin+10)+ 3 * i * barWidth/2;
                // Height is the count's share of barMaxHeight in integer math, plus 2: a count of
                // 15 with maxValue 30 gives 550 - 200 + 2 = 352.
                int cur_top = baseline - barMaxHeight * ((Score) data.get(i)).getCount()/maxValue+2;
                int cur_right = cur_left;
                int cur_bottom = baseline;
                cur_right = cur_right + barWidth;
                int cur_value = ((Score)data.get(i)).getCount();
                Paint myPaint = new Paint();
                myPaint.setAntiAlias(true);
                Paint hightPaint = new Paint();
                hightPaint.setAntiAlias(true);
                // Horizontal gradient across the bar's width through the four bar colours, evenly
                // spaced since no positions are given.
                LinearGradient linearGradient = new LinearGradient(cur_left*scale, 0, cur_right*scale, 0, barColors, null, Shader.TileMode.MIRROR);
                myPaint.setShader(linearGradient);
                canvas.drawText(""+cur_value+"票", (cur_left + barWidth/5)*scale, (cur_top-barCap*3)*scale, paint);
                canvas.drawRect(cur_left*scale, cur_top*scale, cur_right* scale, cur_bottom*scale, myPaint);

                //柱顶椭圆高光
                RadialGradient radialGradient = new RadialGradient((cur_left + ((cur_right-cur_left)*3/5))*scale, (cur_top+barCap)*scale, (cur_right-cur_left)*scale, highlightColors,null, Shader.TileMode.REPEAT);
                hightPaint.setShader(radialGradient);
                // This oval is centred on the baseline and filled with the bar gradient, rounding
                // the bar's foot; the oval centred on the bar top gets the radial highlight.
                RectF upFrame = new RectF(cur_left*scale, (cur_bottom - barCap)*scale, cur_right*scale, (cur_bottom+barCap)*scale);
                canvas.drawOval(upFrame, myPaint);
                RectF downFrame = new RectF(cur_left*scale, (cur_top - barCap)*scale, cur_right*scale, (cur_top+barCap)*scale);
                canvas.drawOval(downFrame, hightPaint);
                // cur_top exceeds the baseline only when the scaled height is under 2, as with a
                // count of 0, which gives 552; the highlight then also covers the foot oval.
                if (cur_top > cur_bottom){
                    canvas.drawOval(upFrame, hightPaint);
                }
                canvas.drawText(String.valueOf(((Score)data.get(i)).getIndex()), (cur_left + barWidth/2)*scale, (cur_bottom+barCap*6)*scale, paint);
            }
        }
        canvas.restore();
    }

    /**
     * The parent's measure spec is overridden. The width leaves room for n + 2 bar slots, 70 + (n
     * + 2) * 120 design units, and the height is a fixed 600; both are multiplied by scale.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension((int)(scale*(leftMargin+10+(data.size() + 2)*3*barWidth/2)), (int)(scale*600f));
    }


}

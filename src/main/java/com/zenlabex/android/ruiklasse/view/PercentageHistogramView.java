/*
 * Draws a percentage bar chart by hand on a Canvas. setData stores the titles, bar labels and
 * integer values and invalidates; onDraw paints the axes, grid lines at 25, 50 and 75, and one
 * gradient bar per value; onMeasure sizes the view from the value count. Layout fields are in
 * unscaled units and are multiplied by scale only when drawing. onDraw and onMeasure read
 * itemValues.size(), xLabel and yLabel without checks, so setData must be called with non-null
 * lists and titles before the view is measured or drawn.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.util.List;

public class PercentageHistogramView extends View {

	/**
	 * Unscaled layout units. A value of 100 puts the bar top at 400 - 300 + 2 = 102.
	 */
	private int originX = 30; // Y轴所在的X坐标
	private int baseY = 400; // X轴所在的Y坐标
	private int topY = 40;
	private int chartHeight = 300;
	private int barWidth = 50; // 条形宽度
	private int capRadius = 7; // 柱体两端椭圆的半高

	private List itemValues;
	private List labels;
	private String header;
	private String xLabel;
	private String yLabel;

	private float scale = 1.0f;

	/**
	 * Gradient stops for bar bodies, chosen by value: lowColors up to 50, midColors from 51 to 80,
	 * highColors above 80. The glow arrays below colour the top cap in the same bands.
	 */
	private int[] highColors = { Color.argb(250, 85, 168, 57), // light green
			Color.argb(250, 176, 223, 161), // Palegreen
			Color.argb(250, 229, 244, 224), // honeydew white
			Color.argb(250, 203, 234, 192) };

	// warm red red
	private int[] lowColors = { Color.argb(250, 149, 55, 53),   // dark warm red
								Color.argb(250, 217, 150, 147), //LR pink
								Color.argb(250, 242, 220, 219), 
								Color.argb(250, 230, 185, 184) };

	private int[] midColors = { Color.argb(250, 191, 191, 0), // drake yellow
			Color.argb(250, 255, 255, 102),// light yellow
			Color.argb(250, 255, 255, 204), Color.argb(250, 255, 255, 153) };

	private int[] highGlowColors = { Color.argb(250, 229, 244, 224), Color.argb(250, 203, 234, 192),
			Color.argb(250, 176, 223, 161) };
	private int[] lowGlowColors = { Color.argb(250, 242, 220, 219), Color.argb(250, 230, 185, 184),
			Color.argb(250, 217, 150, 147) };
	private int[] midGlowColors = { Color.argb(250, 255, 255, 204), Color.argb(250, 255, 255, 153),
			Color.argb(250, 255, 255, 102) };

	// 画笔
	private Paint axisPaint;
	private Paint gridPaint;

	public PercentageHistogramView(Context context) {
		super(context);
		axisPaint = new Paint();
		gridPaint = new Paint();

		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		int screenWidth = dm.widthPixels;

		// Scales to fit a 1280x800 reference without stretching: 1920x1200 gives min(1.5, 1.5) =
		// 1.5, and 2560x1440 gives min(2.0, 1.8) = 1.8. Screens up to 1280 px wide keep 1.0.
		if (screenWidth > 1280) {
			int screenHeight = dm.heightPixels;
			scale = Math.min(screenWidth / 1280f, screenHeight / 800f);
		}
	}

	public PercentageHistogramView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		axisPaint = new Paint();
		gridPaint = new Paint();

		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		int screenWidth = dm.widthPixels;

		if (screenWidth > 1280) {
			int screenHeight = dm.heightPixels;
			scale = Math.min(screenWidth / 1280f, screenHeight / 800f);
		}
	}

	/**
	 * Bar labels must hold Strings and values must hold Integers, because onDraw casts each
	 * element. Bars are drawn only when both lists have the same non-zero size.
	 */
	public final void setData(String head, String x, String y, List barValues, List values) {
		this.labels = barValues;
		this.itemValues = values;
		this.header = head;
		this.xLabel = x;
		this.yLabel = y;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 轴的颜色
		axisPaint.setColor(Color.BLACK);
		axisPaint.setTextSize(20f * scale);
		gridPaint.setColor(Color.GRAY);
		canvas.save();
		// 画X轴及箭头
		canvas.drawLine(originX * scale, baseY * scale, (originX + 10 + itemValues.size() * (barWidth * 3 / 2)) * scale, baseY * scale, axisPaint);
		// Each bar takes barWidth * 3 / 2 = 75 units of axis (integer math), so with 4 values the
		// axis and its arrowhead end at 30 + 10 + 4 * 75 = 340.
		canvas.drawLine((originX + 10 + itemValues.size() * (barWidth * 3 / 2) - 5) * scale, (baseY - 5) * scale,
				(originX + 10 + itemValues.size() * (barWidth * 3 / 2)) * scale, baseY * scale, axisPaint);
		canvas.drawLine((originX + 10 + itemValues.size() * (barWidth * 3 / 2) - 5) * scale, (baseY + 5) * scale,
				(originX + 10 + itemValues.size() * (barWidth * 3 / 2)) * scale, baseY * scale, axisPaint);
		// 画Y轴为坐标名称
		canvas.drawText(yLabel, 5f * scale, (topY - 10) * scale, axisPaint);
		// 画标题为XLable
		canvas.drawText(xLabel, (originX + 10 + itemValues.size() * (barWidth * 3 / 2)) * scale, baseY * scale, axisPaint);
		// 画刻度线
		canvas.drawText("25", 0, (baseY - chartHeight * 1 / 4 + 5) * scale, axisPaint);
		canvas.drawText("50", 0, (baseY - chartHeight * 1 / 2 + 5) * scale, axisPaint);
		canvas.drawText("75", 0, (baseY - chartHeight * 3 / 4 + 5) * scale, axisPaint);
		// Each grid line sits 2 units below its tick, and each label baseline 5 below it: the 25
		// line is at 400 - 75 + 2 = 327 and its label at 330.
		canvas.drawLine(originX * scale, (baseY - chartHeight * 1 / 4 + 2) * scale, (originX + 10 + itemValues.size() * (barWidth * 3 / 2)) * scale,
				(baseY - chartHeight * 1 / 4 + 2) * scale, gridPaint);
		canvas.drawLine(originX * scale, (baseY - chartHeight * 1 / 2 + 2) * scale, (originX + 10 + itemValues.size() * (barWidth * 3 / 2)) * scale,
				(baseY - chartHeight * 1 / 2 + 2) * scale, gridPaint);
		canvas.drawLine(originX * scale, (baseY - chartHeight * 3 / 4 + 2) * scale, (originX + 10 + itemValues.size() * (barWidth * 3 / 2)) * scale,
				(baseY - chartHeight * 3 / 4 + 2) * scale, gridPaint);

		// 画Y轴及箭头
		canvas.drawLine(originX * scale, (this.baseY * scale), this.originX * scale, (this.topY * scale), axisPaint);
		canvas.drawLine((originX - 5) * scale, (topY + 5) * scale, this.originX * scale, (this.topY * scale), axisPaint);
		canvas.drawLine((originX + 5) * scale, (topY + 5) * scale, this.originX * scale, (this.topY * scale), axisPaint);

		// 有数据时画柱体
		if ((labels != null && labels.size() > 0) && (itemValues != null && itemValues.size() == labels.size())) {
			// 写内容
			for (int i = 0; i < itemValues.size(); i++) {
				// Bar 2 starts at 30 + 10 + 75 * 2 = 190 and ends 50 units later.
				int barLeft = originX + 10 + barWidth * 3 / 2 * i;
				// The height uses the raw value, so 60 gives a top at 400 - 180 + 2 = 222. The
				// clamp to 100 on the next line affects only the colour band.
				int barTop = baseY - (chartHeight * (Integer) itemValues.get(i)) / 100 + 2;
				int barRight = barLeft + barWidth;
				int barBottom = baseY;
				int value = ((Integer) itemValues.get(i)) > 100 ? 100 : (Integer) itemValues.get(i);
				int[] color = null, glowColor = null;
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				if (value <= 50) {
					color = lowColors;
					glowColor = lowGlowColors;
				} else if (value <= 80) {
					color = midColors;
					glowColor = midGlowColors;
				} else {
					color = highColors;
					glowColor = highGlowColors;
				}

				Shader shader = new LinearGradient(barLeft * scale, 0, barRight * scale, 0, color, null, Shader.TileMode.MIRROR);
				paint.setShader(shader);
				canvas.drawText(itemValues.get(i) + "%", barLeft * scale, (barTop - capRadius * 3) * scale, axisPaint);
				canvas.drawRect(barLeft * scale, barTop * scale, barRight * scale, barBottom * scale, paint);
				// The bottom cap is an oval reaching capRadius above and below the axis, filled
				// with the body gradient.
				RectF capOval = new RectF(barLeft * scale, (barBottom - capRadius) * scale, barRight * scale, (barBottom + capRadius) * scale);
				canvas.drawOval(capOval, paint);
				paint = new Paint();
				paint.setAntiAlias(true);
				// The top glow is centred three fifths across the bar and capRadius below its top,
				// with a radius of one bar width.
				shader = new RadialGradient((barLeft + (barRight - barLeft) * 3 / 5) * scale, (barTop + capRadius) * scale, (barRight - barLeft) * scale,
						glowColor, null, Shader.TileMode.REPEAT);
				paint.setShader(shader);
				canvas.drawOval(new RectF(barLeft * scale, (barTop - capRadius) * scale, barRight * scale, (barTop + capRadius) * scale), paint);
				// True only for values of 0 or less. A value of 0 gives a top of 400 - 0 + 2 =
				// 402, below barBottom 400, so the bottom cap is repainted with the glow.
				if (barTop > barBottom)
					canvas.drawOval(capOval, paint);

				canvas.drawText((String) labels.get(i), barLeft * scale, (barBottom + capRadius * 4) * scale, axisPaint);
			}
		}
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 按数据个数设置自定义view的尺寸
		int width = (int) (scale * (itemValues.size() + 2) * barWidth * 3f / 2 + xLabel.length() * this.axisPaint.getTextSize());
		// At scale 1 with text size 20, this gives 428 + 20 = 448: the axis, the bar labels 28
		// units below it, and one text line.
		int height = (int) (scale * (baseY + capRadius * 4) + this.axisPaint.getTextSize());

		// This size replaces whatever super.onMeasure chose from the specs.
		setMeasuredDimension(width, height);
		AppLogger.logDebug("StudentStatisticalResultsView",
				"PercentageHistogramView asdf onMeasure width " + width + " height " + height + " itemValueList.size() " + itemValues.size());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Down, up and move are consumed; every other action goes to View's default handling.
		boolean result = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			AppLogger.logDebug("StudentStatisticalResultsView", "ACTION_DOWN");
			break;

		case MotionEvent.ACTION_UP:
			AppLogger.logDebug("StudentStatisticalResultsView", "ACTION_UP");
			break;

		case MotionEvent.ACTION_MOVE:
			break;

		default:
			result = super.onTouchEvent(event);
		}
		return result;
	}
}

/*
 * Draws a bar chart of per-question statistics. onDraw rebuilds the bar list from
 * PracticeActivity.questionList, keeping only questions of type 0, 2, 3 or 4 as pairs of question
 * number and statisticsScores entry. It then draws the axes, grid lines at 25, 50 and 75, and one
 * gradient-shaded bar per entry, with height set by score over submittedCount. getItemIdAt maps a
 * touch back to a bar using the list from the latest draw, so it returns -1 before the first draw.
 * All sizes are in design units multiplied by scale.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.PracticeActivity;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.model.entity.Point2;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.ArrayList;
import java.util.List;

public final class ResultChartView extends View {
	/**
	 * This is the x of the Y axis; the first bar starts 10 units to its right.
	 */
	private int marginLeft = 30;

	// X轴居高点
	private int baseY = 400;
	// 最小Y值居高点
	private int marginTop = 40;
	/**
	 * A bar whose score equals submittedCount reaches baseY - chartHeight, which is 100 at scale
	 * 1.
	 */
	private int chartHeight = 300;
	/**
	 * Bars are spaced on a pitch of barWidth * 3 / 2 = 75 units, leaving a 25-unit gap between
	 * them.
	 */
	private int barWidth = 50;
	/**
	 * This is the vertical half-height of the oval drawn at each bar's top and bottom.
	 */
	private int barRadius = 7;

	/**
	 * The scale is applied to y as well as x, and stays 1 unless the screen is wider than 1280
	 * pixels.
	 */
	private float scale = 1f;// 横向缩放比例

	/**
	 * Each body gradient has four stops in the order dark, light, lightest, mid; the red and
	 * yellow sets follow the same order.
	 */
	private int[] greenColors = new int[] { Color.argb(250, 85, 168, 57),
			Color.argb(250, 176, 223, 161), Color.argb(250, 229, 244, 224),
			Color.argb(250, 203, 234, 192) };

	private int[] redColors = new int[] { Color.argb(250, 149, 55, 53),
			Color.argb(250, 217, 150, 147), Color.argb(250, 242, 220, 219),
			Color.argb(250, 230, 185, 184) };

	private int[] yellowColors = new int[] { Color.argb(250, 191, 191, 0),
			Color.argb(250, 255, 255, 102), Color.argb(250, 255, 255, 204),
			Color.argb(250, 255, 255, 153) };

	/**
	 * Each cap gradient has three stops running from lightest to the light stop of the matching
	 * body set.
	 */
	private int[] greenGradientColors = new int[] {
			Color.argb(250, 229, 244, 224), Color.argb(250, 203, 234, 192),
			Color.argb(250, 176, 223, 161) };

	private int[] redGradientColors = new int[] {
			Color.argb(250, 242, 220, 219), Color.argb(250, 230, 185, 184),
			Color.argb(250, 217, 150, 147) };

	private int[] yellowGradientColors = new int[] {
			Color.argb(250, 255, 255, 204), Color.argb(250, 255, 255, 153),
			Color.argb(250, 255, 255, 102) };
	/**
	 * Each Point2 holds the 1-based question number as x and the raw statisticsScores value as y;
	 * the list is rebuilt on every draw.
	 */
	List bars = new ArrayList();

	// 返回触点所在柱形对应的题号，没有则返回-1
	public int getItemIdAt(float x, float y) {
		int id = -1;

		// This rejects touches above the plot top or below the X axis; at scale 1 the accepted
		// band is y 100 to 400.
		if (y < (int) ((baseY - chartHeight) * scale) || y > baseY * scale) {
			return id;
		}

		if (x <= marginLeft * scale + 10) {
			return id;
		}

		// Dividing by the bar pitch gives the slot. For example, at scale 1, x = 200 gives (200 -
		// 40) * 2 / 150 = 2.13, which is slot 2. A touch in the gap after a bar counts as that
		// bar.
		float xf = (x - marginLeft * scale - 10) * 2
				/ ((barWidth * 3) * scale);
		int index = (int) xf;
		Log.i("StudentStatisticalResultsView", "index is " + xf + ",indexId is "
				+ index);
		// A touch to the right of the last bar gives an index past the list and returns -1.
		if (index < 0 || index >= bars.size()) {
			return id;
		}
		// The question number is returned rather than the slot, because skipped question types
		// leave gaps between the two.
		id = ((Point2) bars.get(index)).getX();

		return id;
	}

	public ResultChartView(Context context) {
		super(context);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// Only screens wider than 1280 pixels scale up; for example, 1920 pixels gives a scale of
		// 1.5.
		if (metrics.widthPixels > 1280) {
			scale = metrics.widthPixels / 1280f;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		int index = 0;

		bars = new ArrayList();
		while (index < PracticeActivity.questionList.size()) {
			QuestionData q = (QuestionData) PracticeActivity.questionList.get(index);

			// statisticsScores is indexed by list position, so it must be at least as long as
			// questionList.
			if (q.type == (byte) 0 || q.type == (byte) 2 || q.type == (byte) 3
					|| q.type == (byte) 4) {
				bars.add(new Point2(index + 1,
						SocketCommandExecutor.statisticsScores[index]));
			}

			index++;

		}

		Paint textPainter = new Paint();

		textPainter.setColor(Color.BLACK);
		textPainter.setTextSize(scale * 20f);

		Paint subPainter = new Paint();

		subPainter.setColor(Color.GRAY);

		canvas.save();
		// X轴
		canvas.drawLine(marginLeft * scale, baseY * scale,
				(marginLeft + 10 + (bars.size() + 1) * (barWidth * 3 / 2))
						* scale, baseY * scale, textPainter);
		// Two 5-unit strokes form the arrowhead. It sits one slot past the last bar; for example,
		// 4 bars at scale 1 end at 40 + 5 * 75 = 415.
		canvas.drawLine(
				(marginLeft + 10 + (bars.size() + 1) * (barWidth * 3 / 2) - 5)
						* scale,
				(baseY - 5) * scale,
				(marginLeft + 10 + (bars.size() + 1) * (barWidth * 3 / 2))
						* scale, baseY * scale, textPainter);
		canvas.drawLine(
				(marginLeft + 10 + (bars.size() + 1) * (barWidth * 3 / 2) - 5)
						* scale,
				(baseY + 5) * scale,
				(marginLeft + 10 + (bars.size() + 1) * (barWidth * 3 / 2))
						* scale, baseY * scale, textPainter);
		// Y轴
		canvas.drawText(RuiKlasseApplication.getCurrentActivity().getString(
				R.string.practice_accuracy), 5 * scale, (marginTop - 10)
				* scale, textPainter);
		// The X-axis label starts at the slot just after the last bar, below the axis.
		canvas.drawText(RuiKlasseApplication.getCurrentActivity().getString(
				R.string.practice_id), (marginLeft + 10 + bars.size()
				* (barWidth * 3 / 2))
				* scale, (baseY + barRadius * 4) * scale, textPainter);

		// The +5 moves each tick label down onto its grid line; at scale 1, "25" sits near y 325.
		canvas.drawText("25", 0, (baseY - chartHeight * 1 / 4 + 5) * scale,
				textPainter);
		canvas.drawText("50", 0, (baseY - chartHeight * 1 / 2 + 5) * scale,
				textPainter);
		canvas.drawText("75", 0, (baseY - chartHeight * 3 / 4 + 5) * scale,
				textPainter);

		// Grid lines sit 2 units below the labelled heights, the same +2 that is added to bar
		// tops.
		canvas.drawLine(marginLeft * scale,
				(baseY - chartHeight * 1 / 4 + 2) * scale,
				(marginLeft + 10 + (bars.size() + 1) * (barWidth * 3 / 2))
						* scale,
				(baseY - chartHeight * 1 / 4 + 2) * scale, subPainter);
		canvas.drawLine(marginLeft * scale,
				(baseY - chartHeight * 1 / 2 + 2) * scale,
				(marginLeft + 10 + (bars.size() + 1) * (barWidth * 3 / 2))
						* scale,
				(baseY - chartHeight * 1 / 2 + 2) * scale, subPainter);
		canvas.drawLine(marginLeft * scale,
				(baseY - chartHeight * 3 / 4 + 2) * scale,
				(marginLeft + 10 + (bars.size() + 1) * (barWidth * 3 / 2))
						* scale,
				(baseY - chartHeight * 3 / 4 + 2) * scale, subPainter);

		// The Y axis runs from the X axis up to marginTop and gets its own arrowhead.
		canvas.drawLine(marginLeft * scale, baseY * scale, marginLeft * scale,
				marginTop * scale, textPainter);
		canvas.drawLine((marginLeft - 5) * scale, (marginTop + 5) * scale,
				marginLeft * scale, marginTop * scale, textPainter);
		canvas.drawLine((marginLeft + 5) * scale, (marginTop + 5) * scale,
				marginLeft * scale, marginTop * scale, textPainter);

		for (int i = 0; i < bars.size(); i++) {
			int left = marginLeft + 10 + (barWidth * 3 / 2) * i;
			// A divisor of 1 is used when no one has submitted, which avoids division by zero;
			// heights then use the raw score.
			int divisor = SocketCommandExecutor.submittedCount == 0 ? 1
					: SocketCommandExecutor.submittedCount;
			// For example, 15 of 20 submissions gives 300 * 15 / 20 = 225, so top = 400 - 225 + 2
			// = 177. Integer division truncates the result.
			int top = baseY - (chartHeight * ((Point2) bars.get(i)).getY())
					/ divisor + 2;
			int right = left + barWidth;
			int bottom = baseY;
			// The percentage is capped at 100 and picks the palette: 50 or below is red, 80 or
			// below is yellow, and anything higher is green. For example, 15 of 20 gives 75, which
			// is yellow.
			int scr = (((Point2) bars.get(i)).getY() * 100) / divisor;
			if (scr > 100) {
				scr = 100;
			}

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			int[] colors;
			int[] gradientColors;

			if (scr <= 50) {
				colors = redColors;
				gradientColors = redGradientColors;
			} else if (scr <= 80) {
				colors = yellowColors;
				gradientColors = yellowGradientColors;
			} else {
				colors = greenColors;
				gradientColors = greenGradientColors;
			}

			// The gradient spans exactly this bar's width, so every bar is shaded the same way
			// whatever its x.
			Shader mShader = new LinearGradient(left * scale, 0f, right * scale,
					0f, colors, null, Shader.TileMode.MIRROR);

			paint.setShader(mShader);

			// The raw score is printed three cap radii above the bar top.
			canvas.drawText(String.valueOf(((Point2) bars.get(i)).getY()),
					(barWidth / 5 + left) * scale, (top - barRadius * 3) * scale,
					textPainter);
			canvas.drawRect(left * scale, top * scale, right * scale, bottom
					* scale, paint);
			// This oval is centred on the axis and rounds the base of the body rectangle.
			RectF bottomOval = new RectF(left * scale, (bottom - barRadius) * scale,
					right * scale, (bottom + barRadius) * scale);
			canvas.drawOval(bottomOval, paint);

			Paint capPaint = new Paint();
			capPaint.setAntiAlias(true);

			// The cap's radial gradient is centred 3/5 across the bar and one radius below its
			// top, with a radius equal to the bar width.
			Shader capShader = new RadialGradient(((right - left) * 3 / 5 + left)
					* scale, (top + barRadius) * scale, (right - left)
					* scale, gradientColors, null, Shader.TileMode.REPEAT);

			capPaint.setShader(capShader);

			RectF topOval = new RectF(left * scale, (top - barRadius) * scale,
					right * scale, (top + barRadius) * scale);

			canvas.drawOval(topOval, capPaint);
			// top is below bottom only for a score of 0, where top = 400 + 2 = 402; the base oval
			// is then repainted with the cap paint.
			if (top > bottom) {
				canvas.drawOval(bottomOval, capPaint);
			}

			// The question number starts at the bar's horizontal centre, under the axis.
			canvas.drawText(String.valueOf(((Point2) bars.get(i)).getX()),
					(left + barWidth / 2) * scale, (bottom + barRadius * 4) * scale,
					textPainter);
		}
		canvas.restore();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width fits questionList.size() + 2 slots and counts every question, not just drawn
		// bars; the height is a fixed 2000 units. For example, 10 questions at scale 1 measure 900
		// by 2000.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 设置图形宽和高
		this.setMeasuredDimension(
				(int) (scale
						* (PracticeActivity.questionList.size() + 2)
						* barWidth * 3f / 2f), (int) (scale * 2000f));
	}
}

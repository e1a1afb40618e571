/*
 * Draws a vertical bar chart for a list of ProgressInfo entries. onDraw paints two arrowed axes
 * with two resource labels, then one gradient bar per entry whose height is its speed as a share
 * of its score. Each bar has a glowing oval on top, the rounded speed above it and the id below
 * it. All geometry is in fixed design units multiplied by scale, which the constructors derive
 * from the screen size, and onMeasure sizes the view from the same units and the item count.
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
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.model.entity.ProgressInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class InvestigationResultView extends View {

	/** 左侧空间宽度 */
	private int leftMargin = 60;
	/** 显示label的底部位置 */
	private int bottomY = 550;
	/** 显示label的顶部位置 */
	private int topY = 100;

	/** 最大显示高度 */
	private int maxBarHeight = 400;
	/**
	 * Bar width in design units; bars start every barWidth * 3 / 2 = 120 units, which leaves a
	 * 40-unit gap between neighbours.
	 */
	private int barWidth = 80;

	/** 留白 */
	private int padding = 7;

	/** 放大比例 */
	private float scale = 1f;

	/** Bar 背景色 */
	private int[] barGradientColors = { Color.argb(250, 85, 168, 57),
			Color.argb(250, 176, 223, 161), Color.argb(250, 229, 244, 224),
			Color.argb(250, 203, 234, 192)

	};

	/** Bar Glow */
	private int[] glowGradientColors = { Color.argb(250, 229, 244, 224),
			Color.argb(250, 203, 234, 192), Color.argb(250, 176, 223, 161)

	};

	private Context context;

	/**
	 * Must not be null, because onDraw and onMeasure both call size() on it; the XML constructor
	 * starts it as an empty list.
	 */
	private List<ProgressInfo> items;

	public InvestigationResultView(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.context = context;
		items = new ArrayList<ProgressInfo>();

		// Design units assume a 1280x800 screen, so only wider screens scale up, by the smaller of
		// the two ratios so the chart fits both ways; e.g. 1920x1080 gives min(1.5, 1.35) = 1.35,
		// while narrower screens keep scale 1.
		if (context.getResources().getDisplayMetrics().widthPixels > 1280) {
			scale = Math.min(context.getResources().getDisplayMetrics().widthPixels / 1280f, context.getResources().getDisplayMetrics().heightPixels / 800f);
		}
	}

	public InvestigationResultView(Context context, List<ProgressInfo> items) {
		super(context);

		this.context = context;
		this.items = items;
		if (context.getResources().getDisplayMetrics().widthPixels > 1280) {
			scale = Math.min(context.getResources().getDisplayMetrics().widthPixels / 1280f, context.getResources().getDisplayMetrics().heightPixels / 800f);
		}
	}

	/**
	 * Only a redraw is requested; the width that onMeasure derives from the item count is
	 * recomputed on the next layout pass.
	 */
	public final void setItems(List<ProgressInfo> items) {
		this.items = items;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		Paint labelPaint = new Paint();
		labelPaint.setColor(Color.BLACK);
		labelPaint.setTextSize(26 * scale);

		Paint linePaint = new Paint();
		linePaint.setColor(Color.GRAY);
		canvas.save();

		// The x-axis runs one bar slot past the last bar, ending at 70 + (n + 1) * 120 units (550
		// for three items), and the next two lines draw the arrowhead there.
		canvas.drawLine((leftMargin) * scale, bottomY * scale, (leftMargin + 10 + (items.size() + 1) * (barWidth * 3 / 2)) * scale, bottomY * scale, labelPaint);
		canvas.drawLine((leftMargin + 10 + (items.size() + 1) * (barWidth * 3 / 2) - 5) * scale, (bottomY - 5) * scale, (leftMargin + 10 + (items.size() + 1) * (barWidth * 3 / 2)) * scale, bottomY * scale, labelPaint);
		canvas.drawLine((leftMargin + 10 + (items.size() + 1) * (barWidth * 3 / 2) - 5) * scale, (bottomY + 5) * scale, (leftMargin + 10 + (items.size() + 1) * (barWidth * 3 / 2)) * scale, bottomY * scale, labelPaint);
		// Label text is read through the application's current activity, so one must exist when
		// the view draws.
		canvas.drawText(RuiKlasseApplication.getCurrentActivity().getString(R.string.investigation_count), leftMargin * scale / 2f, (topY - 10) * scale, labelPaint);
		canvas.drawText(RuiKlasseApplication.getCurrentActivity().getString(R.string.investigation_option_num), (leftMargin + 10 + items.size() * (barWidth * 3 / 2)) * scale, (bottomY + padding * 4) * scale, labelPaint);

		// The y-axis rises from the baseline at bottomY up to topY, with a 5-unit arrowhead at the
		// top.
		canvas.drawLine((leftMargin) * scale, bottomY * scale, leftMargin * scale, topY * scale, labelPaint);
		canvas.drawLine((leftMargin - 5) * scale, (topY + 5) * scale, leftMargin * scale, topY * scale, labelPaint);
		canvas.drawLine((leftMargin + 5) * scale, (topY + 5) * scale, leftMargin * scale, topY * scale, labelPaint);

		for (int i = 0; i < items.size(); i++) {
			Log.d("InvestigationResultView", "No = " + i + " aveScore " + items.get(i).getSpeed() + " maxScore " + items.get(i).getScore());
			// Bar i starts at 70 + i * 120 units, e.g. the third bar (i = 2) spans 310 to 390.
			int left = leftMargin + 10 + i * barWidth * 3 / 2;
			// Height is maxBarHeight times speed / score, measured up from the baseline, plus 2
			// units of overlap; e.g. speed 3 of score 5 gives 400 * 3 / 5 = 240, so top = 550 -
			// 240 + 2 = 312.
			int top = (int) (bottomY - maxBarHeight * items.get(i).getSpeed() / items.get(i).getScore() + 2f);
			int right = left + barWidth;
			int bottom = bottomY;

			// The label shows the speed rounded half-up to one decimal, e.g. 3.46 becomes 3.5.
			Float aveScore = new BigDecimal(items.get(i).getSpeed()).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			// The gradient runs horizontally across the bar's own width, giving it a rounded look,
			// and mirrors outside that span.
			Shader shader = new LinearGradient(left * scale, 0, right * scale, 0, barGradientColors, null, Shader.TileMode.MIRROR);
			paint.setShader(shader);

			canvas.drawText(aveScore + "分", (left + barWidth / 5) * scale, (top - padding * 3) * scale, labelPaint);

			// 矩形
			canvas.drawRect(left * scale, top * scale, right * scale, bottom * scale, paint);

			// bottom 内圆
			RectF bottomOval = new RectF(left * scale, (bottom - padding) * scale, right * scale, (bottom + padding) * scale);
			canvas.drawOval(bottomOval, paint);

			paint = new Paint();
			paint.setAntiAlias(true);
			// The glow is a radial gradient centred 3/5 across the bar and just below its top,
			// with a radius equal to the bar width.
			Shader glowShader = new RadialGradient((left + (right - left) * 3 / 5) * scale, (top + padding) * scale, (right - left) * scale, glowGradientColors, null, Shader.TileMode.REPEAT);
			paint.setShader(glowShader);

			// top 圆
			canvas.drawOval(new RectF(left * scale, (top - padding) * scale, right * scale, (top + padding) * scale), paint);

			// A bar whose value is near zero ends below the baseline, e.g. speed 0 gives top = 552
			// > 550, and then the glow paint repaints the bottom oval as well.
			if (top > bottom) {
				canvas.drawOval(bottomOval, paint);
			}

			// The id label begins at the bar's horizontal midpoint, 42 units below the baseline.
			canvas.drawText(String.valueOf(items.get(i).getId()), (left + barWidth / 2) * scale, (bottom + padding * 6) * scale, labelPaint);
		}
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Width leaves room for one extra slot past the axis end, e.g. three items give 70 + 5 *
		// 120 = 670 units; the height is a fixed 600 units, and both are multiplied by scale.
		setMeasuredDimension((int) (scale * (leftMargin + 10 + (items.size() + 2) * barWidth * 3 / 2)), (int) (scale * 600));
	}

}

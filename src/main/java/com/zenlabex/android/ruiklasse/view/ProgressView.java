/*
 * Draws a rounded progress bar: a grey track with end caps, a filled part with a glowing thumb,
 * and, while running, a moving glow oval. setAlert(true) switches the fill and thumb to the alert
 * colours. onMeasure stores the spec sizes in viewWidth and viewHeight, and onDraw lays everything
 * out from those two fields. Each setter stores its value and invalidates.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppLogger;

public class ProgressView extends View {

	private int max = 100;
	private int progress = 0;
	private boolean alert = false;
	/** While running, a light oval sweeps along the track, one step per frame. */
	private boolean running = false;
	private int sweep = 0;

	private int viewWidth = 0;
	private int viewHeight = 0;

	private int capRadius = 12;
	private int thumbPadding = 10;

	private int[] normalColors = { 
			Color.argb(250, 85, 168, 57), // light green
			Color.argb(250, 176, 223, 161), // Palegreen
			Color.argb(250, 229, 244, 224), // honeydew white
			Color.argb(250, 203, 234, 192) 
			};
	private int[] alertColors = {
			Color.argb(250, 149, 55, 53), // warm red red
			Color.argb(250, 217, 150, 147),
			Color.argb(250, 242, 220, 219), 
			Color.argb(250, 230, 185, 184) 
			};
	private int[] trackColors = {
			Color.argb(250, 60, 60, 60), 
			Color.argb(250, 235, 235, 235),
			Color.argb(250, 150, 150, 150), 
			Color.argb(250, 60, 60, 60) 
			};

	private int[] normalGlowColors = { Color.argb(250, 229, 244, 224), Color.argb(250, 203, 234, 192),
			Color.argb(250, 176, 223, 161) };
	private int[] alertGlowColors = { Color.argb(250, 242, 220, 219), 
			Color.argb(250, 230, 185, 184),
			Color.argb(250, 217, 150, 147) };
	private int[] trackGlowColors = { Color.argb(250, 230, 230, 230), Color.argb(250, 230, 230, 230),
			Color.argb(250, 230, 230, 230) };

	/**
	 * The third argument is stored as max; it is not passed on as a style.
	 */
	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.max = defStyle;
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.max = 100;
	}

	public final void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	/**
	 * Starts or stops the sweep that shows work going on while the progress does not move.
	 */
	public final void setRunning(boolean running) {
		this.running = running;
		// Resetting to 0 brings the sweep back to the left end.
		this.sweep = 0;
		invalidate();
	}

	public final void setAlert(boolean alert) {
		this.alert = alert;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		AppLogger.logDebug("ProgressView", "onDraw");
		// 设置画笔
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Paint glowPaint = new Paint();
		glowPaint.setAntiAlias(true);
		// 设置渐变色
		int[] color = trackColors;
		int[] gColor = trackGlowColors;
		// All gradients run top to bottom over the view height.
		Shader shader = new LinearGradient(0, 0, 0, this.viewHeight, color, null, Shader.TileMode.MIRROR);
		paint.setShader(shader);
		Shader gShader = new LinearGradient(0, 0, 0, this.viewHeight, gColor, null, Shader.TileMode.MIRROR);
		glowPaint.setShader(gShader);
		// 设置椭圆
		RectF leftCap = new RectF(0, 0, capRadius * 2, this.viewHeight);
		RectF rightCap = new RectF(this.viewWidth - 2 * capRadius, 0, this.viewWidth, this.viewHeight);
		canvas.save();

		// 画进度条底槽
		canvas.drawRect(capRadius, 0, this.viewWidth - capRadius, this.viewHeight, paint);
		canvas.drawOval(leftCap, glowPaint);
		canvas.drawOval(rightCap, glowPaint);
		canvas.restore();
		if (this.alert) {
			color = alertColors;
			gColor = alertGlowColors;
		} else {
			color = normalColors;
			gColor = normalGlowColors;
		}
		paint = new Paint();
		paint.setAntiAlias(true);
		glowPaint = new Paint();
		glowPaint.setAntiAlias(true);
		shader = new LinearGradient(0, 0, 0, this.viewHeight, color, null, Shader.TileMode.MIRROR);
		paint.setShader(shader);
		gShader = new LinearGradient(0, 0, 0, this.viewHeight, gColor, null, Shader.TileMode.MIRROR);
		glowPaint.setShader(gShader);

		leftCap = new RectF(0, 0, capRadius * 2, this.viewHeight);
		// The thumb moves across the width minus one cap and the padding, scaled by progress out
		// of 100. With width 300 and progress 50 the offset is 278 * 50 / 100 = 139, so the thumb
		// spans 149 to 173 and the fill ends at 12 + 10 + 139 = 161.
		RectF thumb = new RectF(
				thumbPadding + ((this.viewWidth - capRadius * 2 - thumbPadding) * progress / 100), 0,
				capRadius * 2 + thumbPadding + ((this.viewWidth - capRadius * 2 - thumbPadding) * progress / 100),
				this.viewHeight);
		canvas.save();
		// 进度
		canvas.drawRect(capRadius, 0,
				capRadius + thumbPadding + ((this.viewWidth - capRadius * 2 - thumbPadding) * progress / 100),
				this.viewHeight, paint);
		canvas.drawOval(leftCap, paint);
		canvas.drawOval(thumb, glowPaint);
		canvas.restore();

		// The width check keeps travel above zero for the modulo below. Each frame posts the next
		// one, so the loop stops at the first draw after setRunning(false).
		if (this.running && this.viewWidth > capRadius * 2) {
			// The sweep moves 8 px a frame and starts over at the left end.
			int travel = this.viewWidth - capRadius * 2;
			// With width 300 the travel is 276, so sweep 35 puts the oval at 280 % 276 = 4.
			float left = (sweep * 8) % travel;
			canvas.drawOval(new RectF(left, 0, left + capRadius * 2, this.viewHeight), glowPaint);
			sweep++;
			// A 40 ms delay gives about 25 frames a second, so the oval moves about 200 px per
			// second.
			postInvalidateDelayed(40);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		AppLogger.logDebug("ProgressView", "onMeasure");
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 设置宽度
		this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		AppLogger.logDebug("ProgressView", "width = " + this.viewWidth + " height = " + this.viewHeight);
	}
}

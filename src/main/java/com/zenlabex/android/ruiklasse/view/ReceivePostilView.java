package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;

/**
 * Shows a stroke path over a background drawable. Touches are not turned into strokes here.
 */
public class ReceivePostilView extends View {
	private int currentColor;
	private int initialColor = Color.RED;
	private int strokeColor = Color.BLUE;
	private float strokeWidth = 5f;
	private final Paint strokePaint = new Paint();
	private final Rect bounds = new Rect();
	private final Path strokePath = new Path();

	private boolean isDrawing = false;

	public ReceivePostilView(Context context) {
		super(context);
		initPaint();
	}

	public ReceivePostilView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		// need to override onDraw
		setWillNotDraw(false);
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(strokeColor);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setDither(true);
		currentColor = initialColor;
		// Set after the paint is configured. The strokes are drawn over this background.
		setBackgroundResource(R.drawable.paletteview_bg);
	}

	public final void clearPath() {
		if (strokePath != null) {
			// Clears the strokes but keeps the same Path object.
			strokePath.reset();
			invalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		super.dispatchTouchEvent(event);
		// Returning false tells the parent the touch was not handled. After ACTION_DOWN this view
		// receives no further events of that gesture.
		return false;

	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Drawn after super.draw, so the path lies on top of the background and any content drawn
		// by onDraw.
		canvas.drawPath(strokePath, strokePaint);
	}

	@Override
	public Bitmap getDrawingCache() {
		// Returns a new bitmap on every call, holding only the path without the background.
		// createBitmap throws if the width or height is still 0, that is, before layout.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
		Canvas c = new Canvas(bitmap);
		c.drawPath(strokePath, strokePaint);
		return bitmap;
	}
}

package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.entity.Point2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the strokes of a received annotation over a background drawable. Touches are not turned
 * into strokes here.
 */
public class ReceivePostilView extends View {
	private int currentColor;
	private int initialColor = Color.RED;
	private int strokeColor = Color.BLUE;
	private float strokeWidth = 5f;
	private final Paint strokePaint = new Paint();
	private final Rect bounds = new Rect();
	private final Path strokePath = new Path();
	/** The received strokes in order, and whether each one erases. */
	private final List<Path> strokes = new ArrayList<Path>();
	private final List<Boolean> erasing = new ArrayList<Boolean>();
	private final Paint eraserPaint = new Paint();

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
		eraserPaint.set(strokePaint);
		// The eraser is ten pen widths wide, as on the sending side, and clears what lies below.
		eraserPaint.setStrokeWidth(strokeWidth * 10);
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		currentColor = initialColor;
		// Set after the paint is configured. The strokes are drawn over this background.
		setBackgroundResource(R.drawable.paletteview_bg);
	}

	public final void clearPath() {
		if (strokePath != null) {
			// Clears the strokes but keeps the same Path object.
			strokePath.reset();
			strokes.clear();
			erasing.clear();
			invalidate();
		}
	}

	/**
	 * Shows the strokes of a received point list, in the form the sending palette writes it: a
	 * marker before each stroke, (15001,15001) pencil, (15000,15000) eraser, (15002,15002) straight
	 * line, then the stroke's points; (16000,16000) points are skipped.
	 */
	public final void setPoints(List points) {
		strokePath.reset();
		strokes.clear();
		erasing.clear();
		int penType = 1;
		boolean newStroke = false;
		Path current = null;
		float startX = 0;
		float startY = 0;
		float lastX = 0;
		float lastY = 0;
		if (points != null) {
			for (int i = 0; i < points.size(); i++) {
				Point2D p = (Point2D) points.get(i);
				if (p.x == 16000 && p.y == 16000) {
					continue;
				}
				if (p.x == 15001 && p.y == 15001) {
					penType = 1;
					newStroke = true;
				} else if (p.x == 15000 && p.y == 15000) {
					penType = 2;
					newStroke = true;
				} else if (p.x == 15002 && p.y == 15002) {
					penType = 3;
					newStroke = true;
				} else if (newStroke || current == null) {
					current = new Path();
					current.moveTo(p.x, p.y);
					strokes.add(current);
					erasing.add(Boolean.valueOf(penType == 2));
					startX = p.x;
					startY = p.y;
					newStroke = false;
					lastX = p.x;
					lastY = p.y;
				} else if (penType == 3) {
					// A straight line runs from the stroke's first point to its latest one.
					current.reset();
					current.moveTo(startX, startY);
					current.lineTo(p.x, p.y);
				} else {
					// Curves through the points, ending at the midpoint of the last two.
					current.quadTo(lastX, lastY, (lastX + p.x) / 2, (lastY + p.y) / 2);
					lastX = p.x;
					lastY = p.y;
				}
			}
		}
		invalidate();
	}

	private void drawStrokes(Canvas canvas) {
		// A layer of its own, so the eraser clears strokes and not the background.
		int saved = canvas.saveLayer(null, null);
		canvas.drawPath(strokePath, strokePaint);
		for (int i = 0; i < strokes.size(); i++) {
			canvas.drawPath(strokes.get(i), erasing.get(i).booleanValue() ? eraserPaint : strokePaint);
		}
		canvas.restoreToCount(saved);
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
		drawStrokes(canvas);
	}

	@Override
	public Bitmap getDrawingCache() {
		// Returns a new bitmap on every call, holding only the strokes without the background.
		// createBitmap throws if the width or height is still 0, that is, before layout.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
		Canvas c = new Canvas(bitmap);
		drawStrokes(c);
		return bitmap;
	}
}

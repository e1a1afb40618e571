package com.zenlabex.android.ruiklasse.model.entity;

import android.graphics.Canvas;
import android.graphics.Paint;

/*
 * This is a line shape model in the application
 * to support the line drawing and manipulation in canvas
 */
public final class LineShape extends PaletteShape {
	// these fields are used to manage the line shape
	float offsetX = 0;
	float offsetY = 0;
	float angle = 0;
	float pivotX = 0;
	float pivotY = 0;
	float selectedX = 0;
	float selectedY = 0;

	// these fields are used to draw the shape
	float startX = 0, startY = 0, endX = 0, endY = 0;
	int strokeWidth;

	public LineShape() {
		startX = 0;
		startY = 0;
		endX = 0;
		endY = 0;
	}

	public LineShape(float startX, float startY, int strokeWidth, int color) {
		super(color);
		this.startX = startX;
		this.startY = startY;
		endX = startX;
		endY = startY;
		this.strokeWidth = strokeWidth;
	}

	// treat the object when it is moved
	@Override
	public final void commitTranslation() {
		startX += offsetX;
		startY += offsetY;
		endX += offsetX;
		endY += offsetY;
		offsetX = 0;
		offsetY = 0;
	}

	// set the new end point of the shape based on the one that draws
	// it/region selected
	@Override
	public final void setEndPoint(float x, float y) {
		endX = x;
		endY = y;
	}

	// re-set the shape based on the one that draws it/region selected
	@Override
	public final void setEndPointAndBounds(float x, float y, float freeX, float freeY) {
		endX = freeX;
		endY = freeY;
	}

	// the function is used to draw the line
	@Override
	public final void drawShape(Canvas canvas) {
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(color);
		mPaint.setStrokeWidth(strokeWidth);
		if (angle != 0) {
			float p1[] = rotatePoint(pivotX, pivotY, startX + offsetX, startY
					+ offsetY, angle);
			float p2[] = rotatePoint(pivotX, pivotY, endX + offsetX, endY
					+ offsetY, angle);
			canvas.drawLine(p1[0], p1[1], p2[0], p2[1], mPaint);
		} else {
			canvas.drawLine(startX + offsetX, startY + offsetY,
					endX + offsetX, endY + offsetY, mPaint);
			if (selectedX != 0 && selectedY != 0) {
				canvas.drawCircle(selectedX, selectedY, 40.0F, mPaint);
			}
		}
	}

	// treat the object when it is rotated
	@Override
	public final void commitRotation() {
		float p1[] = rotatePoint(pivotX, pivotY, startX + offsetX, startY
				+ offsetY, angle);
		float p2[] = rotatePoint(pivotX, pivotY, endX + offsetX, endY
				+ offsetY, angle);
		startX = p1[0];
		startY = p1[1];
		endX = p2[0];
		endY = p2[1];
		angle = 0;
		pivotX = (startX + endX) / 2;
		pivotY = (startY + endY) / 2;
	}

	// change the object properties
	@Override
	public final void setTranslation(float startX, float startY, float x, float y) {
		offsetX = x - startX;
		offsetY = y - startY;
	}

	// return true if it's inside the object and vice versa
	@Override
	public final boolean contains(float x, float y) {
		float len = distance(startX, startY, endX, endY);
		float len2 = distance(startX, startY, x, y)
				+ distance(endX, endY, x, y);
		return !(len2 > len * 1.05);
	}

	// clear the selected corner to allow re-select
	@Override
	public final void resetDrag() {
		selectedX = 0;
		selectedY = 0;
	}

	// start to rotate the object and draw the rotated angle from the down
	// selected point of the rotation
	@Override
	public final void updateRotation(float centerX, float centerY, float currX,
			float currY) {
		pivotX = (startX + endX) / 2;
		pivotY = (startY + endY) / 2;

		angle = angleBetween(pivotX, pivotY, centerX, centerY, currX, currY);
	}

	// if the down selected point in a corner, change the corresponding values
	// of the object
	@Override
	public final boolean tryBeginDrag(float x, float y) {
		boolean handleSelected = true;
		if (distance(startX, startY, x, y) <= 40.0F) {
			selectedX = startX;
			selectedY = startY;
		} else if (distance(endX, endY, x, y) <= 40.0F) {
			selectedX = endX;
			selectedY = endY;
		} else {
			handleSelected = false;
		}
		return handleSelected;
	}

	// treat that the corner has been moved
	@Override
	public final void drag(float x, float y) {
		if (selectedX == startX && selectedY == startY) {
			selectedX = x;
			startX = x;
			selectedY = y;
			startY = y;
		} else if (selectedX == endX && selectedY == endY) {
			selectedX = x;
			endX = x;
			selectedY = y;
			endY = y;
		}
	}

}

/*
 * Models a filled rectangle that can be drawn, moved, rotated and resized by its corners. Its
 * geometry is kept twice: the unrotated diagonal startX/startY to endX/endY plus a committed
 * angle, and four corner points in screen space that are used for hit testing and handle dragging.
 * Moves and rotations are first held as a pending offset or angleDelta that drawShape previews,
 * and are then folded in by commitTranslation or commitRotation. Resizing by a corner runs
 * tryBeginDrag, then drag for each move, then resetDrag.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import android.graphics.Canvas;
import android.graphics.Paint;

/*
 * This is a rectangle shape model in the application
 * to support the rectangle drawing and manipulation in canvas
 */
public final class RectShape extends PaletteShape {
	// these fields are used to manage the rectangle shape
	float offsetX = 0;
	float offsetY = 0;
	float angle = 0;
	/**
	 * Rotation in degrees not yet committed; drawShape adds it to angle, and commitRotation folds
	 * it in.
	 */
	float angleDelta = 0;
	float pivotX = 0;
	float pivotY = 0;
	float selectedX = 0;
	float selectedY = 0;
	/**
	 * Corner order is 1 = (startX, startY), 2 = (endX, startY), 3 = (endX, endY), 4 = (startX,
	 * endY), as rotated in updateRotation.
	 */
	float corner1X = 0;
	float corner1Y = 0;
	float corner2X = 0;
	float corner2Y = 0;
	float corner3X = 0;
	float corner3Y = 0;
	float corner4X = 0;
	float corner4Y = 0;
	/**
	 * When true, setEndPointAndBounds forces the rectangle to be a square.
	 */
	private boolean diagonalOnly = false;

	// these fields are used to draw the shape
	float startX = 0, startY = 0, endX = 0, endY = 0;
	int strokeWidth;

	public RectShape() {
		startX = 0;
		startY = 0;
		endX = 0;
		endY = 0;
	}

	/**
	 * All four corners start on the press point, so the rectangle begins with zero size until an
	 * end point is set.
	 */
	public RectShape(float startX, float startY, int strokeWidth, int color,
			boolean diagonalOnly) {
		super(color);
		this.diagonalOnly = diagonalOnly;
		this.startX = startX;
		this.startY = startY;
		endX = startX;
		endY = startY;
		this.strokeWidth = strokeWidth;
		corner1X = startX;
		corner1Y = startY;
		corner2X = startX;
		corner2Y = startY;
		corner3X = startX;
		corner3Y = startY;
		corner4X = startX;
		corner4Y = startY;
	}

	// treat the object when it is moved
	@Override
	public final void commitTranslation() {
		startX += offsetX;
		startY += offsetY;
		endX += offsetX;
		endY += offsetY;
		// The corners are shifted too, because contains and tryBeginDrag read only the corners,
		// never the offset.
		corner1X += offsetX;
		corner1Y += offsetY;
		corner2X += offsetX;
		corner2Y += offsetY;
		corner3X += offsetX;
		corner3Y += offsetY;
		corner4X += offsetX;
		corner4Y += offsetY;
		offsetX = 0;
		offsetY = 0;
	}

	// set the new end point of the shape based on the one that draws
	// it/region selected
	@Override
	public final void setEndPoint(float x, float y) {
		endX = x;
		endY = y;
		// Corner1 stays on the start point, so only the coordinates that share the end's x or y
		// change; the values are written unrotated.
		corner2X = x;
		corner3X = x;
		corner3Y = y;
		corner4Y = y;

	}

	// re-set the shape based on the one that draws it/region selected;
	// in diagonal mode the end is squared from (x, y), otherwise it is
	// (freeX, freeY)
	@Override
	public final void setEndPointAndBounds(float x, float y, float freeX, float freeY) {
		// The axis with the larger distance from the start sets the side length, and the other
		// axis keeps only its sign. For example, with start (0,0) and (x,y) = (10,4) the end
		// becomes (10,10); with (10,-4) the product is negative, so it becomes (10,-10).
		if (diagonalOnly) {
			if (Math.abs(x - startX) > Math.abs(y - startY)) {
				if ((x - startX) * (y - startY) >= 0) {
					endX = x;
					endY = x - startX + startY;
					corner2X = x;
					corner3X = x;
					corner3Y = x - startX + startY;
					corner4Y = x - startX + startY;
				} else {
					endX = x;
					endY = -(x - startX) + startY;
					corner2X = x;
					corner3X = x;
					corner3Y = -(x - startX) + startY;
					corner4Y = -(x - startX) + startY;
				}
			} else {
				// Here y dominates. For example, with start (0,0) and (x,y) = (3,-8) the product
				// is -24, so the end becomes (8,-8).
				if ((x - startX) * (y - startY) >= 0) {
					endX = y - startY + startX;
					endY = y;
					corner2X = y - startY + startX;
					corner3X = y - startY + startX;
					corner3Y = y;
					corner4Y = y;
				} else {
					endX = -(y - startY) + startX;
					endY = y;
					corner2X = -(y - startY) + startX;
					corner3X = -(y - startY) + startX;
					corner3Y = y;
					corner4Y = y;
				}
			}
		} else {
			// Free mode ignores x and y and takes the end point from freeX and freeY.
			endX = freeX;
			endY = freeY;
			corner2X = freeX;
			corner3X = freeX;
			corner3Y = freeY;
			corner4Y = freeY;
		}

	}

	// the function is used to draw the rectangle
	@Override
	public final void drawShape(Canvas canvas) {
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(color);
		mPaint.setStrokeWidth(strokeWidth);
		// save and restore keep this rotation, which is given in degrees about the offset centre,
		// from reaching anything drawn later on the same canvas.
		canvas.save();
		canvas.rotate(angle + angleDelta,
				(startX + offsetX + endX + offsetX) / 2,
				(startY + offsetY + endY + offsetY) / 2);

		// start may lie right of or below end after drawing, so the four cases pass the smaller
		// coordinates as left and top.
		if (startX > endX) {
			if (startY > endY) {
				canvas.drawRect(endX + offsetX, endY + offsetY, startX
						+ offsetX, startY + offsetY, mPaint);
			} else {
				canvas.drawRect(endX + offsetX, startY + offsetY, startX
						+ offsetX, endY + offsetY, mPaint);
			}
		} else {
			if (startY > endY) {
				canvas.drawRect(startX + offsetX, endY + offsetY, endX
						+ offsetX, startY + offsetY, mPaint);
			} else {
				canvas.drawRect(startX + offsetX, startY + offsetY, endX
						+ offsetX, endY + offsetY, mPaint);
			}
		}
		// The selected handle is stored in screen space, but the canvas is rotated by angle;
		// passing 360 - angle to rotatePoint counters that, so the circle lands on the handle.
		float[] p = rotatePoint((startX + offsetX + endX + offsetX) / 2,
				(startY + offsetY + endY + offsetY) / 2, selectedX, selectedY,
				360 - angle);
		float xr = p[0];
		float yr = p[1];
		// After the fill, the handle circle is drawn as an outline with strokeWidth; it appears
		// only while no rotation is pending and both selected coordinates are non-zero.
		mPaint.setStyle(Paint.Style.STROKE);
		if (angleDelta == 0 && selectedX != 0 && selectedY != 0) {
			canvas.drawCircle(xr, yr, 40.0F, mPaint);
		}
		canvas.restore();
	}

	// treat the object when it is rotated
	@Override
	public final void commitRotation() {
		// A single wrap brings the angle back into 0 to 360; for example, 350 + 30 = 380 becomes
		// 20. The corners were already rotated in updateRotation, so they are not recomputed here.
		angle += angleDelta;
		if (angle >= 360) {
			angle -= 360;
		} else if (angle < 0) {
			angle += 360;
		}

		angleDelta = 0;
	}

	// change the object properties
	@Override
	public final void setTranslation(float startX, float startY, float x, float y) {
		// The offset is measured from the point where the move began, so each call replaces the
		// previous offset instead of adding to it.
		offsetX = x - startX;
		offsetY = y - startY;
	}

	// return true if it's inside the object and vice versa
	@Override
	public final boolean contains(float x, float y) {
		// The rectangle is split along the corner1 to corner3 diagonal into two triangles, which
		// also works once the corners are rotated.
		boolean b1 = isPointInTriangle(x, y, corner1X, corner1Y, corner2X, corner2Y,
				corner3X, corner3Y);
		boolean b2 = isPointInTriangle(x, y, corner1X, corner1Y, corner3X, corner3Y,
				corner4X, corner4Y);
		return b1 || b2;
	}

	// clear the selected corner to allow re-select
	@Override
	public final void resetDrag() {
		// Zero in either coordinate is what drawShape reads as no selected handle.
		selectedX = 0;
		selectedY = 0;
	}

	// start to rotate the object and draw the rotated angle from the down
	// selected point of the rotation
	@Override
	public final void updateRotation(float centerX, float centerY, float currX,
			float currY) {
		// The pivot is the centre of the unrotated diagonal. Every corner is rotated by angle +
		// angleDelta from its unrotated position, so hit testing follows the preview while the
		// rotation is in progress.
		pivotX = (startX + endX) / 2;
		pivotY = (startY + endY) / 2;
		angleDelta = angleBetween(pivotX, pivotY, centerX, centerY, currX, currY);
		float p1[] = rotatePoint(pivotX, pivotY, startX, startY, angle
				+ angleDelta);
		float p2[] = rotatePoint(pivotX, pivotY, endX, startY, angle
				+ angleDelta);
		float p3[] = rotatePoint(pivotX, pivotY, endX, endY, angle + angleDelta);
		float p4[] = rotatePoint(pivotX, pivotY, startX, endY, angle
				+ angleDelta);
		corner1X = p1[0];
		corner1Y = p1[1];
		corner2X = p2[0];
		corner2Y = p2[1];
		corner3X = p3[0];
		corner3Y = p3[1];
		corner4X = p4[0];
		corner4Y = p4[1];

	}

	// if the down selected point in a corner, change the corresponding values
	// of the object
	@Override
	public final boolean tryBeginDrag(float x, float y) {
		boolean handleSelected = true;
		// Corners are tested in order 1 to 4 with the same 40 px radius as the drawn circle, and
		// the first hit wins. The exact corner value is stored so that drag can find that corner
		// again by equality.
		if (distance(corner1X, corner1Y, x, y) <= 40.0F) {
			selectedX = corner1X;
			selectedY = corner1Y;
		} else if (distance(corner2X, corner2Y, x, y) <= 40.0F) {
			selectedX = corner2X;
			selectedY = corner2Y;
		} else if (distance(corner3X, corner3Y, x, y) <= 40.0F) {
			selectedX = corner3X;
			selectedY = corner3Y;
		} else if (distance(corner4X, corner4Y, x, y) <= 40.0F) {
			selectedX = corner4X;
			selectedY = corner4Y;
		} else {
			handleSelected = false;
		}

		return handleSelected;
	}

	// treat that the corner has been moved
	@Override
	public final void drag(float x, float y) {
		// The handle is matched by exact float equality. selectedX/selectedY then move with the
		// corner so that the next drag call still matches it.
		if (selectedX == corner1X && selectedY == corner1Y) {
			corner1X = x;
			corner1Y = y;
			selectedX = x;
			selectedY = y;
			// Corner3 stays fixed, and the midpoint of the diagonal becomes the new centre. The
			// new point, rotated by -angle, gives the unrotated start, and its mirror through the
			// pivot gives the end. For example, at angle 0 with corner3 at (100,100) and a drag to
			// (20,40), the pivot is (60,70), the end is (100,100), corner2 is (100,40) and corner4
			// is (20,100).
			pivotX = (corner1X + corner3X) / 2;
			pivotY = (corner1Y + corner3Y) / 2;
			startX = (x - pivotX)
					* (float) Math.cos((0 - angle) * Math.PI / 180) - (y - pivotY)
					* (float) Math.sin((0 - angle) * Math.PI / 180) + pivotX;
			startY = (x - pivotX)
					* (float) Math.sin((0 - angle) * Math.PI / 180) + (y - pivotY)
					* (float) Math.cos((0 - angle) * Math.PI / 180) + pivotY;
			endX = 2 * pivotX - startX;
			endY = 2 * pivotY - startY;
			corner2X = (endX - pivotX) * (float) Math.cos((angle * Math.PI)
					/ 180) - (startY - pivotY) * (float) Math.sin((angle * Math.PI)
					/ 180) + pivotX;
			corner2Y = (endX - pivotX) * (float) Math.sin((angle * Math.PI)
					/ 180) + (startY - pivotY) * (float) Math.cos(angle * Math.PI / 180)
					+ pivotY;
			corner4X = (startX - pivotX) * (float) Math.cos((angle * Math.PI)
					/ 180) - (endY - pivotY) * (float) Math.sin((angle * Math.PI)
					/ 180) + pivotX;
			corner4Y = (startX - pivotX) * (float) Math.sin((angle * Math.PI)
					/ 180) + (endY - pivotY) * (float) Math.cos(angle * Math.PI / 180)
					+ pivotY;

		} else if (selectedX == corner2X && selectedY == corner2Y) {
			// Corner4 stays fixed. Corner2 is (endX, startY), so un-rotating the new point gives
			// endX and startY; the mirrors give startX and endY, and then corners 1 and 3 are
			// rotated back by angle.
			selectedX = x;
			selectedY = y;
			corner2X = x;
			corner2Y = y;
			pivotX = (corner2X + corner4X) / 2;
			pivotY = (corner2Y + corner4Y) / 2;
			endX = (x - pivotX)
					* (float) Math.cos((0 - angle) * Math.PI / 180) - (y - pivotY)
					* (float) Math.sin((0 - angle) * Math.PI / 180) + pivotX;
			startY = (x - pivotX)
					* (float) Math.sin((0 - angle) * Math.PI / 180) + (y - pivotY)
					* (float) Math.cos((0 - angle) * Math.PI / 180) + pivotY;
			startX = 2 * pivotX - endX;
			endY = 2 * pivotY - startY;
			corner1X = (startX - pivotX)
					* (float) Math.cos((angle * Math.PI) / 180) - (startY - pivotY)
					* (float) Math.sin((angle * Math.PI) / 180) + pivotX;
			corner1Y = (startX - pivotX) * (float) Math.sin((angle * Math.PI)
					/ 180) + (startY - pivotY) * (float) Math.cos(angle * Math.PI / 180)
					+ pivotY;
			corner3X = (endX - pivotX) * (float) Math.cos((angle * Math.PI)
					/ 180) - (endY - pivotY) * (float) Math.sin((angle * Math.PI)
					/ 180) + pivotX;
			corner3Y = (endX - pivotX) * (float) Math.sin((angle * Math.PI)
					/ 180) + (endY - pivotY) * (float) Math.cos(angle * Math.PI / 180)
					+ pivotY;
		} else if (selectedX == corner3X && selectedY == corner3Y) {
			// Corner1 stays fixed. The new point un-rotated becomes the end, its mirror the start,
			// and corners 2 and 4 are rebuilt from them.
			corner3X = x;
			corner3Y = y;
			selectedX = x;
			selectedY = y;
			pivotX = (corner1X + corner3X) / 2;
			pivotY = (corner1Y + corner3Y) / 2;
			endX = (x - pivotX)
					* (float) Math.cos((0 - angle) * Math.PI / 180) - (y - pivotY)
					* (float) Math.sin((0 - angle) * Math.PI / 180) + pivotX;
			endY = (x - pivotX)
					* (float) Math.sin((0 - angle) * Math.PI / 180) + (y - pivotY)
					* (float) Math.cos((0 - angle) * Math.PI / 180) + pivotY;
			startX = 2 * pivotX - endX;
			startY = 2 * pivotY - endY;
			corner2X = (endX - pivotX) * (float) Math.cos((angle * Math.PI)
					/ 180) - (startY - pivotY) * (float) Math.sin((angle * Math.PI)
					/ 180) + pivotX;
			corner2Y = (endX - pivotX) * (float) Math.sin((angle * Math.PI)
					/ 180) + (startY - pivotY) * (float) Math.cos(angle * Math.PI / 180)
					+ pivotY;
			corner4X = (startX - pivotX) * (float) Math.cos((angle * Math.PI)
					/ 180) - (endY - pivotY) * (float) Math.sin((angle * Math.PI)
					/ 180) + pivotX;
			corner4Y = (startX - pivotX) * (float) Math.sin((angle * Math.PI)
					/ 180) + (endY - pivotY) * (float) Math.cos(angle * Math.PI / 180)
					+ pivotY;
		}

		else if (selectedX == corner4X && selectedY == corner4Y) {
			// Corner2 stays fixed. Corner4 is (startX, endY), so the un-rotated point gives startX
			// and endY, and corners 1 and 3 are rebuilt from the mirrored values.
			selectedX = x;
			selectedY = y;
			corner4X = x;
			corner4Y = y;
			pivotX = (corner2X + corner4X) / 2;
			pivotY = (corner2Y + corner4Y) / 2;
			startX = (x - pivotX)
					* (float) Math.cos((0 - angle) * Math.PI / 180) - (y - pivotY)
					* (float) Math.sin((0 - angle) * Math.PI / 180) + pivotX;
			endY = (x - pivotX)
					* (float) Math.sin((0 - angle) * Math.PI / 180) + (y - pivotY)
					* (float) Math.cos((0 - angle) * Math.PI / 180) + pivotY;
			endX = 2 * pivotX - startX;
			startY = 2 * pivotY - endY;

			corner1X = (startX - pivotX)
					* (float) Math.cos((angle * Math.PI) / 180) - (startY - pivotY)
					* (float) Math.sin((angle * Math.PI) / 180) + pivotX;
			corner1Y = (startX - pivotX) * (float) Math.sin((angle * Math.PI)
					/ 180) + (startY - pivotY) * (float) Math.cos(angle * Math.PI / 180)
					+ pivotY;

			corner3X = (endX - pivotX) * (float) Math.cos((angle * Math.PI)
					/ 180) - (endY - pivotY) * (float) Math.sin((angle * Math.PI)
					/ 180) + pivotX;
			corner3Y = (endX - pivotX) * (float) Math.sin((angle * Math.PI)
					/ 180) + (endY - pivotY) * (float) Math.cos(angle * Math.PI / 180)
					+ pivotY;
		}
	}

}

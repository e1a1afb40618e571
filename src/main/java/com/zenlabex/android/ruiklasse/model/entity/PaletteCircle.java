/*
 * Outline circle or ellipse defined by a start/end box, plus the shared geometry that the filled
 * variant reuses. setEndPoint fixes the box and axis-aligned corners and computes the foci.
 * setTranslation holds a pending offset that drawShape shows and commitTranslation folds into
 * every point. updateRotation holds a pending angle and rotated corners that commitRotation folds
 * into rotation and the foci. tryBeginDrag records the touch only near the outline, drag resizes
 * by moving the nearest corner while its opposite stays put, and resetDrag clears the chosen
 * corner and rebuilds the foci.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import com.zenlabex.android.ruiklasse.common.AppLogger;

/**
 * 画布图像元素对象,对应的是画圆和椭圆的操作
 */

public class PaletteCircle extends PaletteShape {
	/**
	 * 画图是开始端x坐标
	 */
	float startX;
	/**
	 * 画图时开始端y坐标;
	 */
	float startY;
	
	/**
	 * Chooses ellipse (true) or circle (false) mode for drawing, hit testing and drag start; only
	 * the constructor sets it.
	 */
	private boolean isOval = false;

	/**
	 * Full length of the longer box side, not half, because contains and tryBeginDrag compare it
	 * with the sum of distances to both foci.
	 */
	float majorAxis;
	float minorAxis;
	/**
	 * Foci in screen coordinates, carrying the committed rotation; they stay at zero until the
	 * first computeFoci.
	 */
	float focus1X = 0, focus1Y = 0;
	float focus2X = 0, focus2Y = 0;

	/**
	 * Pending translation from setTranslation; drawShape adds it, and commitTranslation folds it
	 * in and resets it to zero.
	 */
	float offsetX = 0, offsetY = 0;
	/**
	 * 画图是结束端x坐标
	 */
	float endX;
	/**
	 * 画图时结束端y坐标
	 */
	float endY;
	/**
	 * 圆心坐标
	 */
	float centerX = 0, centerY = 0;
	
	/**
	 * Committed rotation in degrees, kept in [0,360) by commitRotation, plus the pending angle set
	 * by updateRotation.
	 */
	float rotation = 0, rotationDelta = 0;
	/**
	 * Last touch position; drag measures each move from it.
	 */
	float touchX = 0, touchY = 0;
	float reservedA = 0, reservedB = 0, reservedC = 0;

	/**
	 * Box corners on screen after rotation, used as drag handles: 0 is (startX,startY), 1 is
	 * (endX,startY), 2 is (endX,endY), 3 is (startX,endY).
	 */
	float corner0X = 0, corner0Y = 0;
	float corner1X = 0, corner1Y = 0;
	float corner2X = 0, corner2Y = 0;
	float corner3X = 0, corner3Y = 0;

	/**
	 * dragHandle 0 means no corner is chosen yet; 1 to 4 name corner0 to corner3 for the rest of
	 * the gesture.
	 */
	float dragDeltaX = 0, dragDeltaY = 0;
	int dragHandle = 0;
	int strokeWidth;

	/**
	 * 空的构造函数，有的时候只是为了声明一个对象。接下来的赋值，首先对接下来需要赋值的对象的属性进行初始化。
	 */
	public PaletteCircle() {
		super();
		startX = 0;
		startY = 0;
		endX = 0;
		endY = 0;
	}

	/**
	 * 带参数的构造函数，初始化开始点和画笔大小。
	 * 
	 * @param x
	 *            开始点
	 * @param y
	 *            开始点
	 * @param strokeWidth
	 *            画笔大小
	 */
	public PaletteCircle(float x, float y, int strokeWidth,int idd,boolean isOval) {
		super(idd);
		startX = x;
		startY = y;
		endX = x;
		endY = y;
		this.isOval=isOval;
		// All handles start on the press point until setEndPoint spreads them.
		corner0X = startX;
		corner0Y = startY;
		corner1X = startX;
		corner1Y = startY;
		corner2X = startX;
		corner2Y = startY;
		corner3X = startX;
		corner3Y = startY;
		this.strokeWidth = strokeWidth;
	}

	/**
	 * Passes both foci through rotatePoint about the current centerX/centerY, so callers set the
	 * centre first: updateRotation does so before commitRotation, and computeFoci before
	 * resetDrag's call.
	 */
	private void rotateFoci(float a) {
		float[] pt1 = rotatePoint(centerX, centerY, focus1X, focus1Y, a);
		float[] pt2 = rotatePoint(centerX, centerY, focus2X, focus2Y, a);
		focus1X = pt1[0];
		focus1Y = pt1[1];
		focus2X = pt2[0];
		focus2Y = pt2[1];
	}

	/**
	 * Computes the unrotated foci of the ellipse inscribed in the start/end box. Example: start
	 * (0,0), end (10,6) gives center (5,3), half-axes 5 and 3, c = sqrt(25-9) = 4, foci (1,3) and
	 * (9,3), majorAxis 10. When width equals height, the second branch runs and both foci fall
	 * on the center.
	 */
	private void computeFoci() {
		centerX = (endX + startX) / 2;
		centerY = (endY + startY) / 2;
		float _endX_Mintus_startX = Math.abs(endX - startX);
		float _endY_Mintus_startY 	= Math.abs(endY - startY);

		if (_endX_Mintus_startX < _endY_Mintus_startY) {
			majorAxis = _endY_Mintus_startY;
			minorAxis = _endX_Mintus_startX;
			focus1X = centerX;
			// The square-root argument cannot go negative here, because this branch runs only when
			// the height exceeds the width.
			focus1Y = (float) (centerY - Math.sqrt((_endY_Mintus_startY/ 2) * (_endY_Mintus_startY/2) - (_endX_Mintus_startX / 2)* (_endX_Mintus_startX / 2)));
			focus2X = centerX;
			focus2Y = (float) (centerY + Math.sqrt((_endY_Mintus_startY/ 2) * (_endY_Mintus_startY/2) - (_endX_Mintus_startX / 2)* (_endX_Mintus_startX / 2)));
		} else {
			majorAxis = _endX_Mintus_startX;
			minorAxis = _endY_Mintus_startY;
			focus1X = (float) (centerX - Math.sqrt((_endX_Mintus_startX/ 2)
					* (_endX_Mintus_startX/2) - (_endY_Mintus_startY / 2)
					* (_endY_Mintus_startY / 2)));
			focus1Y = centerY;
			focus2X = (float) (centerX + Math.sqrt((_endX_Mintus_startX/ 2)
					* (_endX_Mintus_startX/2)- (_endY_Mintus_startY / 2)
					* (_endY_Mintus_startY / 2)));
			focus2Y = centerY;
		}
	}

	/*****************************************************************************
	 * 把平移偏移量合并到各个坐标中
	 ****************************************************************************/
	@Override
	public void commitTranslation() {
		// The pending offset is added to every stored point, including foci and rotated corners,
		// so hit tests and handles match what was drawn.
		startX += offsetX;
		startY += offsetY;
		endX += offsetX;
		endY += offsetY;
		focus1X += offsetX;
		focus1Y += offsetY;
		focus2X += offsetX;
		focus2Y += offsetY;
		corner0X += offsetX;
		corner0Y += offsetY;
		corner1X += offsetX;
		corner1Y += offsetY;
		corner2X += offsetX;
		corner2Y += offsetY;
		corner3X += offsetX;
		corner3Y += offsetY;
		// Zeroing stops drawShape from adding the same offset a second time.
		offsetX = 0;
		offsetY = 0;
	}

	@Override
	public void setEndPoint(float x, float y) {
		endX = x;
		endY = y;
		// Rebuilds the handles as the unrotated box and refreshes the foci; start (0,0) and end
		// (10,6) give corners (0,0), (10,0), (10,6) and (0,6).
		corner0X = startX;
		corner0Y = startY;
		corner1X = endX;
		corner1Y = startY;
		corner2X = endX;
		corner2Y = endY;
		corner3X = startX;
		corner3Y = endY;
		computeFoci();
	}

	@Override
	public void setEndPointAndBounds(float sx, float sy, float x1, float y1) {
		// Same steps as setEndPoint, with (sx, sy) as the new end point.
		endX = sx;
		endY = sy;
		corner0X = startX;
		corner0Y = startY;
		corner1X = endX;
		corner1Y = startY;
		corner2X = endX;
		corner2Y = endY;
		corner3X = startX;
		corner3Y = endY;
		computeFoci();
	}

	@Override
	public void drawShape(Canvas canvas) {
		// Outline drawing; FilledPaletteCircle repeats these steps with FILL style.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
		canvas.save();
		canvas.rotate(rotation + rotationDelta, (startX + offsetX + endX + offsetX) / 2, (startY + offsetY + endY + offsetY) / 2);
		RectF oval = null;
		
		// The ellipse bounds come from the translated start/end box, reordered so that drawOval
		// gets left <= right and top <= bottom.
		if (startX > endX) {
			if (startY > endY) {
				oval = new RectF(endX + offsetX, endY + offsetY, startX + offsetX, startY + offsetY);
			} else if (startY < endY) {
				oval = new RectF(endX + offsetX, startY + offsetY, startX + offsetX, endY + offsetY);
			} else {
				oval = new RectF(endX + offsetX, startY + offsetY, startX + offsetX, endY + offsetY);
			}
		} else if (startX < endX) {
			if (startY > endY) {
				oval = new RectF(startX + offsetX, endY + offsetY, endX + offsetX, startY + offsetY);
			} else if (startY < endY) {
				oval = new RectF(startX + offsetX, startY + offsetY, endX + offsetX, endY + offsetY);
			} else {
				oval = new RectF(startX + offsetX, startY + offsetY, endX + offsetX, endY + offsetY);
			}
		} else {
			if (startY > endY) {
				oval = new RectF(startX + offsetX, endY + offsetY, endX + offsetX, startY + offsetY);
			} else if (startY < endY) {
				oval = new RectF(startX + offsetX, startY + offsetY, endX + offsetX, endY + offsetY);
			} else {
				oval = new RectF(startX + offsetX, startY + offsetY, endX + offsetX, endY + offsetY);
			}
		}
		if (isOval){
			canvas.drawOval(oval, paint);
		}
		else{
			// Circle mode ignores the box's aspect: the radius is half the diagonal, so a 6 by 8
			// box draws a circle of radius 5.
			float r = getRadius();
			canvas.drawCircle((startX + endX) / 2+offsetX, (startY + endY) / 2+offsetY, r, paint);   
		}
		canvas.restore();
	}

	@Override
	public void commitRotation() {
		// Wraps once, so the result stays in [0,360) while the pending angle is within one turn:
		// 350 + 20 gives 10, and 10 - 30 gives 340.
		rotation += rotationDelta;
		if (rotation >= 360)
			rotation -= 360;
		else if (rotation < 0)
			rotation += 360;
		// The foci turn only by the pending angle because they already carry the earlier rotation;
		// the pivot is the centre left by updateRotation.
		rotateFoci(rotationDelta);
		rotationDelta = 0;
	}

	@Override
	public void setTranslation(float x0, float y0, float dx, float dy) {
		// The offset is the total move since the gesture began, not a step: origin 100 and current
		// 130 give offsetX 30 however often this runs at that position.
		offsetX = dx - x0;
		offsetY = dy - y0;
	}

	@Override
	public boolean contains(float x, float y) {
		if (isOval){
		// Inside when the focal distances sum to at most majorAxis; the touch is compared without
		// the pending offset.
		double d1 = Math.sqrt(((x - focus1X) * (x - focus1X)) + ((y - focus1Y) * (y - focus1Y)));
		double d2 = Math.sqrt(((x - focus2X) * (x - focus2X)) + ((y - focus2Y) * (y - focus2Y)));
		return (d1 + d2 <= majorAxis);
		}
		else{
			float radius = getRadius();//根据开始点和结束点来得到半径
			// The strict test on squared distance needs no square root, and points exactly on the
			// circle count as outside.
			return  (((startX + endX) / 2-x) * ((startX + endX) / 2-x)+((startY + endY) / 2-y) * ((startY + endY) / 2-y)<radius*radius); 
		}
	}

	@Override
	public void resetDrag() {
		// Clearing dragHandle makes the next drag pick the nearest corner again.
		touchX = 0;
		touchY = 0;
		dragHandle = 0;
		// The foci are rebuilt from the box that drag may have changed, then turned by the full
		// committed rotation, since drag itself never moves them.
		computeFoci();
		rotateFoci(rotation);
	}

	@Override
	public void updateRotation(float x0, float y0, float x1, float y1) {
		// The pivot is the box centre without any pending offset.
		centerX = (startX + endX) / 2;
		centerY = (startY + endY) / 2;
		rotationDelta = angleBetween(centerX, centerY, x0, y0, x1, y1);
		// Each handle is passed through rotatePoint with the committed plus pending angle, so a
		// drag right after rotating grabs the corners as drawn.
		float[] pt0 = rotatePoint(centerX, centerY, startX, startY, rotation + rotationDelta);
		float[] pt1 = rotatePoint(centerX, centerY, endX, startY, rotation + rotationDelta);
		float[] pt2 = rotatePoint(centerX, centerY, endX, endY, rotation + rotationDelta);
		float[] pt3 = rotatePoint(centerX, centerY, startX, endY, rotation + rotationDelta);
		corner0X = pt0[0];
		corner0Y = pt0[1];
		corner1X = pt1[0];
		corner1Y = pt1[1];
		corner2X = pt2[0];
		corner2Y = pt2[1];
		corner3X = pt3[0];
		corner3Y = pt3[1];
	}

	@Override
	public boolean tryBeginDrag(float x, float y) {
		AppLogger.logInfo("PaletteCircle",isOval+"......");
		if (isOval){ //画的是椭圆
			double d1 = Math.sqrt(((x - focus1X) * (x - focus1X))+ ((y - focus1Y) * (y - focus1Y)));
			double d2 = Math.sqrt(((x - focus2X) * (x - focus2X))+ ((y - focus2Y) * (y - focus2Y)));
			// The tolerance is on the focal sum: majorAxis 100 accepts sums strictly between 90
			// and 110.
			if (d1 + d2 < majorAxis + 10 && d1 + d2 > majorAxis - 10) {
				touchX = x;
				touchY = y;
			} else {			
				return false;
			}
		}
		else{
			float radius = getRadius();//根据开始点和结束点来得到半径
			float distance=distance((startX + endX) / 2,(startY + endY) / 2, x,y);//根据圆心和触屏点来计算距离
			// The circle band is 40 on each side of the outline, with the centre taken from the
			// committed box.
			if (Math.abs(distance-radius)<=40){//判断此点是否在圆上
				touchX = x;
				touchY = y;
			}else {
				return false;
			}
		}
		return true;
	}
	/**
	 * 根据开始点和结束点来得到半径
	 */
	protected final float getRadius() {
		float returnFloat;
		// Half of the start-to-end diagonal: start (0,0) and end (6,8) give 10 / 2 = 5.
		returnFloat = (float) (Math.sqrt(((endX - startX) * (endX - startX)) + ((endY - startY) * (endY - startY)))/2);
		return returnFloat;
	}

	@Override
	public void drag(float currentX, float currentY) {
		AppLogger.logInfo("PaletteCircle", "drag......");
		// The delta is measured from the previous event and touchX/touchY then advance, so each
		// call applies only the new movement; tryBeginDrag supplies the first touch point.
		dragDeltaX = currentX - touchX;
		dragDeltaY = currentY - touchY;
		touchX = currentX;
		touchY = currentY;
		if (dragHandle <= 0) {
			// 找出离触屏点最近的角作为拖动点
			float minDist = (float) Math.sqrt((currentX - corner0X) * (currentX - corner0X) + (currentY - corner0Y) * (currentY - corner0Y));
			float dist1 = (float) Math.sqrt((currentX - corner1X) * (currentX - corner1X) + (currentY - corner1Y) * (currentY - corner1Y));
			float dist2 = (float) Math.sqrt((currentX - corner2X) * (currentX - corner2X) + (currentY - corner2Y) * (currentY - corner2Y));
			float dist3 = (float) Math.sqrt((currentX - corner3X) * (currentX - corner3X) + (currentY - corner3Y) * (currentY - corner3Y));
			float[] distances = { minDist, (float) dist1, (float) dist2, (float) dist3 };
			int theMinDist = 0;
			for (int i = 0; i < distances.length; i++) {
				if (minDist < distances[i]) {
					continue;
				} else if (minDist > distances[i]) {
					minDist = distances[i];
					theMinDist = i;
				}
			}
			// Stored as the index plus one so that zero can mean not chosen.
			dragHandle = theMinDist + 1;
		}

		// The moved corner and its fixed opposite give the new centre. The moved corner goes
		// through rotatePoint with 360 - rotation to get box coordinates, the opposite box corner
		// is its mirror through the centre, and the inline cos/sin terms turn the two adjacent
		// handles by rotation degrees.
		if (dragHandle == 1) {
			corner0X += dragDeltaX;
			corner0Y += dragDeltaY;
			centerX = (corner0X + corner2X) / 2;
			centerY = (corner0Y + corner2Y) / 2;
			float[] newPoint = rotatePoint(centerX, centerY, corner0X, corner0Y, (360 - rotation));
			startX = newPoint[0];
			startY = newPoint[1];
			// Mirror through the centre: centre (5,5) and start (2,3) give end (8,7).
			endX = 2 * centerX - startX;
			endY = 2 * centerY - startY;
			corner1X = (float) ((endX - centerX) * Math.cos(rotation * Math.PI / 180) - (startY - centerY) * Math.sin(rotation * Math.PI / 180) + centerX);
			corner1Y = (float) ((endX - centerX) * Math.sin(rotation * Math.PI / 180) + (startY - centerY) * Math.cos(rotation * Math.PI / 180) + centerY);
			corner3X = (float) ((startX - centerX) * Math.cos(rotation * Math.PI / 180) - (endY - centerY) * Math.sin(rotation * Math.PI / 180) + centerX);
			corner3Y = (float) ((startX - centerX) * Math.sin(rotation * Math.PI / 180) + (endY - centerY) * Math.cos(rotation * Math.PI / 180) + centerY);
		} else if (dragHandle == 2) {
			corner1X += dragDeltaX;
			corner1Y += dragDeltaY;
			centerX = (corner1X + corner3X) / 2;
			centerY = (corner1Y + corner3Y) / 2;
			float[] newPoint = rotatePoint(centerX, centerY, corner1X, corner1Y, (360 - rotation));
			endX = newPoint[0];
			startY = newPoint[1];
			startX = 2 * centerX - endX;
			endY = 2 * centerY - startY;
			corner0X = (float) ((startX - centerX) * Math.cos(rotation * Math.PI / 180) - (startY - centerY) * Math.sin(rotation * Math.PI / 180) + centerX);
			corner0Y = (float) ((startX - centerX) * Math.sin(rotation * Math.PI / 180) + (startY - centerY) * Math.cos(rotation * Math.PI / 180) + centerY);
			corner2X = (float) ((endX - centerX) * Math.cos(rotation * Math.PI / 180) - (endY - centerY) * Math.sin(rotation * Math.PI / 180) + centerX);
			corner2Y = (float) ((endX - centerX) * Math.sin(rotation * Math.PI / 180) + (endY - centerY) * Math.cos(rotation * Math.PI / 180) + centerY);
		} else if (dragHandle == 3) {
			corner2X += dragDeltaX;
			corner2Y += dragDeltaY;
			centerX = (corner0X + corner2X) / 2;
			centerY = (corner0Y + corner2Y) / 2;
			float[] newPoint = rotatePoint(centerX, centerY, corner2X, corner2Y, (360 - rotation));
			endX = newPoint[0];
			endY = newPoint[1];
			startX = 2 * centerX - endX;
			startY = 2 * centerY - endY;
			corner1X = (float) ((endX - centerX) * Math.cos(rotation * Math.PI / 180) - (startY - centerY) * Math.sin(rotation * Math.PI / 180) + centerX);
			corner1Y = (float) ((endX - centerX) * Math.sin(rotation * Math.PI / 180) + (startY - centerY) * Math.cos(rotation * Math.PI / 180) + centerY);
			corner3X = (float) ((startX - centerX) * Math.cos(rotation * Math.PI / 180) - (endY - centerY) * Math.sin(rotation * Math.PI / 180) + centerX);
			corner3Y = (float) ((startX - centerX) * Math.sin(rotation * Math.PI / 180) + (endY - centerY) * Math.cos(rotation * Math.PI / 180) + centerY);
		} else if (dragHandle == 4) {
			corner3X += dragDeltaX;
			corner3Y += dragDeltaY;
			centerX = (corner1X + corner3X) / 2;
			centerY = (corner1Y + corner3Y) / 2;
			float[] newPoint = rotatePoint(centerX, centerY, corner3X, corner3Y, (360 - rotation));
			startX = newPoint[0];
			endY = newPoint[1];
			endX = 2 * centerX - startX;
			startY = 2 * centerY - endY;
			corner0X = (float) ((startX - centerX) * Math.cos(rotation * Math.PI / 180) - (startY - centerY) * Math.sin(rotation * Math.PI / 180) + centerX);
			corner0Y = (float) ((startX - centerX) * Math.sin(rotation * Math.PI / 180) + (startY - centerY) * Math.cos(rotation * Math.PI / 180) + centerY);
			corner2X = (float) ((endX - centerX) * Math.cos(rotation * Math.PI / 180) - (endY - centerY) * Math.sin(rotation * Math.PI / 180) + centerX);
			corner2Y = (float) ((endX - centerX) * Math.sin(rotation * Math.PI / 180) + (endY - centerY) * Math.cos(rotation * Math.PI / 180) + centerY);
		}
	}

}

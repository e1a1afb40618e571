/*
 * Filled variant of the circle and ellipse shape. It reuses every coordinate, rotation,
 * translation and drag rule of PaletteCircle by passing those calls to super, and changes only how
 * the shape is painted. Its own isOval copy is set from the same constructor argument given to the
 * parent. That copy selects drawOval on the normalised box or drawCircle around the box centre in
 * drawShape, contains and tryBeginDrag. drawShape reads the parent's package-level fields
 * directly, so those fields must stay visible within this package.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import com.zenlabex.android.ruiklasse.common.AppLogger;

/**
 * 画布图像元素对象,对应的是画圆和椭圆的操作
 */

public final class FilledPaletteCircle extends PaletteCircle {
	/**
	 * Mirrors the parent's private isOval, which this class cannot read; both come from the same
	 * constructor argument, and the default false means circle mode.
	 */
	private boolean isOval = false;


	/**
	 * 空的构造函数，有的时候只是为了声明一个对象。接下来的赋值，首先对接下来需要赋值的对象的属性进行初始化。
	 */
	public FilledPaletteCircle() {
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
	public FilledPaletteCircle(float x, float y, int strokeWidth,int idd,boolean isOval) {
		super(x, y, strokeWidth,idd,isOval);
		this.isOval=isOval;
		// These reassign what super already set; the parent also placed all four drag corners on
		// this start point.
		startX = x;
		startY = y;
		endX = x;
		endY = y;
		this.strokeWidth = strokeWidth;
	}


	/*****************************************************************************
	 * 把平移偏移量合并到各个坐标中
	 ****************************************************************************/
	@Override
	public final void commitTranslation() {
		super.commitTranslation();
	}

	@Override
	public final void setEndPoint(float x, float y) {
		super.setEndPoint(x,y);
	}

	@Override
	public final void setEndPointAndBounds(float sx, float sy, float x1, float y1) {
		super.setEndPointAndBounds(sx,sy,x1,y1);
	}

	@Override
	public final void drawShape(Canvas canvas) {
		// Same geometry as the parent's drawShape but with FILL style, so the interior is painted
		// and strokeWidth has no visible effect.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
		canvas.save();
		// The canvas turns about the translated box centre, and restore undoes the turn so later
		// drawing on the same canvas is unaffected.
		canvas.rotate(rotation + rotationDelta, (startX + offsetX + endX + offsetX) / 2, (startY + offsetY + endY + offsetY) / 2);
		RectF oval = null;
		
		// Orders the corners so that left <= right and top <= bottom whichever way the user
		// dragged; start (50,40) and end (10,20) give RectF(10,20,50,40) before offsets.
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
			// getRadius is half the box diagonal, so the circle passes through the box corners:
			// start (0,0) and end (6,8) give centre (3,4) and radius 5.
			float r = getRadius();
			canvas.drawCircle((startX + endX) / 2+offsetX, (startY + endY) / 2+offsetY, r, paint);   
		}
		canvas.restore();
	}

	@Override
	public final void commitRotation() {
			super.commitRotation();
	}

	@Override
	public final void setTranslation(float x0, float y0, float dx, float dy) {
		super.setTranslation(x0,y0,dx,dy);
	}

	@Override
	public final boolean contains(float x, float y) {
		// Tests against the committed coordinates and foci; any offset still pending from
		// setTranslation is not added here.
		if (isOval){
		double d1 = Math.sqrt(((x - focus1X) * (x - focus1X)) + ((y - focus1Y) * (y - focus1Y)));
		double d2 = Math.sqrt(((x - focus2X) * (x - focus2X)) + ((y - focus2Y) * (y - focus2Y)));
		return (d1 + d2 <= majorAxis);
		}
		else{
			float radius = getRadius();//根据开始点和结束点来得到半径
			return  (((startX + endX) / 2-x) * ((startX + endX) / 2-x)+((startY + endY) / 2-y) * ((startY + endY) / 2-y)<radius*radius); 
		}
	}

	@Override
	public final void resetDrag() {
		super.resetDrag();
	}

	@Override
	public final void updateRotation(float sx, float sy, float x, float y) {
		super.updateRotation(sx,sy,x,y);
	}

	@Override
	public final boolean tryBeginDrag(float x, float y) {
		AppLogger.logInfo("PaletteCircle",isOval+"......");
		if (isOval){ //画的是椭圆
			double d1 = Math.sqrt(((x - focus1X) * (x - focus1X))+ ((y - focus1Y) * (y - focus1Y)));
			double d2 = Math.sqrt(((x - focus2X) * (x - focus2X))+ ((y - focus2Y) * (y - focus2Y)));
			// Accepts only a band of 10 on either side of majorAxis around the outline, so a touch
			// deep inside the filled area does not start a drag.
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
			// The circle grab band is 40 on either side of the radius; radius 50 accepts distances
			// from 10 to 90.
			if (Math.abs(distance-radius)<=40){//判断此点是否在圆上
				touchX = x;
				touchY = y;
			}else {
				return false;
			}
		}
		return true;
		
	}

	@Override
	public final void drag(float currentX, float currentY) {
		super.drag(currentX,currentY);
	}
}

/*
 * Eraser stroke: a path grows from touch events and is drawn with the CLEAR transfer mode, so
 * pixels under the stroke become transparent instead of painted, and the paint colour never shows.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * 画布图像元素对象,对应的是清除的操作
 */

public final class PaletteEraser extends PaletteShape {
	
	int strokeWidth;
	Path path = new Path();


	/**
	 * 空的构造函数，有的时候只是为了声明一个对象。接下来的赋值，首先对接下来需要赋值的对象的属性进行初始化。
	 */
	public PaletteEraser() {
		super();
		//清除的画笔宽度
		this.strokeWidth = 1;
	}
	
	/**
	 * 带参数的构造函数，初始化擦除路径的起点和画笔宽度。
	 * 
	 * @param x  擦除的x坐标
	 * @param y  擦除的y坐标
	 * @param strokeWidth 画笔宽度
	 */
	public PaletteEraser(float x, float y, int strokeWidth,int idd) {
		super(idd);
		this.strokeWidth = strokeWidth;
		// moveTo followed by lineTo at the same point gives the path a first segment before any
		// movement.
		path.moveTo(x, y);
		path.lineTo(x, y);

	}

	@Override
	public final void setEndPoint(float x, float y) {
		path.lineTo(x, y);
	}

	@Override
	public final void setEndPointAndBounds(float sx, float sy, float x, float y) {
		// Smooths the line: (sx,sy) is the control point and the curve ends halfway to (x,y), so
		// (0,0) and (10,4) end at (5,2).
		path.quadTo(sx, sy, (sx + x) / 2, (sy + y) / 2);
	}

	@Override
	public final void drawShape(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPath(path, paint);
	}
}

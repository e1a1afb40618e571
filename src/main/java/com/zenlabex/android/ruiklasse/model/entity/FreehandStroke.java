/*
 * Records a freehand stroke as an Android Path and draws it with a round-jointed stroke paint that
 * is built once in the constructor. The first touch starts the path, and each later point is
 * appended either as a straight segment by setEndPoint or as a smoothed curve by
 * setEndPointAndBounds.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public final class FreehandStroke extends PaletteShape {
    int strokeWidth = 1;
    Path path = new Path();
    private Paint paint;

    public FreehandStroke() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        // The width here is the field default of 1, and the paint is not rebuilt if strokeWidth
        // changes later.
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public FreehandStroke(float touchX, float touchY, int strokeWidth, int color) {
        super(color);
        path = new Path();
        this.strokeWidth = strokeWidth;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        path.moveTo(touchX, touchY);
        // The lineTo to the same point gives the path a segment at the first touch.
        path.lineTo(touchX, touchY);
    }

    @Override
    public final void setEndPoint(float x, float y) {
        path.lineTo(x, y);
    }

    @Override
    public final void setEndPointAndBounds(float previousX, float previousY, float currentX, float currentY) {
        // Uses the previous point as the control point and the midpoint to the current point as
        // the end. Example: previous (10,10) and current (20,30) curve to (15,20).
        path.quadTo(previousX, previousY, (previousX + currentX) / 2, (previousY + currentY) / 2);
    }

    @Override
    public final void drawShape(Canvas canvas) {
        canvas.drawPath(this.path, paint);
    }

}

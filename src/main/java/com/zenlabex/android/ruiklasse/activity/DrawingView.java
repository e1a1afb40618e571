/*
 * A plain View for freehand drawing that keeps one growing Path and paints it over the normal view
 * content in draw. dispatchTouchEvent handles touches: it extends the path with smoothed curves
 * and invalidates only the area around the newest segment.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

final class DrawingView extends View
{
    final DemonstrateActivity activity;

    private final Paint paint;
    private final Rect dirtyRect;
    private final Path path;
    private int color;
    private float strokeWidth;
    private float midX;
    private float midY;
    private float lastX;
    private float lastY;
    private int argbColor;

    public DrawingView(final DemonstrateActivity activity, Context context)
    { //调用父类的 Constructor
        super(context);
        this.activity = activity;
        this.color = Color.BLACK;
        this.strokeWidth = 5;
        this.paint = new Paint();
        this.dirtyRect = new Rect();
        this.path = new Path();

        this.setWillNotDraw(false);
        this.paint.setAntiAlias(true);
        this.paint.setColor(this.color);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setDither(true);

        this.argbColor = color;
        // Rebuilds the same ARGB value. The alpha byte is multiplied by 256 and shifted back down,
        // and the low 24 bits are kept unchanged. For Color.BLACK, 255*256>>8 gives 255 again, so
        // the paint stays 0xFF000000.
        this.paint.setColor((((((this.argbColor >>> 24) * 256) >> 8) <<
                24) |
                (this.argbColor << 8 >>> 8)));
    }

    @Override
    public final boolean dispatchTouchEvent(final MotionEvent event)
    {
        float x, y;
        int action = event.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                lastX = x;
                lastY = y;
                path.moveTo(x, y);
                // Marks a 20 by 20 pixel box around the down point as dirty.
                this.dirtyRect.set(((int) x - 10), ((int) y - 10), ((int) x + 10), ((int) y + 10));
                midX = x;
                // No break follows, so a down event also runs the invalidate() of the cancel case.
                midY = y;

            case MotionEvent.ACTION_CANCEL:
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                y = event.getY();
                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);
                // Moves under 4 pixels on both axes are ignored and lastX and lastY stay put, so
                // tiny moves accumulate until one crosses the threshold.
                if (dx >= 4 || dy >= 4)
                {
                    // Example: the old midpoint and last point are (100,100) and the pen is at
                    // (110,100). The new midpoint is (105,100), and the three 10-pixel boxes union
                    // to (90,90)-(115,110), which is the only area redrawn.
                    this.dirtyRect.set(((int) this.midX - 10), ((int) this.midY - 10),
                            ((int) this.midX + 10), ((int) this.midY + 10));
                    this.midX = ((x + lastX) / 2);
                    this.midY = ((y + lastY) / 2);
                    this.path.quadTo(this.lastX, this.lastY, this.midX, this.midY);
                    this.dirtyRect.union(((int) this.lastX - 10), ((int) this.lastY - 10),
                            ((int) this.lastX + 10), ((int) this.lastY + 10)
                    );
                    this.dirtyRect.union(((int) this.midX - 10), ((int) this.midY - 10),
                            ((int) this.midX + 10), ((int) this.midY + 10)
                    );
                    lastX = x;
                    lastY = y;
                    super.invalidate(this.dirtyRect);
                }
                break;

            default:
                break;
        }
        // The event still goes through normal dispatch, but true is returned whatever that
        // dispatch reports.
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    public final void draw(Canvas canvas)
    {
        // The path is drawn after super.draw so it sits on top of the view's background.
        super.draw(canvas);
        canvas.drawPath(this.path, this.paint);
    }
}

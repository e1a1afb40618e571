/*
 * Pans and pinch-zooms an ImageView's image by editing a Matrix copied from the view and writing
 * it back after every touch event. One finger drags, with each move clamped by the remaining pan
 * room in minDx..maxDx and minDy..maxDy. Two fingers more than 10 pixels apart switch to zooming
 * around their midpoint. Scale stays between 1 and 5, the bounds assume an 800 by 600 view, and
 * position state persists across gestures.
 */
package com.zenlabex.android.ruiklasse.common;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片缩放、平移
 */
public final class ZoomTouchListener implements View.OnTouchListener {

    /**
     * 当前缩放比例
     */
    float scale = 1;

    /**
     * x轴方向的偏移，向右为正
     */
    float dx = 0;
    /**
     * y轴方向的偏移，向下为正
     */
    float dy = 0;
    /**
     * x轴平移的最大距离
     */
    float maxDx = 0;
    /**
     * x轴平移的最小距离
     */
    float minDx = 0;
    /**
     * y轴平移的最大距离
     */
    float maxDy = 0;
    /**
     * y轴平移的最小距离
     */
    float minDy = 0;

    /**
     * Current scaled image size; it starts at the assumed view size and is multiplied by each zoom
     * step.
     */
    float imageWidth = 800;
    float imageHeight = 600;

    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();

    /**
     * 相关的几个状态值
     */
    int mode = 0;
    final int NONE = 0;
    final int DRAG = 1;
    final int ZOOM = 2;

    /**
     * 拖动的起点和缩放的中心点，以及缩放时两点之间的距离
     */
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    float oldDist = 1f;
    float newDist = 1f;

    long downTime = 0; // 按下的系统时间
    long lastTime = 0; // 上一事件的系统时间
    MotionEvent lastEvent = null; // 上一事件

    /**
     * Distance between the first two pointers; only valid while at least two pointers are down.
     */
    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            matrix.set(view.getImageMatrix());
            startPoint.set(event.getX(), event.getY());
            mode = DRAG;
            downTime = System.currentTimeMillis();
            lastEvent = event;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            mode = NONE;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:

            oldDist = spacing(event);
            // Below 10 pixels the ratio of distances would be unstable, so the mode stays as it
            // was.
            if (oldDist > 10f) {
                midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                mode = ZOOM;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (mode == DRAG) {
                // dx and dy measure movement since the previous event, not since the finger went
                // down, because startPoint is reset after each move.
                dx = event.getX() - startPoint.x;
                dy = event.getY() - startPoint.y;
                if (dx > 0 && maxDx < dx) {
                    dx = maxDx;
                }
                if (dx < 0 && dx < minDx) {
                    dx = minDx;
                }
                if (dy > 0 && maxDy < dy) {
                    dy = maxDy;
                }
                if (dy < 0 && dy < minDy) {
                    dy = minDy;
                }
                // The pan room shrinks by what was just applied. With maxDx 0 and minDx -800 for a
                // 1600-wide image, a move of -50 leaves maxDx at 50 and minDx at -750.
                maxDx = maxDx - dx;
                minDx = minDx - dx;
                maxDy = maxDy - dy;
                minDy = minDy - dy;
                matrix.set(view.getImageMatrix());
                matrix.postTranslate(dx, dy);

                startPoint.set(event.getX(), event.getY());
            } else if (mode == ZOOM) {
                float newDist = spacing(event);
                // f is the step relative to the previous distance. When the total scale would pass
                // 5 or drop to 1, f is cut to land exactly on that bound: at scale 4, a step of
                // 1.5 becomes f 1.25 and scale 5.
                float f = newDist / oldDist;
                this.newDist = scale * f;
                if (this.newDist >= 5) {
                    f = 5 / scale;
                    scale = 5;
                } else if (this.newDist <= 1) {
                    f = 1 / scale;
                    scale = 1;
                } else {
                    scale = this.newDist;
                }
                imageWidth = imageWidth * f;
                imageHeight = imageHeight * f;
                // The bounds are rescaled about the midpoint, as postScale will rescale the image,
                // using the fixed 800 and 600 view edges.
                maxDx = (maxDx + midPoint.x) * f - midPoint.x;
                minDx = (midPoint.x - 800 + minDx) * f + 800 - midPoint.x;
                maxDy = (maxDy + midPoint.y) * f - midPoint.y;
                minDy = (midPoint.y - 600 + minDy) * f + 600 - midPoint.y;
                // If the rescaled bounds leave a gap at an edge, the scale centre is shifted so
                // that edge lines up with the view, and the opposite bound is recomputed from the
                // image size. Dividing by f - 1 needs f away from 1, hence the check.
                if (Math.abs(f - 1) > 0.0001) {
                    if (maxDx < 0) {
                        midPoint.x = midPoint.x - maxDx / (f - 1);
                        maxDx = 0;
                        minDx = -imageWidth + maxDx + 800;
                    }
                    if (maxDy < 0) {
                        midPoint.y = midPoint.y - maxDy / (f - 1);
                        maxDy = 0;
                        minDy = -imageHeight + maxDy + 600;
                    }
                    if (minDx > 0) {
                        midPoint.x = midPoint.x - minDx / (f - 1);
                        minDx = 0;
                        maxDx = imageWidth + minDx - 800;
                    }
                    if (minDy > 0) {
                        midPoint.y = midPoint.y - minDy / (f - 1);
                        minDy = 0;
                        maxDy = imageHeight + minDy - 600;
                    }
                }
                matrix.set(view.getImageMatrix());
                matrix.postScale(f, f, midPoint.x, midPoint.y);
                oldDist = newDist;
            }
            break;
        }
        view.setImageMatrix(matrix);
        return true;
    }
}

/*
 * Turns touch events on an image into a matrix: one finger pans, two fingers pinch-zoom around
 * their midpoint, and nothing changes while FilePaths.zoomLocked is set. Each handled event starts
 * from the view's current image matrix, adds this event's step and writes the result back, so the
 * view holds the running transform. The activity holds the total zoom in imageScale, while the
 * scaled size and pan limits live here and change with each step.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zenlabex.android.ruiklasse.common.FilePaths;

/**
 * Handles pan and pinch zoom on an ImageView. Zoom stays between 1x and 5x through
 * activity.imageScale. The four max offsets hold how far the image may still move.
 * maxRightOffset and maxDownOffset are at least 0 and give the room to drag right or down.
 * maxLeftOffset and maxUpOffset are at most 0 and give the room to drag left or up. At 1x all four
 * are 0, so the image cannot be dragged.
 */
public final class ImageZoomTouchListener implements View.OnTouchListener {
    final ActdemonActivity activity;
    float deltaY;
    /**
     * Current image width in view pixels. It starts at 800 and is multiplied by each zoom step;
     * scaledHeight starts at 600 in the same way.
     */
    float scaledWidth;
    float maxUpOffset;
    /**
     * 0 means no gesture, 1 a one-finger drag and 2 a pinch.
     */
    int touchMode;
    float maxRightOffset;
    float maxDownOffset;
    float scaledHeight;
    /**
     * The view is taken as 800 by 600 and this is never updated here, so all limits assume that
     * size.
     */
    float viewHeight;
    Matrix currentMatrix;
    float deltaX;
    float newScale;
    MotionEvent downEvent;
    /**
     * Finger spacing at the last pinch step. Each move divides the new spacing by it to get that
     * step's factor.
     */
    float oldDistance;
    /**
     * The matrix built during an event and applied to the view at the end of onTouch.
     */
    Matrix savedMatrix;
    /**
     * Finger position at the last down or drag move, used as the base for the next pan delta.
     */
    PointF lastPoint;
    long downTime;
    float viewWidth;
    /**
     * Pinch pivot, set when the second finger goes down and moved when an edge would leave a gap.
     */
    PointF midPoint;
    float maxLeftOffset;
    long lastClickTime;

    public ImageZoomTouchListener(final ActdemonActivity activity) {
        super();
        this.activity = activity;
        this.deltaX = 0.0f;
        this.deltaY = 0.0f;
        this.maxRightOffset = 0.0f;
        this.maxLeftOffset = 0.0f;
        this.maxDownOffset = 0.0f;
        this.maxUpOffset = 0.0f;
        // At 1x the scaled size equals the view size, so all four limits start at 0.
        this.scaledWidth = 800.0f;
        this.scaledHeight = 600.0f;
        this.viewWidth = 800.0f;
        this.viewHeight = 600.0f;
        this.savedMatrix = new Matrix();
        this.currentMatrix = new Matrix();
        this.touchMode = 0;
        this.lastPoint = new PointF();
        this.midPoint = new PointF();
        this.oldDistance = 1.0f;
        this.newScale = 1.0f;
        this.downTime = 0L;
        this.lastClickTime = 0L;
        this.downEvent = null;
    }

    /**
     * Distance between the first two pointers. It is only valid when the event has at least two.
     */
    private static float spacing(final MotionEvent motionEvent) {
        final float dx = motionEvent.getX(0) - motionEvent.getX(1);
        final float dy = motionEvent.getY(0) - motionEvent.getY(1);
        return FloatMath.sqrt(dx * dx + dy * dy);
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
    	if(!FilePaths.zoomLocked){
        final ImageView imageView = (ImageView) view;
        // Masking strips the pointer index, so second-finger down and up events match their cases.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                this.savedMatrix.set(imageView.getImageMatrix());
                this.lastPoint.set(motionEvent.getX(), motionEvent.getY());
                this.touchMode = 1;
                this.downTime = System.currentTimeMillis();
                this.downEvent = motionEvent;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                this.oldDistance = spacing(motionEvent);
                // A pinch starts only when the fingers are more than 10 pixels apart, which keeps
                // the first ratio's divisor well away from 0. Otherwise the mode stays as it was.
                if (this.oldDistance > 10.0f) {
                    this.midPoint.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
                    this.touchMode = 2;
                    break;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP: {
                // Lifting any finger ends the gesture. A finger left on the screen does not pan
                // again until a new ACTION_DOWN.
                this.touchMode = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (this.touchMode == 1) {
                    // The delta is measured from the last move, not the down point, because
                    // lastPoint is reset on every move.
                    this.deltaX = motionEvent.getX() - this.lastPoint.x;
                    this.deltaY = motionEvent.getY() - this.lastPoint.y;
                    // Example at 2x and centred: scaledWidth is 1600, maxRightOffset 400 and
                    // maxLeftOffset -400. A drag of +500 is cut to +400, after which
                    // maxRightOffset is 0 and maxLeftOffset -800.
                    if (this.deltaX > 0.0f && this.maxRightOffset < this.deltaX) {
                        this.deltaX = this.maxRightOffset;
                    }
                    if (this.deltaX < 0.0f && this.deltaX < this.maxLeftOffset) {
                        this.deltaX = this.maxLeftOffset;
                    }
                    if (this.deltaY > 0.0f && this.maxDownOffset < this.deltaY) {
                        this.deltaY = this.maxDownOffset;
                    }
                    if (this.deltaY < 0.0f && this.deltaY < this.maxUpOffset) {
                        this.deltaY = this.maxUpOffset;
                    }
                    // Moving the image by the delta uses up that much room on one side and adds it
                    // on the other, so both limits on an axis shift by the same amount.
                    this.maxRightOffset -= this.deltaX;
                    this.maxLeftOffset -= this.deltaX;
                    this.maxDownOffset -= this.deltaY;
                    this.maxUpOffset -= this.deltaY;
                    // The translation goes on top of the view's current matrix, because the delta
                    // covers only this move.
                    this.savedMatrix.set(imageView.getImageMatrix());
                    this.savedMatrix.postTranslate(this.deltaX, this.deltaY);
                    this.lastPoint.set(motionEvent.getX(), motionEvent.getY());
                    break;
                }
                if (this.touchMode == 2) {
                    final float spacing = spacing(motionEvent);
                    // n is the zoom step for this move only, and imageScale accumulates the total.
                    float n = spacing / this.oldDistance;
                    this.newScale = activity.imageScale * n;
                    // Example: imageScale 4 with n 1.5 gives 6. This is clamped so that n = 5/4
                    // = 1.25 and imageScale = 5.
                    if (this.newScale >= 5.0f) {
                        n = 5.0f / activity.imageScale;
                        activity.imageScale = 5.0f;
                    } else if (this.newScale <= 1.0f) {
                        n = 1.0f / activity.imageScale;
                        activity.imageScale = 1.0f;
                    } else {
                        activity.imageScale = this.newScale;
                    }
                    this.scaledWidth *= n;
                    this.scaledHeight *= n;
                    // The limits are rescaled about the midpoint, since each edge's distance from
                    // it grows by n. Example at 1x with midPoint.x 400 and n 2: maxRightOffset =
                    // (0+400)*2-400 = 400 and maxLeftOffset = (400-800+0)*2+800-400 = -400.
                    this.maxRightOffset = (this.maxRightOffset + this.midPoint.x) * n - this.midPoint.x;
                    this.maxLeftOffset = (this.midPoint.x - this.viewWidth + this.maxLeftOffset) * n + this.viewWidth - this.midPoint.x;
                    this.maxDownOffset = (this.maxDownOffset + this.midPoint.y) * n - this.midPoint.y;
                    this.maxUpOffset = (this.midPoint.y - this.viewHeight + this.maxUpOffset) * n + this.viewHeight - this.midPoint.y;
                    // When scaling about the midpoint would leave a gap at an edge, a limit gets
                    // the wrong sign. The pivot then moves so that edge stays on the view border,
                    // and the opposite limit is recomputed from the size. Example: at 2x with
                    // maxRightOffset 0, n 0.5 about x 600 gives (0+600)*0.5-600 = -300. midPoint.x
                    // becomes 600 - (-300)/(-0.5) = 0, so scaling pivots on the left edge and
                    // maxLeftOffset = -800+0+800 = 0. Steps with n near 1 are skipped, since they
                    // would divide by almost 0.
                    if (Math.abs(n - 1.0f) > 0.0001) {
                        if (this.maxRightOffset < 0.0f) {
                            this.midPoint.x -= this.maxRightOffset / (n - 1.0f);
                            this.maxRightOffset = 0.0f;
                            this.maxLeftOffset = -this.scaledWidth + this.maxRightOffset + this.viewWidth;
                        }
                        if (this.maxDownOffset < 0.0f) {
                            this.midPoint.y -= this.maxDownOffset / (n - 1.0f);
                            this.maxDownOffset = 0.0f;
                            this.maxUpOffset = -this.scaledHeight + this.maxDownOffset + this.viewHeight;
                        }
                        if (this.maxLeftOffset > 0.0f) {
                            this.midPoint.x -= this.maxLeftOffset / (n - 1.0f);
                            this.maxLeftOffset = 0.0f;
                            this.maxRightOffset = this.scaledWidth + this.maxLeftOffset - this.viewWidth;
                        }
                        if (this.maxUpOffset > 0.0f) {
                            this.midPoint.y -= this.maxUpOffset / (n - 1.0f);
                            this.maxUpOffset = 0.0f;
                            this.maxDownOffset = this.scaledHeight + this.maxUpOffset - this.viewHeight;
                        }
                    }
                    this.savedMatrix.set(imageView.getImageMatrix());
                    // The scale goes on top of the view's current matrix, pivoting on the midpoint
                    // as it may have been moved above.
                    this.savedMatrix.postScale(n, n, this.midPoint.x, this.midPoint.y);
                    // The next move's ratio is taken against this spacing, so the steps multiply
                    // up to the overall zoom.
                    this.oldDistance = spacing;
                    break;
                }
                break;
            }
        }
        // This runs after every event, including down and up, where savedMatrix equals the view's
        // current matrix.
        imageView.setImageMatrix(this.savedMatrix);
    }
    	// Returns true even while zoom is locked, so the view keeps receiving the rest of each
    	// gesture.
    	return true;
    }
}

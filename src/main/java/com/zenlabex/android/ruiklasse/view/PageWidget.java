/*
 * Draws a page-curl fold over the web content that this WebView renders. A Scroller feeds
 * computeScroll, which copies the Scroller's current position into touch and posts a redraw.
 * onDraw then derives, from touch and the fixed corner, the midpoint and the Bézier control,
 * start, end and vertex points of the fold. All of these are held in fields, so each step reads
 * values the previous step has just written. mPath0 holds the outline of the folded-over region,
 * and mPath1 is reset and refilled for each shadow region in turn. Each shadow is a linear
 * GradientDrawable strip, clipped to its region and rotated to lie along a fold edge.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.Scroller;

import com.zenlabex.android.ruiklasse.common.AppLogger;

public class PageWidget extends WebView {

    /**
     * Page size in pixels, used by the fold clamp and the vertical-edge shadow. maxLength is
     * computed from these defaults when the object is built, so it depends on these fields being
     * declared before it.
     */
    private int screenWidth = 990;
    private int screenHeight = 752;
    /**
     * Corner the fold is pulled from. The control-point formulas in onDraw divide by cornerX -
     * mMiddleX and cornerY - mMiddleY, which are zero when touch equals this corner.
     */
    private int cornerX = 0;
    private int cornerY = 0;
    /**
     * Outline of the folded-over corner. It is rebuilt on each onDraw and reused as a clip for the
     * later shadows.
     */
    private Path mPath0;
    /**
     * Scratch path that is reset and refilled for each shadow region within one onDraw.
     */
    private Path mPath1;
    Bitmap frontBitmap = null;
    Bitmap backBitmap = null;
    Paint shadowPaint;
    Scroller scroller;
    PointF touch = new PointF();
    PointF scratchPoint1 = new PointF();
    PointF scratchPoint2 = new PointF();
    /**
     * The fold is two quadratic curves: curve 1 lies along the edge y = cornerY and curve 2 along
     * the edge x = cornerX. Start, control and end are each curve's points, and vertex is its
     * point at t = 0.5.
     */
    PointF bezierStart1 = new PointF();
    PointF bezierControl1 = new PointF();
    PointF bezierVertex1 = new PointF();
    PointF bezierEnd1 = new PointF();
    PointF bezierStart2 = new PointF();
    PointF bezierControl2 = new PointF();
    PointF bezierVertex2 = new PointF();
    PointF bezierEnd2 = new PointF();
    /**
     * Midpoint between touch and corner; the fold line passes through it, perpendicular to the
     * segment from touch to corner.
     */
    float mMiddleX;
    float mMiddleY;
    /**
     * Angle in degrees by which the back and flap shadow strips are rotated to follow the fold
     * line.
     */
    float mDegrees;
    /**
     * Distance from touch to corner; a quarter of it sets the width of the back shadow strip.
     */
    float mTouchToCornerDis;
    /**
     * Row-major 3x3 values for mMatrix. onDraw rewrites only indices 0, 1, 3 and 4, so the
     * translation entries stay 0 and the last entry stays 1.
     */
    float[] mMatrixArray = {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    /**
     * Diagonal of the default page, about 1243 for 990 by 752. It is the length of each shadow
     * strip, so a strip spans the page at any rotation.
     */
    float maxLength = (float) Math.hypot(this.screenWidth, this.screenHeight);
    int[] mBackShadowColors;
    int[] mFoldShadowColors;
    ColorMatrixColorFilter mColorMatrixFilter;
    Matrix mMatrix;
    GradientDrawable mBackShadowDrawableRL;
    GradientDrawable mBackShadowDrawableLR;
    GradientDrawable mFolderShadowDrawableRL;
    GradientDrawable mFolderShadowDrawableLR;
    GradientDrawable mFrontShadowDrawableVLR;
    GradientDrawable mFrontShadowDrawableVRL;
    GradientDrawable mFrontShadowDrawableHTB;
    GradientDrawable mFrontShadowDrawableHBT;
    /**
     * When true, each shadow strip extends toward positive x or y from its anchor point and uses
     * the matching gradient direction. The y sign of the shadow tip offset also flips.
     */
    boolean isRTandLB;

    /**
     * Both constructors set up the same state: paths, gradient drawables, fill paint, colour
     * filter, matrix and scroller.
     */
    public PageWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.mPath0 = new Path();
        this.mPath1 = new Path();
        createDrawable();

        this.shadowPaint = new Paint();
        this.shadowPaint.setStyle(Paint.Style.FILL);

        ColorMatrix colorMatrix = new ColorMatrix();
        // A 4x5 ColorMatrix: red, green and blue each become 0.55 of themselves plus 80, and alpha
        // becomes 0.2 of itself.
        float[] shadowValues = new float[] {0.55F, 0.0F, 0.0F, 0.0F, 80.0F, 0.0F, 0.55F, 0.0F, 0.0F, 80.0F, 0.0F, 0.0F, 0.55F, 0.0F, 80.0F, 0.0F, 0.0F, 0.0F, 0.2F, 0.0F};
        colorMatrix.set(shadowValues);
        this.mColorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
        this.mMatrix = new Matrix();
        this.scroller = new Scroller(getContext());
        // Starts touch just off the origin. With the corner at (0,0), this keeps the first onDraw
        // from dividing by zero in the control-point formulas.
        this.touch.x = 0.01F;
        this.touch.y = 0.01F;
    }

    public PageWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        AppLogger.logInfo("width:", this.getWidth() + "");

        this.mPath0 = new Path();
        this.mPath1 = new Path();
        createDrawable();

        this.shadowPaint = new Paint();
        this.shadowPaint.setStyle(Paint.Style.FILL);

        ColorMatrix colorMatrix = new ColorMatrix();
        float[] shadowValues = new float[] {0.55F, 0.0F, 0.0F, 0.0F, 80.0F, 0.0F, 0.55F, 0.0F, 0.0F, 80.0F, 0.0F, 0.0F, 0.55F, 0.0F, 80.0F, 0.0F, 0.0F, 0.0F, 0.2F, 0.0F};
        colorMatrix.set(shadowValues);
        this.mColorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
        this.mMatrix = new Matrix();
        this.scroller = new Scroller(getContext());
        this.touch.x = 0.01F;
        this.touch.y = 0.01F;
    }

    /**
     * Returns the intersection of the line through line1Start/line1End with the line through line2Start/line2End.
     */
    private static PointF getCross(PointF line1Start, PointF line1End, PointF line2Start, PointF line2End) {
        // Writes each line as y = slope * x + intercept and solves for the point where they meet.
        // Float division does not throw, so a vertical input line or two parallel lines give
        // infinite or NaN coordinates. Example: (100,50)-(62.5,0) has slope 4/3 and intercept
        // -83.33, and (93.75,0)-(0,187.5) has slope -2 and intercept 187.5; they cross at
        // (81.25,25).
        PointF cross = new PointF();
        float slope1 = (line1End.y - line1Start.y) / (line1End.x - line1Start.x);
        float intercept1 = (line1Start.x * line1End.y - line1End.x * line1Start.y) / (line1Start.x - line1End.x);
        float slope2 = (line2End.y - line2Start.y) / (line2End.x - line2Start.x);
        float intercept2 = (line2Start.x * line2End.y - line2End.x * line2Start.y) / (line2Start.x - line2End.x);
        cross.x = ((intercept2 - intercept1) / (slope1 - slope2));
        cross.y = (slope1 * cross.x + intercept1);

        return cross;
    }

    private void createDrawable() {
        // Folder colours shade the back of the flap, back colours shade the page under the fold,
        // and fold colours shade the two edges. Each colour set gets one drawable per direction,
        // so onDraw can pick one by isRTandLB.
        int[] folderShadowColors = new int[] {3355443, -1338821837};
        this.mFolderShadowDrawableRL = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, folderShadowColors);
        this.mFolderShadowDrawableRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.mFolderShadowDrawableLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, folderShadowColors);
        this.mFolderShadowDrawableLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.mBackShadowColors = new int[] {-15658735, 1118481};
        this.mBackShadowDrawableRL = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, this.mBackShadowColors);
        this.mBackShadowDrawableRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.mBackShadowDrawableLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, this.mBackShadowColors);
        this.mBackShadowDrawableLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.mFoldShadowColors = new int[] {-2146365167, 1118481};
        this.mFrontShadowDrawableVLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            this.mFoldShadowColors);
        this.mFrontShadowDrawableVLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.mFrontShadowDrawableVRL = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
            this.mFoldShadowColors);
        this.mFrontShadowDrawableVRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.mFrontShadowDrawableHTB = new GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM, this.mFoldShadowColors);
        this.mFrontShadowDrawableHTB.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.mFrontShadowDrawableHBT = new GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP, this.mFoldShadowColors);
        this.mFrontShadowDrawableHBT.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the Scroller is still running, its position becomes the touch point and
        // postInvalidate schedules another onDraw. The framework then calls computeScroll again
        // from drawing, so the fold animates until the Scroller finishes.
        if (this.scroller.computeScrollOffset()) {
            float currX = this.scroller.getCurrX();
            float currY = this.scroller.getCurrY();
            this.touch.x = currX;
            this.touch.y = currY;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Web content is drawn first, so the fold shadows are painted over it.
        super.onDraw(canvas);

        // Example with corner (0,0) and touch (100,50): middle is (50,25), control1 is (62.5,0)
        // and control2 is (0,125). These are where the perpendicular bisector of touch and corner
        // meets the two edges. start1 (93.75,0) and start2 (0,187.5) lie half that control
        // distance further out.
        this.mMiddleX = ((this.touch.x + this.cornerX) / 2.0F);
        this.mMiddleY = ((this.touch.y + this.cornerY) / 2.0F);
        this.bezierControl1.x = (this.mMiddleX - (this.cornerY - this.mMiddleY)
            * (this.cornerY - this.mMiddleY) / (this.cornerX - this.mMiddleX));
        this.bezierControl1.y = this.cornerY;
        this.bezierControl2.x = this.cornerX;
        this.bezierControl2.y = (this.mMiddleY - (this.cornerX - this.mMiddleX)
            * (this.cornerX - this.mMiddleX) / (this.cornerY - this.mMiddleY));
        this.bezierStart1.x = (this.bezierControl1.x - (this.cornerX - this.bezierControl1.x) / 2.0F);
        this.bezierStart1.y = this.cornerY;

        // Pull the touch point back so that the fold starts inside the page.
        if ((this.touch.x > 0.0F) && (this.touch.x < this.screenWidth)
            && (this.bezierStart1.x < 0.0F || this.bezierStart1.x > this.screenWidth)) {
            // A start point left of the page is mirrored past the right edge, so the division
            // below uses a positive distance.
            if (this.bezierStart1.x < 0.0F)
                this.bezierStart1.x = (this.screenWidth - this.bezierStart1.x);
            // Scales touch toward the corner by screenWidth / bezierStart1.x and keeps its
            // direction, so the recomputed start point lands on screenWidth. Example with corner
            // (0,0): touch (950,800) gives start1.x of about 1218, touch becomes about (772,650),
            // and start1.x becomes about 990.
            float touchOffsetX = Math.abs(this.cornerX - this.touch.x);
            float scaledOffsetX = this.screenWidth * touchOffsetX;
            this.touch.x = Math.abs(this.cornerX - scaledOffsetX / this.bezierStart1.x);
            // The y distance is scaled by the same ratio that the x distance just got.
            float scaledOffsetY = Math.abs(this.cornerX - this.touch.x)
                * Math.abs(this.cornerY - this.touch.y) / touchOffsetX;
            this.touch.y = Math.abs(this.cornerY - scaledOffsetY);
            // Recomputes the same points as above for the moved touch.
            this.mMiddleX = ((this.touch.x + this.cornerX) / 2.0F);
            this.mMiddleY = ((this.touch.y + this.cornerY) / 2.0F);
            this.bezierControl1.x = (this.mMiddleX - (this.cornerY - this.mMiddleY)
                * (this.cornerY - this.mMiddleY) / (this.cornerX - this.mMiddleX));
            this.bezierControl1.y = this.cornerY;
            this.bezierControl2.x = this.cornerX;
            this.bezierControl2.y = (this.mMiddleY - (this.cornerX - this.mMiddleX)
                * (this.cornerX - this.mMiddleX) / (this.cornerY - this.mMiddleY));
            this.bezierStart1.x = (this.bezierControl1.x - (this.cornerX - this.bezierControl1.x) / 2.0F);
        }

        this.bezierStart2.x = this.cornerX;
        // start2 sits half the corner-to-control2 distance beyond control2, on the edge x =
        // cornerX.
        this.bezierStart2.y = (this.bezierControl2.y - (this.cornerY - this.bezierControl2.y) / 2.0F);
        this.mTouchToCornerDis = ((float) Math.hypot(this.touch.x - this.cornerX, this.touch.y
            - this.cornerY));
        // Each end is where the line from touch to a control point crosses the line joining the
        // two start points. In the example, end1 is (81.25,25), halfway from touch to control1.
        this.bezierEnd1 = getCross(this.touch, this.bezierControl1, this.bezierStart1,
            this.bezierStart2);
        this.bezierEnd2 = getCross(this.touch, this.bezierControl2, this.bezierStart1,
            this.bezierStart2);
        // Vertices are the curve points at t = 0.5, (start + 2 * control + end) / 4; in the
        // example, vertex1 is (75,6.25).
        this.bezierVertex1.x = ((this.bezierStart1.x + 2.0F * this.bezierControl1.x + this.bezierEnd1.x) / 4.0F);
        this.bezierVertex1.y = ((2.0F * this.bezierControl1.y + this.bezierStart1.y + this.bezierEnd1.y) / 4.0F);
        this.bezierVertex2.x = ((this.bezierStart2.x + 2.0F * this.bezierControl2.x + this.bezierEnd2.x) / 4.0F);
        this.bezierVertex2.y = ((2.0F * this.bezierControl2.y + this.bezierStart2.y + this.bezierEnd2.y) / 4.0F);
        // The outline runs from start1, curves to end1, goes to touch and then end2, curves back
        // to start2, and closes through the corner.
        Path localPath = this.mPath0;
        this.mPath0.reset();
        this.mPath0.moveTo(this.bezierStart1.x, this.bezierStart1.y);
        this.mPath0.quadTo(this.bezierControl1.x, this.bezierControl1.y, this.bezierEnd1.x, this.bezierEnd1.y);
        this.mPath0.lineTo(this.touch.x, this.touch.y);
        this.mPath0.lineTo(this.bezierEnd2.x, this.bezierEnd2.y);
        this.mPath0.quadTo(this.bezierControl2.x, this.bezierControl2.y, this.bezierStart2.x, this.bezierStart2.y);
        this.mPath0.lineTo(this.cornerX, this.cornerY);
        this.mPath0.close();

        canvas.save();
        canvas.clipPath(localPath, Region.Op.XOR);
        canvas.restore();

        // Shadow on the page underneath the fold.
        this.mPath1.reset();
        this.mPath1.moveTo(this.bezierStart1.x, this.bezierStart1.y);
        this.mPath1.lineTo(this.bezierVertex1.x, this.bezierVertex1.y);
        this.mPath1.lineTo(this.bezierVertex2.x, this.bezierVertex2.y);
        this.mPath1.lineTo(this.bezierStart2.x, this.bezierStart2.y);
        this.mPath1.lineTo(this.cornerX, this.cornerY);
        this.mPath1.close();

        // Angle of the fold line from atan2 of the corner-to-control1 x distance and the
        // corner-to-control2 y distance. In the example, atan2(62.5,125) is about 26.6 degrees.
        this.mDegrees = (float) Math.toDegrees(Math.atan2(this.bezierControl1.x - this.cornerX,
            this.bezierControl2.y - this.cornerY));

        int leftx;
        int rightx;
        GradientDrawable mBackShadowDrawable;
        // The strip is anchored at start1 and is a quarter of the touch-to-corner distance wide,
        // so the shadow widens as the fold is pulled further.
        if (this.isRTandLB) {
            leftx = (int) this.bezierStart1.x;
            rightx = (int) (this.bezierStart1.x + this.mTouchToCornerDis / 4.0F);
            mBackShadowDrawable = this.mBackShadowDrawableLR;
        } else {
            leftx = (int) (this.bezierStart1.x - this.mTouchToCornerDis / 4.0F);
            rightx = (int) this.bezierStart1.x;
            mBackShadowDrawable = this.mBackShadowDrawableRL;
        }

        canvas.save();
        canvas.clipPath(this.mPath1, Region.Op.INTERSECT);
        canvas.rotate(this.mDegrees, this.bezierStart1.x, this.bezierStart1.y);
        // A height of maxLength lets the strip cover the whole clip region after rotation about
        // start1.
        mBackShadowDrawable.setBounds(leftx, (int) this.bezierStart1.y,
            rightx, (int) (this.maxLength + this.bezierStart1.y));
        mBackShadowDrawable.draw(canvas);
        canvas.restore();

        // Point offset from the touch point, used as the outer tip of the edge shadows.
        double angle;
        if (this.isRTandLB) {
            // Pi/4 minus the direction from control1 to touch. The y difference is taken in
            // opposite order depending on isRTandLB, and the y offset below flips the same way.
            angle = 0.7853981633974483 - Math.atan2(this.bezierControl1.y - this.touch.y, this.touch.x - this.bezierControl1.x);
        } else {
            angle = 0.7853981633974483 - Math.atan2(this.touch.y - this.bezierControl1.y, this.touch.x - this.bezierControl1.x);
        }
        // The tip lies 35.35 pixels from the touch point along that angle.
        double offsetX = 35.35 * Math.cos(angle);
        double offsetY = Math.sin(angle) * 35.35;
        float shadowTipX = (float) (offsetX + this.touch.x);
        float shadowTipY;
        if (this.isRTandLB) {
            shadowTipY = (float) (offsetY + this.touch.y);
        } else {
            shadowTipY = (float) (this.touch.y - offsetY);
        }

        // Shadow along the horizontal edge of the fold.
        this.mPath1.reset();
        this.mPath1.moveTo(shadowTipX, shadowTipY);
        this.mPath1.lineTo(this.touch.x, this.touch.y);
        this.mPath1.lineTo(this.bezierControl1.x, this.bezierControl1.y);
        this.mPath1.lineTo(this.bezierStart1.x, this.bezierStart1.y);
        this.mPath1.close();

        canvas.save();
        // XOR with mPath0 on the current clip, then INTERSECT with the edge triangle, leaves only
        // the parts of that triangle outside the fold outline.
        canvas.clipPath(this.mPath0, Region.Op.XOR);
        canvas.clipPath(this.mPath1, Region.Op.INTERSECT);

        int edgeLeft;
        int edgeRight;
        GradientDrawable edgeDrawable;
        if (this.isRTandLB) {
            // The strip is 25 pixels wide beside control1 (26 in the other case, because of the
            // +1) and maxLength long, ending at control1's y.
            edgeLeft = (int) this.bezierControl1.x;
            edgeRight = (int) this.bezierControl1.x + 25;
            edgeDrawable = this.mFrontShadowDrawableVLR;
        } else {
            edgeLeft = (int) (this.bezierControl1.x - 25.0F);
            edgeRight = (int) this.bezierControl1.x + 1;
            edgeDrawable = this.mFrontShadowDrawableVRL;
        }

        // Rotates about control1 so the strip lies along the line from control1 toward touch.
        canvas.rotate((float) Math.toDegrees(Math.atan2(this.touch.x - this.bezierControl1.x,
            this.bezierControl1.y - this.touch.y)), this.bezierControl1.x, this.bezierControl1.y);
        edgeDrawable.setBounds(edgeLeft, (int) (this.bezierControl1.y - this.maxLength), edgeRight, (int) this.bezierControl1.y);
        edgeDrawable.draw(canvas);
        canvas.restore();

        // Shadow along the vertical edge of the fold.
        this.mPath1.reset();
        this.mPath1.moveTo(shadowTipX, shadowTipY);
        this.mPath1.lineTo(this.touch.x, this.touch.y);
        this.mPath1.lineTo(this.bezierControl2.x, this.bezierControl2.y);
        this.mPath1.lineTo(this.bezierStart2.x, this.bezierStart2.y);
        this.mPath1.close();

        canvas.save();
        canvas.clipPath(this.mPath0, Region.Op.XOR);
        canvas.clipPath(this.mPath1, Region.Op.INTERSECT);

        int cornerTop;
        int cornerBottom;
        GradientDrawable cornerDrawable;
        if (this.isRTandLB) {
            // Same 25-pixel strip as the other edge, placed beside control2's y.
            cornerTop = (int) this.bezierControl2.y;
            cornerBottom = (int) (this.bezierControl2.y + 25.0F);
            cornerDrawable = this.mFrontShadowDrawableHTB;
        } else {
            cornerTop = (int) (this.bezierControl2.y - 25.0F);
            cornerBottom = (int) (this.bezierControl2.y + 1.0F);
            cornerDrawable = this.mFrontShadowDrawableHBT;
        }

        // Rotates about control2 to align the strip with the line from touch to control2.
        canvas.rotate((float) Math.toDegrees(Math.atan2(this.bezierControl2.y - this.touch.y,
            this.bezierControl2.x - this.touch.x)), this.bezierControl2.x, this.bezierControl2.y);
        // controlDistance is control2's distance from the origin, with a negative y moved a
        // further screenHeight away. Beyond maxLength, the strip's bounds shift left by that
        // distance; otherwise the strip runs maxLength to the left of control2.
        float adjustedY = this.bezierControl2.y < 0.0F ? this.bezierControl2.y - this.screenHeight : this.bezierControl2.y;
        int controlDistance = (int) Math.hypot(this.bezierControl2.x, adjustedY);
        if (controlDistance > this.maxLength) {
            cornerDrawable.setBounds((int) (this.bezierControl2.x - 25.0F) - controlDistance, cornerTop,
                (int) (this.bezierControl2.x + this.maxLength) - controlDistance, cornerBottom);
        } else {
            cornerDrawable.setBounds((int) (this.bezierControl2.x - this.maxLength), cornerTop,
                (int) this.bezierControl2.x, cornerBottom);
        }
        cornerDrawable.draw(canvas);
        canvas.restore();

        // Shadow on the back of the folded part.
        float foldWidth = Math.min(Math.abs((int) (this.bezierStart1.x + this.bezierControl1.x) / 2 - this.bezierControl1.x),
            Math.abs((int) (this.bezierStart2.y + this.bezierControl2.y) / 2 - this.bezierControl2.y));
        this.mPath1.reset();
        // The flap region: both curve vertices, end1, touch and end2.
        this.mPath1.moveTo(this.bezierVertex2.x, this.bezierVertex2.y);
        this.mPath1.lineTo(this.bezierVertex1.x, this.bezierVertex1.y);
        this.mPath1.lineTo(this.bezierEnd1.x, this.bezierEnd1.y);
        this.mPath1.lineTo(this.touch.x, this.touch.y);
        this.mPath1.lineTo(this.bezierEnd2.x, this.bezierEnd2.y);
        this.mPath1.close();

        int folderLeft;
        int folderRight;
        GradientDrawable mFolderShadowDrawable;
        if (this.isRTandLB) {
            // The strip is foldWidth wide plus one pixel on each side, anchored at start1.
            folderLeft = (int) (this.bezierStart1.x - 1.0F);
            folderRight = (int) (foldWidth + this.bezierStart1.x + 1.0F);
            mFolderShadowDrawable = this.mFolderShadowDrawableLR;
        } else {
            folderLeft = (int) (this.bezierStart1.x - foldWidth - 1.0F);
            folderRight = (int) (this.bezierStart1.x + 1.0F);
            mFolderShadowDrawable = this.mFolderShadowDrawableRL;
        }

        canvas.save();
        // Clipping to mPath0 and then intersecting with the flap region confines the shadow to the
        // folded part.
        canvas.clipPath(this.mPath0);
        canvas.clipPath(this.mPath1, Region.Op.INTERSECT);
        this.shadowPaint.setColorFilter(this.mColorMatrixFilter);

        // Reflection matrix across the fold line.
        float foldLength = (float) Math.hypot(this.cornerX - this.bezierControl1.x, this.bezierControl2.y - this.cornerY);
        // foldCos and foldSin are the unit direction from control1 to control2. Entries 0, 1, 3
        // and 4 form the reflection across that line, and the translations put its fixed point at
        // control1. Example: direction (-62.5,125)/139.75 gives [-0.6, -0.8; -0.8, 0.6].
        float foldCos = (this.cornerX - this.bezierControl1.x) / foldLength;
        float foldSin = (this.bezierControl2.y - this.cornerY) / foldLength;
        this.mMatrixArray[0] = 1.0F - 2.0F * foldSin * foldSin;
        this.mMatrixArray[1] = foldSin * (2.0F * foldCos);
        this.mMatrixArray[3] = this.mMatrixArray[1];
        this.mMatrixArray[4] = 1.0F - foldCos * (2.0F * foldCos);
        this.mMatrix.reset();
        this.mMatrix.setValues(this.mMatrixArray);
        this.mMatrix.preTranslate(-this.bezierControl1.x, -this.bezierControl1.y);
        this.mMatrix.postTranslate(this.bezierControl1.x, this.bezierControl1.y);
        this.shadowPaint.setColorFilter(null);
        // Same rotation about start1 as the back shadow, so the flap strip runs parallel to the
        // fold line.
        canvas.rotate(this.mDegrees, this.bezierStart1.x, this.bezierStart1.y);
        mFolderShadowDrawable.setBounds(folderLeft, (int) this.bezierStart1.y, folderRight,
            (int) (this.bezierStart1.y + this.maxLength));
        mFolderShadowDrawable.draw(canvas);
        canvas.restore();

        AppLogger.logInfo("***********", "onDraw" + canvas.getWidth());
    }
}

/*
 * Models an editable four-corner outline drawn as a closed polygon. The constructor fixes a start
 * point, and setEndPointAndBounds lays the four corners out from the start and end points; later
 * gestures move, rotate or reshape those corners. Moves and rotations are held as pending state
 * (pendingDx/pendingDy, and angle about centerX/centerY) that drawShape applies only for display,
 * until commitTranslation or commitRotation writes it into the corner lists. Corner dragging runs
 * as tryBeginDrag, then drag for each move, then resetDrag, and these share selectedX/selectedY.
 * Corners sit in xs and ys by index 0 to 3, with 0 and 2 at opposite ends of one diagonal.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public final class CurveShape extends PaletteShape {
    /**
     * Chooses the diamond corner layout in setEndPointAndBounds instead of the slanted one.
     */
    private boolean mirrored = false;
    float startX;
    float startY;
    float endX;
    float endY;
    /**
     * Raw lists of boxed Float values, one entry per corner. They are null after the no-argument
     * constructor, and setEndPointAndBounds, drawShape, commitRotation and updateRotation use them
     * without a null check.
     */
    List xs;
    List ys;
    int strokeWidth;
    /**
     * Offset of a move in progress. drawShape passes it along so the outline follows the finger,
     * and commitTranslation folds it into the stored points and zeroes it.
     */
    float pendingDx = 0;
    float pendingDy = 0;
    /**
     * Rotation in progress about (centerX, centerY); zero means drawShape shows the stored corners
     * unrotated.
     */
    float angle = 0;
    float centerX = 0;
    float centerY = 0;
    /**
     * Coordinates of the grabbed corner. drag finds that corner by comparing these values with the
     * stored ones, and drawShape draws the handle only when both are nonzero.
     */
    float selectedX = 0;
    float selectedY = 0;

    /**
     * Leaves the corner lists null and puts the start and end at the origin.
     */
    public CurveShape() {
        super();
        this.startX = 0;
        this.startY = 0;
        this.endX = 0;
        this.endY = 0;
    }

    /**
     * The end starts equal to the start, so an undragged shape has zero extent; the lists start
     * empty and are filled by the first setEndPointAndBounds call.
     */
    public CurveShape(float startX, float startY, int strokeWidth, int color, boolean mirrored) {
        super(color);
        this.mirrored = mirrored;
        this.startX = startX;
        this.startY = startY;
        this.endX = startX;
        this.endY = startY;
        this.xs = new ArrayList();
        this.ys = new ArrayList();
        this.strokeWidth = strokeWidth;
    }

    @Override
    public final void commitTranslation() {
        this.startX += this.pendingDx;
        this.startY += this.pendingDy;
        this.endX += this.pendingDx;
        this.endY += this.pendingDy;
        // The null and size checks let a shape with no corners yet still commit a move of its
        // start and end points.
        if (this.xs != null && this.xs.size() > 0) {
            for (int i = 0; i < this.xs.size(); i++) {
                this.xs.set(i, ((Float) this.xs.get(i)).floatValue() + this.pendingDx);
            }
        }
        if (this.ys != null && this.ys.size() > 0) {
            for (int i = 0; i < this.ys.size(); i++) {
                this.ys.set(i, ((Float) this.ys.get(i)).floatValue() + this.pendingDy);
            }
        }
        this.pendingDx = 0;
        this.pendingDy = 0;
    }

    @Override
    public final void setEndPoint(float startX, float startY) {
        this.startX = startX;
        this.startY = startY;
    }

    @Override
    public final void setEndPointAndBounds(float previousX, float previousY, float endX, float endY) {
        this.endX = endX;
        this.endY = endY;
        // The four corners are built from the start and end points; mirrored shapes put the corners on the mid lines.
        if (this.mirrored) {
            // Example with start (0,0) and end (100,50): the corners are (50,0), (100,25), (50,50)
            // and (0,25), a diamond with corners 0 and 2 on the vertical mid line.
            if (this.xs.size() == 0) {
                this.xs.add(((this.startX + this.endX) / 2));
                this.xs.add(this.endX);
                this.xs.add(((this.startX + this.endX) / 2));
                this.xs.add(this.startX);

                this.ys.add(this.startY);
                this.ys.add(((this.startY + this.endY) / 2));
                this.ys.add(this.endY);
                this.ys.add(((this.startY + this.endY) / 2));
            } else {
                this.xs.set(0, ((this.startX + this.endX) / 2));
                this.xs.set(1, this.endX);
                this.xs.set(2, ((this.startX + this.endX) / 2));
                this.xs.set(3, this.startX);

                this.ys.set(0, this.startY);
                this.ys.set(1, ((this.startY + this.endY) / 2));
                this.ys.set(2, this.endY);
                this.ys.set(3, ((this.startY + this.endY) / 2));
            }
        } else {
            // Example with start (0,0) and end (100,50): the corners are (0,0), (50,0), (100,50)
            // and (50,50), a parallelogram whose top edge runs from the start to the horizontal
            // midpoint and whose bottom edge ends at the end point.
            if (this.xs.size() == 0) {
                this.xs.add(this.startX);
                this.xs.add(((this.startX + this.endX) / 2));
                this.xs.add(this.endX);
                this.xs.add(((this.startX + this.endX) / 2));

                this.ys.add(this.startY);
                this.ys.add(this.startY);
                this.ys.add(this.endY);
                this.ys.add(this.endY);
            } else {
                this.xs.set(0, this.startX);
                this.xs.set(1, ((this.startX + this.endX) / 2));
                this.xs.set(2, this.endX);
                this.xs.set(3, ((this.startX + this.endX) / 2));

                this.ys.set(0, this.startY);
                this.ys.set(1, this.startY);
                this.ys.set(2, this.endY);
                this.ys.set(3, this.endY);
            }
        }
    }

    @Override
    public final void drawShape(Canvas canvas) {
        // The stroke style draws only the outline, and the same paint draws the selection handle.
        Paint paint = createPaint(Paint.Style.STROKE, this.color, strokeWidth, Paint.Join.ROUND, Paint.Cap.ROUND);
        // With an angle set, each corner is rotated about the center for this frame only; the
        // stored corners stay unrotated until commitRotation.
        if (this.angle != 0) {
            float[] p1After = rotatePoint(this.centerX, this.centerY,
                    ((Float) this.xs.get(0)).floatValue(),
                    ((Float) this.ys.get(0)).floatValue(), this.angle);
            float[] p2After = rotatePoint(this.centerX, this.centerY, ((Float) this.xs.get(1)).floatValue(),
                    ((Float) this.ys.get(1)).floatValue(), this.angle);
            float[] p3After = rotatePoint(this.centerX, this.centerY, ((Float) this.xs.get(2)).floatValue(),
                    ((Float) this.ys.get(2)).floatValue(), this.angle);
            float[] p4After = rotatePoint(this.centerX, this.centerY, ((Float) this.xs.get(3)).floatValue(),
                    ((Float) this.ys.get(3)).floatValue(), this.angle);

            drawPolygon(canvas, paint,
                    new Float[]{Float.valueOf(p1After[0]), Float.valueOf(p2After[0]), Float.valueOf(p3After[0]),
                            Float.valueOf(p4After[0])},
                    new Float[]{Float.valueOf(p1After[1]), Float.valueOf(p2After[1]), Float.valueOf(p3After[1]),
                            Float.valueOf(p4After[1])}, this.pendingDx, this.pendingDy);
        } else {
            drawPolygon(canvas, paint,
                    new Float[]{(Float) this.xs.get(0), (Float) this.xs.get(1), (Float) this.xs.get(2),
                            (Float) this.xs.get(3)},


                    new Float[]{(Float) this.ys.get(0), (Float) this.ys.get(1), (Float) this.ys.get(2),
                            (Float) this.ys.get(3)}, this.pendingDx, this.pendingDy);
            // Both coordinates must be nonzero, so a grabbed corner lying on either axis shows no
            // handle. The radius 40 matches the grab radius in tryBeginDrag.
            if (!(this.selectedX == 0 || this.selectedY == 0)) {
                canvas.drawCircle(this.selectedX, this.selectedY, 40, paint);
            }
        }
    }

    @Override
    public final void commitRotation() {
        float[] p1After = rotatePoint(this.centerX, this.centerY, ((Float) this.xs.get(0)).floatValue(),
                ((Float) this.ys.get(0)).floatValue(), this.angle);
        float[] p2After = rotatePoint(this.centerX, this.centerY, ((Float) this.xs.get(1)).floatValue(),
                ((Float) this.ys.get(1)).floatValue(), this.angle);
        float[] p3After = rotatePoint(this.centerX, this.centerY, ((Float) this.xs.get(2)).floatValue(),
                ((Float) this.ys.get(2)).floatValue(), this.angle);
        float[] p4After = rotatePoint(this.centerX, this.centerY, ((Float) this.xs.get(3)).floatValue(),
                ((Float) this.ys.get(3)).floatValue(), this.angle);

        this.xs.set(0, p1After[0]);
        this.ys.set(0, p1After[1]);
        this.xs.set(1, p2After[0]);
        this.ys.set(1, p2After[1]);
        this.xs.set(2, p3After[0]);
        this.ys.set(2, p3After[1]);
        this.xs.set(3, p4After[0]);
        this.ys.set(3, p4After[1]);

        this.angle = 0;
        this.centerX = (((Float) this.xs.get(0)).floatValue() + ((Float) this.xs.get(2)).floatValue()) / 2;
        this.centerY = (((Float) this.ys.get(0)).floatValue() + ((Float) this.ys.get(2)).floatValue()) / 2;
    }

    @Override
    public final void setTranslation(float p1x, float p1y, float p2x, float p2y) {
        // Stores only the offset from the first touch to the current one, so each call replaces
        // the previous offset rather than adding to it. Example: (10,10) to (40,25) gives (30,15).
        this.pendingDx = p2x - p1x;
        this.pendingDy = p2y - p1y;
    }

    @Override
    public final boolean contains(float px, float py) {
        // Returns false until setEndPointAndBounds has built the four corners.
        if (this.xs == null || this.ys == null || this.xs.size() != 4 || this.ys.size() != 4) {
            return false;
        }
        boolean t1 = isPointInTriangle(px, py, ((Float) this.xs.get(0)).floatValue(),
                ((Float) this.ys.get(0)).floatValue(), ((Float) this.xs.get(1)).floatValue(),
                ((Float) this.ys.get(1)).floatValue(), ((Float) this.xs.get(2)).floatValue(),
                ((Float) this.ys.get(2)).floatValue());
        boolean t2 = isPointInTriangle(px, py, ((Float) this.xs.get(0)).floatValue(),
                ((Float) this.ys.get(0)).floatValue(), ((Float) this.xs.get(2)).floatValue(),
                ((Float) this.ys.get(2)).floatValue(), ((Float) this.xs.get(3)).floatValue(),
                ((Float) this.ys.get(3)).floatValue());
        return t1 || t2;
    }

    @Override
    public final void resetDrag() {
        this.selectedX = 0;
        this.selectedY = 0;
    }

    @Override
    public final void updateRotation(float p1x, float p1y, float p2x, float p2y) {
        this.centerX = (((Float) this.xs.get(0)).floatValue() + ((Float) this.xs.get(2)).floatValue()) / 2;
        this.centerY = (((Float) this.ys.get(0)).floatValue() + ((Float) this.ys.get(2)).floatValue()) / 2;
        this.angle = angleBetween(this.centerX, this.centerY, p1x, p1y, p2x, p2y);
    }

    @Override
    public final boolean tryBeginDrag(float px, float py) {
        int r = 40;
        if (this.xs == null || this.ys == null || this.xs.size() != 4 || this.ys.size() != 4) {
            return false;
        }
        if (distance(((Float) this.xs.get(0)).floatValue(), ((Float) this.ys.get(0)).floatValue(), px, py) <= r) {
            this.selectedX = ((Float) this.xs.get(0)).floatValue();
            this.selectedY = ((Float) this.ys.get(0)).floatValue();
            return true;
        } else if (distance(((Float) this.xs.get(1)).floatValue(), ((Float) this.ys.get(1)).floatValue(), px, py) <= r) {
            this.selectedX = ((Float) this.xs.get(1)).floatValue();
            this.selectedY = ((Float) this.ys.get(1)).floatValue();
            return true;
        } else if (distance(((Float) this.xs.get(2)).floatValue(), ((Float) this.ys.get(2)).floatValue(), px, py) <= r) {
            this.selectedX = ((Float) this.xs.get(2)).floatValue();
            this.selectedY = ((Float) this.ys.get(2)).floatValue();
            return true;
        } else if (distance(((Float) this.xs.get(3)).floatValue(), ((Float) this.ys.get(3)).floatValue(), px, py) > r) {
            return false;
        } else {
            this.selectedX = ((Float) this.xs.get(3)).floatValue();
            this.selectedY = ((Float) this.ys.get(3)).floatValue();
            return true;
        }
    }

    @Override
    public final void drag(float px, float py) {
        // Moving a corner adjusts the opposite corner so the shape stays a parallelogram.
        if (this.xs != null && this.ys != null && this.xs.size() == 4 && this.ys.size() == 4) {
            // The grabbed corner is found by exact float equality. This holds because each branch
            // stores the new position in both selectedX/selectedY and the list. The opposite
            // corner becomes the sum of its two neighbours minus the moved corner, which keeps
            // corner 0 + corner 2 equal to corner 1 + corner 3. Example: with corners (0,0),
            // (50,0), (100,50) and (50,50), moving corner 0 to (10,-10) gives corner 2 =
            // (50+50-10, 50+0+10) = (90,60).
            if (this.selectedX == ((Float) this.xs.get(0)).floatValue() && this.selectedY == ((Float) this.ys.get(0)).floatValue()) {
                this.selectedX = px;
                this.selectedY = py;
                this.xs.set(0, Float.valueOf(px));
                this.ys.set(0, Float.valueOf(py));

                this.xs.set(2,
                        (((Float) this.xs.get(3)).floatValue() + ((Float) this.xs.get(1)).floatValue())
                                - ((Float) this.xs.get(0)).floatValue());
                this.ys.set(2,
                        (((Float) this.ys.get(3)).floatValue() + ((Float) this.ys.get(1)).floatValue())
                                - ((Float) this.ys.get(0)).floatValue());
            } else if (this.selectedX == ((Float) this.xs.get(1)).floatValue() && this.selectedY == ((Float) this.ys.get(1)).floatValue()) {
                this.selectedX = px;
                this.selectedY = py;
                this.xs.set(1, Float.valueOf(px));
                this.ys.set(1, Float.valueOf(py));

                // Same rule for corner 1: corner 3 is set to corner 0 + corner 2 - corner 1.
                this.xs.set(3, ((Float) this.xs.get(0)).floatValue() - ((Float) this.xs.get(1)).floatValue()
                        + ((Float) this.xs.get(2)).floatValue());
                this.ys.set(3, ((Float) this.ys.get(0)).floatValue() - ((Float) this.ys.get(1)).floatValue()
                        + ((Float) this.ys.get(2)).floatValue());
            } else if (this.selectedX == ((Float) this.xs.get(2)).floatValue() && this.selectedY == ((Float) this.ys.get(2)).floatValue()) {

                this.selectedX = px;
                this.selectedY = py;
                this.xs.set(2, Float.valueOf(px));
                this.ys.set(2, Float.valueOf(py));

                this.xs.set(0,
                        (((Float) this.xs.get(3)).floatValue() + ((Float) this.xs.get(1)).floatValue())
                                - ((Float) this.xs.get(2)).floatValue());
                this.ys.set(0,
                        (((Float) this.ys.get(3)).floatValue() + ((Float) this.ys.get(1)).floatValue())
                                - ((Float) this.ys.get(2)).floatValue());
            } else if (this.selectedX == ((Float) this.xs.get(3)).floatValue() && this.selectedY == ((Float) this.ys.get(3)).floatValue()) {
                this.selectedX = px;
                this.selectedY = py;
                this.xs.set(3, Float.valueOf(px));
                this.ys.set(3, Float.valueOf(py));

                // Same rule for corner 3: corner 1 is set to corner 0 + corner 2 - corner 3.
                this.xs.set(1, ((Float) this.xs.get(0)).floatValue()
                        + (((Float) this.xs.get(2)).floatValue() - ((Float) this.xs.get(3)).floatValue()));
                this.ys.set(1, ((Float) this.ys.get(0)).floatValue()
                        + (((Float) this.ys.get(2)).floatValue() - ((Float) this.ys.get(3)).floatValue()));
            }

        }
    }

}

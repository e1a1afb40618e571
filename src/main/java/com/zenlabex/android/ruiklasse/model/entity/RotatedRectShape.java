/*
 * Draws and edits a rectangle stored as an axis-aligned box from start to end plus a rotation
 * angle about the box centre, with the four screen corners cached for hit testing and grabbing
 * handles. Creation runs through setEndPoint or setEndPointAndBounds, which can force a square.
 * updateRotation sets rotationDelta for a preview and recomputes the corners, and commitRotation
 * folds the angle in; translation likewise waits in dx and dy until commitTranslation. Dragging a
 * corner keeps the opposite corner fixed and rebuilds the box in the unrotated frame.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class RotatedRectShape extends PaletteShape {

  /**
   * Pending translation, added to the box in drawShape and folded into every coordinate by
   * commitTranslation.
   */
  float dx = 0;
  float dy = 0;

  /**
   * Committed angle in degrees, kept in [0, 360). The box fields stay unrotated, and drawShape
   * applies this angle on the canvas.
   */
  float rotation = 0;
  float rotationDelta = 0;
  float centerX = 0;
  float centerY = 0;

  /**
   * Grabbed handle in screen coordinates, with 0,0 meaning none. drag matches corners by exact
   * equality with it.
   */
  float selectedX = 0;
  float selectedY = 0;

  /**
   * When true, setEndPointAndBounds constrains creation to a square.
   */
  private boolean keepAspect = false;

  /**
   * Screen corners in the order start, (endX, startY), end, (startX, endY), with rotation applied.
   * contains and tryBeginDrag read these.
   */
  float corner0X = 0;
  float corner0Y = 0;
  float corner1X = 0;
  float corner1Y = 0;
  float corner2X = 0;
  float corner2Y = 0;
  float corner3X = 0;
  float corner3Y = 0;

  float startX;
  float startY;
  float endX;
  float endY;
  int strokeWidth;


  public RotatedRectShape() {
    this.startX = 0;
    this.startY = 0;
    this.endX = 0;
    this.endY = 0;
  }

  /**
   * All corners collapse onto the touch point until the end point is set.
   */
  public RotatedRectShape(final float x, final float y, int strokeWidth, int color, boolean keepAspect) {
    super(color);
    this.keepAspect = keepAspect;
    this.startX = x;
    this.startY = y;
    this.endX = x;
    this.endY = y;
    this.corner0X = x;
    this.corner0Y = y;
    this.corner1X = x;
    this.corner1Y = y;
    this.corner2X = x;
    this.corner2Y = y;
    this.corner3X = x;
    this.corner3Y = y;
    this.strokeWidth = strokeWidth;
  }


  @Override
  public final void commitTranslation() {
    this.startX += dx;
    this.startY += dy;
    this.endX += dx;
    this.endY += dy;
    this.corner0X += dx;
    this.corner0Y += dy;
    this.corner1X += dx;
    this.corner1Y += dy;
    this.corner2X += dx;
    this.corner2Y += dy;
    this.corner3X += dx;
    this.corner3Y += dy;
    dx = 0;
    dy = 0;
  }

  @Override
  public final void setEndPoint(final float x, final float y) {
    // corner0 stays on the start; the other three take the end coordinates they share with the
    // box.
    this.endX = x;
    this.endY = y;
    this.corner1X = x;
    this.corner2X = x;
    this.corner2Y = y;
    this.corner3Y = y;
  }

  @Override
  public final void setEndPointAndBounds(final float x, final float y, float touchX, float touchY) {
    if (keepAspect) {
      // Constrain the rectangle to a square along the dominant drag axis
      if (Math.abs(x - startX) > Math.abs(y - startY)) {
        // The product is non-negative when both offsets point the same way, so the square runs
        // along that diagonal; otherwise the other side is negated. With start (0, 0), an x, y of
        // (50, 20) gives an end of (50, 50), and (50, -20) gives (50, -50).
        if ((x - startX) * (y - startY) >= 0) {
          this.endX = x;
          this.endY = x - startX + startY;

          this.corner1X = x;
          this.corner2X = x;
          this.corner2Y = x - startX + startY;
          this.corner3Y = x - startX + startY;
        } else {
          this.endX = x;
          this.endY = -(x - startX) + startY;

          this.corner1X = x;
          this.corner2X = x;
          this.corner2Y = -(x - startX) + startY;
          this.corner3Y = -(x - startX) + startY;
        }
      } else {
        // Here the vertical offset dominates, so its length sets both sides. For example, start
        // (0, 0) with (20, -50) gives an end of (50, -50).
        if ((x - startX) * (y - startY) >= 0) {
          this.endX = y - startY + startX;
          this.endY = y;

          this.corner1X = y - startY + startX;
          this.corner2X = y - startY + startX;
          this.corner2Y = y;
          this.corner3Y = y;
        } else {
          this.endX = -(y - startY) + startX;
          this.endY = y;

          this.corner1X = -(y - startY) + startX;
          this.corner2X = -(y - startY) + startX;
          this.corner2Y = y;
          this.corner3Y = y;
        }
      }
    } else {
      // Without the constraint, the end follows touchX and touchY.
      this.endX = touchX;
      this.endY = touchY;
      this.corner1X = touchX;
      this.corner2X = touchX;
      this.corner2Y = touchY;
      this.corner3Y = touchY;
    }
  }

  @Override
  public final void drawShape(Canvas canvas) {
    // A new Paint is built on each draw from the current colour and stroke width.
    Paint pen = new Paint();
    pen.setAntiAlias(true);
    pen.setStyle(Paint.Style.STROKE);
    pen.setColor(color);
    pen.setStrokeWidth(strokeWidth);
    // The canvas turns about the centre of the translated box by the committed plus pending angle,
    // so the box itself is drawn unrotated. The restore at the end keeps the turn from reaching
    // later drawing on the same canvas.
    canvas.save();
    canvas.rotate(rotation + rotationDelta, (startX + dx + endX + dx) / 2, (startY + dy + endY + dy) / 2);
    // The smaller coordinate on each axis is passed as left and top, whichever way the box was
    // dragged out.
    if (startX > endX) {
      if (startY > endY) {
        canvas.drawRect(endX + dx, endY + dy, startX + dx, startY + dy, pen);
      } else {
        canvas.drawRect(endX + dx, startY + dy, startX + dx, endY + dy, pen);
      }
    } else {
      if (startY > endY) {
        canvas.drawRect(startX + dx, endY + dy, endX + dx, startY + dy, pen);
      } else {
        canvas.drawRect(startX + dx, startY + dy, endX + dx, endY + dy, pen);
      }
    }

    // The canvas is rotated, so bring the selected handle back into the unrotated frame
    float[] aux = rotatePoint((startX + dx + endX + dx) / 2, (startY + dy + endY + dy) / 2, selectedX, selectedY, 360 - rotation);
    float corner0NewX = aux[0];
    float corner0NewY = aux[1];
    // The handle is hidden while a rotation is pending, and a coordinate of exactly 0 counts as no
    // selection.
    if (rotationDelta == 0) {
      if (selectedX != 0 && selectedY != 0) {
        canvas.drawCircle(corner0NewX, corner0NewY, 40, pen);
      }
    }
    canvas.restore();
  }

  @Override
  public final void commitRotation() {
    // Only the angle is updated here, because updateRotation already rotated the corners. For
    // example, 350 plus 20 wraps to 10.
    float auxRotation = rotation + rotationDelta;
    if (auxRotation >= 360) {
      auxRotation -= 360;
    } else if (auxRotation < 0) {
      auxRotation += 360;
    }
    rotation = auxRotation;
    rotationDelta = 0;
  }

  @Override
  public final void setTranslation(final float oldX, final float oldY, final float newX, final float newY) {

    // Each call replaces the pending offset, so it is measured from where the move began.
    dx = newX - oldX;
    dy = newY - oldY;
  }

  @Override
  public final boolean contains(float touchX, float touchY) {
    // The rectangle is split along the corner0 to corner2 diagonal. Only the cached corners are
    // tested, so a pending translation is ignored.
    final boolean triangle012 = isPointInTriangle(
        touchX, touchY, corner0X, corner0Y,
        corner1X, corner1Y,
        corner2X, corner2Y);
    final boolean triangle023 = isPointInTriangle(
        touchX, touchY, corner0X, corner0Y,
        corner2X, corner2Y,
        corner3X, corner3Y);
    return triangle012 || triangle023;
  }

  @Override
  public final void resetDrag() {
    this.selectedX = 0;
    this.selectedY = 0;
  }

  @Override
  public final void updateRotation(float centerX, float centerY, float a, float b) {
    // The pivot is the centre of the unrotated box. The centerX and centerY arguments go to
    // angleBetween as a point.
    this.centerX = (startX + endX) / 2;
    this.centerY = (startY + endY) / 2;
    this.rotationDelta = angleBetween(this.centerX, this.centerY, centerX, centerY, a, b);

    // Corners are rebuilt from the unrotated box turned by the full angle, so hit tests and
    // handles follow the rotation while it is still pending.
    float[] aux = rotatePoint(this.centerX, this.centerY, startX, startY, rotation + this.rotationDelta);
    float[] aux1 = rotatePoint(this.centerX, this.centerY, endX, startY, rotation + this.rotationDelta);
    float[] aux2 = rotatePoint(this.centerX, this.centerY, endX, endY, rotation + this.rotationDelta);
    float[] aux3 = rotatePoint(this.centerX, this.centerY, startX, endY, rotation + this.rotationDelta);
    corner0X = aux[0];
    corner0Y = aux[1];
    corner1X = aux1[0];
    corner1Y = aux1[1];
    corner2X = aux2[0];
    corner2Y = aux2[1];
    corner3X = aux3[0];
    corner3Y = aux3[1];
  }

  @Override
  public final boolean tryBeginDrag(float x, float y) {
    // Corners are tried in order 0 to 3 within 40 units, and the first hit wins. selectedX and
    // selectedY copy the corner exactly, which drag matches on.
    if (distance(corner0X, corner0Y, x, y) <= 40) {
      selectedX = corner0X;
      selectedY = corner0Y;
    } else if (distance(corner1X, corner1Y, x, y) <= 40) {
      selectedX = corner1X;
      selectedY = corner1Y;
    } else if (distance(corner2X, corner2Y, x, y) <= 40) {
      selectedX = corner2X;
      selectedY = corner2Y;
    } else if (distance(corner3X, corner3Y, x, y) <= 40) {
      selectedX = corner3X;
      selectedY = corner3Y;
    } else {
      return false;
    }
    return true;
  }

  // Moves the selected corner; the opposite corner stays fixed and the rectangle is
  // recomputed in its unrotated frame before the other corners are rotated back.
  @Override
  public final void drag(float x, float y) {
    if (selectedX == corner0X && selectedY == corner0Y) {
      corner0X = x;
      corner0Y = y;
      selectedX = x;
      selectedY = y;

      // With corner2 fixed, the centre is the midpoint of the new diagonal.
      centerX = (corner0X + corner2X) / 2;
      centerY = (corner0Y + corner2Y) / 2;

      // Turning the touch by -rotation about the centre gives the unrotated start, and the end is
      // its reflection through the centre, which is corner2 unrotated. With rotation 0, corner2 at
      // (100, 100) and a touch at (20, 10), the centre is (60, 55) and the box runs from (20, 10)
      // to (100, 100).
      startX = (x - centerX) * (float) Math.cos((0 - rotation) * Math.PI / 180) - (y - centerY) * (float) Math.sin((0 - rotation) * Math.PI / 180) + centerX;
      startY = (x - centerX) * (float) Math.sin((0 - rotation) * Math.PI / 180) + (y - centerY) * (float) Math.cos((0 - rotation) * Math.PI / 180) + centerY;
      endX = centerX * 2 - startX;
      endY = centerY * 2 - startY;

      // The two remaining corners are rebuilt from the box and turned by +rotation. In the example
      // above they land at (100, 10) and (20, 100).
      corner1X = (endX - centerX) * (float) Math.cos(rotation * Math.PI / 180) - (startY - centerY) * (float) Math.sin(rotation * Math.PI / 180) + centerX;
      corner1Y = (endX - centerX) * (float) Math.sin(rotation * Math.PI / 180) + (startY - centerY) * (float) Math.cos(rotation * Math.PI / 180) + centerY;
      corner3X = (startX - centerX) * (float) Math.cos(rotation * Math.PI / 180) - (endY - centerY) * (float) Math.sin(rotation * Math.PI / 180) + centerX;
      corner3Y = (startX - centerX) * (float) Math.sin(rotation * Math.PI / 180) + (endY - centerY) * (float) Math.cos(rotation * Math.PI / 180) + centerY;
    } else if (selectedX == corner1X && selectedY == corner1Y) {
      selectedX = x;
      selectedY = y;
      corner1X = x;
      corner1Y = y;

      // corner1 pairs with the fixed corner3, so it sets endX and startY, and the other two box
      // values come by reflection.
      centerX = (corner1X + corner3X) / 2;
      centerY = (corner1Y + corner3Y) / 2;

      endX = (x - centerX) * (float) Math.cos((0 - rotation) * Math.PI / 180) - (y - centerY) * (float) Math.sin((0 - rotation) * Math.PI / 180) + centerX;
      startY = (x - centerX) * (float) Math.sin((0 - rotation) * Math.PI / 180) + (y - centerY) * (float) Math.cos((0 - rotation) * Math.PI / 180) + centerY;
      startX = centerX * 2 - endX;
      endY = centerY * 2 - startY;

      corner0X = (startX - centerX) * (float) Math.cos(rotation * Math.PI / 180) - (startY - centerY) * (float) Math.sin(rotation * Math.PI / 180) + centerX;
      corner0Y = (startX - centerX) * (float) Math.sin(rotation * Math.PI / 180) + (startY - centerY) * (float) Math.cos(rotation * Math.PI / 180) + centerY;
      corner2X = (endX - centerX) * (float) Math.cos(rotation * Math.PI / 180) - (endY - centerY) * (float) Math.sin(rotation * Math.PI / 180) + centerX;
      corner2Y = (endX - centerX) * (float) Math.sin(rotation * Math.PI / 180) + (endY - centerY) * (float) Math.cos(rotation * Math.PI / 180) + centerY;
    } else if (selectedX == corner2X && selectedY == corner2Y) {
      corner2X = x;
      corner2Y = y;
      selectedX = x;
      selectedY = y;

      centerX = (corner0X + corner2X) / 2;
      centerY = (corner0Y + corner2Y) / 2;

      // corner2 sets the end while corner0 stays fixed, and the start comes by reflection.
      endX = (x - centerX) * (float) Math.cos((0 - rotation) * Math.PI / 180) - (y - centerY) * (float) Math.sin((0 - rotation) * Math.PI / 180) + centerX;
      endY = (x - centerX) * (float) Math.sin((0 - rotation) * Math.PI / 180) + (y - centerY) * (float) Math.cos((0 - rotation) * Math.PI / 180) + centerY;
      startX = centerX * 2 - endX;
      startY = centerY * 2 - endY;

      corner1X = (endX - centerX) * (float) Math.cos(rotation * Math.PI / 180) - (startY - centerY) * (float) Math.sin(rotation * Math.PI / 180) + centerX;
      corner1Y = (endX - centerX) * (float) Math.sin(rotation * Math.PI / 180) + (startY - centerY) * (float) Math.cos(rotation * Math.PI / 180) + centerY;
      corner3X = (startX - centerX) * (float) Math.cos(rotation * Math.PI / 180) - (endY - centerY) * (float) Math.sin(rotation * Math.PI / 180) + centerX;
      corner3Y = (startX - centerX) * (float) Math.sin(rotation * Math.PI / 180) + (endY - centerY) * (float) Math.cos(rotation * Math.PI / 180) + centerY;
    } else if (selectedX == corner3X && selectedY == corner3Y) {
      selectedX = x;
      selectedY = y;
      corner3X = x;
      corner3Y = y;

      centerX = (corner1X + corner3X) / 2;
      centerY = (corner1Y + corner3Y) / 2;

      // corner3 sets startX and endY while corner1 stays fixed.
      startX = (x - centerX) * (float) Math.cos((0 - rotation) * Math.PI / 180) - (y - centerY) * (float) Math.sin((0 - rotation) * Math.PI / 180) + centerX;
      endY = (x - centerX) * (float) Math.sin((0 - rotation) * Math.PI / 180) + (y - centerY) * (float) Math.cos((0 - rotation) * Math.PI / 180) + centerY;
      endX = centerX * 2 - startX;
      startY = centerY * 2 - endY;

      corner0X = (startX - centerX) * (float) Math.cos(rotation * Math.PI / 180) - (startY - centerY) * (float) Math.sin(rotation * Math.PI / 180) + centerX;
      corner0Y = (startX - centerX) * (float) Math.sin(rotation * Math.PI / 180) + (startY - centerY) * (float) Math.cos(rotation * Math.PI / 180) + centerY;
      corner2X = (endX - centerX) * (float) Math.cos(rotation * Math.PI / 180) - (endY - centerY) * (float) Math.sin(rotation * Math.PI / 180) + centerX;
      corner2Y = (endX - centerX) * (float) Math.sin(rotation * Math.PI / 180) + (endY - centerY) * (float) Math.cos(rotation * Math.PI / 180) + centerY;
    }
  }
}

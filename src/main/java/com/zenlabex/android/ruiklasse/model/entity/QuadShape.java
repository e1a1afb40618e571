/*
 * Draws and edits a four-cornered outline whose corners are laid out from a start point and an end
 * point in one of two layouts, then moved, rotated or reshaped by dragging corners. Moving and
 * turning happen in two phases. setTranslation and updateRotation store a pending offset or angle,
 * drawShape previews it, and commitTranslation or commitRotation folds it into the corner fields
 * and clears it. A drag starts with tryBeginDrag, which picks a handle by how close the touch is,
 * goes on through drag calls and ends with resetDrag. startX, startY, endX and endY describe the
 * outline in its unrotated frame, while the corner fields hold screen positions with the committed
 * rotation applied.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class QuadShape extends PaletteShape {

  /**
   * Scratch result of rotating an adjusted corner back to screen coordinates inside drag.
   */
  float[] tmpPoints;

  /**
   * Pending translation set by setTranslation. It is passed to drawPolygon when drawing and is
   * only added to the stored coordinates by commitTranslation.
   */
  float dx = 0;
  float dy = 0;

  float auxX = 0;
  float auxY = 0;

  /**
   * Pending rotation in degrees, previewed by drawShape. commitRotation applies it to the corners
   * and adds it to rotation.
   */
  float  rotationDelta = 0;
  /**
   * Committed rotation in degrees, kept in [0, 360) by commitRotation. drag turns by 360 -
   * rotation to work in the unrotated frame.
   */
  float rotation = 0;
  /**
   * Pivot for rotation: the midpoint of the diagonal from corner0 to corner2, recomputed by
   * updateRotation and drag.
   */
  float centerX = 0;
  float centerY = 0;
  /**
   * Position of the grabbed handle, with 0,0 meaning none. drag finds the grabbed corner by exact
   * float equality with these, so they must be updated whenever that corner moves.
   */
  float selectedX = 0;
  float selectedY = 0;

  /**
   * Screen positions of the four corners. corner0 and corner1 lie on the start edge (height startY
   * when laid out) and corner2 and corner3 on the end edge.
   */
  float corner0X = 0;
  float corner0Y = 0;
  float corner1X = 0;
  float corner1Y = 0;
  float corner2X = 0;
  float corner2Y = 0;
  float corner3X = 0;
  float corner3Y = 0;
  /**
   * Scratch corner positions in the unrotated frame, filled by drag and zeroed by resetDrag.
   */
  float[] corner0Pos = {0,0};
  float[] corner1Pos = {0,0};
  float[] corner2Pos = {0,0};
  float[] corner3Pos = {0,0};

  /**
   * Selects the corner layout in setEndPointAndBounds. Only 2000 and 2001 place corners; any other
   * value leaves them where they are.
   */
  private int shapeType = 0;

  /**
   * Outline extent in the unrotated frame. drag moves these, so later clamping compares against
   * the current edges.
   */
  float startX;
  float startY;
  float endX;
  float endY;
  int strokeWidth;

  public QuadShape() {
    this.startX = 0;
    this.startY = 0;
    this.endX = 0;
    this.endY = 0;
  }

  /**
   * Starts as a single point at (x, y). The corners stay at 0 until setEndPointAndBounds lays them
   * out.
   */
  public QuadShape(final float x, final float y, int strokeWidth, int color, int shapeType) {
    super(color);
    this.shapeType = shapeType;
    this.startX = x;
    this.startY = y;
    this.endX = x;
    this.endY = y;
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
    // Moves only the start point; the corners follow on the next setEndPointAndBounds call.
    this.startX = x;
    this.startY = y;
  }

  @Override
  public final void setEndPointAndBounds(final float x, final float y, float endPointX, float endPointY) {
    this.endX = endPointX;
    this.endY = endPointY;
    switch (shapeType) {
      // Trapezoid with a narrower start edge: each start-edge corner sits a quarter of the width
      // in from its side. With start (0, 0) and end (100, 80) the corners are (25, 0), (75, 0),
      // (100, 80) and (0, 80).
      case 2000:
        this.corner0X = startX * 3 / 4 + endX / 4;
        this.corner0Y = startY;
        this.corner1X = endX * 3 / 4 + startX / 4;
        this.corner1Y = startY;
        this.corner2X = endX;
        this.corner2Y = endY;
        this.corner3X = startX;
        this.corner3Y = endY;
        break;
      // Trapezoid with a straight side at startX whose start edge ends halfway across. With start
      // (0, 0) and end (100, 80) the corners are (0, 0), (50, 0), (100, 80) and (0, 80).
      case 2001:
        this.corner0X = startX;
        this.corner0Y = startY;
        this.corner1X = endX / 2 + startX / 2;
        this.corner1Y = startY;
        this.corner2X = endX;
        this.corner2Y = endY;
        this.corner3X = startX;
        this.corner3Y = endY;
        break;
      default:
        break;
    }
  }

  @Override
  public final void drawShape(Canvas canvas) {
    Paint pen = createPaint(Paint.Style.STROKE, color, strokeWidth, Paint.Join.ROUND, Paint.Cap.ROUND);
    // While a rotation is pending, the corners are drawn turned by rotationDelta about the pivot
    // and the stored corners stay as they are. The handle circle is left out in this case.
    if (rotationDelta != 0) {
      float[] aux0 = rotatePoint(centerX, centerY, corner0X, corner0Y, rotationDelta);
      float[] aux1 = rotatePoint(centerX, centerY, corner1X, corner1Y, rotationDelta);
      float[] aux2 = rotatePoint(centerX, centerY, corner2X, corner2Y, rotationDelta);
      float[] aux3 = rotatePoint(centerX, centerY, corner3X, corner3Y, rotationDelta);
      final Float[] newCornersX = {aux0[0], aux1[0], aux2[0], aux3[0]};
      final Float[] newCornersY = {aux0[1], aux1[1], aux2[1], aux3[1]};
      drawPolygon(canvas, pen, newCornersX, newCornersY, dx, dy);
    } else {
      final Float[] cornersX = {corner0X, corner1X, corner2X, corner3X};
      final Float[] cornersY = {corner0Y, corner1Y, corner2Y, corner3Y};
      drawPolygon(canvas, pen, cornersX, cornersY, dx, dy);
      // A handle coordinate of exactly 0 counts as no selection, so a handle lying on either axis
      // gets no circle.
      if (selectedX != 0 && selectedY != 0) {
        canvas.drawCircle(selectedX, selectedY, 40, pen);
      }
    }
  }

  @Override
  public final void commitRotation() {
    // Turns each corner by the pending angle about the pivot last set by updateRotation, so
    // updateRotation must run first.
    float[] aux0 = rotatePoint(centerX, centerY, corner0X, corner0Y, rotationDelta);
    float[] aux1 = rotatePoint(centerX, centerY, corner1X, corner1Y, rotationDelta);
    float[] aux2 = rotatePoint(centerX, centerY, corner2X, corner2Y, rotationDelta);
    float[] aux3 = rotatePoint(centerX, centerY, corner3X, corner3Y, rotationDelta);
    corner0X = aux0[0];
    corner0Y = aux0[1];
    corner1X = aux1[0];
    corner1Y = aux1[1];
    corner2X = aux2[0];
    corner2Y = aux2[1];
    corner3X = aux3[0];
    corner3Y = aux3[1];
    rotation += rotationDelta;
    // A single wrap keeps the angle in [0, 360) as long as one delta stays within ±360. For
    // example, 350 plus 20 gives 370, which is stored as 10.
    if (rotation >= 360) {
      rotation -= 360;
    } else if (rotation < 0) {
      rotation += 360;
    }
    // Clearing the delta switches drawShape back to the plain corner path.
    rotationDelta = 0;
  }

  @Override
  public final void setTranslation(final float oldX, final float oldY, final float newX, final float newY) {

    // Each call replaces the pending offset rather than adding to it, so oldX and oldY must be the
    // point where the move began.
    dx = newX - oldX;
    dy = newY - oldY;
  }

  @Override
  public final boolean contains(float x, float y) {
    // Splits the outline along the diagonal from corner0 to corner2 into two triangles. Only the
    // committed corners are tested, so a pending offset or rotation is ignored.
    final boolean triangle01 = isPointInTriangle(x, y, this.corner0X, this.corner0Y, this.corner1X, this.corner1Y, this.corner2X, this.corner2Y);
    final boolean triangle23 = isPointInTriangle(x, y, this.corner0X, this.corner0Y, this.corner2X, this.corner2Y, this.corner3X, this.corner3Y);
    return triangle01 || triangle23;
  }

  @Override
  public final void resetDrag() {
    // Zeroing the handle marks that nothing is selected and stops drawShape from drawing its
    // circle.
    this.selectedX = 0;
    this.selectedY = 0;
    this.corner0Pos[0] = 0;
    this.corner1Pos[0] = 0;
    this.corner2Pos[0] = 0;
    this.corner3Pos[0] = 0;
    this.corner0Pos[1] = 0;
    this.corner1Pos[1] = 0;
    this.corner2Pos[1] = 0;
    this.corner3Pos[1] = 0;
  }

  @Override
  public final void updateRotation(final float centerX, final float centerY, final float a, final float b) {
    // The pivot is always the diagonal midpoint. The centerX and centerY arguments go to
    // angleBetween as a point and do not serve as the pivot.
    this.centerX = (corner0X + corner2X) / 2;
    this.centerY = (corner0Y + corner2Y) / 2;
    this.rotationDelta = angleBetween(this.centerX, this.centerY, centerX, centerY, a, b);
  }

  @Override
  public final boolean tryBeginDrag(final float x, final float y) {
    // Corners are checked in order 0 to 3 within a 40-unit radius, the same radius as the drawn
    // handle, and the first hit wins when handles overlap. The selected position copies the corner
    // exactly, which drag relies on.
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

  // Moves the selected corner; neighbouring corners are adjusted in the unrotated frame
  // so that the edges stay horizontal there and the corners keep at least 5 units apart.
  @Override
  public final void drag(final float x, final float y) {
    // The pivot is taken before the corner moves, so turning back by rotation below uses the same
    // centre as the conversion into the unrotated frame.
    centerX = (corner0X + corner2X) / 2;
    centerY = (corner0Y + corner2Y) / 2;

    // The corner moves to the touch and the selection follows it, so the next drag call matches
    // the same corner again.
    if (selectedX == corner0X && selectedY == corner0Y) {
      corner0X = x;
      corner0Y = y;
      selectedX = x;
      selectedY = y;

      // Only the moved corner and its two neighbours are brought into the unrotated frame; the
      // opposite corner stays where it is.
      corner0Pos = rotatePoint(centerX, centerY, corner0X, corner0Y, 360 - rotation);
      corner1Pos = rotatePoint(centerX, centerY, corner1X, corner1Y, 360 - rotation);
      corner3Pos = rotatePoint(centerX, centerY, corner3X, corner3Y, 360 - rotation);

      // startX greater than endX means the outline was drawn right to left, so the inward
      // direction along the start edge is reversed. If the two are equal, neither branch runs and
      // corner1 is only turned back unchanged.
      if (startX > endX) {
        if (corner0Pos[0] > startX) {
          startX = corner0Pos[0];
          startY = corner0Pos[1];
          corner1Pos[1] = startY;
        } else if (corner0Pos[0] < startX && corner0Pos[0] > corner1Pos[0]) {
          startY = corner0Pos[1];
          corner1Pos[1] = startY;
        } else if (corner0Pos[0] <= corner1Pos[0]) {
          corner0Pos[0] = corner1Pos[0] + 5;
          startY = corner0Pos[1];
          corner1Pos[1] = startY;
          tmpPoints = rotatePoint(centerX, centerY, corner0Pos[0], corner0Pos[1], rotation);
          corner0X = tmpPoints[0];
          corner0Y = tmpPoints[1];
        }

        if (startX > corner3Pos[0]) {
          if (corner0Pos[0] < startX && corner0Pos[0] > corner3Pos[0]) {
            startX = corner0Pos[0];
          }
        }
      } else if (startX < endX) {
        // There are three cases on the unrotated x. Beyond startX, the outline widens and the
        // start edge moves. Between startX and corner1, only the edge height follows. At or past
        // corner1, the corner is held 5 units short of it: with rotation 0 and corner1 at x 75,
        // dragging corner0 to x 90 puts it back at x 70.
        if (corner0Pos[0] < startX) {
          startX = corner0Pos[0];
          startY = corner0Pos[1];
          corner1Pos[1] = startY;
        } else if (corner0Pos[0] > startX && corner0Pos[0] < corner1Pos[0]) {
          startY = corner0Pos[1];
          corner1Pos[1] = startY;
        } else if (corner0Pos[0] >= corner1Pos[0]) {
          corner0Pos[0] = corner1Pos[0] - 5;
          startY = corner0Pos[1];
          corner1Pos[1] = startY;
          tmpPoints = rotatePoint(centerX, centerY, corner0Pos[0], corner0Pos[1], rotation);
          corner0X = tmpPoints[0];
          corner0Y = tmpPoints[1];
        }

        if (startX < corner3Pos[0]) {
          if (corner0Pos[0] > startX && corner0Pos[0] < corner3Pos[0]) {
            startX = corner0Pos[0];
          }
        }
      }

      // corner1 shares the start edge height, so its adjusted unrotated position is turned back
      // into screen coordinates.
      tmpPoints = rotatePoint(centerX, centerY, corner1Pos[0], corner1Pos[1], rotation);
      corner1X = tmpPoints[0];
      corner1Y = tmpPoints[1];
    } else if (selectedX == corner1X && selectedY == corner1Y) {
      corner1X = x;
      corner1Y = y;
      selectedX = x;
      selectedY = y;

      corner0Pos = rotatePoint(centerX, centerY, corner0X, corner0Y, 360 - rotation);
      corner1Pos = rotatePoint(centerX, centerY, corner1X, corner1Y, 360 - rotation);
      corner2Pos = rotatePoint(centerX, centerY, corner2X, corner2Y, 360 - rotation);

      if (startX > endX) {
        if (corner1Pos[0] < endX) {
          endX = corner1Pos[0];
          startY = corner1Pos[1];
          corner0Pos[1] = startY;
        } else if (corner1Pos[0] > endX && corner1Pos[0] < corner0Pos[0]) {
          startY = corner1Pos[1];
          corner0Pos[1] = startY;
        } else if (corner1Pos[0] >= corner0Pos[0]) {
          corner1Pos[0] = corner0Pos[0] + 5;
          startY = corner1Pos[1];
          corner0Pos[1] = startY;
          tmpPoints = rotatePoint(centerX, centerY, corner1Pos[0], corner1Pos[1], rotation);
          corner1X = tmpPoints[0];
          corner1Y = tmpPoints[1];
        }

        if (corner2Pos[0] > endX) {
          if (corner1Pos[0] < corner2Pos[0] && corner1Pos[0] > endX) {
            endX = corner1Pos[0];
          }
        }
      } else if (startX < endX) {
        if (corner1Pos[0] > endX) {
          endX = corner1Pos[0];
          startY = corner1Pos[1];
          corner0Pos[1] = startY;
        } else if (corner1Pos[0] < endX && corner1Pos[0] > corner0Pos[0]) {
          startY = corner1Pos[1];
          corner0Pos[1] = startY;
        } else if (corner1Pos[0] <= corner0Pos[0]) {
          corner1Pos[0] = corner0Pos[0] - 5;
          startY = corner1Pos[1];
          corner0Pos[1] = startY;
          tmpPoints = rotatePoint(centerX, centerY, corner1Pos[0], corner1Pos[1], rotation);
          corner1X = tmpPoints[0];
          corner1Y = tmpPoints[1];
        }

        if (corner2Pos[0] < endX) {
          if (corner1Pos[0] > corner2Pos[0] && corner1Pos[0] < endX) {
            endX = corner1Pos[0];
          }
        }
      }

      tmpPoints = rotatePoint(centerX, centerY, corner0Pos[0], corner0Pos[1], rotation);
      corner0X = tmpPoints[0];
      corner0Y = tmpPoints[1];
    } else if (selectedX == corner2X && selectedY == corner2Y) {
      corner2X = x;
      corner2Y = y;
      selectedX = x;
      selectedY = y;

      corner2Pos = rotatePoint(centerX, centerY, corner2X, corner2Y, 360 - rotation);
      corner3Pos = rotatePoint(centerX, centerY, corner3X, corner3Y, 360 - rotation);
      corner1Pos = rotatePoint(centerX, centerY, corner1X, corner1Y, 360 - rotation);

      if (startX < endX) {
        if (corner2Pos[0] > endX) {
          endX = corner2Pos[0];
          endY = corner2Pos[1];
          corner3Pos[1] = endY;
        } else if (corner2Pos[0] < endX && corner2Pos[0] > corner3Pos[0]) {
          endY = corner2Pos[1];
          corner3Pos[1] = endY;
        } else if (corner2Pos[0] <= corner3Pos[0]) {
          corner2Pos[0] = corner3Pos[0] + 5;
          endY = corner2Pos[1];
          corner3Pos[1] = endY;
          tmpPoints = rotatePoint(centerX, centerY, corner2Pos[0], corner2Pos[1], rotation);
          corner2X = tmpPoints[0];
          corner2Y = tmpPoints[1];
        }

        if (endX > corner1Pos[0]) {
          if (corner2Pos[0] < endX && corner2Pos[0] > corner1Pos[0]) {
            endX = corner2Pos[0];
          }
        }
      } else if (startX > endX) {
        if (corner2Pos[0] < endX) {
          endX = corner2Pos[0];
          endY = corner2Pos[1];
          corner3Pos[1] = endY;
        } else if (corner3Pos[0] > endX && corner2Pos[0] < corner3Pos[0]) {
          endY = corner2Pos[1];
          corner3Pos[1] = endY;
        } else if (corner2Pos[0] >= corner3Pos[0]) {
          corner2Pos[0] = corner3Pos[0] - 5;
          endY = corner2Pos[1];
          corner3Pos[1] = endY;
          tmpPoints = rotatePoint(centerX, centerY, corner2Pos[0], corner2Pos[1], rotation);
          corner2X = tmpPoints[0];
          corner2Y = tmpPoints[1];
        }

        if (endX < corner1Pos[0]) {
          if (corner2Pos[0] > endX && corner2Pos[0] < corner1Pos[0]) {
            endX = corner2Pos[0];
          }
        }
      }

      tmpPoints = rotatePoint(centerX, centerY, corner3Pos[0], corner3Pos[1], rotation);
      corner3X = tmpPoints[0];
      corner3Y = tmpPoints[1];
    } else if (selectedX == corner3X && selectedY == corner3Y) {
      corner3X = x;
      corner3Y = y;
      selectedX = x;
      selectedY = y;

      corner0Pos = rotatePoint(centerX, centerY, corner0X, corner0Y, 360 - rotation);
      corner2Pos = rotatePoint(centerX, centerY, corner2X, corner2Y, 360 - rotation);
      corner3Pos = rotatePoint(centerX, centerY, corner3X, corner3Y, 360 - rotation);


      if (startX > endX) {
        if (corner3Pos[0] > startX) {
          startX = corner3Pos[0];
          endY = corner3Pos[1];
          corner2Pos[1] = endY;
        } else if (corner3Pos[0] < startX && corner3Pos[0] > corner2Pos[0]) {
          endY = corner3Pos[1];
          corner2Pos[1] = endY;
        } else if (corner3Pos[0] <= corner2Pos[0]) {
          corner3Pos[0] = corner2Pos[0] + 5;
          endY = corner3Pos[1];
          corner2Pos[1] = endY;
          tmpPoints = rotatePoint(centerX, centerY, corner3Pos[0], corner3Pos[1], rotation);
          corner3X = tmpPoints[0];
          corner3Y = tmpPoints[1];
        }

        if (startX > corner3Pos[0]) {
          if (corner0Pos[0] < startX && corner3Pos[0] > corner0Pos[0]) {
            startX = corner3Pos[0];
          }
        }
      } else if (startX < endX) {
        if (corner3Pos[0] < startX) {
          startX = corner3Pos[0];
          endY = corner3Pos[1];
          corner2Pos[1] = endY;
        } else if (corner3Pos[0] > startX && corner3Pos[0] < corner2Pos[0]) {
          endY = corner3Pos[1];
          corner2Pos[1] = endY;
        } else if (corner3Pos[0] >= corner2Pos[0]) {
          corner3Pos[0] = corner2Pos[0] - 5;
          endY = corner3Pos[1];
          corner2Pos[1] = endY;
          tmpPoints = rotatePoint(centerX, centerY, corner3Pos[0], corner3Pos[1], rotation);
          corner3X = tmpPoints[0];
          corner3Y = tmpPoints[1];
        }

        if (startX < corner3Pos[0]) {
          if (corner0Pos[0] > startX && corner3Pos[0] < corner0Pos[0]) {
            startX = corner3Pos[0];
          }
        }
      }

      tmpPoints = rotatePoint(centerX, centerY, corner2Pos[0], corner2Pos[1], rotation);
      corner2X = tmpPoints[0];
      corner2Y = tmpPoints[1];
    }
  }
}

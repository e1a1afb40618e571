/*
 * A base type whose drawing, drag, translation and rotation hooks are empty and whose hit tests
 * return false, so a shape gets such behaviour only from an overriding subclass. Its static
 * helpers work on screen points but measure angles with y flipped, so 0 degrees points right and
 * 90 points up on screen. angleBetween and rotatePoint share this convention. isPointInTriangle
 * compares doubled triangle areas to test whether a point lies inside.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class PaletteShape {

    public int color;

    /**
     * The constructors are package-private, so only classes in this package create shapes. Without
     * an argument the colour is opaque black in Android's ARGB int form.
     */
    PaletteShape() {
        color = 0xFF000000;
    }

    PaletteShape(int c) {
        color = c;
    }

    public void drawShape(Canvas canvas) {
    }

    public void commitTranslation()
    {		
    }

    public void commitRotation()
    {		
    }

    public void resetDrag()
    {		
    }

    public void setEndPoint(float x, float y)
    {	
    }

    public void setEndPointAndBounds(float x0, float x1, float x2, float x3)
    {	
    }

    public void setTranslation(float x0, float x1, float x2, float x3)
    {	
    }

    public void updateRotation(float x0, float x1, float x2, float x3)
    {	
    }

    /**
     * The base shape is never hit and never starts a drag.
     */
    public  boolean contains(float x1, float y1)
    {
        return false;
    }

    public  boolean tryBeginDrag(float x1, float y1)
    {
        return false;
    }

    public  void drag(float x1, float y1)
    {
    }

    /**
     * Returns the counter-clockwise angle in [0, 360) degrees from the direction of point 3 to the
     * direction of point 2, both seen from point 1. For example, point 1 at (0,0), point 2 at
     * (0,-10) and point 3 at (10,0) give 90 minus 0, which is 90.
     */
    public static float angleBetween(float x1, float y1, float x2, float y2, float x3, float y3)
    {
        float ret1 = 0;
        float ret2 = 0;

        double PI = Math.PI;

        if (x2 != x1)
        {
            // atan only covers -90 to 90, so the branches below move the result into the right
            // quadrant. For (y1-y2, x2-x1) = (10, -10), atan gives -45 and adding 180 gives 135.
            float r2 = (float)(180 * (float)Math.atan((y1 - y2) / (x2 - x1)) / PI);
            float tmp1 = y1 - y2;
            float tmp2 = x2 - x1;
            if (tmp1 > 0 && tmp2 < 0)
            {
                ret1 = 180 + r2;
            }
            else if (tmp1 < 0 && tmp2 < 0)
            {
                ret1 = 180 + r2;
            }
            else if (tmp1 < 0 && tmp2 > 0)
            {
                ret1 = 360 + r2;
            }
            else
            {
                ret1 = r2;
            }

            // A point straight to the left gives atan of -0.0 and matches none of the quadrant
            // cases, so without this override it would get 0 instead of 180.
            if (x2 - x1 > 0 && y1 - y2 == 0)
            {
                ret1 = 0;
            }
            else if (x2 - x1 < 0 && y1 - y2 == 0)
            {
                ret1 = 180;
            }
        }
        else
        {
            if (y1 - y2 > 0)
            {
                ret1 = 90;
            }
            else if (y1 - y2 < 0)
            {
                ret1 = 270;
            }
            else
            {
                // Coincident points count as direction 0.
                ret1 = 0;
            }
        }

        if (x3 != x1)
        {
            float r2 = (float)(180 * (float)Math.atan((y1 - y3) / (x3 - x1)) / PI);
            float tmp1 = y1 - y3;
            float tmp2 = x3 - x1;
            if (tmp1 > 0 && tmp2 < 0)
            {
                ret2 = 180 + r2;
            }
            else if (tmp1 < 0 && tmp2 < 0)
            {
                ret2 = 180 + r2;
            }
            else if (tmp1 < 0 && tmp2 > 0)
            {
                ret2 = 360 + r2;
            }
            else
            {
                ret2 = r2;
            }

            if (x3 - x1 >= 0 && y1 - y3 == 0)
            {
                ret2 = 0;
            }
            else if (x3 - x1 < 0 && y1 - y3 == 0)
            {
                ret2 = 180;
            }
        }
        else
        {
            if (y1 - y3 > 0)
            {
                ret2 = 90;
            }
            else if (y1 - y3 < 0)
            {
                ret2 = 270;
            }
            else
            {
                ret2 = 0;
            }
        }            
        float tmp = ret1 - ret2;
        // Both directions lie in [0, 360), so the difference lies strictly between -360 and 360.
        // For example, 30 minus 300 is -270, which becomes 90.
        if (tmp < 0) {
            return 360 + tmp;
        }
        else if (tmp >= 360) {
            return tmp - 360;
        }
        else {
            return tmp;
        }
    }

    /**
     * The straight-line distance between two points.
     */
    protected static float distance(float x1, float y1, float x2, float y2)
    {
        float a = (x1 - x2);
        float b = (y1 - y2);
        float c = (float)Math.sqrt(a * a + b * b);

        return c;
    }

    /**
     * Turns point 2 about point 1 by d degrees, clockwise as seen on screen, and keeps its
     * distance from point 1. rotatePoint(0,0,10,0,90) returns about (0,10), which is the point
     * below the pivot. If point 2 equals point 1, the radius is 0 and the pivot itself comes back.
     */
    public static float[] rotatePoint(float x1, float y1, float x2, float y2, float d)
    {
        float[] temp = new float[2];
        float tx = 0;
        float ty = 0;
        double PI = Math.PI;
        float r1 = (float)Math.sqrt((x2 - x1) * (x2 - x1) + (y1 - y2) * (y1 - y2));

        float r2 = 0;
        if (x2 != x1)
        {
            r2 = (float)(180 * (float)Math.atan((y1 - y2) / (x2 - x1)) / PI);
            float tmp1 = y1 - y2;
            float tmp2 = x2 - x1;
            if (tmp1 > 0 && tmp2 < 0)
            {
                r2 = 180 + r2;
            }
            else if (tmp1 < 0 && tmp2 < 0)
            {
                r2 = 180 + r2;
            }
            else if (tmp1 < 0 && tmp2 > 0)
            {
                r2 = 360 + r2;
            }
            // This also covers a point straight to the right, whose atan result may be -0.0.
            if (tmp2 - 0 >= 0 && y1 - y2 == 0)
            {
                r2 = 0;
            }
            else if (x2 - x1 < 0 && y1 - y2 == 0)
            {
                r2 = 180;
            }
        }
        else
        {
            if (y1 - y2 > 0)
            {
                r2 = 90;
            }
            else if (y1 - y2 < 0)
            {
                r2 = 270;
            }
            else
            {
                r2 = 0;
            }
        }
        // Subtracting d lowers the y-up angle, so after ty is negated below the point moves
        // clockwise on screen.
        d = r2 - d;

        tx = (float)(r1 * Math.cos(d * PI / 180.0));
        ty = (float)(r1 * Math.sin(d * PI / 180.0));

        temp[0] = tx+x1;
        temp[1] = -ty+y1;

        return temp;
    }

    /**
     * Always anti-aliased; the other settings come from the caller.
     */
    protected static Paint createPaint(Paint.Style style, int color,
            float width, Paint.Join joinStyle, Paint.Cap capStyle) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(style);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStrokeJoin(joinStyle);
        paint.setStrokeCap(capStyle);
        return paint;
    }

    /**
     * x and y must have the same length and hold at least one non-null value, since x[0] is read
     * before the loop. The dx and dy offsets shift every vertex. The call also switches on
     * anti-aliasing for the caller's paint.
     */
    protected static void drawPolygon(Canvas canvas, Paint paint, Float[] x,
            Float[] y, float dx, float dy) {
        Path path = new Path();
        path.moveTo(x[0] + dx, y[0] + dy);
        for (int i = 1, len = x.length; i < len; i++) {
            path.lineTo(x[i] + dx, y[i] + dy);
        }
        path.close();
        paint.setAntiAlias(true);
        canvas.drawPath(path, paint);
    }

    // twice the area of the triangle, always positive
    private static float twiceTriangleArea(float pa1x,float pa1y,float pa2x,float pa2y,float pa3x,float pa3y)
    {
    	// This is the cross product of the two edges from point 3. For (0,0), (2,0) and (0,2) it
    	// gives 0*(-2) - 2*(-2) = 4, twice the area of 2.
    	float area = (pa1x - pa3x) * (pa2y - pa3y) - (pa2x - pa3x)*(pa1y - pa3y);
    	if(area<0)area = 0-area;
    	return area;
    }

    protected static boolean isPointInTriangle(float x, float y, float x0,
            float y0, float x1, float y1, float x2, float y2) {
        float area = twiceTriangleArea(x0, y0, x1, y1, x2, y2);
        float area2 = twiceTriangleArea(x0, y0, x1, y1, x, y);
        float area3 = twiceTriangleArea(x0, y0, x, y, x2, y2);
        float area4 = twiceTriangleArea(x, y, x1, y1, x2, y2);
        // Inside the triangle, the three sub-triangles sum to the full area; outside, they sum to
        // more. Any sum below 102% of the full area counts as inside. For triangle (0,0), (2,0),
        // (0,2) the doubled area is 4. Point (0.5,0.5) gives 1+1+2 = 4, which is inside, and (2,2)
        // gives 12, which is outside. A triangle with no area never contains any point.
        if(!((area2+(area4+area3)) >= (area*(float)1.02)))
        	return true;
        else
        	return false;
    }
}

/*
 * Draws and edits a stroked triangle on a Canvas. A gesture sets the anchor and tip, and
 * setEndPointAndBounds derives three vertices in the parallel xs/ys lists according to shapeType.
 * A move is previewed through the dragX/dragY offset added at draw time and is baked in by
 * commitTranslation. A rotation is previewed through rotation about the vertex centroid and is
 * baked in by commitRotation, which resets it to 0. A single vertex is moved by calling
 * tryBeginDrag, then drag, and resetDrag clears the selection.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.util.ArrayList;
import java.util.List;

public final class PaletteTriangle extends PaletteShape {
	int color;
	/**
	 * anchorX/anchorY is where the shape started and tipX/tipY is its current end. dragX/dragY is
	 * a pending translation, rotation is a pending angle about centroidX/centroidY, and
	 * selectedX/selectedY is the grabbed vertex.
	 */
	float anchorX , anchorY,tipX,tipY,dragX = 0, dragY = 0,rotation = 0,centroidX = 0, centroidY = 0, selectedX = 0, selectedY = 0;
	/**
	 * Raw lists of Float vertex coordinates, where index i of xs and index i of ys together form
	 * vertex i; once built they hold exactly three entries.
	 */
	List xs,ys ;
	/**
	 * Selects the vertex layout in setEndPointAndBounds; 1000 gives an apex over the midpoint of
	 * the base.
	 */
	private int shapeType = 1000;
	int strokeWidth;

	/**
	 * Leaves xs and ys null, so contains and tryBeginDrag return false and drag does nothing until
	 * vertex lists exist.
	 */
	public PaletteTriangle(){
		this.anchorX = 0;
		this.anchorY = 0;
		this.tipX = 0;
		this.tipY = 0;
	}
	/**
	 * Tip starts equal to the anchor, and the vertex lists start empty until the first
	 * setEndPointAndBounds call fills them.
	 */
	public PaletteTriangle(float anchorX, float anchorY, int strokeWidth, int color , int shapeType) {
		super(color);
		this.shapeType = shapeType;
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		this.tipX = anchorX;
		this.tipY = anchorY;
		this.xs = new ArrayList();
		this.ys = new ArrayList();
		this.strokeWidth = strokeWidth;
		this.color = color;
		
	}

	/**
	 * Builds a closed path through every given point, each shifted by the pending drag offset, so
	 * a move is visible before commitTranslation; it expects at least one point.
	 */
	private void drawPolygon(Canvas canvas, Paint paint, Float[] xs, Float[] ys){
		Path path = new Path();
		path.moveTo(xs[0] + dragX, ys[0] + dragY);
		for(int i = 1; i < xs.length; i++){
			path.lineTo(xs[i] + dragX, ys[i] + dragY);
		}
		
		path.close();
		canvas.drawPath(path, paint);
	}
	
	@Override
	public final void commitTranslation() {
		// Folds the pending offset into the anchor, the tip and every vertex, then zeroes it so
		// that drawPolygon does not apply it a second time.
		anchorX += dragX;
		anchorY += dragY;
		tipX += dragX;
		tipY += dragY;
		if(xs!= null && xs.size() > 0) {
			for(int i = 0; i < xs.size(); i++) {
				xs.set(i, (Float) xs.get(i) + dragX);
			}
		}
		if(ys!= null && ys.size() > 0) {
			for(int i = 0; i < ys.size(); i++) {
				ys.set(i, (Float) ys.get(i) + dragY);
			}
		}
		dragX = 0;
		dragY = 0;
		
	}
	@Override
	public final void setEndPoint(float anchorX, float anchorY) {
		// Moves only the anchor; the vertices stay where they are until the next
		// setEndPointAndBounds call.
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		
	}
	// the first two arguments are ignored; the stored anchor is used instead
	@Override
	public final void setEndPointAndBounds(float x1, float y1,float tipX, float tipY) {
		this.tipX = tipX;
		this.tipY = tipY;
		
		// The first call appends three vertices and later calls overwrite them, so the lists stay
		// at three entries; any other shapeType leaves the lists unchanged.
		switch (shapeType) {
		// Example: anchor (0,0) and tip (100,50) give the vertices (50,0), (0,50) and (100,50), an
		// apex at the anchor's height over the base midpoint.
		case 1000:
			if(xs.size() == 0) {
			xs.add((anchorX + this.tipX)/2);
			xs.add(anchorX);
			xs.add(this.tipX);
			
			ys.add(anchorY);
			ys.add(this.tipY);
			ys.add(this.tipY);
			}
			else {
				xs.set(0,(anchorX + this.tipX)/2);
				xs.set(1,anchorX);
				xs.set(2,this.tipX);
				
				ys.set(0,anchorY);
				ys.set(1,this.tipY);
				ys.set(2,this.tipY);
			}
			break;
		// equilateral
		case 1001:
			if(xs.size() == 0)
			{
				xs.add((anchorX + this.tipX)/2);
				xs.add(anchorX);
				xs.add(this.tipX);
				
				if((this.tipY-anchorY)>0)
				{
					ys.add((float) (this.tipY-((java.lang.Math.abs(anchorX-this.tipX))*Math.sqrt(3))/2));
					ys.add(this.tipY);
					ys.add(this.tipY);
				}
				else
				{
					ys.add((float) (this.tipY+((java.lang.Math.abs(anchorX-this.tipX))*Math.sqrt(3))/2));
					ys.add(this.tipY);
					ys.add(this.tipY);
				}
			}
			else
			{
				xs.set(0,(anchorX + this.tipX)/2);
				xs.set(1,anchorX);
				xs.set(2,this.tipX);
				
				if((this.tipY-anchorY)>0)
				{
					ys.set(0,(float) (this.tipY-((java.lang.Math.abs(anchorX-this.tipX))*Math.sqrt(3))/2));
					ys.set(1,this.tipY);
					ys.set(2,this.tipY);
				}
				else
				{
					ys.set(0,(float) (this.tipY+((java.lang.Math.abs(anchorX-this.tipX))*Math.sqrt(3))/2));
					ys.set(1,this.tipY);
					ys.set(2,this.tipY);
				}
				
			}
			break;
		// right isosceles
		case 1002:
			if(xs.size() == 0)
			{	
				xs.add(anchorX);
				xs.add(anchorX);
				xs.add(this.tipX);
				
				if((this.tipY-anchorY)>0)
				{
					ys.add(this.tipY-java.lang.Math.abs(anchorX-this.tipX));
					ys.add(this.tipY);
					ys.add(this.tipY);
				}
				else
				{
					ys.add(this.tipY+java.lang.Math.abs(anchorX-this.tipX));
					ys.add(this.tipY);
					ys.add(this.tipY);
				}
			}
			else
			{
				xs.set(0,anchorX);
				xs.set(1,anchorX);
				xs.set(2,this.tipX);
				
				if((this.tipY-anchorY)>0)
				{
					ys.set(0,this.tipY-java.lang.Math.abs(anchorX-this.tipX));
					ys.set(1,this.tipY);
					ys.set(2,this.tipY);
				}
				else
				{
					ys.set(0,this.tipY+java.lang.Math.abs(anchorX-this.tipX));
					ys.set(1,this.tipY);
					ys.set(2,this.tipY);
				}
			}
			break;
		// right triangle with a 30 degree angle
		case 1003:
			if(xs.size() == 0)
			{
				xs.add(anchorX);
				xs.add(anchorX);
				xs.add(this.tipX);
				
				if((this.tipY-anchorY)>0)
				{
					ys.add((float) (this.tipY-java.lang.Math.abs(anchorX-this.tipX)/Math.sqrt(3)));
					ys.add(this.tipY);
					ys.add(this.tipY);
				}
				else
				{
					ys.add((float) (this.tipY+java.lang.Math.abs(anchorX-this.tipX)/Math.sqrt(3)));
					ys.add(this.tipY);
					ys.add(this.tipY);
				}
			}
			else
			{
				xs.set(0,anchorX);
				xs.set(1,anchorX);
				xs.set(2,this.tipX);
				
				if((this.tipY-anchorY)>0)
				{
					ys.set(0,(float) (this.tipY-java.lang.Math.abs(anchorX-this.tipX)/Math.sqrt(3)));
					ys.set(1,this.tipY);
					ys.set(2,this.tipY);
				}
				else
				{
					ys.set(0,(float) (this.tipY+java.lang.Math.abs(anchorX-this.tipX)/Math.sqrt(3)));
					ys.set(1,this.tipY);
					ys.set(2,this.tipY);
				}
			}
		}
		
	}
	
	@Override
	public final void drawShape(Canvas canvas) {
		// While a rotation is pending, the vertices are drawn rotated about the stored centroid
		// without being committed. Otherwise they are drawn as stored, with a radius-40 circle at
		// the selected vertex when both selected coordinates are non-zero.
		Paint paint = createPaint(Paint.Style.STROKE, color, strokeWidth, Paint.Join.ROUND, Paint.Cap.ROUND);
		if(rotation != 0) {
			float[] p1 = rotatePoint(centroidX, centroidY,(Float) xs.get(0), (Float) ys.get(0), rotation);
			float[] p2 = rotatePoint(centroidX, centroidY,(Float) xs.get(1), (Float) ys.get(1), rotation);
			float[] p3 = rotatePoint(centroidX, centroidY,(Float) xs.get(2), (Float) ys.get(2), rotation);
			drawPolygon(canvas,paint,(Float[]) new Float[]{p1[0], p2[0], p3[0]},(Float[]) new Float[]{p1[1], p2[1], p3[1]});
		} else {
			drawPolygon(canvas,paint,(Float[]) new Float[]{(Float) xs.get(0), (Float) xs.get(1), (Float) xs.get(2)},(Float[]) new Float[]{(Float) ys.get(0), (Float) ys.get(1), (Float) ys.get(2)});
			if(selectedX != 0 && selectedY != 0) {
				canvas.drawCircle(selectedX, selectedY, 40, paint);
			}
		}
	}
	
	@Override
	public final void commitRotation() {
		// Uses the centroid saved by the last updateRotation, writes the rotated vertices back,
		// clears rotation, then recomputes the centroid as the mean of the three new vertices.
		float[] p1 = rotatePoint(centroidX, centroidY,(Float) xs.get(0), (Float) ys.get(0), rotation);
		float[] p2 = rotatePoint(centroidX, centroidY,(Float) xs.get(1), (Float) ys.get(1), rotation);
		float[] p3 = rotatePoint(centroidX, centroidY,(Float) xs.get(2), (Float) ys.get(2), rotation);
		xs.set(0, p1[0]);
		ys.set(0, p1[1]);
		
		xs.set(1, p2[0]);
		ys.set(1, p2[1]);
		
		xs.set(2, p3[0]);
		ys.set(2, p3[1]);
		
		rotation = 0;
		
		float centroidX = 0f, centroidY = 0f;
		for(int i = 0; i < xs.size(); i ++){
			centroidX += (Float)xs.get(i);
			centroidY += (Float)ys.get(i);
		}
		centroidX = centroidX / 3;
		centroidY = centroidY / 3;
		this.centroidX = centroidX;
		this.centroidY = centroidY;
	
	}
	@Override
	public final void setTranslation(float x1, float y1, float x2, float y2) {
		// The offset is measured from the gesture start (x1,y1), so each call replaces the
		// previous offset rather than adding to it.
		dragX = x2 - x1;
		dragY = y2 - y1;
	}
	@Override
	public final boolean contains(float x, float y) {
		// Requires exactly three vertices; the hit test uses the stored vertices and ignores any
		// pending drag offset or rotation.
		boolean result = false;
		if(xs != null && ys != null && xs.size() == 3 && ys.size() == 3) {
			AppLogger.logInfo("PaletteTriangle", "selected......");
			result = isPointInTriangle(x, y, (Float)xs.get(0),(Float)ys.get(0),(Float)xs.get(1),(Float)ys.get(1),(Float)xs.get(2),(Float)ys.get(2));
		}
		return result;
	}
	@Override
	public final void resetDrag() {
		// Setting both coordinates to 0 also stops drawShape from drawing the highlight circle.
		selectedX = 0;
		selectedY = 0;
	}
	@Override
	public final void updateRotation(float x1, float y1, float x2, float y2) {
		// Recomputes the centroid from the stored vertices on each call, then stores the angle
		// that angleBetween gives for the two points around it; nothing moves until
		// commitRotation.
		float centroidX = 0f, centroidY = 0f;
		for(int i = 0; i < xs.size(); i ++){
			centroidX += (Float)xs.get(i);
			centroidY += (Float)ys.get(i);
		}
		centroidX = centroidX / 3;
		centroidY = centroidY / 3;
		this.centroidX = centroidX;
		this.centroidY = centroidY;
		rotation = angleBetween(centroidX, centroidY, x1, y1, x2, y2);
	}
	@Override
	public final boolean tryBeginDrag(float x, float y) {
		// Checks vertices in the order 0, 1, 2 and grabs the first one within 40 of the touch, so
		// overlapping handles favour the lower index. If no vertex is close enough, it returns
		// false and changes nothing.
		boolean result = false;
		if(xs != null && ys != null && xs.size() == 3 && ys.size() == 3) {
			if(distance((Float) xs.get(0), (Float) ys.get(0), x, y) <= 40){
				selectedX = (Float) xs.get(0);
				selectedY = (Float) ys.get(0);
				result = true;
			} else if(distance((Float) xs.get(1), (Float) ys.get(1), x, y) <= 40) {
				selectedX = (Float) xs.get(1);
				selectedY = (Float) ys.get(1);
				result = true;
			}else if(distance((Float) xs.get(2), (Float) ys.get(2), x, y) <= 40) {
				selectedX = (Float) xs.get(2);
				selectedY = (Float) ys.get(2);
				result = true;
			}
		}
		return result;
	}
	@Override
	public final void drag(float x, float y) {
		// Finds the grabbed vertex by exact equality with selectedX/selectedY, which holds because
		// both values were copied from the same stored value. Moving the selection together with
		// the vertex keeps the match for the next event, and if no vertex matches, nothing moves.
		if(xs != null && ys != null && xs.size() == 3 && ys.size() == 3) {
			if(selectedX == (Float) xs.get(0) && selectedY == (Float) ys.get(0)) {
				selectedX = x;
				selectedY = y;
				xs.set(0, x);
				ys.set(0, y);
			} else if(selectedX == (Float) xs.get(1) && selectedY == (Float) ys.get(1)){
				selectedX = x;
				selectedY = y;
				xs.set(1, x);
				ys.set(1, y);
			} else if(selectedX == (Float) xs.get(2) && selectedY == (Float) ys.get(2)){
				selectedX = x;
				selectedY = y;
				xs.set(2, x);
				ys.set(2, y);
			}
		}
		
	}

}

/*
 * Draws one straight line per "left,right" entry of its answer string on top of its ImageView
 * content, from the left edge at the middle of a left row to the right edge at the middle of a
 * right row. The owner pushes in row heights, size and answers through setters that only store
 * values, then calls invalidate. draw reparses the string on every pass.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

public final class MatchColumnDrawLineView extends ImageView{
	
	private String answers = null;
	private Paint linePaint;
	private Context context = null;
	private int[] leftHeights =null;
	private int[] rightHeights =null;
	/**
	 * width gives the x of every right end; it is set by the constructor or by setWidthAndHeight.
	 */
	private int width = 0;
	private int height = 0;
	
	public MatchColumnDrawLineView(Context context,int[] leftHeights,int[] rightHeights,int width,int height){
		super(context);
		this.context = context;
		this.width = width;
		this.height = height;
		this.leftHeights = leftHeights;
		this.rightHeights = rightHeights;
		
		Log.d("MatchColumnDrawLineView", "MatchColumnDrawLineView create width "+width+" height "+height);
		
		linePaint = new Paint();
		linePaint.setColor(Color.BLACK);
		linePaint.setAntiAlias(true);
		linePaint.setDither(true);
		linePaint.setStrokeWidth(5);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		
	}
	
	
	/**
	 * Returns {x, y} for one end of a line. A negative side means the left edge (x = 0); otherwise
	 * it is the right edge (x = width). y is the vertical middle of row index. For example,
	 * heights {100,120,80} and index 2 give 100+120+80/2 = 260. An index out of range, or missing
	 * heights, gives y = 0.
	 */
	private int[] getLinePoint(int index,int side){
		int []point = new int[2];
		
		int x = 0;
		int y =0;
		
		if(side<0){
			x = 0;
			//左侧y计算
			if(leftHeights!=null&&leftHeights.length>0){
				if(index <leftHeights.length){
					int sum = 0;
					for(int i = 0;i<index;i++){
						sum+=leftHeights[i];
					}
					// Integer division rounds odd heights down, so a row of 81 has its middle 40
					// below the rows above it.
					y = sum+leftHeights[index]/2;
				}
			}
		}else{
			//右侧y计算
			if(rightHeights!=null&&rightHeights.length>0){
				// x becomes width only when right heights exist; otherwise a right end stays at x
				// = 0.
				x = width;
				if(index <rightHeights.length){
					int sum = 0;
					for(int i = 0;i<index;i++){
						sum+=rightHeights[i];
					}
					y = sum+rightHeights[index]/2;
				}
			}
		}
		
		point[0] = x;
		point[1] = y;
		
		return point;
	}
	
	
	
	/**
	 * Only stores the size; callers invalidate to redraw.
	 */
	public void setWidthAndHeight(int width,int height){
		this.width = width;
		this.height = height;
		Log.d("MatchColumnDrawLineView", " MatchColumnDrawLineView setWidthAndHeight "+width+" "+height+" answer "+answers);
	}
	
	public void setAnswers(String answers){
		this.answers = answers;
		Log.d("MatchColumnDrawLineView", "MatchColumnDrawLineView setAnswers "+answers+" width = "+width+" height = "+height);
	}
	
	public void setLeftAndRightHeights(int[] leftHeights,int[] rightHeights){
		this.leftHeights = leftHeights;
		this.rightHeights = rightHeights;
		Log.d("MatchColumnDrawLineView", " MatchColumnDrawLineView setLeftAndRightHeights ");
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Log.d("MatchColumnDrawLineView", "MatchColumnDrawLineView draw line qqqqqqqqqqqqqqqqqq");
		
		canvas.save();
		
		if(answers!=null&&answers.length()>0){
			String[] ans = answers.split(";");
			if(ans!=null&&ans.length>0){
				for(int i = 0;i<ans.length;i++){
					String[] pair = ans[i].split(",");
					
					if(pair!=null&&pair.length==2){
						//绘制划线
						int from = Integer.parseInt(pair[0]);
						// A non-numeric part throws NumberFormatException here, during drawing.
						int to = Integer.parseInt(pair[1]);
						
						Log.d("MatchColumnDrawLineView", "MatchColumnDrawLineView draw line from 44444444444 "+from+" "+to);
						
						// Answer rows are 1-based and getLinePoint indices are 0-based, so "2,3"
						// joins left index 1 to right index 2.
						int[] left= getLinePoint(from-1,-1);
						int[] right=  getLinePoint(to-1,1);
						
						Log.d("MatchColumnDrawLineView", "MatchColumnDrawLineView draw line from "+left[0]+", "+left[1]+
								" to "+right[0]+" , "+right[1]);
						
						canvas.drawLine(left[0], left[1], right[0], right[1], linePaint);
						
					}
					
				}
				
			}
		}
		
		
		canvas.restore();
		
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false means this layer consumes no touches, so they pass on.
		return false;
	}

}

/*
 * Draws a row of page dots on a transparent surface layered above the window: one gray dot per
 * page and a black dot for the current page. The XML constructor reads the page count and current
 * page from styled attributes and registers a pre-draw listener. The other constructor takes those
 * values and the width directly. Drawing happens in surfaceCreated, which build also calls once
 * the surface is valid. The width must be set before drawing for the dots to be centered.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenlabex.android.ruiklasse.AttrIds;
import com.zenlabex.android.ruiklasse.common.AppLogger;

public class PageNumberView extends SurfaceView implements SurfaceHolder.Callback
{
    SurfaceHolder holder;
    private int pageCount;  //总页数
    private int currentPage;
    private int width;
    private int height;
    boolean ready;
    
    public PageNumberView(Context context,AttributeSet attrs)
    {
        super(context, attrs);
        AppLogger.logInfo("PageNumberView", "con......" + this.getMeasuredHeight());
        TypedArray ta = context.obtainStyledAttributes(attrs,
				AttrIds.pageNumberViewAttrs);
        // Attribute index 1 is the page count (default 30), and index 0 is the zero-based current
        // page (default 0).
        this.pageCount = ta.getInt(1, 30);
        this.currentPage = ta.getInt(0, 0);
        ta.recycle();
        // On top in z-order with a transparent format, the surface shows only the dots over
        // whatever lies beneath it.
        this.setZOrderOnTop(true);
        this.getMeasuredHeight();
        holder = this.getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(this);
        getViewTreeObserver().addOnPreDrawListener(new PageNumberPreDrawListener(this));
    }
   
    public PageNumberView(Context context,AttributeSet attrs, int pageCount, int currentPage, int width, int height)
    {
        super(context, attrs);
        this.pageCount = pageCount;
        this.currentPage = currentPage;
        this.height = height;
        this.width = width;
        AppLogger.logInfo("PageNumberView", "......height:" + height + ",width:" + width +"......");
        this.setZOrderOnTop(true);
        holder = this.getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(this);                                    
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height)
    {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {      
        Paint dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(Color.GRAY);
        dotPaint.setStyle(Paint.Style.FILL);     
                
        Paint currentDotPaint = new Paint();
        currentDotPaint.setAntiAlias(true);
        currentDotPaint.setColor(Color.BLACK);  
        currentDotPaint.setStyle(Paint.Style.FILL);
        int x;
        
        // Dots are spaced 22 px apart, and x starts one step left of the first dot. Below 30 pages
        // the row is centered: with width 400 and 4 pages, x = 200 - 55 = 145 and the dots fall at
        // 167 to 233. With 5 pages, x = 134, the dots fall at 156 to 244, and the middle dot sits
        // at 200.
        int halfCount = pageCount / 2;
        int remainder = pageCount % 2;
        
        if(pageCount < 30)
        {
        	//设置页数圆点居中显示
        	if(remainder == 0)
        	{
        		try 
        		{
        			x = this.width / 2 - (22 * halfCount + 11);				
				} catch (Exception e) 
				{
					e.printStackTrace();
					return;
				}
        	}           	
        	else
        	{
        		try 
        		{
        			x = this.width / 2 - 22 * (halfCount + 1);					
				} catch (Exception e) 
				{
					e.printStackTrace();
					return;
				}
        	}
        }
        else
        {
        	// With 30 or more pages the row is not centered, and the first dot is drawn at 134.
        	x = 112;
        }
        try 
        {
        	Canvas canvas = this.holder.lockCanvas();
        	// CLEAR wipes the dots drawn earlier, since a redraw reuses the same surface.
        	canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        	// currentPage counts from 0 while i counts from 1, hence the +1.
        	int index = currentPage + 1;
        	AppLogger.logInfo("PageNumberView", "......" + currentPage);
        	for (int i = 1; i <= this.pageCount; i++)
        	{
        		x = x + 22;							
        		if(i == index)
        		{
        			// Each dot has radius 6 and is centered at y 6, so the row fills the top 12
        			// px.
        			canvas.drawCircle(x, 6, 6, currentDotPaint);	
        		}
        		else
        		{
        			canvas.drawCircle(x, 6, 6, dotPaint);
        		}        			
        	}
        	
            this.holder.unlockCanvasAndPost(canvas);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}                         
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {

    }

    /**
     * Draws the dots again with the measured width, once, before the first draw. A surface not
     * created yet is drawn by surfaceCreated instead.
     */
    final void build() {
        ready = true;
        if (holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    public final void setHeight(int height) {
        this.height = height;
    }
    
    public final void setWidth(int width) {
        this.width = width;
    }
}

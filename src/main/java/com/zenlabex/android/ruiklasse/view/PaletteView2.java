/*
 * A drawing surface for freehand pen, eraser and straight-line strokes that records every touch in
 * a flat list of points and can rebuild the drawing from such a list. In that list each stroke
 * starts with a marker point naming its pen type, followed by its touch points. setPoints replays
 * a list through loadPoints, and getPoints returns the live list for saving. Finished strokes are
 * painted into strokeBitmap, the stroke in progress is redrawn into overlayBitmap on each event,
 * and the eraser paints into strokeBitmap directly. draw layers both bitmaps over the background.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.entity.FreehandStroke;
import com.zenlabex.android.ruiklasse.model.entity.LineShape;
import com.zenlabex.android.ruiklasse.model.entity.PaletteEraser;
import com.zenlabex.android.ruiklasse.model.entity.PaletteShape;
import com.zenlabex.android.ruiklasse.model.entity.Point2D;

import java.util.ArrayList;
import java.util.List;

public final class PaletteView2 extends View 
{  
      /**
       * ARGB color given to every new stroke.
       */
      private int color;  
      private float strokeWidth;  
      private PaletteShape currentStroke;
      /**
       * Used only to draw the two bitmaps in draw; each stroke gets its own width and color in its
       * constructor.
       */
      private Paint paint;
      
      // 笔的类型，默认为彩笔。 1：彩笔，2：橡皮擦，3：形状
      private int penType;
      
      // 换笔点X为：15001,换笔点y为：15001
      private List points;
      /**
       * Shapes built from the points, in drawing order; loadPoints extends the last one.
       */
      private List strokes;
      private Point2D currentPoint;
      /**
       * Previous touch position, used as the start of the next segment passed to
       * setEndPointAndBounds.
       */
      private float x;
      private float y;
      /**
       * Midpoint of the last two touch positions, kept from one event to the next to size the
       * dirty area.
       */
      private float midX;
      private float midY;
      
      /**
       * Area to repaint after a move or lift; each touch point is padded by 10 pixels on every
       * side.
       */
      private final Rect dirtyRect;
      /**
       * Holds all committed strokes; the eraser changes its pixels directly.
       */
      private Bitmap strokeBitmap;
      /**
       * Holds only the stroke in progress and is cleared before each redraw.
       */
      private Bitmap overlayBitmap;
      
      // 加载批注点期间为 true
      private boolean loading;
      
      public PaletteView2(Context context)
      {  
          super(context);
          this.color = 0xFFFF0000;
          this.strokeWidth = 5;
          // Makes sure the overridden draw runs for this view.
          this.setWillNotDraw(false);
          this.dirtyRect = new Rect();
          this.loading = false;
          this.penType = 1;
         
          this.points = new ArrayList();
          this.strokes = new ArrayList();
          
          this.paint = new Paint();
          paint.setAntiAlias(true);
          paint.setStyle(Paint.Style.STROKE);
          paint.setDither(true);
          paint.setColor(0xFFFF0000);
          paint.setStrokeWidth(10);
          paint.setStrokeJoin(Paint.Join.ROUND);
          paint.setStrokeCap(Paint.Cap.ROUND);
          
          this.setBackgroundResource(R.drawable.paletteview_bg);
      }
     
      /**
       * 生成笔画对象
       * 
       * @param curX
       * @param curY
       */
      private void createStroke(float curX, float curY)
      {
    	  // Types 1, 2 and 3 give a pen, eraser and line shape. The eraser gets ten times the
    	  // width, so width 5 becomes 50. Any other type leaves currentStroke unchanged.
    	  switch(this.penType)
    	  {
	    	  // 橡皮擦宽度为笔宽的十倍
	    	  case 1:
	    		  this.currentStroke =
	          			new FreehandStroke(curX, curY, (int)strokeWidth, color);
	    		  break;
	    	  case 2:
	    		  this.currentStroke =
	          			new PaletteEraser(curX, curY, (int)strokeWidth * 10, color);
	    		  break;
	    	  case 3:
	    		  this.currentStroke =
	          			new LineShape(curX, curY, (int)strokeWidth, color);
	    		  break;
	    	  default:
	    		  break;
    	  }
      }
    
      /**
       * 威把触摸事件分类，逐一处理
       * 
       * @param event
       * @return
       */
      private boolean handleTouch(MotionEvent event)
      {
    	    // The raw action is compared, so secondary-pointer down and up events match no case.
    	    int curAction = event.getAction();
          	float curX, curY;
    	    switch(curAction)
    	    {
    		    // 落笔
    	    	case MotionEvent.ACTION_DOWN:
    	    		
    	    		curX = event.getX();
    	            curY = event.getY();
    	            
    	            this.x = curX;
	                this.y = curY;
	                
    				this.createStroke(curX, curY);
    				
    				// The shape joins strokes as soon as the finger touches, before any point is
    				// recorded.
    				this.strokes.add(currentStroke);
    				
    				// A touch at (100, 50) marks (90, 40)-(110, 60).
    				dirtyRect.set((int) curX - 10, (int) curY - 10,
			                         (int) curX + 10, (int) curY + 10);
    				
    				// The marker and the touch point are added together under the list's lock. The
    				// pen marker is (15001, 15001), the eraser marker is (15000, 15000) and the
    				// line marker is (15002, 15002); an unknown type records the pen marker.
    				// loadPoints decodes these same values.
    				synchronized (points) 
    				{
		        		Point2D turnPoint = null;
			        	if(this.penType == 1)
			        	{
			        		turnPoint = new Point2D(15000+1, 15000+1);
			        	}
			    		else if(this.penType == 2)
			    		{
			    			turnPoint = new Point2D(15000, 15000);
			    		}
			    		else if(this.penType == 3)
			    		{
			    			turnPoint = new Point2D(15000+2, 15000+2);
			    		}
			    		else
			    		{
			    			turnPoint = new Point2D(15000+1, 15000+1);
			    		}
			        
			    		points.add(turnPoint);
			        	currentPoint = new Point2D(curX, curY);
			        	points.add(currentPoint);
			        }
			        // 绘制当前笔画
    	    		this.redrawStroke();
    	    		
    	    		this.invalidate();
    	    		break;
    		    // 抬笔
    	    	case MotionEvent.ACTION_UP:
    	    		
    	    		// endStroke records the lift point and extends the shape to it before the
    	    		// shape is copied into strokeBitmap.
    	    		Rect upDirtyRect = this.endStroke(event);
    	    		
    	    		try
    	    		{
	    	    		// 保存当前笔画到图片
	    				Canvas strokeCanvas = new Canvas(strokeBitmap);
	    				// For a pen or line the overlay still holds this stroke's image until a
	    				// later pen or line redraw clears it; both images sit at the same pixels.
	    				if (currentStroke != null)
	    				{
	    					this.currentStroke.drawShape(strokeCanvas);
	    				}
    				} 
    	    		catch (NullPointerException e) 
    				{
    					AppLogger.logError("MyView", "draw curAction nullPointerException");
    					e.printStackTrace();
    				}
    	    		this.invalidate(upDirtyRect);
    	    		break;
    		    // 移动
    	    	case MotionEvent.ACTION_MOVE:
        			// Records the point and returns the padded area that needs repainting.
        			Rect moveDirtyRect = moveStroke(event);
	
        	        // 绘制当前笔画
    	    		this.redrawStroke();
    	    		this.invalidate(moveDirtyRect);
    	    		break;
    	    	// A cancel ends the stroke like a lift, using the last position as the end point.
    	    	case MotionEvent.ACTION_CANCEL:
    	    		endStroke(event);
    	    		if (strokeBitmap != null)
    	    		{
    	    			this.currentStroke.drawShape(new Canvas(strokeBitmap));
    	    		}
    	    		this.invalidate();
    	    		break;
    	    }
    	    return false;
      }
      
      /**
       * 手指移动处理
       * @param event
       */
      private Rect moveStroke(MotionEvent event)
      {
    	// 设置脏区域
      	
      	float curX = event.getX();
          float curY = event.getY();
          synchronized (points) 
	      {
	        	// 形状需要两个关键点。分别在Down和Up事件中被添加
	        	if(this.penType != 3)
	        	{
        			// Pen and eraser record every move point. A line records only its down and
        			// lift points, so it replays as one segment.
        			currentPoint = new Point2D(event.getX(), event.getY());
        			points.add(currentPoint);
	        	}
	        }
          /**
           * 开始处理绘制部分 *
           */
          this.currentStroke.setEndPointAndBounds(x, y, curX, curY);

          if (currentStroke instanceof FreehandStroke
                  || currentStroke instanceof PaletteEraser) 
          {
                  // Starts from the previous midpoint's box, then adds the last position and the
                  // new midpoint. Moving from (100, 50) to (120, 70) gives midpoint (110, 60), and
                  // those two boxes join into (90, 40)-(120, 70).
                  dirtyRect.set((int) midX - 10, (int) midY - 10,
                                 (int) midX + 10, (int) midY + 10);

                  midX = (x + curX) / 2;
                  midY = (y + curY) / 2;
                
                  dirtyRect.union((int) x - 10, (int) y - 10,
                                 (int) x + 10, (int) y + 10);
                  dirtyRect.union((int) midX - 10, (int) midY - 10,
                                 (int) midX + 10, (int) midY + 10);
                  if (currentStroke instanceof PaletteEraser)
                  {
                      // A negative inset grows the area by strokeWidth times ten on each side,
                      // which is 50 pixels at width 5 and matches the eraser's width.
                      dirtyRect.inset(-(int) strokeWidth * 10, -(int) strokeWidth * 10);
                  }
          }
          else
          {
        	  // For a line the area is never reset, so it keeps growing over the gesture and
        	  // covers every place the line's end has passed.
        	  dirtyRect.union((int) x - 10, (int) y - 10,
                      (int) x + 10, (int) y + 10);
        	  	dirtyRect.union((int) curX - 10, (int) curY - 10,
                                       (int) curX + 10, (int) curY + 10);
          }
          
          // The current position becomes the start of the next segment.
          x = curX;
          y = curY;
              
          return dirtyRect;
      }
      
      /**
       * 荡除
       */
      public final void clear()
      {
    	  synchronized (points) 
	      {
    		  // New lists replace the old ones, so a list taken earlier from getPoints no longer
    		  // changes.
    		  this.points = new ArrayList();
    		  this.strokes = new ArrayList();
    		  
    		  // Bitmaps are recycled only when FilePaths.recycleBitmaps is true; otherwise they
    		  // are just dropped.
    		  if(FilePaths.recycleBitmaps == true && strokeBitmap != null)
    		  {
    			  strokeBitmap.recycle();
    		  }
    		  
    		  strokeBitmap = null;
    		  if(FilePaths.recycleBitmaps == true && overlayBitmap != null)
    		  {
    			  overlayBitmap.recycle();
    		  }
    		  
    		  overlayBitmap = null;
    		  System.gc();
    		  
    		  // Bitmap.createBitmap rejects a zero width or height, so clear needs the view to
    		  // have been laid out.
    		  strokeBitmap =
    				  Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
    		  this.invalidate();
	      }  
	   }
      
	   public final void setPenType(int type)
	   {
		   this.penType = type;
	   }
	   
	   public final void setPoints(List points)
	   {
		   // The list is kept by reference, so later touches append to the caller's list.
		   this.points = points;
		   
		   this.strokes = new ArrayList();
		   
		   // Erases the previous drawing's in-progress image.
		   if (overlayBitmap != null)
		   {
			   overlayBitmap.eraseColor(0);
		   }
		   
		   // A null or empty list leaves strokeBitmap blank; otherwise loadPoints repaints it from
		   // the list.
		   if(points != null && points.size()>0)
		   {
			   loadPoints(this.points);
		   }
		   else if (strokeBitmap != null)
		   {
			   strokeBitmap.eraseColor(0);
		   }
		   
		   this.invalidate();
	   }
	   
	   public final List getPoints()
	   {
		   // Returns the live list, not a copy; PostilSaver reads it from its own thread.
		   return this.points;
	   }
	   
	   @Override  
       public final boolean dispatchTouchEvent(MotionEvent event)
       {
		   // Each event is drawn first and then passed on. Returning true claims the gesture, so
		   // move and up events keep arriving; handleTouch's result is not used.
		   this.handleTouch(event);
		   super.dispatchTouchEvent(event);
               
               return true;
       }
	   
      private void loadPoints(List points)
      {
    	  this.loading = true;
    	  // 开笔模式未激活
    	  boolean newPenFlg = false;
          if (points != null)
          {
        	  // A marker sets penType and flags a new stroke, the next real point creates that
        	  // stroke, and each later point extends the last stroke from the previous position.
        	  // The points 15001:15001, 10:10, 20:20 give a pen stroke from (10, 10) to (20, 20).
        	  for(int i = 0; i < points.size(); i++)
        	  {
        		  Point2D currentPoint = (Point2D) points.get(i);
        		  // 跳过 16000 标记点
        		  if(currentPoint.x == 16000 && currentPoint.y == 16000)
        		  {
        			  continue;
        		  }
        		  
            	  // After loading, penType stays at the last marker's type, so new touches
            	  // continue with that pen.
            	  if (currentPoint.x == 15001 && currentPoint.y == 15001)
            	  {
            		  penType = 1;
            		  newPenFlg = true;
            	  }
            	  else if(currentPoint.x == 15000 && currentPoint.y == 15000)
            	  {
            		  penType = 2;
            		  newPenFlg = true;
            	  }
            	  else if(currentPoint.x == 15002 && currentPoint.y == 15002)
            	  {
            		  penType = 3;
            		  newPenFlg = true;
            	  }
            	  else
            	  {
            		  // 换笔后的第一个点开始新笔画
            		  if(newPenFlg == true)
            		  {
            			  this.currentStroke = null;
            			  this.createStroke(currentPoint.x, currentPoint.y);
            			  strokes.add(this.currentStroke);
	            		  this.x = currentPoint.x;
	                      this.y = currentPoint.y;
	            		  newPenFlg = false;
            		  }
            		  else
            		  {
            		      // With no stroke yet, strokes.get(-1) throws, so a list must start with
            		      // a marker, as handleTouch writes it.
            		      this.currentStroke =
                              (PaletteShape) this.strokes.get(strokes.size()-1);
		                  this.currentStroke.setEndPointAndBounds(this.x, this.y, currentPoint.x, currentPoint.y);
		                  this.x = currentPoint.x;
		                  this.y = currentPoint.y;
            		  }
            	  }
        	  }
        	  
        	  if(strokes != null && strokes.size() > 0)
        	  {
        		  // Clears strokeBitmap and redraws every stroke into it; the bitmap is created at
        		  // view size if it is missing.
        		  if (strokeBitmap == null || strokeBitmap.isRecycled()) 
                  {
                      strokeBitmap =
                              Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
                  }
        		  Canvas canvas = new Canvas(strokeBitmap);
        		  // Clear
	              canvas.drawColor(0, PorterDuff.Mode.CLEAR);
	              for(int i = 0; i < strokes.size(); i++)
	              {
	            	  ((PaletteShape)strokes.get(i)).drawShape(canvas);
	              }
        	  }
          }
          this.loading = false;
      }
      
      /**
       * 结束笔画，记录终点并返回需刷新的区域
       * 
       * @param event
       * @return
       */
      private Rect endStroke(MotionEvent event)
      {
    	  // 设置脏区域
              
          float curX = event.getX();
          float curY = event.getY();

	      synchronized (points) 
	      {
	    	  currentPoint = new Point2D(event.getX(), event.getY());
	    	  // The lift point is recorded for every pen type and becomes a line's second key
	    	  // point.
	    	  points.add(currentPoint);
	      }

          // 绘制图形对象这个功能现在貌似通用
          this.currentStroke.setEndPointAndBounds(x, y, curX, curY);

          if (currentStroke instanceof FreehandStroke
                  || currentStroke instanceof PaletteEraser) 
          {
                  // Uses the same dirty-area rules as moveStroke, applied to the lift position.
                  dirtyRect.set((int) midX - 10, (int) midY - 10,
                                 (int) midX + 10, (int) midY + 10);

                  midX = (x + curX) / 2;
                  midY = (y + curY) / 2;
                
                  dirtyRect.union((int) x - 10, (int) y - 10,
                                 (int) x + 10, (int) y + 10);
                  dirtyRect.union((int) midX - 10, (int) midY - 10,
                                 (int) midX + 10, (int) midY + 10);
                  if (currentStroke instanceof PaletteEraser)
                  {
                      dirtyRect.inset(-(int) strokeWidth * 10, -(int) strokeWidth * 10);
                  }
          }
          else
          {	// 否则合并起点和终点区域
        	  dirtyRect.union((int) x - 10, (int) y - 10,
                                        (int) x + 10, (int) y + 10);
        	  dirtyRect.union((int) curX - 10, (int) curY - 10,
                                       (int) curX + 10, (int) curY + 10);
        	  }

          x = curX;
          y = curY;
      
          return dirtyRect;
      }
      
      /**
       * 绘制笔画
       * 
       * @param canvas
       */
      @Override
      public final void draw(Canvas canvas)
      {
    	  super.draw(canvas);
          // Both bitmaps are created lazily at the current view size.
          if (strokeBitmap == null || strokeBitmap.isRecycled()) 
          {
              strokeBitmap =
                      Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
          }
          
          if (overlayBitmap == null 
                          || overlayBitmap.isRecycled()) 
          {
	        	  overlayBitmap =
	        			  Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
          }
        
          // 绘制已存的笔画
          canvas.drawBitmap(strokeBitmap, 0, 0, paint);
        	
          // 绘制当前笔画
          if (!(this.currentStroke instanceof PaletteEraser)) 
          {
              // While the eraser is current, the overlay is skipped because the erasing is already
              // in strokeBitmap.
              canvas.drawBitmap(overlayBitmap, 0, 0,
                              paint);
          }
      }
      
      /**
       * 复现笔画
       */
      private void redrawStroke()
      {
    	  // Null before the first stroke, so nothing is drawn.
    	  if(this.currentStroke != null)
    	  {
    		  // 对于橡皮擦，在合成画布上直接修改，不是overlay上修改
      		  if(this.currentStroke instanceof PaletteEraser)
      		  {
      			// The eraser draws straight into strokeBitmap, so it removes committed strokes
      			// right away rather than on lift.
      			Canvas canvasComposited =
                          new Canvas(strokeBitmap);
      			// 复原重画
                this.currentStroke.drawShape(canvasComposited);
      		  }
      		  else
      		  {
      			  if (overlayBitmap == null) 
      			  {
 	        	  		overlayBitmap =
 	        	  				Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
 	              }
 	        	
 	        	  Canvas canvasOverlay = new Canvas(overlayBitmap);

 	        	  // Clear
 	              canvasOverlay.drawColor(0, PorterDuff.Mode.CLEAR);
 	              
					// Because the overlay is cleared first, each call shows the stroke's whole
					// current extent rather than an increment.
					this.currentStroke.drawShape(canvasOverlay);
      		  }
    	  }
      }
}

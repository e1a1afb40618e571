/*
 * A SurfaceView drawing board that turns touches into PaletteShape objects kept in an action list,
 * and lets shapes be moved, rotated or reshaped afterwards. A HandlerThread repaints the surface
 * whenever message 1 or 2 arrives. Each repaint draws the list entries up to lastActionIndex onto
 * an offscreen bitmap, over two layers: a built-in pattern chosen by the page's sort order, and a
 * photo layer loaded from the gallery, the camera file or the page's temp files. surfaceCreated
 * must run before any draw, because it sizes the view, allocates the offscreen bitmap and loads
 * the page from palettes; surfaceDestroyed writes the live state back into that page. clear, the
 * touch handler, surfaceCreated and the drawing routine all lock on the view, and waitForIdle
 * blocks a caller until queued repaints are done.
 */
package com.zenlabex.android.ruiklasse.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.CurveShape;
import com.zenlabex.android.ruiklasse.model.entity.FilledPaletteCircle;
import com.zenlabex.android.ruiklasse.model.entity.FreehandStroke;
import com.zenlabex.android.ruiklasse.model.entity.ImageItem;
import com.zenlabex.android.ruiklasse.model.entity.LineShape;
import com.zenlabex.android.ruiklasse.model.entity.PaletteCircle;
import com.zenlabex.android.ruiklasse.model.entity.PaletteEraser;
import com.zenlabex.android.ruiklasse.model.entity.PaletteShape;
import com.zenlabex.android.ruiklasse.model.entity.PaletteTriangle;
import com.zenlabex.android.ruiklasse.model.entity.QuadShape;
import com.zenlabex.android.ruiklasse.model.entity.RectShape;
import com.zenlabex.android.ruiklasse.model.entity.RotatedRectShape;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PaletteView extends SurfaceView implements SurfaceHolder.Callback{
	/**
	 * Set to 1 by the constructor and not assigned elsewhere in this class, so surfaceCreated
	 * clamps any initIndex to 0.
	 */
	private int pageCount;
	/**
	 * Public so callers can post repaint requests themselves; once release quits its looper,
	 * posted messages are no longer handled.
	 */
	public Handler messageHandler;
	
	private Context context;
	/**
	 * Must be set through setGestureLock before the first touch, since onTouchEvent reads it
	 * without a null check.
	 */
	private PaletteLayout gestureLock;
	
	private String text = "";
	
	
	private boolean surfaceReady = false;
	/**
	 * Volatile because the drawing thread writes these while waitForIdle polls them from another
	 * thread.
	 */
	private volatile boolean drawing = false;
	private volatile boolean drawFinished = false;
	
	
	private Paint paint = null;
	
	/**
	 * Offset of the drawing area within the surface; touch points are shifted by it into shape
	 * coordinates, and the layers are drawn at it.
	 */
	private int originX = 0;
	private int originY = 0;
	
	/**
	 * Defaults used until surfaceCreated replaces them with the measured size of the view.
	 */
	private int viewHeight = 594;
	private int viewWidth = 894;
	
	private int toolMode = 0;
	private int color =Color.BLACK;
	private int strokeWidth =  9;
	
	
	/**
	 * Index of the last visible action, or -1 for none; entries above it stay in actions until the
	 * next new shape trims them.
	 */
	private int lastActionIndex = -1;
	
	
	
	private int editMode = 1; // 1为绘制，2 拖动, 3 旋转
	
	/**
	 * PaletteShape entries of the current page in drawing order; the list may hold nulls, which
	 * drawing skips.
	 */
	private List actions = null;
	/**
	 * Integer indices into actions of shapes other than pen and eraser strokes; only these can be
	 * picked by edit modes 2 to 4. Stale indices are filtered when used rather than removed.
	 */
	private List selectedIndices = null;
	/**
	 * Shape built by the current gesture; null between gestures.
	 */
	private PaletteShape currentAction = null;
	
	
	SurfaceHolder surfaceHolder = null;
	
    private Bitmap scratchBitmap = null;
    /**
     * Photo layer of the page, drawn over paletteBackground and under the strokes.
     */
    private Bitmap backgroundBitmap = null;
    private Uri photoUri = null;
    private Bitmap savedBitmap = null;
    private Bitmap paletteBackground = null;
    /**
     * Sort-order code (0 to 5) of paletteBackground; 0 means no pattern.
     */
    private int backgroundIndex = 0;
    /**
     * Offscreen bitmap that the strokes are drawn on before being copied to the surface; allocated
     * in surfaceCreated and dropped by release.
     */
    private Bitmap canvasBitmap = null;
    
    /**
     * Position in palettes of the page shown; taken from the clamped initIndex.
     */
    int pageIndex = 0; //开始一页
    int initIndex = 0;
    
	/**
	 * Index into actions of the shape being moved, rotated or dragged; -1 when there is none.
	 */
	int selectedIndex = -1;
    /**
     * Color of that shape before it was highlighted; it is put back on ACTION_UP.
     */
    int savedColor = 0;
    
	/**
	 * Previous touch point in shape coordinates; in edit modes 2 and 3 it stays at the touch-down
	 * point, so each move is measured from there.
	 */
	private float lastX = 0.0f;
	private float lastY = 0.0f;
	/**
	 * Touch-down point of a pen or eraser stroke, used to detect a tap.
	 */
	private float startX = 0.0f;
	private float startY = 0.0f;
	private int minBrushSize= 2;
	private int minEraserSize = 2;
	private int defaultOriginX = 50;
	private int defaultOriginY = 50;
	
	public Looper drawLooper=null;
	
	private ProgressDialog progressDialog = null;
	
	/**
	 * One ImageItem per page, indexed by pageIndex.
	 */
	private List palettes = null;
	
	/**
	 * Page being shown; surfaceCreated loads it and surfaceDestroyed stores the live state back
	 * into it.
	 */
	private ImageItem currentPalette = null;
	
	
	private static int calcSampleSize(float scale, int baseSize)
	{
		// Returns the smallest baseSize times a power of two that is not below scale, by doubling.
		// Example with base 1: scale 2.5 goes 1, 2, 4 and returns 4; scale 2.0 returns 2, since 2
		// > 2 is false. A baseSize of 0 or less skips the loop and returns 1.
		int sampleSize = baseSize;
		while (sampleSize > 0) {
			if (scale > sampleSize) { 
				sampleSize = sampleSize * 2;
			} else {
				return sampleSize;
			}
		}
		
		// the doubling overflowed
		return 1;
	}
	
	// mode 0: original size, 1: stretched to base, 2: scaled keeping the aspect ratio
	private static Bitmap composeBitmap(Bitmap base, Bitmap drawing, int mode)
	{
		
		Bitmap composedBitmap = null;
		Paint p = new Paint();
		
		RectF destRect = null;
		
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.WHITE);
		
		// Draws drawing onto base itself and returns base; the result is null only when base is
		// missing or recycled.
		if(base == null || base.isRecycled() == true)
		{
			return null;
		}
		
		composedBitmap = base;
		// An absent, recycled or empty drawing leaves base untouched, old content included.
		if(drawing == null || drawing.isRecycled() == true
				|| drawing.getWidth()==0 || drawing.getHeight()==0)
		{
			return composedBitmap;
		}
		
		Canvas c = new Canvas(composedBitmap);
		// Clears base first, so a new photo replaces the previous one rather than layering on top
		// of it.
		c.drawColor(0, PorterDuff.Mode.CLEAR);
		
		Rect srcRect = new Rect(0, 0, drawing.getWidth(), drawing.getHeight());
		if(mode == 0)
		{
			destRect = new RectF(0, 0, drawing.getWidth(), drawing.getHeight());
		}
		else if(mode == 1)
		{
			destRect = new RectF(0, 0, base.getWidth(), base.getHeight());
		}
		else if(mode == 2)
		{
			// Fits the side that overflows more and scales the other in proportion, anchored
			// top-left. Example: base 894x594 and drawing 750x500 give 0.839 < 0.842, so the
			// height fits and the width becomes 750*594/500 = 891.
			if(((float)drawing.getWidth())/((float)base.getWidth()) >= ((float)drawing.getHeight())/((float)base.getHeight()))
			{
			
				destRect = new RectF(0, 0, base.getWidth(), (drawing.getHeight()*(base.getWidth()))/(drawing.getWidth()));
			}
			else
			{
				destRect = new RectF(0, 0, (drawing.getWidth()*(base.getHeight()))/(drawing.getHeight()), base.getHeight());
			}
		}
		
		c.drawBitmap(drawing, srcRect, destRect, p);
		c.save(Canvas.ALL_SAVE_FLAG);
		c.restore();
		return composedBitmap;
	}

	
	public PaletteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Places the surface above the window and makes it translucent; no bitmap exists until
		// surfaceCreated runs.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		scratchBitmap = null;
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		paint = new Paint();
		actions = new ArrayList();
		selectedIndices = new ArrayList();
		palettes = new ArrayList();
		pageCount = 1;
		// Drawing runs on a thread of its own; messages 1 and 2 redraw, 3 marks drawing finished.
		HandlerThread drawThread = new HandlerThread("PaletteViewLooperThread");
		drawThread.start();
		drawLooper = drawThread.getLooper();
		messageHandler = new DrawHandler(drawLooper);
	}

	/**
	 * Redraws the surface on the drawing thread.
	 */
	private final class DrawHandler extends Handler {
		DrawHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			case 2:
				drawPalette();
				break;
			case 3:
				// Set only here, after every message queued before it has been handled, which is
				// what waitForIdle waits for.
				drawFinished = true;
				break;
			}
		}
	}

	/** The palette whose busy flag holds touches back. */
	final void setGestureLock(PaletteLayout layout) {
		this.gestureLock = layout;
	}

	/** Draws with the tool of this mode (0 pen, 1 eraser, 2 line, 6 rectangle, ...). */
	public final void setToolMode(int toolMode) {
		this.toolMode = toolMode;
		// Choosing a tool always returns to drawing, so a move, rotate or drag mode does not carry
		// over to it.
		this.editMode = 1;
	}

	/** 1 draws, 2 moves, 3 rotates, 4 drags a corner of the shapes drawn. */
	public final void setEditMode(int editMode) {
		this.editMode = editMode;
	}

	public final void setColor(int color) {
		// Read by createAction, so it affects only shapes created afterwards; existing shapes keep
		// their own color and width.
		this.color = color;
	}

	public final void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	/**
	 * Removes everything drawn on the page; the backgrounds stay.
	 */
	public final synchronized void clear() {
		actions.clear();
		selectedIndices.clear();
		currentAction = null;
		lastActionIndex = -1;
		// Repaints on the drawing thread; the lock shared with drawPalette keeps the list from
		// changing during a draw.
		messageHandler.obtainMessage(2).sendToTarget();
	}

	/**
	 * Writes the page as it shows (backgrounds and drawing) as a PNG into paletteBitmapTemp.
	 */
	public final void saveImage(String fileName) throws IOException {
		// Uses viewWidth and viewHeight and ignores originX and originY, so the layers sit at the
		// top-left of the file.
		Bitmap page = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(page);
		canvas.drawColor(Color.WHITE);
		if (paletteBackground != null) {
			canvas.drawBitmap(paletteBackground, 0, 0, null);
		}
		if (backgroundBitmap != null) {
			canvas.drawBitmap(backgroundBitmap, 0, 0, null);
		}
		// The drawing goes onto a layer of its own first, so the eraser clears strokes only.
		Bitmap layer = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
		Canvas layerCanvas = new Canvas(layer);
		// Stops at lastActionIndex, so undone actions are not saved, and skips null entries.
		for (int i = 0; i <= lastActionIndex && i < actions.size(); i++) {
			if (actions.get(i) != null) {
				((PaletteShape) actions.get(i)).drawShape(layerCanvas);
			}
		}
		canvas.drawBitmap(layer, 0, 0, null);
		LocalDataManager.writeBytesToFile("paletteBitmapTemp", fileName, ImageItem.encodePng(page));
		layer.recycle();
		page.recycle();
	}
	
	private boolean isInsideCanvas(float x, float y) {
	    // True only strictly inside the drawing area with a 1-pixel margin: with origin 0 and
	    // width 894, x must lie between 1 and 893, both excluded.
	    return x > originX + 1 && y > originY + 1
	        && x < originX + viewWidth - 1 && y < originY + viewHeight - 1;
	}
	  
	

	
	private void createAction(float x, float y) {
		
		// Builds the shape for toolMode at a point in shape coordinates, with the current color
		// and width. The eraser gets four times the width, so width 9 gives 36. A toolMode not
		// listed here leaves currentAction as it was.
		switch(toolMode)
		{
			case 0:
				currentAction = new FreehandStroke(x, y, strokeWidth, color);
				break;
			case 1:
				currentAction = new PaletteEraser(x, y, (strokeWidth*4), color);
				break;
			case 2:
				currentAction = new LineShape(x, y, strokeWidth, color);
				break;
			case 5:
				currentAction = new RotatedRectShape(x, y, strokeWidth, color, false);
				break;
			case 6:
				currentAction = new RectShape(x, y, strokeWidth, color, false);
				break;
			case 7:
				currentAction = new RotatedRectShape(x, y, strokeWidth, color, true);
				break;
			case 8:
				currentAction = new RectShape(x, y, strokeWidth, color, true);
				break;
			case 10:
				currentAction= new PaletteCircle(x, y, strokeWidth, color, false);
				break;
			case 11:
				currentAction = new FilledPaletteCircle(x, y, strokeWidth, color, false);
				break;
			case 12:
				currentAction= new PaletteCircle(x, y, strokeWidth, color, true);
				break;
			case 13:
				currentAction = new FilledPaletteCircle(x, y, strokeWidth, color, true);
				break;
			case 15:
				currentAction = new PaletteTriangle(x, y, strokeWidth, color, 1000);
				break;
			case 16:
				currentAction = new PaletteTriangle(x, y, strokeWidth, color, 1001);
				break;
			case 17:
				currentAction = new PaletteTriangle(x, y, strokeWidth, color, 1002);
				break;
			case 18:
				currentAction = new PaletteTriangle(x, y, strokeWidth, color, 1003);
				break;
			case 20:
				currentAction = new CurveShape(x, y, strokeWidth, color, false);
				break;
			case 21:
				currentAction = new CurveShape(x, y, strokeWidth, color, true);
				break;
			case 25:
				currentAction= new QuadShape(x, y, strokeWidth, color, 2000);
				break;
			case 26:
				currentAction = new QuadShape(x, y, strokeWidth, color, 2001);
				break;
		}
	}
	
	
	private synchronized void drawPalette() {		
		
	    // Clears the surface, draws paletteBackground and then backgroundBitmap at the origin,
	    // redraws the actions and currentAction into canvasBitmap, and copies that bitmap on top.
	    // Runs on the drawing thread and, from surfaceCreated, on the caller's thread; the lock
	    // keeps the two apart.
	    drawing = true;
	    if (surfaceHolder == null) {	    	
	      return;
	    }
	    // Null when the surface is not available, in which case nothing is drawn.
	    Canvas canvas = surfaceHolder.lockCanvas();
	    if(canvas != null)
	    {
	    	canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	    	AppLogger.logInfo("PaletteView", "drawMainPallent......bgbigmap..."+backgroundBitmap);
	    	paint.setAntiAlias(true);
	    	paint.setStyle(Paint.Style.STROKE);
	    	     
	    	if (paletteBackground != null) {
	    		canvas.drawBitmap(paletteBackground, originX, originY, null);
	    	}
	    
	    	if ( backgroundBitmap != null) {
	    		canvas.drawBitmap(backgroundBitmap, originX, originY, null);
	    		AppLogger.logInfo("PaletteView", "drawBitMap......");
	    	}
	    	// Needs canvasBitmap, so this must not run before surfaceCreated or after release.
	    	Canvas newc = new Canvas(canvasBitmap);
	    	newc.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	    	AppLogger.logInfo("PaletteView", "actionList......"+actions.size()+",newbit......"+canvasBitmap.toString());
	    	int actionIndex = 0;
	    	PaletteShape action;
	    	// Only the first lastActionIndex+1 entries are drawn. A null entry appears when a pen
	    	// or eraser touch starts outside the area with no shape in progress, because
	    	// ACTION_DOWN adds currentAction in either case.
	    	while (actionIndex <= lastActionIndex) {
	    		if(actions.get(actionIndex) != null)
	    		{
	    			action = (PaletteShape)actions.get(actionIndex);
	    			action.drawShape(newc);
	    			AppLogger.logInfo("PaletteView", "drawaction......");
	    		}
	    		else
	    		{
	    			AppLogger.logInfo("PaletteView", "actionDrawIndexIsNull......"+actionIndex);
	    		}
	    		actionIndex++;
	    	}
	    	
	    	try{
		        if (currentAction != null) {
		        	currentAction.drawShape(newc);
		        }
	    	}catch (NullPointerException e){
	    		AppLogger.logError("PaletteView", "draw curAction nullPointerException");
	    		e.printStackTrace();
	    	}
			canvas.drawBitmap(canvasBitmap,originX, originY, paint);
		
	    	surfaceHolder.unlockCanvasAndPost(canvas);
	    }
	    // Also when the surface could not be locked (gone), or waitForIdle would wait forever.
	    drawing = false;
	}
	
	
	private void trimActions() {
	    // Removes entries above lastActionIndex from the end. Example: size 5 with lastActionIndex
	    // 2 removes indices 4 and 3 and leaves 3 entries, so the next add lands at index 3, which
	    // is lastActionIndex + 1.
	    int actionIndex = actions.size() - 1;
	    while (actionIndex > lastActionIndex) {
	      actions.remove(actionIndex);
	      actionIndex--;
	    }
	    
	}
	
	public final void waitForIdle() {
		// Reset before posting, so a flag left from an earlier wait cannot end this one early.
		drawFinished = false;
		Message delay=messageHandler.obtainMessage(3);
    	messageHandler.sendMessage(delay);
		
    	// Polls every 50 ms until message 3 has passed through the queue and no draw is running.
    	// Must not be called on the drawing thread or after release, since message 3 would then
    	// never be handled and the loop would not end.
    	while (drawFinished==false||drawing == true) {			
    		 try {
				Thread.sleep(50);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
		
	}
	
	public final void setInitIndex(int index) {
		// The page surfaceCreated opens; it is clamped to 0..pageCount-1 there.
		this.initIndex = index;
	}
	
	public final void setPhotoFromUri(Uri fromUri) {
		try {
			photoUri = fromUri;
		
			// Resolves the content Uri to a file path through the MediaStore DATA column.
			String[] proj={MediaStore.Images.Media.DATA};
			Cursor cursor=RuiKlasseApplication.getCurrentActivity().managedQuery(photoUri,proj,null,null,null);
			int column_index=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			String path=cursor.getString(column_index);
			
			
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			// Reads only the dimensions, so no pixel memory is allocated yet.
			BitmapFactory.decodeFile(path, opt);
			int rawWidth=opt.outWidth;
			int rawHeight=opt.outHeight;
			float widthScale = ((float)rawWidth) / ((float)viewWidth) ;
			float heightScale = ((float)rawHeight) / ((float)viewHeight);

		    // Samples by the ratio of the side that exceeds the view more, rounded up to a power
		    // of two. Example: 3000x2000 on 894x594 gives 3.36 and 3.37, so sample size 4 decodes
		    // 750x500.
		    if (widthScale <= 1.0F && heightScale <= 1.0F)
		      opt.inSampleSize = 1;
		    else if ((widthScale <= 1.0F) && (heightScale > 1.0F))
		    	opt.inSampleSize = calcSampleSize(heightScale, 1);
		    else if ((widthScale > 1.0F) && (heightScale <= 1.0F))
		    	opt.inSampleSize = calcSampleSize(widthScale, 1);
		    else if ((widthScale > 1.0F) && (heightScale > 1.0F))
		    {
		      if (widthScale >= heightScale)
		    	  opt.inSampleSize = calcSampleSize(widthScale, 1);
		      else
		    	  opt.inSampleSize = calcSampleSize(heightScale, 1);
		    }
		    else {
		    	// Reached only if a ratio is NaN, for instance a zero size over a zero view; then
		    	// no photo is composed below.
		    	opt.inSampleSize = 0;
		    }
		
			opt.inJustDecodeBounds = false;
			
			
			if(backgroundBitmap == null) {
				backgroundBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
			}
			

			// Sample size 1 means the photo fits, so it is drawn at its own size from the
			// top-left; larger sizes are scaled to fit with mode 2.
			if(opt.inSampleSize == 1) {
				backgroundBitmap = composeBitmap(backgroundBitmap, BitmapFactory.decodeFile(path, opt), 0);
			} else if(opt.inSampleSize> 1) {
				backgroundBitmap = composeBitmap(backgroundBitmap, BitmapFactory.decodeFile(path, opt), 2);
			}
			
			// The composed layer is written under a timestamped name and recorded as the page's
			// source, which surfaceCreated reloads.
			String photoFileName = "tempbitmap_" + System.currentTimeMillis();
			AppLogger.logInfo("PaletteView", "photoFileName = " + photoFileName);
			LocalDataManager.writeBytesToFile("paletteBitmapTemp", photoFileName, ImageItem.encodePng(backgroundBitmap));
			currentPalette.setSource(photoFileName);
			
			Message delay= messageHandler.obtainMessage(2);
			// Posted at the front of the queue so the new photo shows before any stroke repaints
			// already waiting.
			messageHandler.sendMessageAtFrontOfQueue(delay);
			
	    } catch(OutOfMemoryError e) {
	    	CustomToast2.show(context, "选取的图片太大了...", Toast.LENGTH_LONG).show();
	    	e.printStackTrace();
	    } catch(IOException e2) {
	    	e2.printStackTrace();
	    } 	
	}
	

	
	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {		
		
	}
	
	public final void release( ){
		
		// Drops the three bitmaps and stops the drawing thread; after this the view cannot draw,
		// because drawPalette needs canvasBitmap and queued messages are no longer handled.
		if(canvasBitmap != null){
			if(!canvasBitmap.isRecycled()){
				// Bitmaps are recycled only when FilePaths.recycleBitmaps is set, but the
				// references are always dropped.
				if(FilePaths.recycleBitmaps){
					canvasBitmap.recycle();
				}
			}
			canvasBitmap = null;
		}
		if(backgroundBitmap != null){
			if(!backgroundBitmap.isRecycled()){
				if(FilePaths.recycleBitmaps){
					backgroundBitmap.recycle();
				}
			}
			backgroundBitmap = null;
		}
		if(paletteBackground != null){
			if(!paletteBackground.isRecycled()){
				if(FilePaths.recycleBitmaps){
					paletteBackground.recycle();
				}
			}
			paletteBackground = null;
		}
		if(drawLooper != null){
			drawLooper.quit();
			AppLogger.logDebug("PaletteViewLooperThread", "LooperThread looper quit");
		}
		System.gc();
		
	}
	
	public final void loadCameraPhoto() {
		String sdcard = Environment.getExternalStorageDirectory() + "/RuiKlasse/paletteBitmapTemp/PalettePhoto.png";
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(sdcard, opt);
		// Uses integer ratios and takes the smaller one. Example: 3264x2448 on 894x594 gives 3 and
		// 4, so the sample size is 3. A photo smaller than the view gives 0, which the decoder
		// treats as 1.
		int widthRatio = opt.outWidth / viewWidth;
		int heightRatio = opt.outHeight /viewHeight; 
		
		int ratio = 0;
		
		if(widthRatio >= heightRatio) {
			ratio = heightRatio;
		} else {
			ratio = widthRatio;
		}
		
		opt.inSampleSize = ratio;
		opt.inJustDecodeBounds = false;
		try {
			if(backgroundBitmap == null) {
				backgroundBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
			}
			// Mode 1 stretches the photo over the whole layer, without keeping its aspect ratio.
			backgroundBitmap = composeBitmap(backgroundBitmap, BitmapFactory.decodeFile(sdcard, opt), 1);
			String photoFileName = "tempbitmap_" + System.currentTimeMillis();
			
			
			// Saved as JPEG at quality 50, unlike the PNG used for gallery photos.
			LocalDataManager.writeBytesToFile("paletteBitmapTemp", photoFileName, ImageItem.encodeJpeg(backgroundBitmap, 50));
			currentPalette.setSource(photoFileName);
			AppLogger.logInfo("PaletteView", "setCameraPhoto() currentPalettePic.setPhotoBitmapUrl(photoFileName) = " + photoFileName);
			
			Message delay=messageHandler.obtainMessage(2);
	    	messageHandler.sendMessageAtFrontOfQueue(delay);
			// Stores the page back into palettes at once; setPhotoFromUri leaves that step to
			// surfaceDestroyed.
			if(palettes != null && palettes.size() > pageIndex) {
				palettes.set(pageIndex, currentPalette);
			}
			// The camera's fixed output file is deleted once its content is kept under the new
			// name.
			LocalDataManager.deleteFile("paletteBitmapTemp", "PalettePhoto.png");
			
		}  catch(OutOfMemoryError e) {
			AppLogger.logError("PaletteView", "OutOfMemory in setCameraPhoto !!!!");
		} 
		catch(IOException e2) {
			AppLogger.logError("PaletteView", "IOException in setCameraPhoto !!!!");
		}
		
	}

	
	public final void reset() {
		// Returns the page to no pattern and no photo and deletes the photo's temp file; the drawn
		// actions stay.
		if(backgroundBitmap != null) {
			if(FilePaths.recycleBitmaps){
				backgroundBitmap.recycle();
			}
			backgroundBitmap = null;
		}
		if(paletteBackground != null) {
			if(FilePaths.recycleBitmaps){
				paletteBackground.recycle();
			}
			paletteBackground = null;
			backgroundIndex = 0;
		}
		
		if(currentPalette != null) {
			currentPalette.setUri(null);
			// Sort order 0 selects no pattern the next time surfaceCreated loads this page.
			currentPalette.setSortOrder(0);
			try {
				if(currentPalette.getSource() != null && !currentPalette.getSource().trim().equals("")) {
					LocalDataManager.deleteFile("paletteBitmapTemp", currentPalette.getSource());
				}
				currentPalette.setSource(null);
				currentPalette.clearTitle();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		Message delay=messageHandler.obtainMessage(2);
    	messageHandler.sendMessageAtFrontOfQueue(delay);
	}
	
	
	@Override
	public synchronized void surfaceCreated(SurfaceHolder holder) {
		
	    surfaceReady = true;		
	   
	    // The measured size replaces the defaults, so the view must already be laid out.
	    viewHeight = getHeight();
	    viewWidth = getWidth();
	    
	    // Allocated only once, so a later surface of another size keeps drawing on the first
	    // bitmap until release drops it.
	    if(canvasBitmap == null) {
			canvasBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);	
		}
	    
	    
	    AppLogger.logInfo("PaletteView", "surfacecreated......initIndex......"+initIndex);
	    int tempIndex = 0;
	    // Clamps the requested page; with pageCount 1, any index gives 0.
	    if(initIndex < 0) {
	    	tempIndex = 0;
	    } else if(initIndex > (pageCount-1)) {
	    	tempIndex = pageCount - 1;
	    } else {
	    	tempIndex = initIndex;
	    }
	    Bitmap tempBg = null;
	    
		// An existing page is reused; otherwise a blank one is made with index -1 (no visible
		// actions) and the current background code and photo Uri.
		if (palettes != null && palettes.size() > tempIndex) {
			currentPalette = (ImageItem) palettes.get(tempIndex);
			AppLogger.logInfo("PaletteView", "paletteInit() currentPalettePic background = " + currentPalette.getSortOrder()+","+tempIndex);
		}
		
		else {
			currentPalette = new ImageItem();
			currentPalette.setItems(new ArrayList());
			currentPalette.markDone();
			currentPalette.setIndex(-1);
			currentPalette.setSortOrder(backgroundIndex);
			currentPalette.setUri(photoUri);
		}

		// The sort order picks the built-in pattern; a value outside 0 to 5 leaves
		// paletteBackground and backgroundIndex unchanged.
		switch (currentPalette.getSortOrder()) {
		case 0:			
			paletteBackground = null;
			backgroundIndex = 0;
			break;
		case 1:
			paletteBackground = BitmapFactory.decodeResource(getResources(),
					R.drawable.palette_bg1);	
			backgroundIndex = 1;
			break;
		case 2:
			paletteBackground = BitmapFactory.decodeResource(getResources(),
					R.drawable.palette_bg2);	
			backgroundIndex = 2;
			break;
		case 3:
			paletteBackground = BitmapFactory.decodeResource(getResources(),
					R.drawable.palette_bg3);	
			backgroundIndex = 3;
			break;
		case 4:
			paletteBackground = BitmapFactory.decodeResource(getResources(),
					R.drawable.palette_bg4);	
			backgroundIndex = 4;
			break;
		case 5:
			paletteBackground = BitmapFactory.decodeResource(getResources(),
					R.drawable.palette_bg5);	
			backgroundIndex = 5;
			break;
		}
 
		
		// With both a title and a source file, the title image is drawn over the source at the
		// top-left. With only one of them, that one alone becomes the photo layer; with neither,
		// there is no photo layer.
		if (currentPalette.getTitle() != null && currentPalette.getTitle().length() > 0
				&& currentPalette.getSource() != null && currentPalette.getSource().length() > 0 ) {
			try{
				 Bitmap add = ImageItem.decodeBitmap(LocalDataManager.readFileBytes("paletteBitmapTemp", currentPalette.getTitle()));
				 Bitmap base = ImageItem.decodeBitmap(LocalDataManager.readFileBytes("paletteBitmapTemp", currentPalette.getSource()));
				 Paint p = new Paint();
				 // Copied as a mutable ARGB_8888 bitmap, because a Canvas cannot draw on an
				 // immutable one.
				 tempBg = base.copy(Bitmap.Config.ARGB_8888, true);
				 Canvas c = new Canvas(tempBg);
				 c.drawBitmap(add, 0, 0, p);
				 c.save(Canvas.ALL_SAVE_FLAG);
				 c.restore();
				 backgroundBitmap = tempBg;
				 if(FilePaths.recycleBitmaps){
					 add.recycle();
				 }
			} catch (IOException e) {
				e.printStackTrace();
				backgroundBitmap = null;
			}
		} else if (currentPalette.getTitle() != null && currentPalette.getTitle().length() > 0) {
			try {
				backgroundBitmap = ImageItem.decodeBitmap(LocalDataManager.readFileBytes("paletteBitmapTemp", currentPalette.getTitle()));
			} catch (IOException e) {
				e.printStackTrace();
				backgroundBitmap = null;
			}
		} else {
			if(currentPalette.getSource() != null && currentPalette.getSource().length() > 0) {
				try{
					AppLogger.logInfo("PaletteView", "paletteInit currentPalettePic.getPhotoBitmapUrl() = " + currentPalette.getSource());
					backgroundBitmap = ImageItem.decodeBitmap(LocalDataManager.readFileBytes("paletteBitmapTemp", currentPalette.getSource()));
				} catch(IOException e2) {
					e2.printStackTrace();
					backgroundBitmap = null;
				}
			} else {
				backgroundBitmap = null;
			}
		}
		savedBitmap = backgroundBitmap;
		
		pageIndex = tempIndex;
		
		// The page's stored index and items become the live undo position and action list;
		// surfaceDestroyed writes them back.
		lastActionIndex = currentPalette.getIndex();
		actions = currentPalette.getItems();
		// Puts the page into palettes at pageIndex, or appends it when the list is shorter.
		if (palettes != null && palettes.size() > pageIndex) {
			palettes.set(pageIndex, currentPalette);
		}
		else if (palettes!=null){
			palettes.add(currentPalette);
		}
       // Drawn directly on this thread, under the same lock as the drawing thread, so the page
       // shows without waiting for a message.
       drawPalette();
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		AppLogger.logInfo("PaletteView", "surfaceDestroyed......initIndex......"+initIndex);
		// Stores the live state in the page so the next surfaceCreated restores it; currentPalette
		// is only set by surfaceCreated, which must have run first.
		currentPalette.setItems(actions);
		currentPalette.markDone();
		currentPalette.setIndex(lastActionIndex);
		currentPalette.setSortOrder(backgroundIndex);
		currentPalette.setUri(photoUri);
		if(palettes != null && palettes.size() > pageIndex) {
			palettes.set(pageIndex, currentPalette);
		}
		else if(palettes!=null){
			palettes.add(currentPalette);
		}
	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return  super.onKeyDown(keyCode, event);
	}
	
	@Override
	public synchronized boolean onTouchEvent(MotionEvent e) 
	{
		
		// While the layout reports busy, the event is refused and the flag is cleared. Returning
		// false on ACTION_DOWN means the rest of that gesture is not delivered to this view.
		if(!gestureLock.isBusy())
		{
			
			// getAction is compared as a whole value, so secondary-pointer events match no branch
			// and fall through to return true.
			int action= e.getAction();
			if (action == MotionEvent.ACTION_CANCEL)
				return false;
			float xPos = e.getX();
		    float yPos = e.getY();
			if (action == MotionEvent.ACTION_DOWN) 
		    {
				if(editMode == 1) 
				{
					switch(toolMode) {
						case 0:
						case 1:
							if (isInsideCanvas(xPos, yPos)) {
								
								
								createAction(xPos-originX, yPos-originY);
								// This will remove any undone actions so that if you draw more  
						        // than one line and undo them, then draw again, only the new 
						        // line remains 
								trimActions();

							}

							lastX = xPos-originX;
							lastY = yPos-originY;
							startX = xPos-originX;
							startY = yPos-originY;
							actions.add(currentAction);
							
							// lastActionIndex now points at the new entry, which makes it visible
							// to drawPalette.
							lastActionIndex++;
							break;
						case 2:
						case 5:
						case 6:
						case 7:
						case 8:
						case 10:
						case 11:
						case 12:
						case 13:
						case 15:
						case 16:
						case 17:
						case 18:
						case 20:
						case 21:
						case 25:
						case 26:

							if (isInsideCanvas(xPos, yPos)) {
							
								// This will remove any undone actions so that if you draw more  
						        // than one line and undo them, then draw again, only the new 
						        // line remains 
								createAction(xPos-originX, yPos-originY);
								trimActions();
								actions.add(currentAction);
							
								// Start and end points coincide until the first move stretches the
								// shape.
								currentAction.setEndPoint(xPos-originX, yPos-originY);
							
								lastX = xPos - originX;
								lastY = yPos - originY;
							
								lastActionIndex++;
								// Only shapes drawn with these tools are recorded as selectable
								// for edit modes 2 to 4.
								selectedIndices.add(lastActionIndex);								
							}
							
							break;
						
					}
				} 
				else if(editMode == 2) 
				{
					lastX = xPos-originX;
					lastY = yPos-originY;
					if(selectedIndices.size() > 0) {
						// Searches from the newest entry, so the topmost shape under the finger
						// wins; the first match is highlighted and selected.
						for(int i = selectedIndices.size()-1; i>= 0; i--) {
							int index = ((Integer)selectedIndices.get(i)).intValue();
							// Skips indices trimmed from the list or lying above lastActionIndex.
							if(actions != null && actions.size() > index && lastActionIndex >= index) {
								PaletteShape temp = (PaletteShape)actions.get(index);
								if(temp.contains(xPos-originX, yPos-originY)) {									
									savedColor = temp.color;
									// Highlights in red, or in blue when the shape is already red,
									// so the change is always visible.
									if(savedColor != Color.RED && savedColor != 0xFFFF0000) {
										temp.color = 0xFFFF0000;
									} else {
										temp.color = Color.BLUE;
									}
									messageHandler.obtainMessage(1).sendToTarget();
									selectedIndex = index;
									break;
								}
							}
						}
					}
				} 
				else if(editMode == 3) 
				{
					lastX = xPos-originX;
					lastY = yPos-originY;
					if(selectedIndices.size() > 0) {
						for(int i = selectedIndices.size()-1; i>= 0; i--) {
							int index = ((Integer)selectedIndices.get(i)).intValue();
							if(actions != null && actions.size() > index && lastActionIndex >= index) {
								PaletteShape temp = (PaletteShape)actions.get(index);
								if(temp.contains(xPos-originX, yPos-originY)) {									
									savedColor = temp.color;
									if(savedColor != Color.RED && savedColor != 0xFFFF0000) {
										temp.color = 0xFFFF0000;
									} else {
										temp.color = Color.BLUE;
									}
									messageHandler.obtainMessage(1).sendToTarget();
									selectedIndex = index;
									break;
								}
							}
						}
					}
				} 
				else if (editMode == 4) 
				{
					lastX = xPos-originX;
					lastY = yPos-originY;	
					if (selectedIndices.size() > 0) {
						for(int i = selectedIndices.size()-1; i>= 0; i--) {
							int index = ((Integer)selectedIndices.get(i)).intValue();
							if(actions != null && actions.size() > index && lastActionIndex >= index) {
								PaletteShape temp = (PaletteShape)actions.get(index);
								// Same search as for moving, but a shape is picked when
								// tryBeginDrag returns true for the point.
								if(temp.tryBeginDrag(xPos-originX, yPos-originY)) {
									
									savedColor = temp.color;
									if(savedColor != Color.RED && savedColor != 0xFFFF0000) {
										temp.color = 0xFFFF0000;
									} else {
										temp.color = Color.BLUE;
									}
									messageHandler.obtainMessage(1).sendToTarget();
									selectedIndex = index;
									break;
								}
							}
						}
					}
				}

				
		    } 
			else if(action == MotionEvent.ACTION_MOVE ){
		    	if(editMode == 1)
		    	{
		    		if(currentAction !=null) {
		    			// Passes the previous and current point so the shape extends from the last
		    			// sample; the last point then advances.
		    			currentAction.setEndPointAndBounds(lastX, lastY, xPos-originX, yPos -originY);
		    			lastX = xPos-originX;
		    			lastY = yPos-originY;	    			
		    			messageHandler.obtainMessage(1).sendToTarget();
		    		}		    		
		    	}
		    	else if(editMode == 2)
		    	{
		    		if(selectedIndex >= 0 &&  actions.size() > 0) {
			    		PaletteShape temp = (PaletteShape)actions.get(selectedIndex);
			    		// lastX and lastY are not advanced while moving, so the translation is
			    		// always measured from the touch-down point.
			    		temp.setTranslation(lastX, lastY, xPos-originX, yPos -originY);
		    			messageHandler.obtainMessage(1).sendToTarget();
			    	}
		    	} 
		    	else if(editMode == 3)
		    	{
		    		if(selectedIndex >= 0 &&  actions.size() > 0) {
				    	PaletteShape temp = (PaletteShape)actions.get(selectedIndex);
				    	temp.updateRotation(lastX, lastY, xPos -originX, yPos-originY);
				    	messageHandler.obtainMessage(1).sendToTarget();
			    	}
		    	}
		    	else if(editMode == 4)
		    	{
		    		if(selectedIndex >= 0 &&  actions.size() > 0) {
				    	PaletteShape temp = (PaletteShape)actions.get(selectedIndex);
				    	// Dragging passes only the current point.
				    	temp.drag(xPos -originX, yPos -originY);
				    	messageHandler.obtainMessage(1).sendToTarget();
			    	}
		    	}
		    }
		    else if (action == MotionEvent.ACTION_UP)
		    {
		    	Message delay = messageHandler.obtainMessage(2);
		    	if(editMode == 1)
		    	{
		    		if(currentAction != null)
		    		{		    			
		    			// a tap without movement still leaves a small dot
		    			if(currentAction instanceof FreehandStroke 
		    					&& Math.abs(xPos-originX - startX)<1.0f
		    					&& Math.abs(yPos-originY - startY)<1.0f)
		    			{		    			
		    				// Example: down at (100, 100) and up at (100.4, 100.2) produces a
		    				// segment to (103, 103).
		    				currentAction.setEndPointAndBounds(startX, startY, startX+3, startY+3);
		    			}
		    			else
		    			{
		    				currentAction.setEndPointAndBounds(lastX, lastY, xPos-originX, yPos-originY);
		    			}	    			
		    			
		    			
		    			
		    			lastX = xPos-originX;
		    			lastY = yPos-originY;
		    			// Ends the gesture, so later moves without a new touch-down draw nothing.
		    			currentAction = null;	    			
		    		}		    		
		    	}
		    	else if (editMode == 2)
		    	{
		    		if(selectedIndex >= 0 && actions.size() > 0) {
			    		PaletteShape temp = (PaletteShape)actions.get(selectedIndex);
			    		temp.setTranslation(lastX, lastY, xPos-originX, yPos -originY);
			    		// Puts back the color from before the highlight, then makes the move
			    		// permanent.
			    		temp.color = savedColor;
			    		temp.commitTranslation();	    			
			    		actions.set(selectedIndex, temp);
			    		// Deselected, so further moves are ignored until a new touch-down selects
			    		// a shape.
			    		selectedIndex = -1;
		    		}
		    	} 
		    	else if (editMode == 3)
		    	{
		    		if(selectedIndex>= 0 && actions.size() > 0) {
		    			PaletteShape temp = (PaletteShape)actions.get(selectedIndex);
		    			temp.updateRotation(lastX, lastY, xPos -originX, yPos -originY);
		    			temp.color = savedColor;
		    			temp.commitRotation();		    			
		    			actions.set(selectedIndex, temp);
		    			selectedIndex = -1;
		    		}
		    	}
		    	else if (editMode == 4)
		    	{
		    		if(selectedIndex>= 0 && actions.size() > 0) {
		    			PaletteShape temp = (PaletteShape)actions.get(selectedIndex);
		    			temp.drag(xPos -originX, yPos -originY);
		    			temp.color = savedColor;
		    			temp.resetDrag();		    			
		    			actions.set(selectedIndex, temp);
		    			selectedIndex = -1;
		    		}
		    	} 
		    	// The final repaint goes to the front of the queue, so it shows before any move
		    	// repaints still waiting.
		    	messageHandler.sendMessageAtFrontOfQueue(delay);
		    	
		    }
			// Returning true keeps the rest of the gesture coming to this view.
			return true;
		}		
		else
		{			
			gestureLock.clearBusy();
		}
		return false;		
	}
	    
}

/*
 * A freehand drawing pad for answering a question. Finger strokes go onto the shared bitmap
 * RuiKlasseApplication.logoBitmap, which can be erased, cleared, saved to a file, filled from a
 * saved picture or overlaid with a camera photo. The field canvas draws into that bitmap.
 * LoadPictureThread, PaletteTempPathThread and SavePaletteThread use the package fields and report
 * back through PaletteHandler2. The stroke in progress is kept in a Path and shown over the
 * bitmap; commitPath writes it into the bitmap on a mode change, before saving and after more than
 * 1000 move events.
 */
package com.zenlabex.android.ruiklasse.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.entity.PaletteShape;

public final class QuestionAnswerPaletteView extends View  {
    private ExamQuestionScrollView scrollView;
    PaletteHandler2 handler = null;
    private static final int MODE_PEN = 0;
    private static final int MODE_ERASER = 1;
    private int width;
    private int height;
    private int screenHeight;
    /**
     * Either MODE_PEN or MODE_ERASER; with any other value, draw neither paints nor erases the
     * path.
     */
    private int mode;
    private int scrollOffset;
    private int strokeWidth;
    private int strokeColor;
    Canvas canvas;
    private Path path;
    private Paint paint;
    private Paint eraserPaint;
    /**
     * Set by a touch, a loaded picture or the camera photo, and reset by clearPalette.
     * SavePaletteThread writes the file only while this is true and deletes the file otherwise.
     */
    boolean drawn;
    private boolean touchEnabled;
    private PaletteShape question;
    /**
     * Padded area around the latest curve segment, reused so that a move redraws only that part.
     */
    private final Rect dirtyRect;     
    /**
     * Counts move events since the last commit, across strokes; endStroke commits once it passes
     * 1000.
     */
    private int moveCount;
    private float lastX;
    private float lastY;
    /**
     * Midpoint of the last two accepted touch points; each quadratic segment ends here and the
     * next one starts here.
     */
    private float smoothX;
    private float smoothY;  
    private Context context;     
    private String picturePath;
    PaletteListener listener;  
    /**
     * Heap in use, total minus free memory, refreshed around allocations and saves and printed in
     * log lines.
     */
    Long memoryUsed;
    ProgressDialog progressDialog;

    public QuestionAnswerPaletteView(Context context, int width, int height)    
    {
        super(context);
        strokeWidth = 4; 
        // The stroke colour is opaque black as an ARGB int (0xFF000000).
        strokeColor = -16777216;    
        mode = MODE_PEN;
        drawn = false;
        touchEnabled = true;
        question = null;
        dirtyRect = new Rect();
        moveCount = 0;
        memoryUsed = Long.valueOf(0L);
        progressDialog = null;
        this.context = context;
        this.width = width;
        this.height = height;
        handler = new PaletteHandler2(this);
        setWillNotDraw(false);
        // Any earlier shared bitmap is dropped, because the palette replaces it below with a new
        // one of its own size.
        if (RuiKlasseApplication.logoBitmap != null && !RuiKlasseApplication.logoBitmap.isRecycled())
        {
            if (FilePaths.recycleBitmaps)
            {
                RuiKlasseApplication.logoBitmap.recycle();
            }
            RuiKlasseApplication.logoBitmap = null;
            System.gc();
        }
        android.util.DisplayMetrics mMetrics = new android.util.DisplayMetrics();
        RuiKlasseApplication.getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        // A width of 0 means 764/1280 of the screen width: a 1280-pixel screen gives 764, and an
        // 800-pixel screen gives 477 after integer division.
        if (this.width == 0)
        {
            this.width = (mMetrics.widthPixels * 764) / 1280;
        }
        // The height loses 10 pixels and is then held at 100 or more, so 490 comes from 500, and
        // 100 comes from 60 (which first becomes 50).
        this.height -= 10;
        if (this.height <= 100)
        {
            AppLogger.logDebug("QuestionAnswerPaletteView", "QuestionAnswerPaletteView  height <=100 height = " + this.height); 
            this.height = 100;
        }
        AppLogger.logDebug("QuestionAnswerPaletteView", (new StringBuilder("QuestionAnswerPaletteView  init() width = ")).append(this.width).append(" height = ").append(this.height).toString());
        // The new bitmap is transparent, so the border background set next shows through wherever
        // nothing is drawn.
        RuiKlasseApplication.logoBitmap = Bitmap.createBitmap(this.width,this.height, android.graphics.Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(RuiKlasseApplication.logoBitmap);
        canvas.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
        setBackgroundResource(R.drawable.exam_palette_bolder);
        screenHeight = mMetrics.heightPixels;
        scrollOffset = 0;
        // commitPath, erasing and the worker threads draw into this canvas; LoadPictureThread
        // replaces it when it replaces the bitmap.
        this.canvas = new Canvas(RuiKlasseApplication.logoBitmap);
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(strokeColor);
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        paint.setStrokeJoin(android.graphics.Paint.Join.ROUND);
        paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setDither(true); 
        eraserPaint = new Paint();
        eraserPaint.setAntiAlias(true);
        eraserPaint.setColor(strokeColor);
        eraserPaint.setStyle(android.graphics.Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(android.graphics.Paint.Join.ROUND);
        eraserPaint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
        // The eraser is four times the pen width, 16 pixels by default. Its CLEAR transfer mode
        // makes pixels transparent instead of painting the colour.
        eraserPaint.setStrokeWidth(strokeWidth * 4); 
        eraserPaint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));
        eraserPaint.setDither(true);
        memoryUsed = Long.valueOf(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
        AppLogger.logInfo("QuestionAnswerPaletteView", (new StringBuilder("!!!!!!!!!!!!!!!!!!!!!!! init end  memory = ")).append(memoryUsed).toString());
    }

    /**
     * Ends a touch stroke but keeps the path, so several short strokes build up on screen until
     * some later commit. Once more than 1000 moves have gathered, the path is written into the
     * bitmap now and restarted.
     */
    private void endStroke()
    {
        if (moveCount > 1000)  
        {
            commitPath(); 
        }
        memoryUsed = Long.valueOf(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
    }      
    /**
     * Pen mode writes the path into the bitmap. Eraser mode draws nothing here because draw has
     * already cleared along the path. Both modes then start a new path and reset the move count.
     */
    private void commitPath()  
    {
        if (path != null && mode == MODE_PEN)
        {
            this.canvas.drawPath(path, paint);
        }
        path = new Path();
        moveCount = 0;
    }

    /**
     * An immutable shared bitmap is replaced by a new mutable one, because a Canvas cannot draw on
     * it. Then every pixel is cleared, the pending path is dropped and drawn is reset. The shared
     * bitmap must not be null here.
     */
    public final void clearPalette()/*编辑栏清除*/
    {
        if (!RuiKlasseApplication.logoBitmap.isMutable())
        {
            if (FilePaths.recycleBitmaps)
            {
                RuiKlasseApplication.logoBitmap.recycle(); 
            }
            RuiKlasseApplication.logoBitmap = null;
            System.gc();
            RuiKlasseApplication.logoBitmap = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(RuiKlasseApplication.logoBitmap);
        }
        new Canvas(RuiKlasseApplication.logoBitmap).drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
        setBackgroundResource(R.drawable.exam_palette_bolder);
        path = new Path();
        invalidate();
        drawn = false;
        memoryUsed = Long.valueOf(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
    }

    /**
     * The pending path is committed under the old mode before the switch, so strokes already made
     * keep their pen or eraser effect.
     */
    public final void setMode(int mode)
    {
        commitPath();
        this.mode = mode;
    }

    public final void setScrollView(ExamQuestionScrollView scrollView)
    {
        this.scrollView = scrollView;
    }

    public final void setListener(PaletteListener listener)
    {
        this.listener = listener;
    } 
    public final void loadPicture(String path)
    {
        // The outcome arrives later as handler message 2 or 3.
        picturePath = path;
        (new LoadPictureThread(this, path)).start();
    }
    // the paper screen's name for savePicture
    public final void saveImage(String directory, String fileName, boolean showProgress)
    {
        savePicture(directory, fileName, showProgress);
    }
    public final void savePicture(String directory, String fileName, boolean showProgress)
    {
        // When showProgress is set the dialog stays up until the handler receives message 0 after saving.
        if (showProgress)
        {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.palette_wait_save_pic));
            if (!progressDialog.isShowing())
            {
                progressDialog.show();
            }
        }
        // Committing first puts the pending pen stroke into the bitmap that the save thread
        // encodes.
        commitPath();
        (new SavePaletteThread(this, directory, fileName)).start();
    }
    public final void setTouchEnabled(boolean enabled)
    {
        touchEnabled = enabled;
    }
    /**
     * Places the camera photo on the palette: it shows the wait dialog, commits the stroke and
     * starts PaletteTempPathThread, whose message 1 closes the dialog. Nothing happens while touch
     * is disabled.
     */
    public final void beginSave()
    {
        if (touchEnabled)
        {
            progressDialog = new ProgressDialog(context); 
            progressDialog.setMessage(context.getResources().getString(R.string.palette_wait_save_pic));
            if (!progressDialog.isShowing())
            {
                progressDialog.show();
            }
            commitPath();
            memoryUsed = Long.valueOf(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
            (new PaletteTempPathThread(this)).start();
        }
    }
    public final boolean isDrawn() {
        return drawn;
    }

    /**
     * Drops the shared bitmap, recycling it only when the recycle flag is set, and the canvas;
     * after this, draw shows only the background and any pending pen path.
     */
    public final void release()
    {
        memoryUsed = Long.valueOf(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
        if (RuiKlasseApplication.logoBitmap != null && !RuiKlasseApplication.logoBitmap.isRecycled())
        {
            if (FilePaths.recycleBitmaps)
            {
                RuiKlasseApplication.logoBitmap.recycle();
            }
        }
        RuiKlasseApplication.logoBitmap = null;
        canvas = null;
        System.gc();
        memoryUsed = Long.valueOf(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event)
    { 
        // Cancel unlocks the scroll view, ends the stroke and returns here, so the ACTION_CANCEL
        // case below is reached only by falling through from ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            if (scrollView != null)
            {
                scrollView.setScrollLocked(false);
            }
            endStroke();
            invalidate();
            return false;
        }
        // With touch disabled, events are consumed without drawing and never reach the view's own
        // handling.
        if (!touchEnabled)
        {
            return true;
        }
        float eventX = 0.0F;
        float eventY = 0.0F;
        switch (event.getAction())  
        {
        default:
            break;

        case MotionEvent.ACTION_DOWN:
            if (scrollView != null)  
            {
                scrollView.setScrollLocked(true);
            }
            drawn = true;
            // The view's scroll offset is added so touch points match bitmap coordinates.
            eventX = event.getX() + (float)getScrollX();
            eventY = event.getY() + (float)getScrollY();
            lastX = eventX;
            lastY = eventY;
            path.moveTo(eventX, eventY);
            // A one-pixel line makes a single tap show as a dot.
            path.lineTo(eventX + 1.0F, eventY + 1.0F);  
            dirtyRect.set((int)eventX - 10, (int)eventY - 10, (int)eventX + 10, (int)eventY + 10); 
            smoothX = eventX;
            smoothY = eventY; 
            invalidate();
            break; 

        case MotionEvent.ACTION_MOVE:
            moveCount++;
            eventX = event.getX();
            eventX += getScrollX();
            eventY = event.getY();
            eventY += getScrollY();
            float previousX = lastX;
            float previousY = lastY; 
            float dx = Math.abs(eventX - lastX);
            float dy = Math.abs(eventY - lastY);
            android.graphics.Rect r = null;
            // Moves under 4 pixels on both axes are skipped and the last point stays put. From
            // (100,100), a move to (102,103) is skipped, while one to (105,101) is accepted.
            if (dx >= 4F || dy >= 4F)
            {
                r = dirtyRect;
                r.set((int)smoothX - 10, (int)smoothY - 10, (int)smoothX + 10, (int)smoothY + 10);
                // Each segment is a quadratic curve with the previous point as control and the
                // midpoint to the new point as end: last (100,100) and new (110,100) give the end
                // (105,100).
                smoothX = (eventX + lastX) / 2.0F;
                smoothY = (eventY + lastY) / 2.0F; 
                path.quadTo(previousX, previousY, smoothX, smoothY);
                // The redraw area covers the old midpoint, the control point and the new midpoint,
                // each padded by 10 pixels.
                r.union((int)previousX - 10, (int)previousY - 10, (int)previousX + 10, (int)previousY + 10);
                r.union((int)smoothX - 10, (int)smoothY - 10, (int)smoothX + 10, (int)smoothY + 10);
                lastX = eventX;
                lastY = eventY;
            }
            if (r != null)  
            {
                invalidate(r);
            }
            break; 

        case MotionEvent.ACTION_UP:
            if (scrollView != null)    
            {
                scrollView.setScrollLocked(false);
            }
        case MotionEvent.ACTION_CANCEL:
            endStroke();
            invalidate();
            break;
        }
        // The event still passes to the view's normal handling, but it is reported as consumed
        // either way.
        super.dispatchTouchEvent(event); 
        return true;
    }

    /**
     * Draws the shared bitmap at the top left, then the pending path. Pen mode draws it on screen
     * only. Eraser mode clears it into the bitmap, and because the bitmap was already drawn, the
     * erasure shows from the next draw.
     */
    @Override
    public final void draw(Canvas canvas)
    {
        super.draw(canvas);
        if (RuiKlasseApplication.logoBitmap != null && !RuiKlasseApplication.logoBitmap.isRecycled())
        {
            canvas.drawBitmap(RuiKlasseApplication.logoBitmap, 0.0F, 0.0F, null);  
        }
        if (path != null)   
        {  
            if (mode == MODE_PEN)
            {
                canvas.drawPath(path, paint);  
            } else if (mode == MODE_ERASER && this.canvas != null)
            {
                this.canvas.drawPath(path, eraserPaint);
            }
        }
    }

    /**
     * The measure specs are overridden: the size is always the width and height fixed in the
     * constructor.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)  
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        AppLogger.logDebug("QuestionAnswerPaletteView", (new StringBuilder("QuestionAnswerPaletteView onMeasure width = ")).append(width).append(" height = ").append(height).toString());
        setMeasuredDimension(width, height);
    }
}

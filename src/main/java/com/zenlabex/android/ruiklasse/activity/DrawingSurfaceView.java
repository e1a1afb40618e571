/*
 * A SurfaceView for freehand drawing. Touch input builds a Path on the UI thread, and a separate
 * DrawingThread repaints it. onTouchEvent edits path under the holder lock and posts messages to
 * handler, and DrawingHandler draws the path under the same lock. The handler exists only after
 * the drawing thread started in surfaceCreated has prepared its Looper, and surfaceDestroyed quits
 * that Looper.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public final class DrawingSurfaceView extends SurfaceView implements
        SurfaceHolder.Callback
{
    /**
     * Declared volatile because DrawingThread assigns it while the UI thread reads it. It is null
     * until that thread is running, so early touches are recorded into path without a redraw.
     */
    volatile Handler handler;
    final DemonstrateActivity activity;

    Paint strokePaint = null; //画笔
    Paint textPaint = null; //文字画笔
    SurfaceHolder holder = null;
    Canvas canvas = null; //通过画布的形式构建一个图片
    private Bitmap bitmap;
    float lastX;
    float lastY;
    Path path;

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        // Read once into a local so that the null check and the send use the same handler.
        final Handler currentHandler = this.handler;

        switch (event.getAction())
        {
            // 按下x,y
            case MotionEvent.ACTION_DOWN:
                synchronized (holder)
                {
                    path.moveTo(x, y);
                }
                break;

            // 移动 --- 连接lastX,lastY and x,y
            case MotionEvent.ACTION_MOVE:
                synchronized (holder)
                {
                    // Curves to the midpoint of the previous and current points, using the
                    // previous point as the control point, which smooths the stroke. For example,
                    // last (10,10) and current (20,10) end the segment at (15,10).
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                }
                if (currentHandler != null)
                {
                    currentHandler.obtainMessage(1).sendToTarget();
                }
                break;

            // 放开
            case MotionEvent.ACTION_UP:
                if (currentHandler != null)
                {
                    Message message = currentHandler.obtainMessage(2);
                    // Placed ahead of any pending move redraws so the handler draws the final
                    // stroke and then discards them.
                    currentHandler.sendMessageAtFrontOfQueue(message);
                }
                break;
        }

        // Updated after every event, so the first move after a down uses the down point as its
        // control point.
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * Creates a bitmap the size of the surface on each change and attaches it to whatever Canvas
     * the canvas field holds at that moment.
     */
    @Override
    public final void surfaceChanged(SurfaceHolder holder, //SurfaceHolder对象
                                     int format, //格式
                                     int width, //宽度
                                     int height) //高度
    {
        // 创建一个与该View相同大小的缓存区
        bitmap = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        // 设置该View所关联的Bitmap
        canvas.setBitmap(bitmap);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder)
    {
        synchronized (holder)
        {
            canvas = this.holder.lockCanvas(); //通过SurfaceHolder处理Canvas[锁定]
            canvas.drawColor(Color.WHITE);
            this.holder.unlockCanvasAndPost(canvas); //解开锁定并且提前Post处理好的Canvas
        }

        //启动一条线程,专门处理Canvas
        new DrawingThread(this).start();
    }


    @Override
    public final void surfaceDestroyed(SurfaceHolder holder)
    {
        bitmap.recycle();
        Handler currentHandler = handler;
        if (currentHandler != null)
        {
            // Quitting the Looper ends Looper.loop() in DrawingThread, so that thread exits.
            currentHandler.getLooper().quit();
        }
    }

    public DrawingSurfaceView(DemonstrateActivity activity, Context context)
    { //调用父类的 Constructor
        super(context);
        this.activity = activity;
        this.setFocusable(true); //设置焦点可操作
        this.setFocusableInTouchMode(true); //设置是否可以操作
        this.holder = this.getHolder();
        this.holder.addCallback(this);
        this.canvas = new Canvas();
        this.strokePaint = new Paint();
        this.strokePaint.setColor(Color.BLACK);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);

        //画笔的线条形状
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setStrokeWidth(5);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.path = new Path();
        this.textPaint = new Paint();
        this.textPaint.setColor(Color.BLACK);
        this.textPaint.setTextSize(15);
    }
}

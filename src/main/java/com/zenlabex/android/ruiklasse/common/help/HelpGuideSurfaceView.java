/*
 * Owns the guide's threads and turns raw touches into guide actions. surfaceCreated resets the
 * manager to its first page and starts a HelpGuideClockThread and a render thread with the surface
 * size; surfaceDestroyed tells both to stop. startClock starts a HelpGuideLooperThread and a Timer
 * that runs a HelpGuideTimerTask every CLOCK_PERIOD ms from tick 0, and stopClock quits the looper
 * and cancels the timer. onTouchEvent classifies each down and up pair as a click or a slide and
 * sends it through handler.
 */
package com.zenlabex.android.ruiklasse.common.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Surface that draws the help guide pages and turns touch gestures
 * into help guide actions.
 */
public class HelpGuideSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
    private Context context;
    private HelpGuideRenderThread renderThread;
    private HelpGuideClockThread clockThread;

    // Just for the operator of touch event
    private float downX;
    private float downY;

    private SurfaceHolder holder;

    private Timer timer;
    private TimerTask timerTask;

    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * stopClock quits this looper only when it has been set; this class itself only ever clears
     * it.
     */
    public Looper looper = null;

    /**
     * Target for touch messages. It must be non-null by the time a gesture is recognised, because
     * onTouchEvent calls it without a check.
     */
    public Handler handler;

    /**
     * Sent with every touch action; this class never changes it from 0.
     */
    int pageId;

    /**
     * Registering for surface callbacks means the threads start only once the surface exists.
     */
    public HelpGuideSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        this.holder = getHolder();
        holder.addCallback(this);

        pageId = 0;
    }

    /**
     * Every call starts a new looper thread. Any earlier timer is cancelled first, so only one
     * timer ticks, and the tick count restarts at 0 with the first run at once.
     */
    public final void startClock()
    {
        new HelpGuideLooperThread(this).start();
        if(timer != null)
        {
            timer.cancel();
            timer = null;
        }
        HelpGuideManager.clockCounter = 0;
        timer = new Timer();
        timerTask = new HelpGuideTimerTask(this);
        timer.schedule(timerTask, 0, HelpGuideManager.CLOCK_PERIOD);
    }

    /**
     * The tick count is reset only when a timer was running.
     */
    public final void stopClock()
    {
        if(looper != null)
        {
            looper.quit();
            looper = null;
            Log.d("HelpGuideSurfaceView", "LooperThread looper quit");
        }
        if (timer != null)
        {
            timer.cancel();
            timer = null;
            HelpGuideManager.clockCounter = 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning false on cancel gives up the gesture. Every other action returns true, so the
        // rest of the gesture keeps arriving here.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) 
        {
            return false;
        }
        else if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            downX = event.getX();
            downY = event.getY();
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            float upX = event.getX();
            float upY = event.getY();
            Log.d("HelpGuideSurfaceView", upX + " " + upY + " " + upX / surfaceWidth + " " + upY / surfaceHeight );
            // A tap is an up event within 20 px of the down on both axes; a down at (100,100) and
            // an up at (110,115) counts as a click.
            if ((Math.abs(upX - downX) < 20.0) &&
                (Math.abs(upY - downY) < 20.0))
            {
                // The action carries raw pixels and fractions of the surface size, and the
                // manager's hit test uses the fractions.
                Message msg = handler.obtainMessage(
                                  HelpGuideManager.CLICK, 
                                  new HelpGuideTouchAction(pageId, 
                                      upX, 
                                      upY, 
                                      upX / (float) surfaceWidth, 
                                      upY / (float) surfaceHeight, 
                                      HelpGuideManager.CLICK));
                msg.sendToTarget();
            }
            else if(upX < downX &&
                    downY != upY &&
                    Math.abs(upX - downX) / Math.abs(upY - downY) > 10.0)
            {
                Message msg = handler.obtainMessage(
                                  HelpGuideManager.RIGHT_SLIDING, 
                                  new HelpGuideTouchAction(pageId, 
                                        upX, 
                                        upY, 
                                        upX / (float) surfaceWidth, 
                                        upY / (float) surfaceHeight, 
                                        HelpGuideManager.RIGHT_SLIDING));
                msg.sendToTarget();
            }
            else if(upX > downX &&
                    downY != upY &&
                    Math.abs(upX - downX) / Math.abs(upY - downY) > 10.0)
            {
                Message msg = handler.obtainMessage(
                                  HelpGuideManager.LEFT_SLIDING, 
                                  new HelpGuideTouchAction(pageId, 
                                        upX, 
                                        upY, 
                                        upX / (float) surfaceWidth, 
                                        upY / (float) surfaceHeight, 
                                        HelpGuideManager.LEFT_SLIDING));
                msg.sendToTarget();
            }
            else if(downY == upY && downX - upX > 20.0)
            {
                Message msg = handler.obtainMessage(
                                  HelpGuideManager.RIGHT_SLIDING, 
                                  new HelpGuideTouchAction(pageId, 
                                        upX, 
                                        upY, 
                                        upX / (float) surfaceWidth, 
                                        upY / (float) surfaceHeight, 
                                        HelpGuideManager.RIGHT_SLIDING));
                msg.sendToTarget();
            }
            else if(downY == upY && upX - downX> 20.0)
            {
                Message msg = handler.obtainMessage(
                                  HelpGuideManager.LEFT_SLIDING, 
                                  new HelpGuideTouchAction(pageId, 
                                        upX, 
                                        upY, 
                                        upX / (float) surfaceWidth, 
                                        upY / (float) surfaceHeight, 
                                        HelpGuideManager.LEFT_SLIDING));
                msg.sendToTarget();
            }
            else if(upY < downY &&
                    downX != upX &&
                    Math.abs(upY - downY) / Math.abs(upX - downX) > 10.0)
            {
                Message msg = handler.obtainMessage(
                                  HelpGuideManager.TOP_SLIDING, 
                                  new HelpGuideTouchAction(pageId, 
                                        upX, 
                                        upY, 
                                        upX / (float) surfaceWidth, 
                                        upY / (float) surfaceHeight, 
                                        HelpGuideManager.TOP_SLIDING));
                msg.sendToTarget();
            }
            else if(upY > downY &&
                    downX != upX &&
                    Math.abs(upY - downY) / Math.abs(upX - downX) > 10.0)
            {
                Message msg = handler.obtainMessage(
                                  HelpGuideManager.BOTTOM_SLIDING, 
                                  new HelpGuideTouchAction(pageId, 
                                        upX, 
                                        upY, 
                                        upX / (float) surfaceWidth, 
                                        upY / (float) surfaceHeight, 
                                        HelpGuideManager.BOTTOM_SLIDING));
                msg.sendToTarget();
            }
            else if(downX == upX && downY - upY > 20.0)
            {
                Message msg = handler.obtainMessage(
                                  HelpGuideManager.TOP_SLIDING, 
                                  new HelpGuideTouchAction(pageId, 
                                        upX, 
                                        upY, 
                                        upX / (float) surfaceWidth, 
                                        upY / (float) surfaceHeight, 
                                        HelpGuideManager.TOP_SLIDING));
                msg.sendToTarget();
            }
            else if(downX == upX && upY - downY> 20.0)
            {
                Message msg = handler.obtainMessage(
                                  HelpGuideManager.BOTTOM_SLIDING, 
                                  new HelpGuideTouchAction(pageId, 
                                        upX, 
                                        upY, 
                                        upX / (float) surfaceWidth, 
                                        upY / (float) surfaceHeight, 
                                        HelpGuideManager.BOTTOM_SLIDING));
                msg.sendToTarget();
            }
        }

        // Gestures that fit no branch, such as a diagonal drag, send nothing but are still
        // consumed.
        return true;
    }

    /**
     * Size changes after creation are not passed on, so both threads keep the size read in
     * surfaceCreated.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder,
                               int format,
                               int width,
                               int height)
    {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        Log.d("HelpGuideSurfaceView", "HelpGuideSurfaceView surfaceCreated " + getWidth() + " " + getHeight());

        // getWidth and getHeight can be 0 before layout, hence the 1280 by 800 fallback. Without
        // it, touch fractions would divide by zero and every item would draw at the origin.
        surfaceWidth = getWidth();
        surfaceHeight = getHeight();

        if(surfaceWidth == 0)
        {
            surfaceWidth = 1280;
        }
        if(surfaceHeight == 0)
        {
            surfaceHeight = 800;
        }
        // The manager returns to the first page and empties its queue before the render thread
        // starts, and the page left behind gets its defaults back.
        HelpGuideManager.getInstance().resetToFirstPage();

        clockThread = new HelpGuideClockThread();
        clockThread.setRunning(true);
        clockThread.setSurfaceWidth(surfaceWidth);
        clockThread.setSurfaceHeight(surfaceHeight);
        clockThread.start();
        // The constructor gets the height with the fallback applied. The setters that follow pass
        // the sizes with the fallback applied too, and the render thread scales item positions by
        // those values.
        renderThread = new HelpGuideRenderThread(holder, surfaceHeight);
        renderThread.setSurfaceWidth(surfaceWidth);
        renderThread.setSurfaceHeight(surfaceHeight);
        renderThread.setRunning(true);
        renderThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Both threads are only told to stop and their references dropped; this method does not
        // wait for them to finish.
        clockThread.setRunning(false);
        clockThread = null;
        renderThread.setRunning(false);
        renderThread = null;
        Log.d("HelpGuideSurfaceView", "HelpGuideSurfaceView surfaceDestroyed");
    }
}

/*
 * Runs the guide's animation loop. On each pass it locks the surface canvas, advances the shared
 * manager by one update and draws the current page's background and each shown item that has a
 * bitmap. It then sleeps 50 ms and posts the canvas. Item positions are scaled by the surface
 * size. The loop runs until setRunning(false), and an exception only logs and moves on to the next
 * pass.
 */
package com.zenlabex.android.ruiklasse.common.help;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.zenlabex.android.ruiklasse.common.AppLogger;

public final class HelpGuideRenderThread extends Thread
{
    /**
     * Volatile, so a stop set from the UI thread is seen by the loop on its next check.
     */
    private volatile boolean running = false;
    private SurfaceHolder surfaceHolder;
    private Canvas canvas;
    private HelpGuideManager manager;
    private HelpGuidePage page;
	private int surfaceWidth;
	private int surfaceHeight;
	private int frameCount;

    /**
     * The width starts equal to the height until setSurfaceWidth is called; the page is read once
     * here without applying queued operations.
     */
    public HelpGuideRenderThread(SurfaceHolder surfaceHolder, int surface_height)
    {
        this.surfaceHolder = surfaceHolder;
        this.running = true;
        manager = HelpGuideManager.getInstance();
        page = manager.updateAndGetPage(false);
        this.surfaceHeight = surface_height;
        surfaceWidth = surfaceHeight;
    }

    public final void setSurfaceWidth(int width)
    {
        surfaceWidth = width;
    }

    public final void setRunning(boolean state)
    {
        running = state;
    }

    public final void setSurfaceHeight(int h)
    {
        surfaceHeight = h;
    }

    @Override
    public final void run()
    {
        frameCount = 0;
        canvas = null;
        while (running) 
        {
            try 
            {
                canvas = surfaceHolder.lockCanvas();
                // Queued operations are applied here once per frame, using whatever tick the clock
                // has reached.
                page = manager.updateAndGetPage(true);
                HelpGuidePage localPage = page;
                Canvas localCanvas = canvas;
                if(localPage != null && localCanvas != null)
                {
                    if(localPage.background != null)
                    {
                        localCanvas.drawBitmap(localPage.background, 0, 0, null);
                    }
                    if(localPage.items != null && localPage.items.size() > 0)
                    {
                        for(int i = 0; i < localPage.items.size(); i++)
                        {
                            HelpGuideItem item = (HelpGuideItem)localPage.items.get(i);
                            if(item.state == HelpGuideManager.ITEM_SHOWN &&
                               item.bitmap != null)
                            {
                                // Positions are fractions of the surface, so x 0.5 on a 1280 px
                                // wide surface draws at 640 px.
                                localCanvas.drawBitmap(item.bitmap, item.x * surfaceWidth, item.y * surfaceHeight, null);
                            }
                        }
                    }
                }
                frameCount++;
                // The sleep is inside the try, so the frame is posted by the finally block only
                // after the 50 ms pause.
                sleep(50);
            } 
            catch (Exception e) 
            {
                e.printStackTrace();
                AppLogger.logError("a", "msg", e);
            }
            finally
            {
                // Posting in finally means the canvas is unlocked even when drawing throws.
                if (canvas != null)
                {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}

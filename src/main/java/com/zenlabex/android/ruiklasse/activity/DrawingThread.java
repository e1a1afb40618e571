/*
 * Gives DrawingSurfaceView a background Looper thread whose DrawingHandler receives redraw
 * messages until surfaceDestroyed quits the Looper.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Looper;

final class DrawingThread extends Thread
{
    final DrawingSurfaceView surfaceView;

    DrawingThread(final DrawingSurfaceView surfaceView)
    {
        this.surfaceView = surfaceView;
    }

    @Override
    public final void run()
    {
        Looper.prepare();
        // DrawingHandler is created after prepare(), so it binds to this thread's Looper.
        this.surfaceView.handler = new DrawingHandler(this);
        Looper.loop();
    }
}

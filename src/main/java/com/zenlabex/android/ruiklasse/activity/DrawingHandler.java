/*
 * Redraws the handwriting surface on the drawing thread. Each message clears the canvas to white,
 * strokes the shared path and prints the last pen coordinates. Message 1 arrives for each move and
 * message 2 arrives at pen-up. Both cases lock on the surface holder, the same object onTouchEvent
 * locks while it edits the path.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

final class DrawingHandler extends Handler
{
    final DrawingThread thread;

    DrawingHandler(final DrawingThread thread)
    {
        this.thread = thread;
    }

    @Override
    public final void handleMessage(Message message)
    {
        //处理Draw
        switch (message.what)
        {
            //Canvas 活动中
            case 1:
                // Holding the holder lock keeps the UI thread from changing path while it is being
                // drawn.
                synchronized (thread.surfaceView.holder)
                {
                    thread.surfaceView.canvas = thread.surfaceView.holder.lockCanvas
                            (); //通过SurfaceHolder处理Canvas[锁定]
                    // lockCanvas returns null when the surface is not available; this break then
                    // leaves the whole switch without posting anything.
                    if (thread.surfaceView.canvas == null)
                    {
                        break;
                    }
                    thread.surfaceView.canvas.drawColor(Color.WHITE);
                    thread.surfaceView.canvas.drawPath(thread.surfaceView.path,
                            thread.surfaceView.strokePaint); //通过将path使用画笔绘制
                    thread.surfaceView.canvas.drawText("当前触笔 X：" + thread.surfaceView.lastX, 0, 20,
                            thread
                                    .surfaceView.textPaint);
                    thread.surfaceView.canvas.drawText("当前触笔 Y：" + thread.surfaceView.lastY, 0, 40,
                            thread
                                    .surfaceView.textPaint);
                    thread.surfaceView.holder.unlockCanvasAndPost(thread.surfaceView.canvas); //结束
                }
                break;

            // 抬笔后重绘,并清除尚未处理的重绘消息
            case 2:
                synchronized (thread.surfaceView.holder)
                {
                    thread.surfaceView.canvas = thread.surfaceView.holder.lockCanvas
                            (); //通过SurfaceHolder处理Canvas[锁定]
                    if (thread.surfaceView.canvas == null)
                    {
                        // This break also leaves the switch, so the removal of pending message 1
                        // below is skipped.
                        break;
                    }
                    thread.surfaceView.canvas.drawColor(Color.WHITE);
                    thread.surfaceView.canvas.drawPath(thread.surfaceView.path,
                            thread.surfaceView.strokePaint); //通过将path使用画笔绘制
                    thread.surfaceView.canvas.drawText("当前触笔 X：" + thread.surfaceView.lastX, 0, 20,
                            thread
                                    .surfaceView.textPaint);
                    thread.surfaceView.canvas.drawText("当前触笔 Y：" + thread.surfaceView.lastY, 0, 40,
                            thread
                                    .surfaceView.textPaint);
                    thread.surfaceView.holder.unlockCanvasAndPost(thread.surfaceView.canvas); //结束锁定
                }

                // Message 2 is placed at the front of the queue, so any move redraws still queued
                // behind it would only repaint the same finished stroke; they are dropped here.
                thread.surfaceView.handler.removeMessages(1);
                break;
        }
    }
}

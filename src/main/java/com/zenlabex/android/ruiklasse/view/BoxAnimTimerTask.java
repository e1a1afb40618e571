/*
 * Plays the box reveal one frame per timer tick, drawing into the view's shared buffer bitmap and
 * advancing view.frame at the end of every run. For frameSpan frames after the first sized tick it
 * fades in whichever boxes the view's treasure holds (codes 3, 2, 1). For the next holdFrames + 1
 * frames it draws them opaque, with scale and position from TreasureAnimSurfaceView.interpolate.
 * After that it stops the timer, draws the box info and enables touch.
 */
package com.zenlabex.android.ruiklasse.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.util.TimerTask;

/**
 * 
 * 宝箱动画页面任务
 */
final class BoxAnimTimerTask extends TimerTask {

    /**
     * Shared view whose frame counter, buffer, box bitmaps and layout values this task reads and
     * writes.
     */
    final TreasureAnimSurfaceView view;

    int startFrame = 0;

    /**
     * Length of the fade-in phase in frames.
     */
    int frameSpan = 10;

    int endFrame = 0;

    /**
     * Frames spent moving and scaling the boxes after the fade-in.
     */
    int holdFrames = 20;

    BoxAnimTimerTask(TreasureAnimSurfaceView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // 视图尺寸无效时，不执行
        if (view.getWidth() > 0 && view.getHeight() > 0) {

            // Zero means the start is not yet captured, so the first tick with a usable size
            // anchors both phases to the current view.frame; for example, frame 4 gives a fade
            // over frames 4 to 13.
            if (startFrame == 0) {
                startFrame = view.frame;
                endFrame = startFrame + frameSpan;
            }

            // 如果宝箱界面的位图不存在，则创建
            if (null == view.buffer || view.buffer.isRecycled()) {
                // Made at the view's current size when missing or recycled, so later drawing into
                // view.buffer finds it ready.
                view.buffer = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            }

            // 建立画布
            Canvas canvas = new Canvas(view.buffer);

            // 这里是执行宝箱动画
            if (view.frame >= startFrame && view.frame < endFrame) {
                // 填充背景，每次描绘都要填充
                canvas.drawColor(Color.BLACK);

                // 三个宝箱按透明度渐显
                if (view.treasure!=null && view.treasure.findByCode(3) != null) {
                    // Alpha climbs with integer math from 0 toward 255: with frameSpan 10 and
                    // frame - startFrame = 5 it is 5 * 255 / 10 = 127.
                    view.drawScaledBitmap(view.goldBoxBitmap, view.startSpeed, view.fadeRatio, view.pulseRatio, (view.frame - startFrame)* 255 / frameSpan);
                }
                if (view.treasure!=null && view.treasure.findByCode(2) != null) {
                    view.drawScaledBitmap(view.silverBoxBitmap, view.startSpeed, view.centerRatio, view.ringRatio, (view.frame - startFrame)* 255 / frameSpan);
                }
                if (view.treasure!=null && view.treasure.findByCode(1) != null) {
                    view.drawScaledBitmap(view.copperBoxBitmap, view.startSpeed, view.offsetRatio, view.shakeRatio, (view.frame - startFrame)* 255 / frameSpan);
                }

                // 执行描绘
                view.postInvalidate();
            } else if (view.frame > endFrame + holdFrames) {
                // Stops further ticks and clears the view's timer references; the drawing and
                // touch enabling below still run in this tick.
                if (view.timer != null) {
                    view.timer.cancel();
                    view.clearTimer();
                    view.clearTimerTask();
                }
                
                view.drawBoxInfo();
                view.enableTouch();
                view.postInvalidate();
            } else {

                // 再填充背景，每次描绘都要填充
                canvas.drawColor(Color.BLACK);
                // 计算宝箱当前的缩放比例
                float boxCurrentScale=TreasureAnimSurfaceView.interpolate(view.startSpeed,view.boxScale,holdFrames,view.frame-endFrame);
                // 计算三个宝箱当前的位置
                float goldX=TreasureAnimSurfaceView.interpolate(view.fadeRatio,view.goldX,holdFrames,view.frame-endFrame);
                // Each value uses frame - endFrame as the step over holdFrames, from 0 at endFrame
                // to holdFrames at this phase's last frame; with endFrame 14 and frame 24 it is
                // step 10 of 20.
                float goldY=TreasureAnimSurfaceView.interpolate(view.pulseRatio, view.goldY, holdFrames, view.frame-endFrame);
                
                float silverX=TreasureAnimSurfaceView.interpolate(view.centerRatio,view.silverX, holdFrames, view.frame-endFrame);
                float silverY=TreasureAnimSurfaceView.interpolate(view.ringRatio, view.silverY, holdFrames, view.frame-endFrame);
                
                float copperX=TreasureAnimSurfaceView.interpolate(view.offsetRatio, view.copperX, holdFrames, view.frame-endFrame);
                float copperY=TreasureAnimSurfaceView.interpolate(view.shakeRatio, view.copperY, holdFrames, view.frame-endFrame);
                
                AppLogger.logDebug("TreasureAnimSurfaceView", "boxCurrentScale "+boxCurrentScale);
                //使用计算好的位置及放缩比例描绘宝箱
                if (view.treasure!=null && view.treasure.findByCode(3) != null) {
                    view.drawScaledBitmap(view.goldBoxBitmap, boxCurrentScale, goldX, goldY, 255);
                }
                if (view.treasure!=null && view.treasure.findByCode(2) != null) {
                    view.drawScaledBitmap(view.silverBoxBitmap, boxCurrentScale, silverX, silverY, 255);
                }
                if (view.treasure!=null && view.treasure.findByCode(1) != null) {
                    view.drawScaledBitmap(view.copperBoxBitmap, boxCurrentScale, copperX, copperY, 255);
                }
                
                // 执行描绘
                view.postInvalidate();
            }
        }
        // Runs even when the view has no size, so frames keep counting before layout.
        view.frame++;
    }
}

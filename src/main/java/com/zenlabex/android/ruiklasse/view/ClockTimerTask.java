/*
 * Moves the chosen box for one frame per timer tick, scaling it and shifting it from its own
 * resting spot toward the spot given by view.decayX and view.decayY. It compares view.frame
 * directly against frameSpan, not against a captured start, and draws into view.buffer, so the
 * buffer must already exist. Once past frameSpan it posts ClockFinishRunnable to the current
 * activity's root layout and cancels the view's timer and task.
 */
package com.zenlabex.android.ruiklasse.view;

import android.graphics.Canvas;
import android.graphics.Color;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.util.TimerTask;

/**
 * 
 * 钟表动画任务
 */
final class ClockTimerTask extends TimerTask {

    final TreasureAnimSurfaceView view;

    /**
     * Box chosen: 1 copper, 2 silver, 3 gold; any other value clears the buffer and draws no box.
     */
    private final int stage;

    /**
	 * 
	 * 构造方法
	 */
	ClockTimerTask(TreasureAnimSurfaceView surfaceView, int stage) {
		view = surfaceView;
		this.stage = stage;
	}

	int startFrame = 0;

    /**
     * Frames the move lasts; frames 0 through 10 inclusive draw.
     */
    int frameSpan = 10;

    /**
     * Read and set by ClockFinishRunnable so the listener is told only once.
     */
    boolean finished = false;

    @Override
    public final void run() {
        AppLogger.logDebug("TreasureAnimSurfaceView",
                "TreasureAnimSurfaceView clockTimerTask is running clockCounter "
                        + view.frame + " moveBoxClockCount "
                        + frameSpan);
        // 如果画布不存在,不处理
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            // 帧数未超过预设值时，移动选中的宝箱
            if (view.frame <= frameSpan) {
                // 显示钟表的时候，先填充背景色
                Canvas canvas = new Canvas(view.buffer);
                canvas.drawColor(Color.BLACK);
                // Scale goes from view.boxScale toward view.bounceRatio, with view.frame as the
                // step out of frameSpan.
                float currentBoxScale = TreasureAnimSurfaceView.interpolate(view.boxScale, view.bounceRatio, frameSpan, view.frame);
                switch (stage) {
                case 1:
                    float currentBoxX = TreasureAnimSurfaceView.interpolate(
                            view.copperX, view.decayX,
                            frameSpan, view.frame);
                    float currentBoxY = TreasureAnimSurfaceView.interpolate(
                            view.copperY, view.decayY,
                            frameSpan, view.frame);
                    view.drawScaledBitmap(view.copperBoxBitmap,
                            currentBoxScale, currentBoxX,
                            currentBoxY, 255);
                    break;
                case 2:
                    currentBoxX = TreasureAnimSurfaceView.interpolate(
                            view.silverX, view.decayX,
                            frameSpan, view.frame);
                    currentBoxY = TreasureAnimSurfaceView.interpolate(
                            view.silverY, view.decayY,
                            frameSpan, view.frame);
                    view.drawScaledBitmap(view.silverBoxBitmap,
                            currentBoxScale, currentBoxX,
                            currentBoxY, 255);
                    break;
                case 3:
                    currentBoxX = TreasureAnimSurfaceView.interpolate(view.goldX,
                            view.decayX, frameSpan,
                            view.frame);
                    currentBoxY = TreasureAnimSurfaceView.interpolate(view.goldY,
                            view.decayY, frameSpan,
                            view.frame);
                    view.drawScaledBitmap(view.goldBoxBitmap, currentBoxScale,
                            currentBoxX, currentBoxY, 255);
                    break;
                }

                // 执行描绘
                view.postInvalidate();
            } else {
            	// Posting moves the listener call onto the UI thread, since this runs on the timer
            	// thread.
            	RuiKlasseApplication.getCurrentActivity().getRootLayout().post(new ClockFinishRunnable(this, stage));
                view.postInvalidate();
                if (view.timer != null) {
                    view.timer.cancel();
                    view.clearTimer();
                }
                // Cancels whatever task the view holds now, which may be this one, and then drops
                // the view's reference to it.
                if (view.timerTask != null) {
                    view.timerTask.cancel();
                    view.clearTimerTask();
                }
            }
        }
        // Advances even when the view has no size.
        view.frame++;
    }
}

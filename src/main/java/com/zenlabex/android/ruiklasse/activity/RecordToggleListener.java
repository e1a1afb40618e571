/*
 * Start and stop button for screen recording, acting only once courseware is ready and choosing by
 * the activity's isRecording flag. Starting deletes the previous video and audio files, starts
 * screen recording and the chronometer, and recycles postilPanel. Stopping ends screen recording,
 * shows the progress dialog through 61208 and hands the video and audio paths to MuxThread, whose
 * 61203 or 61204 later reaches MessageHandler.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.view.MicroLessonCleanupThread;

import java.io.File;

final class RecordToggleListener implements View.OnClickListener {

    final MicroLessonRecordActivity activity;

    RecordToggleListener(final MicroLessonRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (activity.coursewareReady) {
            if (activity.isRecording) {
                AppLogger.logDebug(MicroLessonRecordActivity.TAG, "stop microlesson_record");
                activity.recordControlText.setText("开始微课录制");
                activity.recordControlText.setVisibility(View.VISIBLE);

                activity.recordChronometer.setVisibility(View.GONE);
                activity.stopScreenRecord();
                activity.isRecording = false;

                activity.startRecordButton.setBackground(activity.startRecordDrawable);

                // show the progress dialog while muxing
                Message msg = Message.obtain(activity.handler, 61208, "正在生成微课视频，请稍候");
                msg.sendToTarget();

                // The output path is recordDir + videoBaseName; MuxThread deletes any existing
                // file there before writing.
                MuxThread muxThread = new MuxThread(activity, activity.audioPath, activity.recordDir + activity.videoFileName, activity.recordDir + activity.videoBaseName);
                muxThread.start();

                if (null != activity.recordChronometer) {
                    activity.recordChronometer.stop();
                }
            } else {
                AppLogger.logDebug(MicroLessonRecordActivity.TAG, "start microlesson_record");
                activity.startRecordButton.setBackground(activity.stopRecordDrawable);

                // Deleting the old video and audio first means the stop step can only mux files
                // from this recording.
                File video = new File(activity.recordDir + activity.videoFileName);
                if (video.exists()) {
                    video.delete();
                }

                File audio = new File(activity.audioPath);
                if (audio.exists()) {
                    audio.delete();
                }

                activity.recordControlText.setText("停止微课录制");
                activity.recordControlText.setVisibility(View.GONE);
                activity.recordChronometer.setVisibility(View.VISIBLE);
                activity.startScreenRecord();
                activity.isRecording = true;
                if ((activity.postilPanel) != null) {
                    // This is the same recycle call the clean-mode button makes, followed by a
                    // MicroLessonCleanupThread on the same panel.
                    activity.postilPanel.recycle();
                    (new MicroLessonCleanupThread(activity.postilPanel)).start();
                }
                if (null != activity.recordChronometer) {
                    // Resetting the base to now makes the chronometer count from zero for each
                    // recording.
                    activity.recordChronometer.setBase(SystemClock.elapsedRealtime());
                    activity.recordChronometer.start();
                }
            }
        }
    }
}

package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.view.MicroLessonCleanupThread;

import java.io.File;

/**
 * Starts or stops recording depending on the recording flag; clicks are ignored until the
 * courseware is ready.
 */
final class RecordToggleListener implements View.OnClickListener {

    final MicroLessonRecordActivity activity;

    RecordToggleListener(final MicroLessonRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View arg0) {
        if (activity.coursewareReady) {
            if (activity.recording) {
                AppLogger.logDebug(MicroLessonRecordActivity.TAG, "stop microlesson_record");
                activity.recordButton.setText("开始微课录制");
                activity.recordButton.setVisibility(View.VISIBLE);

                activity.chronometer.setVisibility(View.GONE);
                // Order matters: the recorder is stopped before MuxThread is started on the same
                // video and audio paths.
                activity.stopRecorder();
                activity.recording = false;

                activity.recordView.setBackground(activity.recordIdleBackground);

                // show the progress dialog while muxing
                Message msg = Message.obtain(activity.handler, 61208, "正在生成微课视频，请稍候");
                msg.sendToTarget();

                // The output path is recordDir + outputFileName; MuxThread deletes any existing
                // file there before writing.
                MuxThread muxThread = new MuxThread(activity, activity.audioFilePath, activity.recordDir + activity.videoFileName, activity.recordDir + activity.outputFileName);
                muxThread.start();

                if (null != activity.chronometer) {
                    activity.chronometer.stop();
                }
            } else {
                AppLogger.logDebug(MicroLessonRecordActivity.TAG, "start microlesson_record");
                activity.recordView.setBackground(activity.recordingBackground);

                // Leftover video and audio from an earlier take are removed so they cannot be
                // muxed with the new one.
                File video = new File(activity.recordDir + activity.videoFileName);
                if (video.exists()) {
                    video.delete();
                }

                File audio = new File(activity.audioFilePath);
                if (audio.exists()) {
                    audio.delete();
                }

                activity.recordButton.setText("停止微课录制");
                activity.recordButton.setVisibility(View.GONE);
                activity.chronometer.setVisibility(View.VISIBLE);
                activity.startRecorder();
                activity.recording = true;
                if ((activity.postilPanel) != null) {
                    activity.postilPanel.recycle();
                    (new MicroLessonCleanupThread(activity.postilPanel)).start();
                }
                if (null != activity.chronometer) {
                    // The base is reset so the shown time counts from this start, not from a
                    // previous take.
                    activity.chronometer.setBase(SystemClock.elapsedRealtime());
                    activity.chronometer.start();
                }
            }
        }
    }
}

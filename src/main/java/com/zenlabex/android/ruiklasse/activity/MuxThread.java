/*
 * Combines the recorded screen video with the first track of a separate recording into one MP4
 * using mp4parser, then checks that the output is finished before reporting. It deletes any old
 * output, builds a Movie from the base video, adds track 0 of the other file, and writes the
 * result with DefaultMp4Builder. A polling loop then waits for the output size to stop growing,
 * sending 61203 on success and 61204 on any exception or when the file never appears.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.io.File;
import java.io.FileOutputStream;

final class MuxThread extends Thread {

    final MicroLessonRecordActivity activity;

    private String trackPath = "";
    private String baseMoviePath = "";
    private String outputPath = "";
    /**
     * lastSize starts at 0, so the first poll of a non-empty file always sees growth; e.g. for
     * 2,000,000 bytes, poll one records the size and poll two, half a second later, sees no change
     * and sends 61203.
     */
    private long lastSize = 0;
    private int idleCount = 0;

    public MuxThread(final MicroLessonRecordActivity activity, final String track, final String baseMovie, final String output) {
        super();
        this.activity = activity;
        this.trackPath = track;
        this.baseMoviePath = baseMovie;
        this.outputPath = output;
        lastSize = 0;
    }

    @Override
    public final void run() {
        try {
            AppLogger.logDebug(MicroLessonRecordActivity.TAG, "MuxVideoAndAudioThread start");

            // The file deleted is recordDir + videoBaseName, which equals outputPath only when
            // the caller builds it that way, as RecordToggleListener does.
            File file = new File(activity.recordDir + activity.videoBaseName);
            if (file.exists()) {
                file.delete();
            }
            AppLogger.logDebug(MicroLessonRecordActivity.TAG, "MuxVideoAndAudioThread muxfile delete finish");

            Movie v = MovieCreator.build(baseMoviePath);
            Movie videoWithAudioMovie = MovieCreator.build(trackPath);
            // get(0) takes the first track of the trackPath file whatever its type; a file with no
            // tracks throws and ends in 61204.
            Track audioTrack = videoWithAudioMovie.getTracks().get(0);
            v.addTrack(audioTrack);

            Container out = new DefaultMp4Builder().build(v);
            FileOutputStream fos = new FileOutputStream(new File(outputPath));

            AppLogger.logDebug(MicroLessonRecordActivity.TAG, "MuxVideoAndAudioThread write file start at " + System.currentTimeMillis());
            try {
                out.writeContainer(fos.getChannel());
            } finally {
                // Closing in finally releases the file even when writing throws; the exception
                // still reaches the outer catch and sends 61204.
                fos.close();
            }
            AppLogger.logDebug(MicroLessonRecordActivity.TAG, "MuxVideoAndAudioThread write file finish at " + System.currentTimeMillis());

            // wait until the output file stops growing
            File muxFile = new File(outputPath);
            // idleCount counts only polls where the file is missing; five of them, about 2.5
            // seconds, end the loop and send 61204. If the activity finishes first, the loop exits
            // and no message is sent.
            while ((!activity.isFinishing()) && (idleCount < 5)) {
                if (muxFile.exists()) {
                    long currentSize = muxFile.length();
                    if (currentSize <= lastSize) {
                        AppLogger.logDebug(MicroLessonRecordActivity.TAG, "MuxVideoAndAudioThread finish total " + currentSize);
                        Message.obtain(activity.handler, 61203).sendToTarget();

                        break;
                    } else {
                        AppLogger.logDebug(MicroLessonRecordActivity.TAG, "MuxVideoAndAudioThread not finish prev " + lastSize + " now " + currentSize);
                        lastSize = currentSize;
                    }
                } else {
                    ++idleCount;
                }
                try {
                    sleep(500L);
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (idleCount >= 5) {
                Message.obtain(activity.handler, 61204).sendToTarget();
            }
        } catch (final Exception e) {
            e.printStackTrace();
            Message.obtain(activity.handler, 61204).sendToTarget();
        }
    }
}

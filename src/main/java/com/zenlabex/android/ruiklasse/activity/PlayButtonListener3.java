/*
 * Starts audio playback. It switches the controls to the playing state, prepares and starts
 * audioPlayer, and sets the seek bar range to the duration. It then schedules a
 * MediaProgressTimerTask every 10 ms on a new backgroundTimer to move the seek bar.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.util.Timer;

final class PlayButtonListener3 implements View.OnClickListener {

    final ExamActivity activity;

    PlayButtonListener3(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.audioSeekBar.setEnabled(true);
        activity.audioPlayButton.setEnabled(false);
        activity.audioStopButton.setEnabled(true);


        // The timer and task are created before prepare, so the IOException path can cancel and
        // clear them while resetting the buttons.
        activity.backgroundTimer = new Timer();
        activity.backgroundTask = new MediaProgressTimerTask(this);

        if (activity.audioPlayer != null) {
            try {
                // A source that cannot be read stops here and the buttons return to idle.
                activity.audioPlayer.prepare();
            } catch (IllegalStateException e1) {

                e1.printStackTrace();
            } catch (IOException e1) {

                e1.printStackTrace();
                activity.backgroundTimer.cancel();
                activity.backgroundTimer = null;
                activity.backgroundTask = null;
                activity.audioSeekBar.setEnabled(false);
                activity.audioPlayButton.setEnabled(true);
                activity.audioStopButton.setEnabled(false);
                Toast.makeText(activity, "音频无法播放", Toast.LENGTH_SHORT).show();
                return;
            }
            activity.audioPlayer.start();

            // The seek bar maximum is the duration in milliseconds, so progress taken from
            // getCurrentPosition maps onto it directly.
            activity.audioSeekBar.setMax(activity.audioPlayer.getDuration());

            activity.backgroundTimer.schedule(activity.backgroundTask, 0, 10);
        }

    }

}

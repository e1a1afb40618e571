/*
 * Dialog button handler that stops any playing audio, clears lastSyncTime and finishes the
 * teaching activity. Unlike BackPressedListener, it sends no order, opens no screen and leaves
 * lastSeq and retryCount as they are.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class BackPressedPositiveListener implements DialogInterface.OnClickListener {
    final TeachingActivity activity;

    BackPressedPositiveListener(TeachingActivity teachingActivity) {
        activity = teachingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        if(activity.mediaPlayer != null && activity.mediaPlayer.isPlaying())
            activity.mediaPlayer.stop();
        RuiKlasseApplication.lastSyncTime = 0L;
        activity.finish();
        return;
    }
}

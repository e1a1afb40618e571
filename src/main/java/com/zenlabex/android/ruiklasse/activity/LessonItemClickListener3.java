/*
 * Audio list item handler that stops any playing audio, passes the clicked entry to
 * TeachingActivity.playAudio and closes the audio popup.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class LessonItemClickListener3 implements AdapterView.OnItemClickListener {
    final TeachingActivity activity;
    private final List items;

    LessonItemClickListener3(TeachingActivity teachingActivity, List list) {
        activity = teachingActivity;
        items = list;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if(activity.mediaPlayer != null && activity.mediaPlayer.isPlaying())
            activity.mediaPlayer.stop();
        // position indexes the list given at construction, so that list must match the adapter's
        // rows one for one. Each entry is cast to String.
        TeachingActivity.playAudio(activity, (String)items.get(position));
        activity.audioPopup.dismiss();
    }
}

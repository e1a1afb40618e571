/*
 * Handles clicks on the zoom and show-audio buttons of TeachingActivity, told apart by view id.
 * Every click is ignored while isSyncing is set.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;

final class TeachingZoomClickListener implements View.OnClickListener {
    final TeachingActivity activity;

    TeachingZoomClickListener(TeachingActivity teachingActivity) {
        activity = teachingActivity;
    }

    @Override
    public final void onClick(View view) {
        if(RuiKlasseApplication.isSyncing) {
            AppLogger.logInfo("TeachingActivity", "now is receivingCommentBroadcasting , so ignore this click ...");
        } else if(view.getId() == R.id.web_zoom) {
            // Entering full screen hides the courseware layout and sizes the right layout to match
            // the parent both ways (-1, -1). Leaving restores width 0 with weight 1030, so
            // LinearLayout shares the width with its siblings by weight.
            if(!activity.isFullScreen) {
                activity.coursewareLayout.setVisibility(View.GONE);
                activity.rightLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -1));
                activity.zoomButton.setBackgroundResource(R.drawable.teaching_zoom_s);
                // isFullScreen and the zoom icon flip together, so the next click takes the other
                // branch.
                activity.isFullScreen = true;
            } else {
                activity.coursewareLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1);
                params.weight = 1030F;
                activity.rightLayout.setLayoutParams(params);
                activity.zoomButton.setBackgroundResource(R.drawable.teaching_zoom);
                activity.isFullScreen = false;
            }
        } else if (view.getId() == R.id.show_audio) {
                    // The audio list opens only once the content WebView has a URL. showAudioList
                    // fills it, then the popup is shown centred with no offset, using a freshly
                    // inflated audio_list view as the parent.
                    if (activity.contentWebView.getUrl() != null) {
                        TeachingActivity.showAudioList(activity);
                        View menuView = activity.getLayoutInflater().inflate(
                                R.layout.audio_list, null, false);
                        activity.audioPopup.showAtLocation(menuView, Gravity.CENTER, 0, 0);
                    }
                }
    }
}

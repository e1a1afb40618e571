package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class PreviousPageClickListener implements View.OnClickListener {

    final ResourceActivity activity;

    PreviousPageClickListener(ResourceActivity activity) {
        this.activity = activity;
    }

    /**
     * In URL mode this steps through WebView history; otherwise it turns to the previous
     * courseware page.
     */
    public final void onClick(View v) {
        if (activity.urlMode) {
            activity.webView.goBack();
        } else {
            activity.previousPage();
        }
    }
}

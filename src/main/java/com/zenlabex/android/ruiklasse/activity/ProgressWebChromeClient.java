package com.zenlabex.android.ruiklasse.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressWebChromeClient extends WebChromeClient {

    final MicroLessonRecordActivity activity;

    ProgressWebChromeClient(final MicroLessonRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(final WebView view,
            final int progress) {
        // WebView progress runs 0 to 100 and is multiplied by 100 here, so 50 becomes 5000.
        activity.activity.setProgress(progress * 100);
    }
}

package com.zenlabex.android.ruiklasse.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class TeachingChromeClient extends WebChromeClient {
    final TeachingActivity activity;

    TeachingChromeClient(TeachingActivity teachingActivity) {
        activity = teachingActivity;
    }

    @Override
    public final void onProgressChanged(WebView webView, int i)
    {
        // WebView progress of 0 to 100 is multiplied by 100. For example, 30 gives 3000.
        activity.context.setProgress(100 * i);
    }
}

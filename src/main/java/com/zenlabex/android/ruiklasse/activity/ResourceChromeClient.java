package com.zenlabex.android.ruiklasse.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ResourceChromeClient extends WebChromeClient {

    final ResourceActivity activity;

    ResourceChromeClient(ResourceActivity activity) {
        this.activity = activity;
    }

    /**
     * WebView reports progress 0 to 100; it is passed on multiplied by 100, e.g. 40 becomes
     * 4000.
     */
    public final void onProgressChanged(WebView view, int progress) {
        activity.context.setProgress(progress * 100);
    }
}

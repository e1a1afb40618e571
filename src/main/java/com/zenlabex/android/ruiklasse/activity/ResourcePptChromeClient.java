/*
 * Chrome client for the PPT resource page. It forwards the WebView's load progress, scaled, to the
 * setProgress method of the activity's own activity field.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ResourcePptChromeClient  extends WebChromeClient {
    final ResourcePptActivity activity;

    ResourcePptChromeClient(ResourcePptActivity resourcePptActivity) {
        activity = resourcePptActivity;
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress)
    {
        // WebView reports 0 to 100. This multiplies by 100, so 50 becomes 5000.
        activity.activity.setProgress(100 * newProgress);
    }
}

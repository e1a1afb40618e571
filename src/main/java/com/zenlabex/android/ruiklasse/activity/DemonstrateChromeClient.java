/*
 * Mirrors the WebView's load progress onto the activity's window progress bar.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class DemonstrateChromeClient extends WebChromeClient
{
    final DemonstrateActivity activity;

    DemonstrateChromeClient(final DemonstrateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress)
    {
        // WebView reports progress from 0 to 100, while Activity.setProgress expects 0 to 10000,
        // so a progress of 42 becomes 4200.
        activity.activity.setProgress(newProgress * 100);
    }
}

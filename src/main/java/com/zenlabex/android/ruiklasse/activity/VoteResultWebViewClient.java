/*
 * WebViewClient that hides the TextView passed in as progressBar when a page finishes loading.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class VoteResultWebViewClient extends WebViewClient {

    final VoteResultActivity activity;

    private final TextView progressBar;

    VoteResultWebViewClient(VoteResultActivity voteResultActivity,
            TextView progressBar) {
        this.activity = voteResultActivity;
        this.progressBar = progressBar;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        AppLogger.logDebug("page load finish ");
        // A null TextView is skipped. GONE also removes the view from the layout, and
        // onPageFinished can run once per loaded page.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

}

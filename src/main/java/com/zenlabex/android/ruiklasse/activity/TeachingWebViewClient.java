/*
 * WebView client for TeachingActivity pages. It keeps navigation in the same WebView, asks each
 * loaded page for its scroll width through the JSI bridge, and shows load errors as toasts.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlabex.android.ruiklasse.view.CustomToast2;

final class TeachingWebViewClient extends WebViewClient {

    final TeachingActivity activity;

    TeachingWebViewClient(TeachingActivity teachingActivity)
    {
        activity = teachingActivity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true after loading here keeps the link in this WebView rather than handing it
        // to another app.
        webView.loadUrl(url);
        return true;
    }

    @Override
    public final void onPageFinished(WebView webView, String url)
    {
        super.onPageFinished(webView, url);
        // Report the rendered page width back through the JS interface
        webView.loadUrl("javascript:window.JSI.getContentWidth(document.getElementsByTagName('html')[0].scrollWidth);");
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // The error toast is shown on the activity's context, with the WebView description after
        // "Oh no! ".
        CustomToast2.show(activity.context, (new StringBuilder("Oh no! ")).append(description).toString(), 0).show();
    }

}

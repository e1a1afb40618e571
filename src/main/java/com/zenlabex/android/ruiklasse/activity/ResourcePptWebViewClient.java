/*
 * WebView client for the PPT resource page. It keeps link navigation in the same WebView, asks the
 * page for its width once each load finishes, and shows load errors as toasts on the activity's
 * host.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlabex.android.ruiklasse.view.CustomToast2;

final class ResourcePptWebViewClient extends WebViewClient {

    final ResourcePptActivity activity;

    ResourcePptWebViewClient(ResourcePptActivity resourcePptActivity)
    {
        activity = resourcePptActivity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        // Loading the URL here and returning true keeps the navigation inside this WebView instead
        // of passing it to another app.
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
        // Each reported load error shows the WebView's description after "Oh no! ". The page is
        // not reloaded.
        CustomToast2.show(activity.activity, (new StringBuilder("Oh no! ")).append(description).toString(), 0).show();
    }
}

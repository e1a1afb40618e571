/*
 * Keeps navigation inside the resource web view, reports each finished page's content width back
 * to Java, and shows load errors as a short toast.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.view.CustomToast2;

final class ResourceWebViewClient extends WebViewClient {

    final ResourceActivity activity;

    ResourceWebViewClient(ResourceActivity activity) {
        this.activity = activity;
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every link is loaded in this same view, and returning true tells WebView the URL has
        // been handled.
        view.loadUrl(url);
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Passes the html element's scrollWidth to window.JSI.getContentWidth; ResourceHolder
        // declares getContentWidth(int) with @JavascriptInterface.
        view.loadUrl("javascript:window.JSI.getContentWidth(" + "document.getElementsByTagName('html')[0].scrollWidth);");
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        CustomToast2.show(this.activity.context, "Oh no! " + description, Toast.LENGTH_SHORT).show();
    }

}

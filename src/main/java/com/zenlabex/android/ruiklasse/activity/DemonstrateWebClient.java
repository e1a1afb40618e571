/*
 * Keeps navigation inside the WebView and shows load errors as toasts. After each page finishes
 * loading, it asks the page to report its content width.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.view.CustomToast2;

final class DemonstrateWebClient extends WebViewClient
{
    final DemonstrateActivity activity;

    DemonstrateWebClient(final DemonstrateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);

        // Runs script in the loaded page that passes the html element's scrollWidth to
        // window.JSI.getContentWidth, which DemonstrateHolder stores as contentWidth.
        String js = "javascript:window.JSI.getContentWidth("
                + "document.getElementsByTagName('html')[0].scrollWidth"
                + ");";
        view.loadUrl(js);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
                                      String description, String failingUrl)
    {
        CustomToast2.show(activity.activity,
                "Oh no! " + description, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        view.loadUrl(url);
        // Loading the URL here and returning true keeps links from opening outside this WebView.
        return true;
    }
}

/*
 * WebView client for the lesson page. After each page finishes, it runs JavaScript that passes the
 * html element's scroll width to window.JSI.getContentWidth. It keeps every link inside the same
 * WebView and shows a short toast with the description on load errors.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.view.CustomToast2;

final class LessonWebViewClient extends WebViewClient {

	final MicroLessonRecordActivity activity;

	LessonWebViewClient(MicroLessonRecordActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onPageFinished(WebView view, String url) {
	      super.onPageFinished(view, url);
          view.loadUrl("javascript:window.JSI.getContentWidth(" +"document.getElementsByTagName('html')[0].scrollWidth);");
	}
	
	  @Override
	  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
	    // Returning true after loading the URL tells the WebView that this client has handled the
	    // navigation itself.
	    view.loadUrl(url);
	    return true;
	  }
	  
	  @Override
	  public final void onReceivedError(WebView view, int errorCode, String description,
	      String failingUrl) {
	    CustomToast2.show(activity.context, "Oh no! " + description, Toast.LENGTH_SHORT).show();
	  }
}

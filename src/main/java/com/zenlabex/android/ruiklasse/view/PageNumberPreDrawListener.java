/*
 * Before each draw, and until the page view reports ready, copies the view's measured height and
 * width into it and calls build; returning true lets every draw go ahead.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.ViewTreeObserver;

final class PageNumberPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final PageNumberView pageView;
    
    PageNumberPreDrawListener(PageNumberView view) {
	this.pageView = view;
    }
    
    @Override
    public boolean onPreDraw() {
	    if (!this.pageView.ready) {
			int h = this.pageView.getMeasuredHeight();
			int w = this.pageView.getMeasuredWidth();
			this.pageView.setHeight(h);
			this.pageView.setWidth(w);
			this.pageView.build();
		}
	    return true;
    }

}

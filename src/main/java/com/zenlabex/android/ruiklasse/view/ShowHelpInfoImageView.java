/*
 * Image view that pages through help drawables held by the current activity, choosing cachedList
 * when the session role is 2 and secondaryList otherwise. The constructor shows the first
 * drawable, if there is one, and installs a HelpInfoTouchListener that changes pageIndex and the
 * background on swipes.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

public final class ShowHelpInfoImageView extends ImageView {
    private Context context;
    /**
     * Minimum horizontal travel, in touch-coordinate pixels, that the listener needs before it
     * counts a swipe.
     */
    public int swipeThreshold = 50;
    ImageView self;
    Drawable currentDrawable;
    int pageIndex = 0;
    /**
     * Read once from the session role at construction, so a later role change does not switch
     * lists for this view.
     */
    int pageSource=-1;

    public ShowHelpInfoImageView(Context context) {
        super(context);
        this.context = context;
        self = this;
        pageSource = RuiKlasseApplication.session.role;
        if (pageSource == 2) {
        	if (RuiKlasseApplication.getCurrentActivity().cachedList != null && RuiKlasseApplication.getCurrentActivity().cachedList.size() > 0) {
                currentDrawable = (Drawable)RuiKlasseApplication.getCurrentActivity().cachedList.get(0);
                setBackgroundDrawable(currentDrawable);
            }
		} else {
			if (RuiKlasseApplication.getCurrentActivity().secondaryList != null && RuiKlasseApplication.getCurrentActivity().secondaryList.size() > 0) {
                currentDrawable = (Drawable)RuiKlasseApplication.getCurrentActivity().secondaryList.get(0);
                setBackgroundDrawable(currentDrawable);
            }
		}
    	
        setOnTouchListener(new HelpInfoTouchListener(this));
    }

}

/*
 * Turns horizontal swipes on a ShowHelpInfoImageView into page changes through its help drawables.
 * A down event stores the start point in downX and downY. The up event compares the end point with
 * that start and, for a stroke that is long enough and flat enough, moves the view's pageIndex one
 * step and sets the matching drawable as the view's background. The drawables come from the
 * current activity's cachedList when the view's pageSource is 2 and from secondaryList otherwise,
 * and the index is kept inside that list's bounds.
 */
package com.zenlabex.android.ruiklasse.view;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

final class HelpInfoTouchListener implements View.OnTouchListener {
	final ShowHelpInfoImageView helpView;
    /**
     * Start point of the current stroke, overwritten on each down event and read on the following
     * up event.
     */
    float downY;
    float downX;

    HelpInfoTouchListener(ShowHelpInfoImageView helpView) {
        super();
        this.helpView = helpView;
    }

    public final boolean onTouch(View view, MotionEvent event) {
    	final int action = event.getAction();
		Log.d("ShowHelpInfoImageView", "ShowHelpInfoImageView" + " action " + action);
    	final float x = event.getX();
        final float y = event.getY();
        // Only ACTION_DOWN and ACTION_UP are handled; moves are ignored.
        if (action == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
            Log.d("ShowHelpInfoImageView", "ShowHelpInfoImageView" + " ontouch down");
        } else if (action == MotionEvent.ACTION_UP) {
            // A left swipe needs the finger to end more than swipeThreshold pixels left of the
            // start and a horizontal to vertical ratio above 5. With a threshold of 50, a move
            // from x 300 to 200 with 10 px of vertical drift gives 100/10 = 10 and counts, while
            // 30 px of drift gives about 3.3 and is ignored. Zero vertical drift makes the float
            // ratio infinite, which also passes.
            if (x < downX - helpView.swipeThreshold && Math.abs(x - downX) / Math.abs(y - downY) > 5) {
            	//swipe to left, play next page
            	if (helpView.pageSource==2)
            	{
            		Log.d("ShowHelpInfoImageView", "ShowHelpInfoImageView"
            				+ " page next "
            				+ (helpView.pageIndex)
            				+ " size "
            				+ (RuiKlasseApplication.getCurrentActivity().cachedList == null ? "null" : RuiKlasseApplication.getCurrentActivity().cachedList.size())
            				);
            		// Advancing only when an element exists at pageIndex + 1 keeps the last page
            		// in place on further left swipes.
            		if (RuiKlasseApplication.getCurrentActivity().cachedList != null && RuiKlasseApplication.getCurrentActivity().cachedList.size() > helpView.pageIndex + 1) {
            			helpView.pageIndex++;
            			helpView.currentDrawable = (Drawable)RuiKlasseApplication.getCurrentActivity().cachedList.get(helpView.pageIndex);
            			(helpView.self).setBackgroundDrawable(helpView.currentDrawable);
            		}
            	}
            	else
            	{
            		Log.d("ShowHelpInfoImageView", "ShowHelpInfoImageView"
            				+ " page next "
            				+ (helpView.pageIndex)
            				+ " size "
            				+ (RuiKlasseApplication.getCurrentActivity().secondaryList == null ? "null" : RuiKlasseApplication.getCurrentActivity().secondaryList.size())
            				);
            		if (RuiKlasseApplication.getCurrentActivity().secondaryList != null && RuiKlasseApplication.getCurrentActivity().secondaryList.size() > helpView.pageIndex + 1) {
            			helpView.pageIndex++;
            			helpView.currentDrawable = (Drawable)RuiKlasseApplication.getCurrentActivity().secondaryList.get(helpView.pageIndex);
            			(helpView.self).setBackgroundDrawable(helpView.currentDrawable);
            		}
            	}
            } else if (x > downX + helpView.swipeThreshold && Math.abs(x - downX) / Math.abs(y - downY) > 5) {
            	//swipe to right, show previous page
            	if (helpView.pageSource==2)
            	{
            		Log.d("ShowHelpInfoImageView", "ShowHelpInfoImageView"
            				+ " page prev "
            				+ (helpView.pageIndex)
            				+ " size "
            				+ (RuiKlasseApplication.getCurrentActivity().cachedList == null ? "null" : RuiKlasseApplication.getCurrentActivity().cachedList.size())
            				);
            		// The pageIndex > 0 test stops right swipes on the first page from going below
            		// zero.
            		if (RuiKlasseApplication.getCurrentActivity().cachedList != null && RuiKlasseApplication.getCurrentActivity().cachedList.size() > 0 && helpView.pageIndex > 0) {
            			helpView.pageIndex--;
            			helpView.currentDrawable = (Drawable)RuiKlasseApplication.getCurrentActivity().cachedList.get(helpView.pageIndex);
            			(helpView.self).setBackgroundDrawable(helpView.currentDrawable);
            		}
            	}
            	else
            	{
            		Log.d("ShowHelpInfoImageView", "ShowHelpInfoImageView"
            				+ " page prev "
            				+ (helpView.pageIndex)
            				+ " size "
            				+ (RuiKlasseApplication.getCurrentActivity().secondaryList == null ? "null" : RuiKlasseApplication.getCurrentActivity().secondaryList.size())
            				);
            		if (RuiKlasseApplication.getCurrentActivity().secondaryList != null && RuiKlasseApplication.getCurrentActivity().secondaryList.size() > 0 && helpView.pageIndex > 0) {
            			helpView.pageIndex--;
            			helpView.currentDrawable = (Drawable)RuiKlasseApplication.getCurrentActivity().secondaryList.get(helpView.pageIndex);
            			(helpView.self).setBackgroundDrawable(helpView.currentDrawable);
            		}
            	}
            }
        }
        // Returning true consumes every event, including the down event, which the view must claim
        // for the later up event to reach this listener.
        return true;
    }

}

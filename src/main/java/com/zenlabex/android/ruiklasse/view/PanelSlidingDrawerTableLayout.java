/*
 * A TableLayout that looks for the same leftward swipe as the scroll panel. It does this in
 * onInterceptTouchEvent, which sees events on their way to child views. On release, a move of more
 * than 200 pixels left with at most 50 pixels of vertical drift asks the current activity to close
 * its seating drawer. onTouchEvent only logs the action type and then defers to TableLayout.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TableLayout;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

public class PanelSlidingDrawerTableLayout extends TableLayout {
    float downX;
    float downY;
    float upX;
    float upY;
    
    public PanelSlidingDrawerTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        Log.i(PanelSlidingDrawerTableLayout.class.getSimpleName(), "onTouchEvent！！！！！！！！！！！！！！");
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = event.getX();
            upY = event.getY();
            // A left swipe that stays roughly horizontal closes the drawer.
            if ((upX - downX) < -200 && Math.abs(downY - upY) <= 50) {
                Log.i(PanelSlidingDrawerTableLayout.class.getSimpleName(), "Try to close seatingchart slidingdrawer");
                RuiKlasseApplication.getCurrentActivity().closeSeatingDrawer();
            }
        }
        
        // Returns the ViewGroup result unchanged, so watching for the swipe does not by itself
        // claim the gesture from the children.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only logs the action; all handling is left to TableLayout.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.d(PanelSlidingDrawerTableLayout.class.getSimpleName(), " onTouchEvent ACTION_DOWN");
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Log.d(PanelSlidingDrawerTableLayout.class.getSimpleName(), " onTouchEvent ACTION_MOVE");
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.d(PanelSlidingDrawerTableLayout.class.getSimpleName(), " onTouchEvent ACTION_UP");
        }

        return super.onTouchEvent(event);
    }
}

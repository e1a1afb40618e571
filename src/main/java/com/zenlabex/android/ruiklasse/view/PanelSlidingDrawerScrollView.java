/*
 * A ScrollView that watches its own touches for a leftward swipe. The down position is stored in
 * fields. On release, a move of more than 200 pixels left with at most 50 pixels of vertical drift
 * asks the current activity to close its seating drawer. Every event is still passed on to
 * ScrollView afterwards.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;

public class PanelSlidingDrawerScrollView extends ScrollView {
    float downX;
    float downY;
    float upX;
    float upY;
    
    public PanelSlidingDrawerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppLogger.logInfo(PanelSlidingDrawerScrollView.class.getSimpleName(), "onTouchEvent！！！！！！！！！！！！！！");
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = event.getX();
            upY = event.getY();
            // A left swipe that stays roughly horizontal closes the drawer.
            if ((upX - downX) < -200 && Math.abs(downY - upY) <= 50) {
                AppLogger.logInfo(PanelSlidingDrawerScrollView.class.getSimpleName(), "Try to close seatingchart slidingdrawer");
                RuiKlasseApplication.getCurrentActivity().closeSeatingDrawer();
            }
        }
        
        // Passing the event on keeps normal scrolling working, whether or not the drawer was
        // closed.
        return super.onTouchEvent(event);
    }
}

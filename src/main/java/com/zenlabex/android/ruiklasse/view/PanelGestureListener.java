/*
 * Turns GestureDetector callbacks into drawer state. onDown accepts a gesture only while the
 * drawer is READY and records whether the panel will close. onScroll adds up the drag distance
 * into a bounded translation and marks the drawer TRACKING. onFling and onSingleTapUp set FLYING
 * with a velocity and post the drawer's flyRunnable to finish the move. scrollX and scrollY carry
 * the running drag total between scroll events and are reset on each down.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class PanelGestureListener implements GestureDetector.OnGestureListener 
{
    PanelGestureListener(final PanelSlidingDrawer slidingDrawer) 
    {
        scrollX = 0.0F;
        scrollY = 0.0F;
        drawer = slidingDrawer;
    }

    /**
     * Overwrites the running drag totals, so the next onScroll subtracts its distance from these
     * values instead of from zero.
     */
    public final void setScroll(int x, int y) 
    {
        AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 69 PanelOnGestureListener setScroll");
    	scrollX = x;
        scrollY = y;
    }

    @Override
    public final boolean onDown(MotionEvent motionevent) 
    {
        boolean consumed = false;
        AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 70 PanelOnGestureListener onDown");
        // Each gesture's totals start at zero, so offsets are measured from the touch-down point.
        scrollX = scrollY = 0.0F;
        // A gesture that begins while the drawer is in any other state, such as ANIMATING, changes
        // nothing and returns false.
        if (drawer.state != DrawerState.READY) 
        {
        	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 71");
        }
        else 
        {
        	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 72");
        	drawer.state = DrawerState.ABOUT_TO_ANIMATE;
            // A visible panel is closing. A hidden panel is shown
            // first so it can be dragged in.
            drawer.closed = drawer.panelContent.getVisibility() == View.VISIBLE;
            if (!drawer.closed) 
            {
            	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 73");
            	drawer.panelContent.setVisibility(View.VISIBLE);
            }
            AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 74");
            consumed = true;
        }
        return consumed;
    }

    @Override
    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float velocityX, float velocityY) 
    {
        drawer.state = DrawerState.FLYING;
        // Only the velocity along the drawer's axis is kept; its sign is what AnimationStarter
        // uses to decide open or closed.
        drawer.velocity = drawer.orientation == PanelSlidingDrawer.VERTICAL ? velocityY : velocityX;
        AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 75 PanelOnGestureListener onFling mVelocity " + drawer.velocity + " velocityY " + velocityY + " velocityX " + velocityX + " mIsShrinking " + String.valueOf(drawer.closed));
        // Posting defers the slide until after this callback returns, on the drawer's thread.
        drawer.post(drawer.flyRunnable);
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent motionevent) 
    {
    	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 76 PanelOnGestureListener onLongPress");
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, final float distanceX, final float distanceY) 
    {
        float trackedX = 0.0F;
        float trackedY = 0.0F;
        AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 77 PanelOnGestureListener onScroll");
        boolean consumed = false;
        // Scrolls are ignored and reported unconsumed while contentWidth is 0, even for a
        // vertical drawer.
        if (drawer.contentWidth == 0) 
        {
        	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 88");
        }
        else
        {
            AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 78");
            drawer.state = DrawerState.TRACKING;
            if (drawer.orientation == PanelSlidingDrawer.VERTICAL)
            {
            	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 79");
            	// GestureDetector reports distance as previous minus current position, so
            	// subtracting it builds the displacement in screen direction: a 30 px drag down
            	// gives distanceY -30 and scrollY +30.
            	scrollY -= distanceY;
                if (drawer.handlePosition == 0)
                {
                	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 80");
                	// For handle 0 the bounds are -contentHeight and 0, the same negative side
                	// AnimationStarter uses for handle 0.
                	trackedY = PanelSlidingDrawer.clamp(scrollY, -drawer.contentHeight, 0);
                } 
                else
                {
                    AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 81");
                    trackedY = PanelSlidingDrawer.clamp(scrollY, 0, drawer.contentHeight);
                }
            } 
            else 
            {
                AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 82");
                scrollX -= distanceX;
                if (drawer.handlePosition == 2) 
                {
                	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 83");
                    // Handle 2 gets the negative side horizontally, matching AnimationStarter.
                    trackedX = PanelSlidingDrawer.clamp(scrollX, -drawer.contentWidth, 0);
                    trackedY = 0.0F;
                } 
                else
                {
                    AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 84");
                    trackedX = PanelSlidingDrawer.clamp(scrollX, 0, drawer.contentWidth);
                    trackedY = 0.0F;
                }
            }
            AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 85");
            // The drawer is redrawn only when the offset actually changes, so repeated events at a
            // bound cause no redraw.
            if (trackedX != drawer.translationX || trackedY != drawer.translationY) 
            {
            	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 86");
            	drawer.translationX = trackedX;
            	drawer.translationY = trackedY;
            	drawer.invalidate();
            }
            AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 87 mTrackX " + drawer.translationX + " mTrackY " + drawer.translationY);
            consumed = true;
        }
        return consumed;
    }

    @Override
    public final void onShowPress(MotionEvent motionevent) 
    {
    	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 89 PanelOnGestureListener onShowPress");
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionevent) 
    {
        float velocityY = 0.0F;
        // A tap acts as a fling at plus or minus contentWidth px/s on either axis. With a width
        // of 400, a linear fling over 400 px works out to 1000 ms and is capped at 100.
        drawer.state = DrawerState.FLYING;
        velocityY = drawer.contentWidth;
        if (drawer.closed) 
        {
            // Traced through AnimationStarter with handle 2: when closed, velocity -w keeps closed
            // true and the slide runs from 0 to -w; when open, velocity +w makes closed false and
            // the slide runs from -w to 0.
            drawer.velocity = 0 - drawer.contentWidth;
            drawer.translationX = 0.0F;
        } 
        else
        {
            drawer.velocity = drawer.contentWidth;
            drawer.translationX = 0 - drawer.contentWidth;
        }
        AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 90 PanelOnGestureListener onFling mVelocity " + drawer.velocity + " velocityY " + velocityY + " mContentWidth " + drawer.contentWidth);
        drawer.post(drawer.flyRunnable);
        return true;
    }

    final PanelSlidingDrawer drawer;
    /**
     * Running drag totals in pixels, positive to the right and down; cleared by onDown and
     * replaced by setScroll.
     */
    float scrollX;
    float scrollY;
}

/*
 * Turns the drawer's current gesture state into one slide along its orientation. run() reads the
 * shared PanelSlidingDrawer fields (state, closed, handlePosition, translation, velocity, content
 * size) and works out a start offset, an end offset and a duration. It then either finishes at
 * once or starts a TranslateAnimation on the drawer, whose animationListener handles the start and
 * end. Its branches depend on the FLYING and TRACKING states that PanelGestureListener sets. As
 * side effects it rewrites closed and clears translationX and translationY.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class AnimationStarter implements Runnable {

    AnimationStarter(final PanelSlidingDrawer slidingDrawer) {
        drawer = slidingDrawer;
    }

    @Override
    public final void run() {
        int yTarget = 0;
        int xTarget = 0;
        int dx = 0;
        int dy = 0;
        int duration = 0;

        AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 19 Runnable startAnimation run");

        if (drawer.state == DrawerState.FLYING) {
            AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 20");
            // For a fling, the direction decides the result. With handle 0 or 2, a positive
            // velocity means open and any other velocity means closed; for other handles it is the
            // reverse. For example, handle 0 with velocity -800 gives true XOR false, so closed is
            // true.
            drawer.closed = (drawer.handlePosition == 0 || drawer.handlePosition == 2) ^ (drawer.velocity > 0);
        }

        AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 21 mIsShrinking "
                + drawer.closed);

        if (drawer.orientation == PanelSlidingDrawer.VERTICAL) {
            AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 22");
            final int length = drawer.contentHeight;
            int topOffset;

            // Open targets sit one content length away, on the negative side for handle 0 and the
            // positive side otherwise. The closed case swaps which of yTarget and topOffset holds
            // that offset and which holds 0.
            if (!drawer.closed) {
                AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 23");
                yTarget = drawer.handlePosition == 0 ? -length : length;
                topOffset = 0;
            } else {
                AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 24");
                topOffset = drawer.handlePosition == 0 ? -length : length;
                yTarget = 0;
            }

            AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 25");
            if (drawer.state == DrawerState.TRACKING) {
                AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 26");

                // The drawer snaps to whichever end the drag is nearer, and a tie goes to
                // topOffset. Afterwards closed is true exactly when the target is the hidden
                // offset.
                if (Math.abs(drawer.translationY - yTarget) < Math
                        .abs(drawer.translationY - topOffset)) {
                	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 27");
                    drawer.closed = !drawer.closed;
                } else {
                    yTarget = topOffset;
                }

                dy = (int) drawer.translationY;
            } else {
            	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 28");
                // Outside tracking, the slide runs from the first target to topOffset. With handle
                // 0, height 300 and closed false, dy becomes -300 and yTarget 0, so the panel
                // moves from hidden to shown; with closed true it goes from 0 to -300.
                dy = yTarget;
                yTarget = topOffset;
            }

            AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 29");
            if (drawer.state == DrawerState.FLYING) {
            	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 30");
                // A fling starts from the offset the drag left behind, which replaces the start
                // chosen above.
                dy = (int) drawer.translationY;
            }
            AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 31");
            if (drawer.state != DrawerState.FLYING || !drawer.lockedOpen) {
            	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 33");
                // Time is proportional to distance: animationDuration 300, distance 150 and height
                // 300 give 150 ms before the cap below. Integer division truncates, and a zero
                // distance gives 0, which skips the animation.
                duration = drawer.animationDuration
                        * Math.abs(yTarget - dy) / drawer.contentHeight;
            } else {
            	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 32");
                // A locked-open fling moves at the fling speed: 300 px at 1500 px/s gives 200 ms.
                // The floor of 20 ms means this branch never yields 0.
                duration = Math.max((int) (1000.0f * Math.abs((yTarget - dy)
                        / drawer.velocity)), 20);
            }
        } else {
        	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 34");
            final int length = drawer.contentWidth;
            int topOffset;

            // Horizontally, handle 2 takes the negative side, as handle 0 does vertically;
            // otherwise the offsets follow the same scheme as the vertical case.
            if (!drawer.closed) {
            	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 35");
                xTarget = drawer.handlePosition == 2 ? -length : length;
                topOffset = 0;
            } else {
            	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 36");
                topOffset = drawer.handlePosition == 2 ? -length : length;
                xTarget = 0;
            }

            AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 37");
            if (drawer.state == DrawerState.TRACKING) {
            	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 38");

                if (Math.abs(drawer.translationX - xTarget) < Math
                        .abs(drawer.translationX - topOffset)) {
                	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 39");
                    drawer.closed = !drawer.closed;
                } else {
                    xTarget = topOffset;
                }

                dx = (int) drawer.translationX;
            } else {
            	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 40");
                dx = xTarget;
                xTarget = topOffset;
            }

            AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 41");
            if (drawer.state == DrawerState.FLYING) {
            	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 42 mTrackX " + drawer.translationX);
                dx = (int) drawer.translationX;
            }
            AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 43 fromXDelta " + dx);
            if (drawer.state != DrawerState.FLYING || !drawer.lockedOpen) {
            	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 45");
            	// With no measured width, the screen width is the divisor instead.
            	if (0 != drawer.contentWidth) {
            		AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 46");
                    duration = drawer.animationDuration
                    * Math.abs(xTarget - dx) / drawer.contentWidth;
            	} else {
            		AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 47");
                    duration = drawer.animationDuration
                    * Math.abs(xTarget - dx) / drawer.screenWidth;
            	}
            } else {
            	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 44");
                duration = Math.max(
                        (int) (1000.0f * Math.abs((xTarget - dx)
                                / drawer.velocity)), 20);
            }
        }

        AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 48");
        // The tracked offsets are already copied into dx and dy, so both shared fields go back to
        // 0 before the animation takes over; later scroll and tap handling starts from 0.
        drawer.translationY = drawer.translationX = 0;

        if (duration == 0) {
        	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 49");
        	// With nothing to animate, this does the listener's end-of-animation work directly,
        	// except that an open panel's visibility is left as it is.
        	drawer.state = DrawerState.READY;

            if (drawer.closed) {
            	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 50");
                drawer.panelContent.setVisibility(View.GONE);
            }

            drawer.postProcess();
        } else {
        	// TranslateAnimation takes fromX, toX, fromY, toY in pixels; the pair on the unused
        	// axis stays 0.
        	final TranslateAnimation anim = new TranslateAnimation(dx, xTarget, dy, yTarget);
        	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 51 fromXDelta " + dx + " toXDelta " + xTarget 
        			+ " fromYDelta " + dy + " toYDelta " + yTarget);

            /**
             * Cap the animation duration at 100 ms.
             */
            if(duration > 100)
            {
            	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 52");
             duration = 100;
            }

           anim.setDuration(duration);
           // The listener marks the drawer ANIMATING on start, and on end sets READY, visibility
           // and calls postProcess.
           anim.setAnimationListener(drawer.animationListener);
            
           if (drawer.state == DrawerState.FLYING && drawer.lockedOpen) {
        	   AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 53");
        	   // Only a locked-open fling moves at constant speed, matching its velocity-based
        	   // duration.
        	   anim.setInterpolator(new LinearInterpolator());
        	} else {
        		AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 54");
            }

            // When animationInterpolator is set, it is applied last and replaces the linear interpolator.
            if (drawer.animationInterpolator != null) {
            	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 55");
            	anim.setInterpolator(drawer.animationInterpolator);
            }

            drawer.startAnimation(anim);
        }
    }

    final PanelSlidingDrawer drawer;
}

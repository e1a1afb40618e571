/*
 * Receives start and end callbacks from the drawer's slide animations and keeps the drawer's
 * shared state in step. The start marks it ANIMATING; the end returns it to READY, sets the
 * panel's visibility from closed and calls postProcess. Repeats are only logged.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.View;
import android.view.animation.Animation;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class DrawerAnimationListener implements Animation.AnimationListener {
	
	DrawerAnimationListener(final PanelSlidingDrawer slidingDrawer) {
		drawer = slidingDrawer;
	}

    @Override
    public final void onAnimationEnd(final Animation animation) {
    	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 56 AnimationListener onAnimationEnd");
    	drawer.state = DrawerState.READY;

        // Visibility follows closed as it stands at the end, which the starter may have
        // flipped after a drag.
        if (drawer.closed) {
        	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 57");
        	drawer.panelContent.setVisibility(View.GONE);
        } else {
            AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti aaa");
            drawer.panelContent.setVisibility(View.VISIBLE);
        }

        drawer.postProcess();
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 58 AnimationListener onAnimationRepeat");
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    	AppLogger.logDebug("PanelSlidingDrawer", "lumo chouti 59 AnimationListener onAnimationStart");
    	// PanelGestureListener.onDown accepts a gesture only in READY, so touches during the slide
    	// are not consumed.
    	drawer.state = DrawerState.ANIMATING;
    }

    final PanelSlidingDrawer drawer;
}

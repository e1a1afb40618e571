/*
 * Click handler for an EnhancedSlidingDrawer's handle. It reads the drawer's locked and expanded
 * fields on every click, so it follows the drawer's current state and keeps none of its own.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.View;

final class DrawerHandleClickListener implements View.OnClickListener {
	
	final EnhancedSlidingDrawer drawer;
	
    DrawerHandleClickListener(EnhancedSlidingDrawer enhancedslidingdrawer) {
        drawer = enhancedslidingdrawer;
    }

    // toggles the drawer unless it is locked
    @Override
	public void onClick(View view) {
        if(!drawer.locked) {
            if(drawer.expanded) {
            	drawer.animateClose();
            } else {
            	drawer.animateOpen();
            }
        }
    }
}

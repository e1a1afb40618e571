/*
 * Lets a caller schedule the static status update on a message queue, so it runs later on that
 * queue's thread instead of at once.
 */
package com.zenlabex.android.ruiklasse.view;

/**
 * Calls the static PanelSlidingDrawer.setCustomizeStudentStatus() when run or posted.
 */
final class DrawerSyncRunnable implements Runnable 
{
    DrawerSyncRunnable(final PanelSlidingDrawer slidingDrawer) 
    {
        drawer = slidingDrawer;
    }

    public final void run() 
    {
        PanelSlidingDrawer panelslidingdrawer = drawer;
        PanelSlidingDrawer.setCustomizeStudentStatus();
    }

    final PanelSlidingDrawer drawer;
}

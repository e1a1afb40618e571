package com.zenlabex.android.ruiklasse.view;

/**
 * Calls the static PanelSlidingDrawer.refresh() when run or posted.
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
        PanelSlidingDrawer.refresh();
    }

    final PanelSlidingDrawer drawer;
}

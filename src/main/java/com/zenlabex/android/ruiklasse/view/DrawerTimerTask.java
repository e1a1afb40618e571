package com.zenlabex.android.ruiklasse.view;

import java.util.TimerTask;

/**
 * Lifts the drawer's rebroadcast throttle when it fires, on the Timer's background thread.
 */
final class DrawerTimerTask extends TimerTask
{
    DrawerTimerTask(final PanelSlidingDrawer slidingDrawer)
    {
        drawer = slidingDrawer;
    }

    public final void run()
    {
        PanelSlidingDrawer.enableRebroadcast(drawer);
    }

    final PanelSlidingDrawer drawer;
}

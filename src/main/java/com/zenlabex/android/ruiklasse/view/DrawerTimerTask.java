package com.zenlabex.android.ruiklasse.view;

import java.util.TimerTask;

/**
 * Forwards each tick to onTimerTick on the Timer's background thread.
 */
final class DrawerTimerTask extends TimerTask
{
    DrawerTimerTask(final PanelSlidingDrawer slidingDrawer)
    {
        drawer = slidingDrawer;
    }

    public final void run()
    {
        drawer.onTimerTick();
    }

    final PanelSlidingDrawer drawer;
}

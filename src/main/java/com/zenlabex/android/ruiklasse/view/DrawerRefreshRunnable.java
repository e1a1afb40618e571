package com.zenlabex.android.ruiklasse.view;

/**
 * Calls the static PanelSlidingDrawer.setCustomizeStudentStatus() each time it is run or posted.
 */
final class DrawerRefreshRunnable implements Runnable {

    DrawerRefreshRunnable(final PanelSlidingDrawer slidingDrawer) {
        drawer = slidingDrawer;
    }

    @Override
    public final void run() {
        final PanelSlidingDrawer slidingDrawer = this.drawer;
        PanelSlidingDrawer.setCustomizeStudentStatus();
    }

    final PanelSlidingDrawer drawer;
}

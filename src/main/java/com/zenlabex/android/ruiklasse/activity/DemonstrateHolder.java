package com.zenlabex.android.ruiklasse.activity;

import android.webkit.JavascriptInterface;

/**
 * Holds only the activity reference and has no behaviour of its own.
 */
final class DemonstrateHolder
{
    final DemonstrateActivity activity;

    DemonstrateHolder(final DemonstrateActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Width of the page content in pixels, reported by the page script after every load.
     */
    int contentWidth;

    /**
     * Called from the page as JSI.getContentWidth(scrollWidth) once it has loaded.
     */
    @JavascriptInterface
    public void getContentWidth(int width) {
        contentWidth = width;
    }
}

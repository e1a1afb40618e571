package com.zenlabex.android.ruiklasse.activity;

import android.webkit.JavascriptInterface;

/**
 * To keep reference of Activity object.
 */
final class ActivityHolder {

    /**
     * Activity object.
     */
    final MicroLessonRecordActivity activity;

    /**
     * Keeps the activity reference and the content width the page reports.
     */
    ActivityHolder(final MicroLessonRecordActivity theActivity) {
        this.activity = theActivity;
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

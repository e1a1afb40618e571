package com.zenlabex.android.ruiklasse.activity;

import android.webkit.JavascriptInterface;

/**
 * Holds a reference to the TeachingActivity.
 */
final class TeachingActivityHolder
{
  /**
   * Holds only the activity reference and stores nothing else.
   */
  final TeachingActivity activity;

  TeachingActivityHolder(TeachingActivity activity) {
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

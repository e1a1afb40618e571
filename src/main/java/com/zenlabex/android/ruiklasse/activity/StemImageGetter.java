/*
 * Loads stem and option pictures from file paths for Html.fromHtml and caps their width while
 * keeping the aspect ratio.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class StemImageGetter
  implements Html.ImageGetter
{
  final GetQuestionTask task;

  StemImageGetter(GetQuestionTask task)
  {
    this.task = task;
  }
  
  @Override
  public final Drawable getDrawable(String source)
  {
    Drawable drawable = Drawable.createFromPath(source);
    if (drawable != null)
    {
      int maxWidth;
      // The width cap is 300 pixels on a display exactly 720 pixels high and 400 pixels otherwise.
      if (this.task.student.getResources().getDisplayMetrics().heightPixels == 720) {
        maxWidth = 300;
      } else {
        maxWidth = 400;
      }
      int width = drawable.getIntrinsicWidth();
      int height = drawable.getIntrinsicHeight();
      // An 800×600 picture under a 400 cap is scaled by 2 to bounds 400×300. A picture no wider
      // than the cap keeps its own size.
      if (width > maxWidth) {
        height = (int)(height * 1.0D / (float)(width * 1.0D / maxWidth));
      } else {
        maxWidth = width;
      }
      drawable.setBounds(0, 0, maxWidth, height);
    }
    return drawable;
  }
}

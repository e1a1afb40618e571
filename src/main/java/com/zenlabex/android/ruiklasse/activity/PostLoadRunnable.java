/*
 * Posted by CourseLoadThread when all downloads are already finished; its run does nothing.
 */
package com.zenlabex.android.ruiklasse.activity;

final class PostLoadRunnable
  implements Runnable
{
  final CourseLoadThread loader;

  PostLoadRunnable(CourseLoadThread loader) {
    this.loader = loader;
  }

  public final void run() {
  }
}

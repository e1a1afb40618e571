/*
 * Runnable that LoadPostilThread posts to the activity handler, so that the parsed point list
 * reaches the owning panel's postil view through setPoints on the handler's thread.
 */
package com.zenlabex.android.ruiklasse.view;

import java.util.List;

final class LoadPostilCallback implements Runnable {
   final LoadPostilThread loader;
   private final List points;

   LoadPostilCallback(LoadPostilThread loader, List points) {
      this.loader = loader;
      this.points = points;
   }

   public final void run() {
      this.loader.owner.postilView.setPoints(this.points);
   }
}

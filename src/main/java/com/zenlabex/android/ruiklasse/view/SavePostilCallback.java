/*
 * Runnable that SavePostilThread posts after writing the point file, so that the owning panel's
 * recycle runs on the activity handler's thread.
 */
package com.zenlabex.android.ruiklasse.view;

final class SavePostilCallback implements Runnable {
   final SavePostilThread saver;

   SavePostilCallback(SavePostilThread saver) {
      this.saver = saver;
   }

   public final void run() {
      this.saver.owner.recycle();
   }
}

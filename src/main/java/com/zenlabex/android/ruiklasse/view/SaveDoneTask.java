/*
 * Runs on the UI thread after a PostilSaver finishes, removing dialog 10006 from the host activity
 * and closing the current activity's comment layer.
 */
package com.zenlabex.android.ruiklasse.view;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

final class SaveDoneTask implements Runnable
{
  final PostilSaver thread;

  SaveDoneTask(PostilSaver paramPostilSaver)
  {
    thread = paramPostilSaver;
  }

  @Override
  public final void run() {
    thread.host.activity.removeDialog(10006);
    RuiKlasseApplication.getCurrentActivity().dismissCommentLayer();
  }
}

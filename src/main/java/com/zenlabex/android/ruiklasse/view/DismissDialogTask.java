/*
 * Runs on the UI thread after a PostilLoader finishes. It removes dialog 10006 from the loader's
 * host activity, but only while BaseActivity reports an active state.
 */
package com.zenlabex.android.ruiklasse.view;

import com.zenlabex.android.ruiklasse.activity.BaseActivity;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

final class DismissDialogTask implements Runnable
{
  final PostilLoader thread;

  DismissDialogTask(PostilLoader paramPostilLoader)
  {
    thread = paramPostilLoader;
  }

  @Override
  public final void run() {
    RuiKlasseApplication.getCurrentActivity();
    if (BaseActivity.isActive())
      thread.host.activity.removeDialog(10006);
  }
}

/*
 * On click, builds an intent for NewMainActivity from the prepare-lessons screen's context and
 * starts it with FLAG_ACTIVITY_NEW_TASK, then finishes the prepare-lessons screen.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.view.View;

final class ReturnToMainListener
  implements View.OnClickListener
{
  final PrepareLessonsActivity activity;

  ReturnToMainListener( PrepareLessonsActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    Intent intent = new Intent(activity.activity, NewMainActivity.class);
    // This screen finishes after the main screen is
    // started.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
    activity.finish();
  }
}

/*
 * Dismisses the alert dialog it was built with; the clicked view and the stored activity are not
 * used by the click.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

final class CloseDialogClickListener implements OnClickListener {
  final LessonReplayListActivity activity;

  public final void onClick(View v) {
    this.dialog.dismiss();
  }

  /**
   * Fixed at construction, so each listener instance closes exactly one dialog.
   */
  private final AlertDialog dialog;

  CloseDialogClickListener(LessonReplayListActivity activity,
      AlertDialog alert) {
    this.activity = activity;
    this.dialog = alert;
  }
}

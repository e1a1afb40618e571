/*
 * Opens the teacher's extend popup. Any showing popup is closed first, the extend layout gets a
 * dismiss listener and is refilled with three buttons, and the popup is created on the first click
 * and reused afterwards.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.view.PopupDialog;

final class TeacherExtendClickListener
  implements View.OnClickListener
{
  final ActdemonActivity activity;

  TeacherExtendClickListener(ActdemonActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    if ((this.activity.extendPopup != null) && (this.activity.extendPopup.isShowing())) {
      this.activity.extendPopup.dismiss();
    }
    this.activity.teacherExtendLayout.setOnClickListener(new ExtendLayerDismissListener(this));
    LinearLayout layout = (LinearLayout)this.activity.teacherExtendLayout.findViewById(R.id.rightscreen_teacher_extend_mainlayout);
    // The same button objects are added on every click, so the old children must be removed first,
    // because Android refuses to add a view that still has a parent.
    layout.removeAllViews();
    // Each button matches the parent's width and is 1.2 times the extend button's height. A
    // 50-pixel extend button gives rows 60 pixels tall.
    layout.addView(this.activity.syncCommentDriverButton, new ViewGroup.LayoutParams(-1, (int)(this.activity.teacherExtendButton.getHeight() * 1.2F)));
    layout.addView(this.activity.toggleCanEditButton, new ViewGroup.LayoutParams(-1, (int)(this.activity.teacherExtendButton.getHeight() * 1.2F)));
    layout.addView(this.activity.puzzleStatisticsButton, new ViewGroup.LayoutParams(-1, (int)(this.activity.teacherExtendButton.getHeight() * 1.2F)));
    if (this.activity.extendPopup == null) {
      this.activity.extendPopup = new PopupDialog(this.activity.context, this.activity.teacherExtendLayout, false);
    }
    AppLogger.logDebug(this.activity.logTag, "teacher_extend_btn click");
    this.activity.extendPopup.show();
  }
}

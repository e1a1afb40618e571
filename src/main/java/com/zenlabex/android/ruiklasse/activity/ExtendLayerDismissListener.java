/*
 * Closes the extend popup of the activity reached through a TeacherExtendClickListener, then logs
 * the dismissal.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class ExtendLayerDismissListener implements View.OnClickListener
{
    final TeacherExtendClickListener holder;

    ExtendLayerDismissListener(TeacherExtendClickListener holder)
    {
        this.holder=holder;
    }

    @Override
    public final void onClick(final View v)
    {
        // The null check covers a popup that was never created, and the log line is written on
        // every click whether or not anything was dismissed.
        if (holder.activity.extendPopup != null
                && holder.activity.extendPopup.isShowing())
        {
            holder.activity.extendPopup.dismiss();
        }
        AppLogger.logDebug(holder.activity.logTag, "teacher_extend_btn extend_btn_Layer dismiss");
    }

}

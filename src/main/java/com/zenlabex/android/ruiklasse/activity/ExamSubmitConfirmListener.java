/*
 * Runs when a submit is confirmed. It stops any playing audio, shows a horizontal progress dialog
 * and then starts the submit thread chosen by examMode.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;

final class ExamSubmitConfirmListener implements
        DialogInterface.OnClickListener
{
    final ExamActivity activity;

    ExamSubmitConfirmListener(final ExamActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        //如果正在播放录音音频就先停下来
        if (activity.audioPlayer != null && activity.audioPlayer.isPlaying())
        {
            activity.audioPlayer.stop();
        }

        //如果进度框存在且未显示,而且Activity未在结束
        if (activity.progressDialog != null &&
                !activity.progressDialog.isShowing() &&
                !activity.isFinishing())
        {
            activity.progressDialog.setTitle(activity.activity.getString(R.string.hw_submiting_title));
            activity.progressDialog.setMessage(activity.activity.getString(R.string
                    .update_download_waiting));
            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            activity.progressDialog.setMax(100); //设定MAX表示100%
            activity.progressDialog.setCancelable(false); //不可取消
            activity.progressDialog.setCanceledOnTouchOutside(false);
            activity.progressDialog.show();
            AppLogger.logDebug(ExamActivity.logTag, "pBar show 222");
        }

        //提交
        if (activity.examMode == 1)
        {
            new ExamStatusThread(activity).start();
        }
        else if (activity.examMode == 2)
        {
            new SubmitThread(activity).start();
        }
    }
}

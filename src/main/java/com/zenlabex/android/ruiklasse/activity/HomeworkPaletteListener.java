/*
 * Connects the drawing view's callbacks to the homework activity. Three callbacks act on
 * subjectiveAnswerView when it exists: onStart sets mode 0, onConfirm sets mode 1 and onRetry
 * clears the palette. onExit instead launches the camera to capture a photo into a fixed file on
 * external storage, or shows a toast when storage is not mounted.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.view.TreasureCallback;

import java.io.File;

public final class HomeworkPaletteListener
    implements TreasureCallback
{
    final HomeworkActivity activity;

    public HomeworkPaletteListener(HomeworkActivity homeworkactivity)
    {
        super();
        activity = homeworkactivity;
    }

    @Override
    public final void onConfirm()
    {
        if (activity.subjectiveAnswerView != null)
            activity.subjectiveAnswerView.setMode(1);
    }

    @Override
    public final void onExit()
    {
        if (Environment.getExternalStorageState().equals("mounted"))
        {
            // The capture writes PalettePhoto.png under RuiKlasse/paletteBitmapTemp on external
            // storage. The "output" extra is the standard camera output location, and the result
            // returns to the activity with request code 1000001.
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            File file = new File((new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()))).append("/RuiKlasse/paletteBitmapTemp").toString());
            // The folder is created when missing so the camera has a place to write the file.
            if (!file.exists())
                file.mkdirs();
            intent.putExtra("output", Uri.fromFile(new File(file, "PalettePhoto.png")));
            activity.context.startActivityForResult(intent, 1000001);
            return;
        } else
        {
            CommonUtils.showShortToast(activity.context.getString(R.string.no_sd_card));
            return;
        }
    }

    @Override
    public final void onRetry()
    {
        if (activity.subjectiveAnswerView != null)
            activity.subjectiveAnswerView.clearPalette();
    }

    @Override
    public final void onStart()
    {
        if (activity.subjectiveAnswerView != null)
            activity.subjectiveAnswerView.setMode(0);
    }
}

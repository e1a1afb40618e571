/*
 * Opens the separate paint app's PaintActivity by explicit package and class name. It tells the
 * app where to write its result and which picture to show.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

final class PaletteLaunchListener implements View.OnClickListener
{
    final DemonActivity activity;

    PaletteLaunchListener(final DemonActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v)
    {
        // Concatenating the File from getExternalStorageDirectory yields its path followed by this
        // suffix.
        String resultPath = Environment.getExternalStorageDirectory() + "/RuiKlasse/paletteBitmapTemp";

        // 启动画笔程序
        Intent intent = new Intent();
        intent.setClassName("com.zenlabex.android.ruipaint"
                , "com.zenlabex.android.ruipaint.activity.PaintActivity");
        // 绘画板最终结果保存路径
        intent.putExtra("output", resultPath);
        //绘画板显示图片路径
        intent.putExtra("extraFilePath",
                Environment.getExternalStorageDirectory() + "/RuiKlasse/resource/pic/2NnwX-e4i.jpg");

        // The result returns to the activity's onActivityResult with request code 100001. If the
        // paint app is not installed, Android throws ActivityNotFoundException.
        activity.startActivityForResult(intent, 100001);
    }
}

package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.zenlabex.android.ruiklasse.R;

/**
 * 同步/解除同步功能点击事件处理类
 */
final class SyncToggleClickListener implements View.OnClickListener
{
    private final BaseActivity activity;
    private final Button button;

    SyncToggleClickListener(BaseActivity activity, Button button)
    {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        // When the students are not synced, sync starts and the stop-sync image is shown; when they
        // are, sync stops and a warning appears.
        if(!RuiKlasseApplication.studentsSynced)
        {
            activity.controlApi.startSync();
            // The message goes to the handler of the current activity, which need not be this
            // listener's activity.
            Message.obtain(RuiKlasseApplication.getCurrentActivity().getHandler(),
                    1101, null).sendToTarget();
            button.setBackgroundResource(R.drawable.toolbox_ctrl_stop_sync);
        }
        else {
            activity.controlApi.stopSync();
            Message.obtain(RuiKlasseApplication.getCurrentActivity().getHandler(),
                    1102, null).sendToTarget();
            button.setBackgroundResource(R.drawable.toolbox_ctrl_start_sync);

            // The warning shows only in the synced branch; its button has no listener and just
            // closes it.
            new AlertDialog.Builder(activity)
                    .setTitle("请注意").setMessage("解除同步后学生不再受教师控制")
                    .setPositiveButton("知道了", null).show();
        }
    }
}

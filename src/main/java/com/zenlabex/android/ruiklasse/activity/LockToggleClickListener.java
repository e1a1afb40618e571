package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.Button;

import com.zenlabex.android.ruiklasse.R;

/**
 * 锁死/解锁点击事件处理类
 */
final class LockToggleClickListener implements View.OnClickListener
{
    final BaseActivity activity;
    private final Button button;

    LockToggleClickListener(BaseActivity activity, Button button)
    {
        this.activity = activity;
        this.button = button;

    }
    @Override
    public final void onClick(View v)
    {
        // studentsLocked is read but never set here; the button swaps to the unlock image after
        // lockStudents and to the lock image after unlockStudents.
        if (!RuiKlasseApplication.studentsLocked)
        {
            activity.controlApi.lockStudents();
            button.setBackgroundResource(R.drawable.toolbox_ctrl_unlock);
        }
        else
        {
            activity.controlApi.unlockStudents();
            button.setBackgroundResource(R.drawable.toolbox_ctrl_lock);
        }

    }

}

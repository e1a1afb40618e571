/*
 * Handles the finish button of the satisfaction popup. It turns the four answer flags on the
 * activity into two nullable answers. Only when both are present does it start a
 * SatisfactionSubmitThread, close the popup, and either move to NewMainActivity or call
 * finishFeedback. With an answer missing it shows a toast and leaves the popup open.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

final class SatisfactionSubmitClickListener implements View.OnClickListener
{
    final BaseActivity activity;
    private final Boolean returnToMain;

    SatisfactionSubmitClickListener(BaseActivity activity,Boolean returnToMain){
        this.activity=activity;
        this.returnToMain=returnToMain;
    }

    @Override
    public final void onClick(View v) {//完成按钮的click监听
        Boolean firstAnswer = null;
        Boolean secondAnswer = null;
        // True wins if both flags are set, and neither set leaves the answer null; for example,
        // with only the first question answered true, firstAnswer=true and secondAnswer=null, so
        // the toast branch runs.
        if(activity.firstSatisfactionTrue)
        {
            firstAnswer = true;
        }
        else if(activity.firstSatisfactionFalse)
        {
            firstAnswer = false;
        }
        if(activity.secondSatisfactionTrue)
        {
            secondAnswer = true;
        }
        else if(activity.secondSatisfactionFalse)
        {
            secondAnswer = false;
        }
        if(secondAnswer != null && firstAnswer != null)
        {
            // The thread takes the second answer as its first argument and the first answer after
            // it.
            new SatisfactionSubmitThread(activity,secondAnswer,firstAnswer).start();
            activity.satisfactionPopup.dismiss();

            if(returnToMain)
            {
                // When the activity is already a NewMainActivity nothing more happens; otherwise
                // the current activity is finished and NewMainActivity is started in a new task.
                if(!(activity.context instanceof NewMainActivity))
                {
                    RuiKlasseApplication.getCurrentActivity().finish();
                    Intent intent = new Intent(activity.context,
                            NewMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }

            }
            else
            {
                activity.finishFeedback();
            }

        }
        else
        {
            CommonUtils.showToastById(R.string.teaching_satisfaction_submit_toast);
        }


    }
}

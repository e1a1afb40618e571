/*
 * Marks the first satisfaction question as answered true. It sets the activity's
 * firstSatisfactionTrue flag, clears firstSatisfactionFalse and shows the selected true image
 * beside the plain false image. SatisfactionFalseClickListener writes the same flag pair the other
 * way, and SatisfactionSubmitClickListener reads them.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.Button;

import com.zenlabex.android.ruiklasse.R;

final class SatisfactionTrueClickListener implements View.OnClickListener
{
    final BaseActivity activity;
    private final Button trueButton;
    private final Button falseButton;

    SatisfactionTrueClickListener(BaseActivity activity,Button trueButton,Button falseButton){
        this.activity=activity;
        this.trueButton=trueButton;
        this.falseButton=falseButton;
    }

    @Override
    public final void onClick(View v) {
        // The two flags stay mutually exclusive: both acting branches leave only the true flag
        // set, and when true is already chosen nothing changes.
        if(!activity.firstSatisfactionTrue && !activity.firstSatisfactionFalse)
        {
            trueButton.setBackgroundResource(R.drawable.teaching_satisfaction_true_select);
            falseButton.setBackgroundResource(R.drawable.teaching_satisfaction_false);
            activity.firstSatisfactionTrue = true;
            activity.firstSatisfactionFalse = false;
        }
        else if(activity.firstSatisfactionFalse){
            trueButton.setBackgroundResource(R.drawable.teaching_satisfaction_true_select);
            falseButton.setBackgroundResource(R.drawable.teaching_satisfaction_false);
            activity.firstSatisfactionTrue = true;
            activity.firstSatisfactionFalse = false;
        }
        else if(activity.firstSatisfactionTrue){

        }

    }
}

/*
 * Marks the first satisfaction question as answered false. It sets the activity's
 * firstSatisfactionFalse flag, clears firstSatisfactionTrue and shows the selected false image
 * beside the plain true image. SatisfactionTrueClickListener writes the same flag pair the other
 * way, and SatisfactionSubmitClickListener reads them.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.Button;

import com.zenlabex.android.ruiklasse.R;

final class SatisfactionFalseClickListener implements View.OnClickListener
{
    final BaseActivity activity;
    private final Button falseButton;
    private final Button trueButton;


    SatisfactionFalseClickListener(BaseActivity activity,Button falseButton,Button trueButton){
        this.activity=activity;
        this.falseButton=falseButton;
        this.trueButton=trueButton;
    }

    @Override
    public final void onClick(final View v) {
        // The two flags stay mutually exclusive: both acting branches leave only the false flag
        // set, and when false is already chosen nothing changes.
        if(!activity.firstSatisfactionTrue && !activity.firstSatisfactionFalse)
        {
            falseButton.setBackgroundResource(R.drawable.teaching_satisfaction_false_select);
            trueButton.setBackgroundResource(R.drawable.teaching_satisfaction_true);
            activity.firstSatisfactionTrue = false;
            activity.firstSatisfactionFalse = true;
        }
        else if(activity.firstSatisfactionTrue){
            trueButton.setBackgroundResource(R.drawable.teaching_satisfaction_true);
            falseButton.setBackgroundResource(R.drawable.teaching_satisfaction_false_select);
            activity.firstSatisfactionTrue = false;
            activity.firstSatisfactionFalse = true;
        }
        else if(activity.firstSatisfactionFalse){

        }
    }
}

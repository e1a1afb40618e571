/*
 * Tab listener that hands the activity to TreasureTeacherActivity.switchQuestionMode with mode 1.
 * The sibling tab listeners pass 2 and 3 the same way.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class SelectTab1Listener implements View.OnClickListener {

    final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity;

    SelectTab1Listener(final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        TreasureTeacherActivity.switchQuestionMode(activity, 1);
    }
}

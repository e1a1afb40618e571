/*
 * Tab listener that calls TreasureTeacherActivity.switchQuestionMode with mode 3. It mirrors the
 * tab 1 and tab 2 listeners, which differ only in the number they pass.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class SelectTab3Listener implements View.OnClickListener {

    final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity;

    SelectTab3Listener(final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        TreasureTeacherActivity.switchQuestionMode(activity, 3);
    }
}

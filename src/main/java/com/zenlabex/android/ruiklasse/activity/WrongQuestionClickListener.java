package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.view.View;

// 错题本 (wrong-question book) 点击事件监听器
final class WrongQuestionClickListener implements android.view.View.OnClickListener {
    final ToolboxClickListener parent;

    WrongQuestionClickListener(ToolboxClickListener parent) {
        this.parent = parent;
    }

    /**
     * Opens WrongQuestionActivity over the main screen, which stays below it, and closes the toolbox.
     */
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(parent.activity.activity, WrongQuestionActivity.class);
        parent.activity.startActivity(intent);
        parent.activity.toolboxPopup.dismiss();
    }
}

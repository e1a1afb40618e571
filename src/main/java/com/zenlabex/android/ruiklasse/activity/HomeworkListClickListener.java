package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.view.View;

// 作业 (homework) 点击事件监听器
final class HomeworkListClickListener implements android.view.View.OnClickListener {
    final ToolboxClickListener parent;

    HomeworkListClickListener(ToolboxClickListener parent) {
        this.parent = parent;
    }

    /**
     * Opens HomeworkListActivity over the main screen, which stays below it, and closes the toolbox.
     */
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(parent.activity.activity, HomeworkListActivity.class);
        parent.activity.startActivity(intent);
        parent.activity.toolboxPopup.dismiss();
    }
}

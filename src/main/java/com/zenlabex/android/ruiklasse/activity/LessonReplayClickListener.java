/*
 * Click handler for the replay button that ToolboxClickListener shows to roles other than 2. It
 * opens LessonReplayListActivity with type 71001, finishes NewMainActivity and closes the toolbox
 * popup.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;

// 课程重放点击事件监听器 (course replay)
final class LessonReplayClickListener implements android.view.View.OnClickListener {
    final ToolboxClickListener parent;

    LessonReplayClickListener(ToolboxClickListener parent) {
        this.parent = parent;
    }

    // 课程重放 (course replay)
    @Override
    public final void onClick(View v) {
        // 大于1秒才执行一次
        if ((System.currentTimeMillis() - parent.activity.lastClickTime) >= 1000L) {
            // Only reached when at least 1000 ms have passed since lastClickTime. For example,
            // 4000 then 4999 is dropped, while 4000 then 5000 goes through.
            Intent intent = new Intent(parent.activity.context, LessonReplayListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle extras = new Bundle();
            extras.putInt("type", 71001);
            intent.putExtras(extras);
            parent.activity.startActivity(intent);
            // The activity is finished after startActivity, and the zoom animation is set after
            // both calls.
            parent.activity.finish();
            parent.activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            // 当前时间
            parent.activity.lastClickTime = System.currentTimeMillis();
            // 点击按钮后，隐藏弹出框
            parent.activity.toolboxPopup.dismiss();
        }
    }
}

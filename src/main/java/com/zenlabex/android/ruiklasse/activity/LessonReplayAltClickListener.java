/*
 * Click handler for the teacher's lesson replay button in the toolbox popup. It opens
 * LessonReplayListActivity with type 71001, finishes NewMainActivity and closes the popup.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;

// 课程重放点击事件监听器（教师按钮）
final class LessonReplayAltClickListener implements android.view.View.OnClickListener {
    final ToolboxClickListener parent;

    LessonReplayAltClickListener(ToolboxClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        // 大于1秒才执行一次
        if ((System.currentTimeMillis() - parent.activity.lastClickTime) >= 1000L) {
            // Clicks less than 1000 ms after the last accepted one are dropped. For example, with
            // lastClickTime 5000 and now 5600 the gap is 600, so nothing happens.
            Intent intent = new Intent(parent.activity.context, LessonReplayListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle extras = new Bundle();
            extras.putInt("type", 71001);
            intent.putExtras(extras);
            parent.activity.startActivity(intent);
            // NewMainActivity finishes right after starting the list screen, and the zoom
            // transition is applied after both calls.
            parent.activity.finish();
            parent.activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            // 当前时间
            parent.activity.lastClickTime = System.currentTimeMillis();
            // 点击按钮后，隐藏弹出框
            parent.activity.toolboxPopup.dismiss();
        }
    }
}

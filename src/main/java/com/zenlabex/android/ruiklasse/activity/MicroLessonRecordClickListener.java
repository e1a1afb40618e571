package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

// 微课录制
final class MicroLessonRecordClickListener implements android.view.View.OnClickListener {
    /**
     * Keeps only the parent's activity; clicks do nothing.
     */
    final NewMainActivity host;

    MicroLessonRecordClickListener(ToolboxClickListener parent) {
        host = parent.activity;
    }

    @Override
    public final void onClick(View v) {
    }
}

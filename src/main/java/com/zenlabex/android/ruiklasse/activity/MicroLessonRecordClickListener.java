package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

// 微课录制
final class MicroLessonRecordClickListener implements android.view.View.OnClickListener {
    /**
     * Keeps the parent's activity; a click loads the micro-lesson list (61230), which
     * NewMainHandler then shows in the toolbox.
     */
    final NewMainActivity host;

    MicroLessonRecordClickListener(ToolboxClickListener parent) {
        host = parent.activity;
    }

    @Override
    public final void onClick(View v) {
        new ActionWorkerThread(host, 61230).start();
    }
}

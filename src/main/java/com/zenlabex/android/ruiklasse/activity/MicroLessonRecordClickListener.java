package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.common.CommonUtils;

// 微课录制
final class MicroLessonRecordClickListener implements android.view.View.OnClickListener {
    /**
     * Keeps the parent's activity; a click loads the micro-lesson list (61230), which
     * NewMainHandler then shows in the toolbox. The phone edition only shows a toast.
     */
    final NewMainActivity host;

    MicroLessonRecordClickListener(ToolboxClickListener parent) {
        host = parent.activity;
    }

    @Override
    public final void onClick(View v) {
        if (RuiKlasseApplication.phoneEdition) {
            CommonUtils.showShortToast("手机版不提供录制微课功能，您可使用平板电脑版体验全部功能");
            return;
        }
        new ActionWorkerThread(host, 61230).start();
    }
}

/*
 * Click listener for the investigation submit control: it disables further clicks, then either
 * shows a playback-mode toast or starts SubmitScoreThread, and in both cases locks the option
 * adapter and refreshes the list.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

final class SubmitClickListener3 implements View.OnClickListener {

    SubmitClickListener3(InvestigationHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        this.handler.activity.submitLayout.setClickable(false);
        // While RuiKlasseApplication.phoneEdition is set, nothing is sent.
        if (RuiKlasseApplication.phoneEdition) {
            CommonUtils.showShortToast("课程回放模式下不能提交打分结果");
        } else {
            // The success toast is shown as soon as the thread is started, without waiting for the
            // packet to be sent.
            new SubmitScoreThread(this).start();
            CommonUtils
                .showShortToast(this.handler.activity.context.getResources()
                                        .getString(R.string.investigation_submit_success));
        }
        this.handler.activity.optionAdapter.lock();
        this.handler.activity.optionAdapter.notifyDataSetChanged();
    }

    final InvestigationHandler handler;
}

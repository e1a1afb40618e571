/*
 * Shows a toast saying the phone edition does not offer micro-lesson recording on every click,
 * whatever view is passed in.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.common.CommonUtils;

// Handles the click of the "record micro lesson" button
final class MicroLessonRecordClickListener implements View.OnClickListener {

    MicroLessonRecordClickListener(ToolboxClickListener that) {
        host = that;
    }

    @Override
    public final void onClick(View arg0) {
    	CommonUtils.showShortToast("手机版不提供录制微课功能，您可使用平板电脑版体验全部功能");	
    }
    
    final ToolboxClickListener host;
}

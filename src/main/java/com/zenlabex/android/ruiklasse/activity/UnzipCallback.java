/*
 * Reports an extraction to the user with short toasts: one when it starts, and one on finish whose
 * text depends on whether result is true.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.ExtractListener;

final class UnzipCallback implements ExtractListener
{
    final DemonstrateActivity activity;

    UnzipCallback(final DemonstrateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onStart()
    {
        CommonUtils.showShortToast("开始解压缩");
    }

    @Override
    public final void onFinish(boolean result)
    {
        CommonUtils.showShortToast(result ? "解压完成" : "解压失败");
    }
}

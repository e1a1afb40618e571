/*
 * A Runnable that StudentListLoader posts to the UI thread to show a short toast when no seating
 * chart could be loaded.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

/**
 * 没有座位表时Toast提示的信息类
 */
final class NoSeatingChartToast implements Runnable
{
    private final StudentListLoader loader;

    NoSeatingChartToast(StudentListLoader loader)
    {
        this.loader = loader;
    }

    public final void run()
    {
        // The text is resolved through the loader's activity, so that activity reference must
        // still be set when this runs.
        CommonUtils.showShortToast(loader.activity
                .getString(R.string.control_no_seatingchart));
    }
}

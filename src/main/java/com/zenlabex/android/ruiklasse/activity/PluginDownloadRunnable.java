/*
 * Fetches the current user's plugin list from dataService. When the list is not null, it makes
 * sure the RuiKlasse/apk directory on external storage exists and hands the list to
 * PluginBiz.savePlugins. It is a Runnable, so the fetch runs on whatever thread executes it.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Environment;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.PluginBiz;

import java.io.File;
import java.util.List;

// 取得用户的插件列表并保存
final class PluginDownloadRunnable implements Runnable {
    final NewMainActivity activity;

    PluginDownloadRunnable(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // 按用户ID取得插件列表
            List list = activity.dataService
                    .getPluginInfoListByUserId(RuiKlasseApplication.session.userId);
            // 如果插件列表不为空
            if (list != null) {
                // 插件资源文件目录
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/RuiKlasse/apk");
                // The directory is created whenever the list is non-null, even if the list is
                // empty.
                if (!file.exists()) {
                    file.mkdirs();
                }
                PluginBiz.savePlugins(activity, list);
            }
        } catch (AppException e) {
            // AppException is only logged. Nothing is retried or shown to the user.
            AppLogger.logError(NewMainActivity.TAG, "getPluginInfoListByUserID VCException "
                    + e);
        }
    }
}

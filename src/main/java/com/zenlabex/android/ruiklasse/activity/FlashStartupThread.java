/*
 * Startup work of the splash activity, run off the main thread. It clears temporary bitmaps and,
 * once an update download has completed, the downloads directory. It then unpacks the template and
 * skin archives into the data directory: all of them afresh when the installed version code
 * differs from the saved one, or only those whose marker path is missing. Finally it checks for an
 * update with a 1.5 second fallback timer and, unless the activity was cancelled, either posts an
 * update prompt or proceeds to install, login or auto-login.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.Record;
import com.zenlabex.android.ruiklasse.model.entity.UserInfo;
import com.zenlabex.android.ruiklasse.update.UpdateManager;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

final class FlashStartupThread extends Thread {

    final FlashActivity activity;

    private FlashStartupThread(final FlashActivity flashactivity) {
        super();
        activity = flashactivity;
    }

    FlashStartupThread(final FlashActivity flashactivity, final byte marker) {
        this(flashactivity);
    }

    @Override
    public final void run() {
        super.run();
        try {
            // A failure to clear the bitmap temp directory is only logged; startup continues
            // either way.
            if (LocalDataManager.deleteDirContents("paletteBitmapTemp")) {
                AppLogger.logDebug("FlashActivity", "clear temp fils successful");
            } else {
                AppLogger.logDebug("FlashActivity", "clear temp fils in LOCAL_TEMPBITMAP_SAVEDIR failed");
            }

            // 更新之后清除downloads目录内容
            boolean updateDownloadComplete = LocalDataManager.getInstance().isUpdateApkDownloadComplete();
            // ApkInstaller sets this flag when a download finished, so the downloads directory is
            // emptied on starts after that.
            if (updateDownloadComplete) {
                LocalDataManager.deleteDirContents("downloads");
            }
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.logDebug("FlashActivity", "clear temp fils in LOCAL_TEMPBITMAP_SAVEDIR failed");
        }

        String oldVerCode = activity.dataManager.getVerCode();
        final String nowVerCode = String.valueOf(FlashActivity.getVersionCode(activity.context));

        AppLogger.logInfo("FlashActivity", "FlashActivity oldVerCode is :" + oldVerCode + "nowVerCode is " + nowVerCode);
        // Version codes are compared as strings; any mismatch unpacks every archive again.
        if (!nowVerCode.equals(oldVerCode)) {
            try {

                String templetDir = "templet/";
                LocalDataManager.deleteDirContents(templetDir);
                // For each archive, upZipFile is given the zip name and tempDir plus that name;
                // upZipSelectFile then reads it from tempDir into a directory under dataDir that
                // was emptied just before, so no files from the earlier version remain.
                activity.upZipFile(activity.templetZipName, activity.tempDir
                        + activity.templetZipName);
                activity.upZipSelectFile(activity.tempDir, activity.templetZipName, activity.dataDir
                        + templetDir);

                String skinDir = "skin1/";
                LocalDataManager.deleteDirContents(skinDir);
                activity.upZipFile(activity.skinZipName, activity.tempDir
                        + activity.skinZipName);
                activity.upZipSelectFile(activity.tempDir, activity.skinZipName, activity.dataDir
                        + skinDir);

                // skin2 holds the help guide's images (skin2/helpguid/). skin3 and skin4 are only
                // emptied here and are not repopulated.
                final String skinDir2 = "skin2/";
                LocalDataManager.deleteDirContents(skinDir2);
                activity.upZipFile(activity.skin2ZipName, activity.tempDir
                        + activity.skin2ZipName);
                activity.upZipSelectFile(activity.tempDir, activity.skin2ZipName, activity.dataDir
                        + skinDir2);
                final String skinDir3 = "skin3/";
                LocalDataManager.deleteDirContents(skinDir3);
                final String skinDir4 = "skin4/";
                LocalDataManager.deleteDirContents(skinDir4);

                AppLogger.logInfo("FlashActivity", nowVerCode + "新版本皮肤包解压完成");
                // Saved only when unpacking completed, so a start after a failure unpacks again.
                activity.dataManager.saveVerCode(nowVerCode);
            } catch (IOException e) {
                // An IOException at any step also skips the archives still to come.
                e.printStackTrace();
            }
        } else {
            try {

                // Same version: each archive is restored only if its marker path is missing, so a
                // partly deleted data directory is repaired without touching the rest.
                File file = new File(activity.dataDir + "templet");
                if (!file.exists()) {
                    activity.upZipFile(activity.templetZipName, activity.tempDir
                            + activity.templetZipName);
                    activity.upZipSelectFile(activity.tempDir, activity.templetZipName, activity.dataDir
                            + "templet/");
                }
                file = new File(activity.dataDir + "skin1/teaching_treasure.png");
                if (!file.exists()) {
                    activity.upZipFile(activity.skinZipName, activity.tempDir
                            + activity.skinZipName);
                    activity.upZipSelectFile(activity.tempDir, activity.skinZipName, activity.dataDir
                            + "skin1/");
                }
                file = new File(activity.dataDir + "skin2/helpguid");
                if (!file.exists()) {
                    activity.upZipFile(activity.skin2ZipName, activity.tempDir
                            + activity.skin2ZipName);
                    activity.upZipSelectFile(activity.tempDir, activity.skin2ZipName, activity.dataDir
                            + "skin2/");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // If checkUpdate has not returned within 1.5 s, the timer runs FlashTimeoutTask, which
        // reports the timeout and starts FlashLoginCheckThread. The cancel stops that task only
        // when the check returns in time.
        Timer timer = new Timer();
        timer.schedule(new FlashTimeoutTask(this), 1500L);
        new UpdateManager();
        final Record updateRecord = UpdateManager.checkUpdate();
        timer.cancel();
        // When isCancelled is set, this thread ends here with no further navigation.
        if (!activity.isCancelled) {
            // An update is offered only if a record came back with a sequence above the installed
            // version code, e.g. sequence 12 against an installed 11. The prompt is UI work, so it
            // is posted through the handler and this thread returns.
            if (updateRecord != null && updateRecord.sequence > UpdateManager.getVersionCode(activity.context)) {
                activity.handler.post(new FlashUpdateNotifier(this, updateRecord));
                return;
            }

            activity.installApk();

            // A crash restart goes straight to startLogin. Otherwise auto-login needs the setting
            // plus a stored user with a non-empty name and password; without them the login screen
            // is shown and the splash closed.
            if (activity.isCrashLogin) {
                activity.startLogin();
            } else if (!activity.dataManager.isUserAutoLogin()) {
                activity.jumpToLogin();
                activity.finishSplash();
                AppLogger.logDebug("FlashActivity", "Not auto login, jump to login activity.");
            } else {
                AppLogger.logDebug("FlashActivity", "auto login, jump to newmain activity.");
                UserInfo loginInfo = activity.dataManager.getUserInfo();
                if (loginInfo == null || TextUtils.isEmpty(loginInfo.userName) || TextUtils.isEmpty(loginInfo.password)) {
                    activity.jumpToLogin();
                    activity.finishSplash();
                    AppLogger.logDebug("FlashActivity", "loginInfo or username or password is empty, jump to login activity.");
                } else {
                    activity.autoLogin(loginInfo.userName, loginInfo.password);
                }
            }
        }
    }
}

package com.zenlabex.android.ruiklasse.model.biz;

import android.os.Environment;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.DownloadManager;
import com.zenlabex.android.ruiklasse.common.FileUploadManager;
import com.zenlabex.android.ruiklasse.common.UploadManager2;
import com.zenlabex.android.ruiklasse.common.ZipExtractor;
import com.zenlabex.android.ruiklasse.data.paper.DownloadDBHelper;
import com.zenlabex.android.ruiklasse.net.HttpClientManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import stubs.host.AppHost;
import stubs.server.SchoolServer;

/**
 * Test set-up for the data tests: the app's singletons keep the context, settings and database of
 * the test that built them, so each test drops them, starts a fresh school server stand-in (the
 * state of the last one is gone) and unpacks the shipped templet as the first start does.
 */
public final class FreshDevice {

    private FreshDevice() {
    }

    public static String start() throws Exception {
        for (Class<?> c : new Class<?>[] {RKlasseApiImpl.class, HttpClientManager.class, LocalDataManager.class,
                DatabaseHelper.class, DownloadDBHelper.class, DownloadManager.class, FileUploadManager.class,
                UploadManager2.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        RuiKlasseApplication.session = null;
        RuiKlasseApplication.userRole = -1;
        if (AppHost.school != null) {
            AppHost.school.stop();
        }
        AppHost.school = SchoolServer.start(0);
        AppHost.startServers();
        String dataDir = Environment.getExternalStorageDirectory() + "/RuiKlasse/";
        File zip = new File(dataDir, "templet.zip");
        zip.getParentFile().mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("templet.zip");
             FileOutputStream out = new FileOutputStream(zip)) {
            in.transferTo(out);
        }
        new ZipExtractor(dataDir, "templet.zip", dataDir + "templet/").extractArchive();
        return dataDir;
    }
}

package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.HomeworkTest.idle;
import static com.zenlabex.android.ruiklasse.activity.HomeworkTest.shows;
import static com.zenlabex.android.ruiklasse.activity.HomeworkTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.FreshDevice;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.host.AppHost;

/** The plugin catalogue of the school server stand-in (one plugin, the calculator). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PluginTest {

    @Test
    public void teacherDownloadsAndInstallsPlugin() throws Exception {
        FreshDevice.start();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl.getInstance().loginUser("teacher", "teacher123");
        PluginManagerActivity plugins = Robolectric.buildActivity(PluginManagerActivity.class).setup().get();
        waitFor(() -> plugins.gridView.getAdapter() != null && plugins.gridView.getAdapter().getCount() == 1);
        View cell = plugins.gridView.getAdapter().getView(0, null, plugins.gridView);
        assertTrue(AppHost.texts(cell).contains("计算器"));

        // not downloaded: the panel offers the download
        plugins.gridView.performItemClick(cell, 0, 0);
        idle();
        assertTrue(AppHost.texts(plugins.floatingView).get(1).startsWith("开发者：实验小学"));
        plugins.floatingView.findViewById(R.id.plugin_task).performClick();
        File apk = new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/apk/org.example.calc/910000001.apk");
        waitFor(() -> apk.length() > 0);
        plugins.closeFloatingView();

        // downloaded: the panel offers the install, which asks the system installer
        waitFor(() -> {
            plugins.gridView.performItemClick(cell, 0, 0);
            boolean downloaded = AppHost.texts(plugins.floatingView).contains("简单计算器");
            if (!downloaded) {
                plugins.closeFloatingView();
            }
            return downloaded;
        });
        plugins.floatingView.findViewById(R.id.plugin_task).performClick();
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent install = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());

        // the system tells the screen the package is installed
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.calc")));
        idle();
        assertEquals(2, plugins.findPlugin("org.example.calc").getStatus());
    }

    @Test
    public void expandableListCountsPluginsByState() throws Exception {
        FreshDevice.start();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl.getInstance().loginUser("teacher", "teacher123");
        NewPluginActivity list = Robolectric.buildActivity(NewPluginActivity.class).setup().get();
        waitFor(() -> shows(list, "计算器"));
        assertTrue(shows(list, "未下载 : 1个 ; "));
        assertTrue(shows(list, "已安装 : 0个 ; "));
    }
}

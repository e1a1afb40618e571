package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.idle;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.shows;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.FreshDevice;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;
import com.zenlabex.android.ruiklasse.model.biz.RuiKlasseDataService;
import com.zenlabex.android.ruiklasse.view.PluginItem2;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import stubs.host.AppHost;
import stubs.host.OtherApps;

/** The plugin catalogue of the school server stand-in (the calculator for 语文/一年级, the protractor for 数学/四年级). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PluginTest {

    /** The screen of the test, stopped after it so that its refresh timer stops too. */
    private static ActivityController<?> screen;

    @After
    public void stopScreen() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void teacherDownloadsAndInstallsPlugin() throws Exception {
        FreshDevice.start();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl.getInstance().loginUser("teacher", "teacher123");
        // the toolbox's plugin frame shows the catalogue in its first tab (the 分类 tab is not shown)
        PluginFrameActivity frame = (PluginFrameActivity) (screen = Robolectric.buildActivity(PluginFrameActivity.class).setup()).get();
        PluginManagerActivity plugins = (PluginManagerActivity) frame.getTabHost().getTabContentView().getChildAt(0)
                .findViewById(R.id.plugingridview).getContext();
        waitFor(() -> plugins.gridView.getAdapter() != null && plugins.gridView.getAdapter().getCount() == 2);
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

        // the system installs the package that the file holds and tells the screen
        OtherApps.open(install);
        idle();
        assertEquals(2, plugins.findPlugin("org.example.calc").getStatus());
    }

    private static PluginManagerActivity openCatalogue() throws Exception {
        FreshDevice.start();
        PluginManagerActivity.floatingViewShown = false;
        PluginManagerActivity.pluginMap = null;
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl.getInstance().loginUser("teacher", "teacher123");
        PluginManagerActivity plugins = (PluginManagerActivity) (screen = Robolectric.buildActivity(PluginManagerActivity.class).setup()).get();
        waitFor(() -> plugins.gridView.getAdapter() != null && plugins.gridView.getAdapter().getCount() == 2);
        return plugins;
    }

    private static void install(String packageName, int versionCode, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = versionName;
        ((ShadowPackageManager) org.robolectric.shadow.api.Shadow.extract(
                RuntimeEnvironment.getApplication().getPackageManager())).installPackage(info);
    }

    private static int choose(Button button, int item) {
        button.performClick();
        ShadowAlertDialog dialog = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        dialog.clickOnItem(item);
        idle();
        return ((PluginManagerActivity) button.getContext()).gridView.getAdapter().getCount();
    }

    @Test
    public void subjectAndGradeFiltersNarrowTheGrid() throws Exception {
        PluginManagerActivity plugins = openCatalogue();
        plugins.chooseSubjectButton.performClick();
        CharSequence[] subjects = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        assertEquals("[所有学科, 语文, 数学]", java.util.Arrays.toString(subjects));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // 数学 leaves the protractor; with 一年级 as well nothing is left (both must match)
        assertEquals(1, choose(plugins.chooseSubjectButton, 2));
        assertTrue(AppHost.texts(plugins.gridView.getAdapter().getView(0, null, plugins.gridView)).contains("量角器"));
        assertEquals("数学", plugins.chooseSubjectButton.getText().toString());
        assertEquals(0, choose(plugins.chooseGradeButton, 1));
        // all subjects again: the calculator of 一年级
        assertEquals(1, choose(plugins.chooseSubjectButton, 0));
        assertTrue(AppHost.texts(plugins.gridView.getAdapter().getView(0, null, plugins.gridView)).contains("计算器"));
        assertEquals(2, choose(plugins.chooseGradeButton, 0));
    }

    @Test
    public void installedPluginIsUpdatedThenRemoved() throws Exception {
        install("org.example.calc", 0, "0.9");
        PluginManagerActivity plugins = openCatalogue();
        PluginItem2 calc = plugins.findPlugin("org.example.calc");
        // an older version is installed: the panel offers the update
        assertEquals(3, calc.getStatus());
        plugins.gridView.performItemClick(null, 0, 0);
        idle();
        String panel = AppHost.texts(plugins.floatingView).toString();
        assertTrue(panel, panel.contains("新版本：1.0") && panel.contains("当前版本：0.9"));
        plugins.floatingView.findViewById(R.id.plugin_task).performClick();

        // the new apk is downloaded and the system installer is asked for
        File apk = new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/apk/org.example.calc/910000001.apk");
        String ask = RuntimeEnvironment.getApplication().getString(R.string.install_confrim);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ask.equals(String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(apk.length() > 0);
        assertEquals(1, calc.getStatus());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent installer = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk), installer.getData());
        OtherApps.open(installer);
        idle();
        assertEquals(2, calc.getStatus());

        // installed and current: the panel offers the uninstall; the system removes the package, and its
        // package-removed broadcast brings back the downloaded state (the apk is still on the card)
        plugins.gridView.performItemClick(null, 0, 0);
        idle();
        plugins.floatingView.findViewById(R.id.plugin_task).performClick();
        Intent uninstall = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:org.example.calc", uninstall.getDataString());
        OtherApps.open(uninstall);
        idle();
        assertEquals(1, calc.getStatus());
    }

    @Test
    public void catalogueLeftWithItsPanelOpenOpensPanelsWhenShownAgain() throws Exception {
        PluginManagerActivity first = openCatalogue();
        first.gridView.performItemClick(null, 0, 0);
        idle();
        assertTrue(first.floatingView.isAttachedToWindow());
        // the teacher leaves the catalogue with the panel open, and opens it again
        screen.pause().stop().destroy();
        idle();
        assertFalse(first.floatingView.isAttachedToWindow());
        PluginManagerActivity plugins = (PluginManagerActivity) (screen = Robolectric.buildActivity(PluginManagerActivity.class).setup()).get();
        waitFor(() -> plugins.gridView.getAdapter() != null && plugins.gridView.getAdapter().getCount() == 2);
        plugins.gridView.performItemClick(null, 0, 0);
        idle();
        assertTrue(AppHost.texts(plugins.floatingView).contains("计算器"));
    }

    @Test
    public void expandableListCountsPluginsByState() throws Exception {
        FreshDevice.start();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl.getInstance().loginUser("teacher", "teacher123");
        // the plugin frame's 分类 tab shows the list inside the frame
        PluginFrameActivity frame = (PluginFrameActivity) (screen = Robolectric.buildActivity(PluginFrameActivity.class).setup()).get();
        frame.findViewById(R.id.main_tab_catagory).performClick();
        waitFor(() -> shows(frame, "计算器"));
        assertTrue(shows(frame, "未下载 : 1个 ; "));
        assertTrue(shows(frame, "已安装 : 0个 ; "));
        // grouped by subject and grade: 语文 一年级, 数学 四年级
        ExpandableListView groups = frame.getTabHost().getTabContentView().getChildAt(1).findViewById(R.id.expandableListView);
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());

        // a download from this tab's panel counts as downloaded when the 全部 tab's progress task (running too)
        // finished it first and deleted its task; the next tap opens the panel again, offering the install
        NewPluginActivity catalogue = (NewPluginActivity) groups.getContext();
        PluginManagerActivity all = (PluginManagerActivity) frame.getTabHost().getTabContentView().getChildAt(0)
                .findViewById(R.id.plugingridview).getContext();
        GridView grid = catalogue.adapter.getChildView(0, 0, true, null, groups).findViewById(R.id.GridView_toolbar);
        grid.performItemClick(null, 0, 0);
        ReflectionHelpers.<View>getField(catalogue.adapter, "floatingView").findViewById(R.id.plugin_task).performClick();
        waitFor(() -> all.downloadManager.findTaskByIdentifyCode("org.example.calc") == null
                || all.downloadManager.findTaskByIdentifyCode("org.example.calc").getStatus() == 4);
        new DownloadProgressTask(all).run();
        new PluginProgressTask(catalogue).run();
        idle();
        assertEquals(1, catalogue.findPlugin("org.example.calc").getStatus());
        grid.performItemClick(null, 0, 0);
        assertTrue(AppHost.texts(ReflectionHelpers.getField(catalogue.adapter, "floatingView")).contains("安装"));
    }

    @Test
    public void catalogueWithoutAPluginListShowsAnEmptyList() throws Exception {
        FreshDevice.start();
        RKlasseApiImpl.getInstance().loginUser("teacher", "teacher123");
        NewPluginActivity catalogue = (NewPluginActivity) (screen = Robolectric.buildActivity(NewPluginActivity.class).setup()).get();
        waitFor(() -> catalogue.expandableListView.getExpandableListAdapter() != null);
        // the school's reply holds no plugin list
        catalogue.dataService = (RuiKlasseDataService) Proxy.newProxyInstance(RuiKlasseDataService.class.getClassLoader(),
                new Class<?>[] {RuiKlasseDataService.class}, (proxy, method, args) -> null);
        catalogue.loadPlugins();
        idle();
        assertEquals(0, catalogue.expandableListView.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void closedCatalogueTakesNoMorePackageBroadcasts() throws Exception {
        FreshDevice.start();
        RKlasseApiImpl.getInstance().loginUser("teacher", "teacher123");
        NewPluginActivity catalogue = (NewPluginActivity) (screen = Robolectric.buildActivity(NewPluginActivity.class).setup()).get();
        waitFor(() -> catalogue.expandableListView.getExpandableListAdapter() != null);
        screen.pause().stop().destroy();
        screen = null;
        assertFalse(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.broadcastReceiver instanceof PackageChangeReceiver));
    }
}

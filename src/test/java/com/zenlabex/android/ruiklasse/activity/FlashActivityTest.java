package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.host.AppHost;
import stubs.server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class FlashActivityTest {

    @Test
    public void launcherReachesLogin() throws Exception {
        AppHost.startServers();
        AppHost host = new AppHost();
        host.start(null, null);
        Activity last = host.run(30, "LoginActivity");
        assertEquals(LoginActivity.class, last.getClass());
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        AppHost.startServers();
        System.setProperty("stubs.appVersion", "2");
        SchoolServer newer = SchoolServer.start(0);
        System.clearProperty("stubs.appVersion");
        LocalDataManager.getInstance().saveServerInfo("127.0.0.1", newer.port());
        Activity flash = new AppHost().start(null, null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本 2.0", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowActivity shadow = shadowOf(flash);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent install = shadow.getNextStartedActivityForResult().intent;
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("RuiKlasse 2.0", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
        newer.stop();
    }
}

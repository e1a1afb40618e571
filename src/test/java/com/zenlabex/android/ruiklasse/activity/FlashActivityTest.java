package com.zenlabex.android.ruiklasse.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;

import com.zenlabex.android.ruiklasse.R;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.host.AppHost;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the welcome page, once set, stays set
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
    public void welcomePageSetInTheLoginSettingsOpensAtTheNextStart() throws Exception {
        AppHost.startServers();
        AppHost host = new AppHost();
        LoginActivity login = LoginTest.openLogin(host);
        login.findViewById(R.id.btn_help).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.set_welcome_page)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        host.start(null, null);
        assertEquals(WelcomeActivity.class, host.run(30, "WelcomeActivity").getClass());
    }
}

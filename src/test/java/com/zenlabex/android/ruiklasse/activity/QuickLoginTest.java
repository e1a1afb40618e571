package com.zenlabex.android.ruiklasse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class QuickLoginTest {

    @Test
    public void numberPadLogsIn() throws Exception {
        AppHost.startServers();
        AppHost host = new AppHost();
        LoginActivity login = LoginTest.openLogin(host);
        login.findViewById(R.id.quicklogon).performClick();
        assertTrue(login.quickLoginPopup.isShowing());
        View pad = login.quickLoginPopup.getContentView();
        TextView input = pad.findViewById(R.id.login_pop_input);
        // digits, back and clear
        pad.findViewById(R.id.num_4).performClick();
        pad.findViewById(R.id.num_2).performClick();
        pad.findViewById(R.id.num_7).performClick();
        assertEquals("427", input.getText().toString());
        pad.findViewById(R.id.back).performClick();
        assertEquals("42", input.getText().toString());
        pad.findViewById(R.id.clean).performClick();
        assertEquals("", input.getText().toString());

        // an unknown number is refused
        pad.findViewById(R.id.num_9).performClick();
        ShadowToast.reset();
        pad.findViewById(R.id.ok).performClick();
        PollClassroom.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(login.isFinishing());
        assertEquals(login.getString(R.string.error_network_login), ShadowToast.getTextOfLatestToast());

        // cancel closes the pad
        pad.findViewById(R.id.cancel).performClick();
        assertFalse(login.quickLoginPopup.isShowing());

        // the student's number, typed on the pad
        login.findViewById(R.id.quicklogon).performClick();
        for (int key : new int[] { R.id.clean, R.id.num_2, R.id.num_0, R.id.num_1 }) {
            pad.findViewById(key).performClick();
        }
        pad.findViewById(R.id.ok).performClick();
        assertEquals(NewMainActivity.class, host.run(30, "NewMainActivity").getClass());
        assertEquals(3, RuiKlasseApplication.session.role);
        assertEquals("student", LocalDataManager.getInstance().getUserInfo().userName);
    }

    @Test
    public void skinIsChosenAndKept() throws Exception {
        AppHost.startServers();
        LoginActivity login = LoginTest.openLogin(new AppHost());
        login.findViewById(R.id.skin_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(login.getString(R.string.skin1), LocalDataManager.getInstance().getSkin());
        assertTrue(RuiKlasseApplication.getSkinPath().endsWith("/RuiKlasse/skin1/"));
    }
}

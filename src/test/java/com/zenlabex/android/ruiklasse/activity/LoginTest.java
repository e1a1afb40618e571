package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LoginTest {

    /** The login screen as a new process shows it (its init thread runs once per process). */
    static LoginActivity openLogin(AppHost host) throws Exception {
        LocalDataManager.getInstance().setLoadStarted(false);
        LoginActivity login = (LoginActivity) host.start(LoginActivity.class.getName(), null);
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /** Types the name and password and presses the login button; returns the screen reached. */
    static Activity signIn(AppHost host, LoginActivity login, String name, String password) throws Exception {
        assertTrue(login.usernameInput.isEnabled());
        login.usernameInput.setText(name);
        login.passwordInput.setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return host.run(30, "NewMainActivity");
    }

    @Test
    public void teacherSignsInAndIsRemembered() throws Exception {
        AppHost.startServers();
        AppHost host = new AppHost();
        LoginActivity login = openLogin(host);
        login.rememberPasswordCheckBox.setChecked(true);
        Activity main = signIn(host, login, "teacher", "teacher123");
        assertEquals(NewMainActivity.class, main.getClass());
        assertTrue(login.isFinishing());
        assertEquals(2, RuiKlasseApplication.session.role);
        assertEquals("200000001", RuiKlasseApplication.session.classId);

        // the next start fills in the remembered name and password
        LoginActivity next = openLogin(host);
        assertEquals("teacher", next.usernameInput.getText().toString());
        assertEquals("teacher123", next.passwordInput.getText().toString());
        assertTrue(next.rememberPasswordCheckBox.isChecked());

        // without "remember password" only the name comes back
        next.rememberPasswordCheckBox.setChecked(false);
        assertEquals(NewMainActivity.class, signIn(host, next, "student", "student123").getClass());
        assertEquals(3, RuiKlasseApplication.session.role);
        LoginActivity third = openLogin(host);
        assertEquals("student", third.usernameInput.getText().toString());
        assertEquals("", third.passwordInput.getText().toString());
        assertFalse(third.rememberPasswordCheckBox.isChecked());
    }

    @Test
    public void wrongPasswordOrEmptyFieldIsRefused() throws Exception {
        AppHost.startServers();
        AppHost host = new AppHost();
        LoginActivity login = openLogin(host);
        for (String[] input : new String[][] { { "teacher", "wrong" }, { "teacher", "" }, { "", "teacher123" } }) {
            ShadowToast.reset();
            login.usernameInput.setText(input[0]);
            login.passwordInput.setText(input[1]);
            login.findViewById(R.id.btn_login).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertFalse(login.isFinishing());
            assertEquals("登录失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
        }
        // the "正在登录…" dialog is gone again
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && AppHost.texts(dialog.getWindow().getDecorView()).contains("正在登录…"));
        }
    }

    @Test
    public void settingsDialogPointsTheAppAtAServer() throws Exception {
        AppHost.startServers();
        AppHost host = new AppHost();
        LoginActivity login = openLogin(host);
        login.findViewById(R.id.btn_help).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText port = dialog.findViewById(R.id.set_server_port);
        // the dialog shows the current settings
        assertEquals(String.valueOf(AppHost.school.port()), port.getText().toString());
        ((EditText) dialog.findViewById(R.id.set_server_host)).setText("localhost");
        port.setText("8090");
        ((EditText) dialog.findViewById(R.id.set_proxy_host)).setText("127.0.0.2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // ports are stored as numbers: the app reads them with getInt
        assertEquals(8090, PreferenceManager.getDefaultSharedPreferences(RuiKlasseApplication.getAppContext())
                .getInt("server_port", 0));
        assertEquals("localhost", LocalDataManager.getInstance().getServerHost());
        assertEquals("127.0.0.2", LocalDataManager.getInstance().getProxyHost());

        // back to the stand-in: login reaches it and the classroom server address is the new one
        login.findViewById(R.id.btn_help).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.set_server_port)).setText(String.valueOf(AppHost.school.port()));
        ((EditText) dialog.findViewById(R.id.set_server_host)).setText("127.0.0.1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NewMainActivity.class, signIn(host, login, "teacher", "teacher123").getClass());
        assertEquals("127.0.0.2", RuiKlasseApplication.serverHost);
    }
}

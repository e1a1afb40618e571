package com.zenlabex.android.ruiklasse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.service.RuiKlasseProService;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.AppHost;

/**
 * Log out, quit and the crash handler end the process with System.exit; here a security manager turns that
 * call into an exception (Java 17 allows this with a warning; later JDKs need -Djava.security.manager=allow).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ProcessEndTest {

    /** Records each System.exit and refuses it; allows everything else. */
    static final class NoExit extends SecurityManager {
        final List<Integer> exits = new CopyOnWriteArrayList<>();

        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkPermission(Permission permission, Object context) {
        }

        @Override
        public void checkExit(int status) {
            exits.add(status);
            throw new SecurityException("exit " + status);
        }
    }

    NoExit noExit = new NoExit();

    @Before
    public void refuseExit() {
        System.setSecurityManager(noExit);
    }

    @After
    public void allowExit() {
        System.setSecurityManager(null);
    }

    /** Opens the main screen's menu (menu key) and taps the option with the given text. */
    static void tapMenuOption(BaseActivity main, int text) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((View) find(menu.getContentView(), main.getString(text)).getParent()).performClick();
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static List<String> stoppedServices() {
        List<String> out = new java.util.ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
            out.add(i.getComponent().getShortClassName());
        }
        return out;
    }

    @Test
    public void logOutAndQuitStopTheAppAndReturnToLogin() throws Exception {
        AppHost.startServers();
        AppHost host = new AppHost();
        NewMainActivity main = (NewMainActivity) LoginTest.signIn(host, LoginTest.openLogin(host), "teacher", "teacher123");
        File marker = new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/error/teacher");
        assertTrue(marker.exists());
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        stoppedServices();

        // menu → log out: services stop, the login screen is asked for, the process ends
        NewMainActivity screen = main;
        assertThrows(SecurityException.class, () -> tapMenuOption(screen, R.string.user_logout));
        assertEquals(0, (int) noExit.exits.get(0));
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(stoppedServices().containsAll(List.of(".service.RuiKlasseService", ".service.RuiKlasseProService")));
        assertFalse(RuiKlasseProService.running);
        // the server logout (on its own thread) ends the session
        PollClassroom.waitFor(() -> RuiKlasseApplication.session == null);
        assertEquals(-1, RuiKlasseApplication.userRole);

        // menu → quit asks first; yes records a normal exit, empties the error markers and ends the same way
        main = (NewMainActivity) LoginTest.signIn(host, LoginTest.openLogin(host), "student", "student123");
        noExit.exits.clear(); // the process lives on here, so its threads may still crash and exit after log out
        assertFalse(LocalDataManager.getInstance().isNormalExit());
        tapMenuOption(main, R.string.user_exit);
        AlertDialog ask = (AlertDialog) ((ShadowActivity) Shadow.extract(main)).getDialogById(60204);
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertThrows(SecurityException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertEquals(0, (int) noExit.exits.get(0));
        assertTrue(LocalDataManager.getInstance().isNormalExit());
        assertFalse(marker.exists());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(stoppedServices().containsAll(List.of(".service.RuiKlasseService", ".service.RuiKlasseProService")));
    }

    /** Holds the school server (its requests wait for its lock) for a second, as a slow network does. */
    static void slowSchool() throws InterruptedException {
        CountDownLatch held = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (AppHost.school) {
                held.countDown();
                SystemClock.sleep(1000);
            }
        }).start();
        held.await();
    }

    @Test
    public void logOutEndsTheProcessOnlyAfterTheServerLogout() throws Exception {
        AppHost.startServers();
        AppHost host = new AppHost();
        NewMainActivity main = (NewMainActivity) LoginTest.signIn(host, LoginTest.openLogin(host), "teacher", "teacher123");
        slowSchool();
        assertThrows(SecurityException.class, () -> tapMenuOption(main, R.string.user_logout));
        // the order to the classroom and the server logout are done when the process ends
        assertNull(RuiKlasseApplication.session);
    }

    @Test
    public void quitEndsTheProcessOnlyAfterTheServerLogout() throws Exception {
        AppHost.startServers();
        AppHost host = new AppHost();
        NewMainActivity main = (NewMainActivity) LoginTest.signIn(host, LoginTest.openLogin(host), "teacher", "teacher123");
        tapMenuOption(main, R.string.user_exit);
        slowSchool();
        ((AlertDialog) ((ShadowActivity) Shadow.extract(main)).getDialogById(60204)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertThrows(SecurityException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertNull(RuiKlasseApplication.session);
    }

    @Test
    public void timetableLogOutEndsTheProcessOnlyAfterTheServerLogout() throws Exception {
        AppHost.startServers();
        AppHost host = new AppHost();
        LoginTest.signIn(host, LoginTest.openLogin(host), "teacher", "teacher123").findViewById(R.id.show_more).performClick();
        MainBoardActivity board = (MainBoardActivity) host.run(30, "MainBoardActivity");
        slowSchool();
        assertThrows(SecurityException.class, () -> tapMenuOption(board, R.string.user_logout));
        assertNull(RuiKlasseApplication.session);
    }

    @Test
    public void crashIsWrittenToTheDayLogShownAndEndsTheProcess() throws Exception {
        AppHost.startServers();
        AppHost host = new AppHost();
        LoginTest.signIn(host, LoginTest.openLogin(host), "teacher", "teacher123");
        // an uncaught exception on the main thread goes to the app's crash handler
        Thread crashing = new Thread(() -> {
            Looper.prepare();
            throw new IllegalStateException("boom at the test");
        }, "main");
        crashing.start();
        crashing.join(10000);
        assertEquals(0, (int) noExit.exits.get(0));
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现异常信息,处理中..."));
        // today's folder (the app dates its logs in GMT+8) holds the crash next to the day's log
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        File day = new File(AppLogger.logDirectory, now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-"
                + now.get(Calendar.DAY_OF_MONTH));
        assertTrue(new String(Files.readAllBytes(new File(day, "RuiKlasse_Error_Log.log").toPath()), "UTF-8")
                .contains("boom at the test"));
        PollClassroom.waitFor(() -> {
            try {
                return new String(Files.readAllBytes(new File(day, "RuiKlasse.log").toPath()), "UTF-8")
                        .contains("NewMainActivity onCreate end");
            } catch (java.io.IOException e) {
                return false;
            }
        });
    }
}

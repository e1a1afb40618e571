package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.help.HelpGuideManager;
import com.zenlabex.android.ruiklasse.common.help.HelpGuidePage;
import com.zenlabex.android.ruiklasse.common.help.HelpGuideSurfaceView;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

import java.io.File;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.host.AppHost;
import stubs.server.SchoolServer;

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
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures hold their pixels
    public void helpTourPagesThroughTheImagesTheLauncherUnpacked() throws Exception {
        AppHost.startServers();
        AppHost host = new AppHost();
        host.start(null, null);
        host.run(30, "LoginActivity");
        Activity tour = host.start(HelpGuideActivity.class.getName(), null);
        HelpGuideSurfaceView view = (HelpGuideSurfaceView) ((ViewGroup) tour.findViewById(R.id.root_layout)).getChildAt(0);
        // the device creates the surface once the window shows; the guide then loads its pages
        HelpGuideManager guide = HelpGuideManager.getInstance();
        PollClassroom.waitFor(() -> shown(guide.updateAndGetPage(false), 1));
        int firstPageColour = guide.updateAndGetPage(false).background.getPixel(2, 2);

        // the page's button (centre at 0.5, 0.85 of the surface) goes to the next page and back
        tap(view);
        PollClassroom.waitFor(() -> shown(guide.updateAndGetPage(false), 2));
        assertTrue(guide.updateAndGetPage(false).background.getPixel(2, 2) != firstPageColour);
        tap(view);
        PollClassroom.waitFor(() -> shown(guide.updateAndGetPage(false), 1));
        assertTrue(guide.isFirstPage());
        view.surfaceDestroyed(view.getHolder());
        view.stopClock();
    }

    /** The page is current and its background is drawn from its file. */
    private static boolean shown(HelpGuidePage page, int id) {
        return page.pageId == id && page.background != null && page.background.getPixel(2, 2) != 0;
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() * 0.5f;
        float y = view.getHeight() * 0.85f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void templatesANewVersionFailedToUnpackAreUnpackedAtTheNextStart() throws Exception {
        AppHost.startServers();
        AppHost host = new AppHost();
        host.start(null, null);
        host.run(30, "LoginActivity");
        // a new version's first start: its templates' zip cannot be copied out, as on a full card
        LocalDataManager.getInstance().saveVerCode("0");
        File blocked = new File(LocalDataManager.unzipTmpPath, "templet.zip");
        blocked.delete();
        blocked.mkdirs();
        host.start(null, null);
        host.run(30, "LoginActivity");
        blocked.delete();
        host.start(null, null);
        host.run(30, "LoginActivity");
        assertTrue(new File(Environment.getExternalStorageDirectory(), "RuiKlasse/templet").list().length > 0);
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

    @Test
    public void newerVersionIsOfferedInstalledAndTheNextStartOffersNothing() throws Exception {
        AppHost.startServers();
        System.setProperty("stubs.appVersion", "2");
        SchoolServer newer = SchoolServer.start(0);
        System.clearProperty("stubs.appVersion");
        LocalDataManager.getInstance().saveServerInfo("127.0.0.1", newer.port());
        AppHost host = new AppHost();
        System.setSecurityManager(new AppHost.NoExit());
        try {
            host.start(null, null);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("新版本 2.0", shadowOf(prompt).getMessage().toString());
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // the package is downloaded and the installer replaces the app: its process ends and no screen of it shows
            assertNull(host.run(15, "LoginActivity"));
            host.start(null, null);
            assertEquals(LoginActivity.class, host.run(30, "LoginActivity").getClass());
        } finally {
            System.setSecurityManager(null);
            newer.stop();
        }
    }
}

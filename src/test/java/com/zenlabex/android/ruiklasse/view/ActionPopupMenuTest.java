package com.zenlabex.android.ruiklasse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.BaseActivity;
import com.zenlabex.android.ruiklasse.activity.NewMainActivity;
import com.zenlabex.android.ruiklasse.activity.ProcessEndTest;
import com.zenlabex.android.ruiklasse.activity.UserInfoSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import stubs.host.AppHost;

/** The bottom menu that the menu key opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ActionPopupMenuTest {

    @Test
    public void menuKeyOpensMainMenuWhoseOptionOpensItsScreen() throws Exception {
        PanelSlidingDrawerTest.teacherWithSeatingChart();
        BaseActivity screen = (BaseActivity) new AppHost().start(NewMainActivity.class.getName(), null);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // the menu key closes it again
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(menu.isShowing());

        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        View userInfo = ProcessEndTest.find(menu.getContentView(), screen.getString(R.string.user_info));
        ((View) userInfo.getParent()).performClick();
        assertFalse(menu.isShowing());
        assertEquals(UserInfoSettings.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}

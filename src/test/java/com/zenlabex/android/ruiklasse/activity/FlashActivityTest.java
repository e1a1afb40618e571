package com.zenlabex.android.ruiklasse.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.AppHost;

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
}

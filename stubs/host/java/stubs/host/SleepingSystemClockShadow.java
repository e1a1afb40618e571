/*
 * Part of the device stand-in (see AppHost): on a device SystemClock.sleep() blocks the calling thread for that
 * long. Robolectric's paused clock returns at once and moves its simulated clock on instead, so the app's
 * background loops (the log writer sleeps a second whenever its queue is empty) spin and drag the simulated
 * clock ahead. Here a background thread really sleeps; the main thread keeps Robolectric's simulated sleep.
 * It is registered for every test in robolectric.properties.
 */
package stubs.host;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

@Implements(SystemClock.class)
public class SleepingSystemClockShadow extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

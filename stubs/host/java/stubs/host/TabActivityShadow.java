/*
 * Part of the device stand-in (see AppHost): Robolectric's own TabActivity shadow hands out a TabHost of its own
 * that no screen shows. Without it, a TabActivity's getTabHost() returns the TabHost of its layout, as on a device
 * (its activity tabs are shown by TabHostShadow), and its dialogs work as on every other screen.
 * It is registered for every test in robolectric.properties.
 */
package stubs.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

@Implements(TabActivity.class)
public class TabActivityShadow extends DialogActivityShadow {
}

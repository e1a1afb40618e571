/*
 * Part of the device stand-in (see AppHost): on a device a TabHost tab whose content is an intent starts that
 * activity inside the screen (the LocalActivityManager of its TabActivity) and shows the activity's window in the
 * tab content when the tab is first shown (the first tab added is shown at once). Robolectric's own shadow only
 * records the tabs, so such a screen showed its tab bar alone. This shadow starts an activity tab as
 * LocalActivityManager does when it first becomes the current tab, and shows the current tab's window; the tab's
 * dialogs are the screen's windows, as a child activity's are.
 * It is registered for every test in robolectric.properties.
 */
package stubs.host;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {

    @RealObject
    private TabHost tabHost;
    /** the windows of the activity tabs started so far, and the intents of all, by tag */
    private final Map<String, View> windows = new LinkedHashMap<>();
    private final Map<String, Intent> intents = new LinkedHashMap<>();

    @Implementation
    @Override
    protected void addTab(TabHost.TabSpec spec) {
        super.addTab(spec);
        Intent intent = ((ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
        if (intent != null) {
            intents.put(spec.getTag(), intent);
            showCurrent();
        }
    }

    @Implementation
    @Override
    protected void setCurrentTab(int index) {
        super.setCurrentTab(index);
        showCurrent();
    }

    @Implementation
    @Override
    protected void setCurrentTabByTag(String tag) {
        super.setCurrentTabByTag(tag);
        showCurrent();
    }

    @SuppressWarnings("unchecked")
    private void showCurrent() {
        String current = getCurrentTabTag();
        Intent intent = intents.get(current);
        if (intent != null && !windows.containsKey(current)) {
            try {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
                // the tab's windows (its dialogs) belong to the screen, as a child activity's do on a device
                controller.get().getWindow().setContainer(((Activity) tabHost.getContext()).getWindow());
                Activity tab = controller.create().start().postCreate(null).resume().get();
                View window = tab.getWindow().getDecorView();
                ((ViewGroup) tabHost.findViewById(android.R.id.tabcontent)).addView(window, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                windows.put(current, window);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (Map.Entry<String, View> tab : windows.entrySet()) {
            tab.getValue().setVisibility(tab.getKey().equals(current) ? View.VISIBLE : View.GONE);
        }
    }
}

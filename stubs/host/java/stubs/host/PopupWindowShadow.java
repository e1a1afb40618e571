/*
 * Part of the device stand-in (see AppHost): on a device a PopupWindow is a window of its own over the screen, which
 * the screen's picture shows and a finger reaches. Robolectric's own shadow only notes the popup as the latest one
 * and never adds its window. Here the popup's window is added as on a device, and it is still noted.
 * It is registered for every test in robolectric.properties.
 */
package stubs.host;

import android.view.WindowManager;
import android.widget.PopupWindow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPopupWindow;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

@Implements(PopupWindow.class)
public class PopupWindowShadow extends ShadowPopupWindow {

    @RealObject
    private PopupWindow popup;

    @Implementation
    @Override
    protected void invokePopup(WindowManager.LayoutParams params) {
        super.invokePopup(params);
        Reflector.reflector(RealPopup.class, popup).invokePopup(params);
    }

    /** PopupWindow's own invokePopup, which adds its window. */
    @ForType(PopupWindow.class)
    interface RealPopup {
        @Direct
        void invokePopup(WindowManager.LayoutParams params);
    }
}

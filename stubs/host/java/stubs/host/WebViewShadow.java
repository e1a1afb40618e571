/*
 * Part of the device stand-in (see AppHost): on a device a WebView takes the room its layout gives it, so a finger
 * on the page (a swipe that turns it) reaches it, and its engine takes the touches that land on it. Robolectric's
 * WebView has no engine: it stays 0x0 and lets touches pass. Here it measures and takes its place as a plain view
 * does and takes the touches on it; loading and the rest stay Robolectric's (ShadowWebView).
 * It is registered for every test in robolectric.properties.
 */
package stubs.host;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(WebView.class)
public class WebViewShadow extends ShadowWebView {

    @RealObject
    private WebView view;

    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ReflectionHelpers.callInstanceMethod(View.class, view, "setMeasuredDimension",
                ClassParameter.from(int.class, View.getDefaultSize(view.getMinimumWidth(), widthMeasureSpec)),
                ClassParameter.from(int.class, View.getDefaultSize(view.getMinimumHeight(), heightMeasureSpec)));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return Reflector.reflector(PlainView.class, view).setFrame(left, top, right, bottom);
    }

    @Implementation(methodName = "onTouchEvent")
    protected boolean takeTouch(MotionEvent event) {
        return true;
    }

    /** View's own setFrame, which WebView hands to its engine. */
    @ForType(View.class)
    interface PlainView {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }
}

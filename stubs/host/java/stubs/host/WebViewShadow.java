/*
 * Part of the device stand-in (see AppHost): on a device a WebView takes the room its layout gives it, so a finger
 * on the page (a swipe that turns it) reaches it, and its engine takes the touches that land on it; a WebView whose
 * height wraps its content is as high as its page. Robolectric's WebView has no engine: it stays 0x0 and lets
 * touches pass. Here it measures and takes its place as a plain view does, and takes the touches on it. The page of
 * a file or of data is read as it loads: a wrapping height is its text's, laid out at the view's width in the
 * engine's default font (16 px, body margins 8 px; no pictures, no styles). No script runs, but the engine plays
 * the part of the fill-in pages' script (GetPaper): `javascript:getQuestionAnswer(N)` hands the page's
 * `returnAnswer` interface (window.NAME.returnAnswer in the page) N and the values of the page's inputs blank0,
 * blank1, ... each followed by <rUIfIlLiN>, on the engine's own thread as a device does. An input's value is the
 * one the page gives it until the user types into it (type()); the host's `type blank0 TEXT` does that.
 * Loading and the rest stay Robolectric's (ShadowWebView).
 * It is registered for every test in robolectric.properties.
 */
package stubs.host;

import android.text.Html;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(WebView.class)
public class WebViewShadow extends ShadowWebView {

    /** the engine's thread, on which the page's script calls the app's interfaces */
    private static final ExecutorService BRIDGE = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "JavaBridge");
        thread.setDaemon(true);
        return thread;
    });

    @RealObject
    private WebView view;
    /** the HTML of the page shown, when it was a file's or data (null for another address) */
    private String page;
    /** the values of the page's blanks (inputs blank0, blank1, ...) */
    private final Map<String, String> blanks = new LinkedHashMap<>();

    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.getDefaultSize(view.getMinimumWidth(), widthMeasureSpec);
        int height = View.getDefaultSize(view.getMinimumHeight(), heightMeasureSpec);
        if (page != null && View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY) {
            height = View.resolveSize(Math.max(pageHeight(width), view.getMinimumHeight()), heightMeasureSpec);
        }
        ReflectionHelpers.callInstanceMethod(View.class, view, "setMeasuredDimension",
                ClassParameter.from(int.class, width), ClassParameter.from(int.class, height));
    }

    /** The height of the page's text at the width, in the engine's default font, with the body's margins. */
    private int pageHeight(int width) {
        float px = view.getResources().getDisplayMetrics().density;
        CharSequence text = Html.fromHtml(page.replaceAll("(?is)<(script|style)\\b.*?</\\1>", ""), Html.FROM_HTML_MODE_LEGACY);
        TextPaint paint = new TextPaint();
        paint.setTextSize(16 * px);
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint,
                Math.max(width - (int) (16 * px), 1)).build();
        return layout.getHeight() + (int) (16 * px);
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        Matcher call = Pattern.compile("javascript:getQuestionAnswer\\((\\d+)\\)").matcher(url);
        if (call.matches()) {
            returnAnswer(Integer.parseInt(call.group(1)));
        } else if (!url.startsWith("javascript:")) {
            String html = null;
            try {
                html = url.startsWith("file://") ? new String(Files.readAllBytes(Paths.get(url.substring(7))), StandardCharsets.UTF_8) : null;
            } catch (IOException e) {
                // a missing file shows the engine's error page
            }
            show(html);
        }
    }

    @Implementation
    @Override
    protected void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
        show(data);
    }

    /** Shows the page: its blanks hold the values it gives them, and a wrapping height is taken again. */
    private void show(String html) {
        page = html;
        blanks.clear();
        Matcher input = Pattern.compile("<input id='(blank\\d+)'([^>]*)>").matcher(html == null ? "" : html);
        while (input.find()) {
            Matcher value = Pattern.compile("value='([^']*)'").matcher(input.group(2));
            blanks.put(input.group(1), value.find() ? Html.fromHtml(value.group(1), Html.FROM_HTML_MODE_LEGACY).toString() : "");
        }
        view.requestLayout();
    }

    /** Whether the page shown has the blank. */
    public static boolean hasBlank(View view, String blank) {
        return view instanceof WebView && ((WebViewShadow) Shadow.extract(view)).blanks.containsKey(blank);
    }

    /** The user types into the page's blank: it holds the text from now on. */
    public static void type(View view, String blank, String text) {
        ((WebViewShadow) Shadow.extract(view)).blanks.put(blank, text);
    }

    /** The fill-in page's getQuestionAnswer(number): its blanks' values go to the interface that the page names. */
    private void returnAnswer(int number) {
        Matcher name = Pattern.compile("window\\.(\\w+)\\.returnAnswer\\(").matcher(page == null ? "" : page);
        Object bridge = name.find() ? getJavascriptInterface(name.group(1)) : null;
        if (bridge == null || !view.getSettings().getJavaScriptEnabled() || !page.contains("function getQuestionAnswer(")) {
            return;
        }
        StringBuilder answer = new StringBuilder();
        for (int i = 0; blanks.containsKey("blank" + i); i++) {
            answer.append(blanks.get("blank" + i)).append("<rUIfIlLiN>");
        }
        BRIDGE.execute(() -> {
            try {
                Method method = bridge.getClass().getMethod("returnAnswer", int.class, String.class);
                method.setAccessible(true);
                method.invoke(bridge, number, answer.toString());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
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

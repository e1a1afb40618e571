/*
 * Stand-in for the Android device that hosts the app (no emulator here): under Robolectric it starts the
 * stand-in servers on 127.0.0.1, points the app's settings at them, starts the app as Android does (the
 * Application, then the launcher activity, or a named screen with given extras) and plays the part of the
 * activity manager: every activity or service that the app starts is started in turn. It prints each screen
 * it reaches with the texts it shows and saves a PNG of the screen it ends on.
 *
 * It also plays the user: with -Dapp.input=FILE it follows FILE as it grows and does each line's action on the
 * top screen and the windows over it (dialogs, popups, views added to the window manager) that a finger reaches:
 * `type VIEW TEXT` (`type blank0 TEXT` for a web page's blank, see
 * WebViewShadow), `tap VIEW`, `hold VIEW` (a long press), `tap X Y`, `hold X Y` (a screen pixel, as in the PNG),
 * `drag X1 Y1 X2 Y2` (a finger drawn through a few moves: a page swipe, a postil stroke), `back`, `menu` (the key
 * down and up to the top window that takes keys, so the screen's own key handling comes first), `launch` (the app's
 * icon), `png FILE`, `start SCREEN [EXTRAS]` (am start -n), `push LOCAL SDPATH` (adb push to the SD card). VIEW is
 * an id name (outside lists first), a shown text, a hint or a class name; a touch goes to the window under it, or to
 * one that takes every touch; a list row without a click listener of its own is clicked as its list's item.
 * A line waits (up to 30 s) until its view shows. Toasts and the windows that show are printed. A screen started over the same one on top takes the intent in
 * onNewIntent when the manifest (singleTop) or the intent (FLAG_ACTIVITY_SINGLE_TOP) says so; FLAG_ACTIVITY_CLEAR_TOP
 * ends the screens above the one it names, as on a device. Layouts and drawings come at the next vsync, a frame at a
 * time (deviceFrames), and it draws a frame of the top screen after each pass that changed it; when the app ends its process (System.exit) the run goes on, as a device starts the app again.
 * The installer's stand-in (OtherApps) replacing the app's own package ends the app's process too.
 * An exception that the app leaves uncaught on the main thread goes to the thread's handler, and the process ends.
 * The system's consent to a screen capture is RecordingDevice's dialog over the screen that asked for it, and the
 * recording hardware is RecordingDevice.
 * With -Dapp.server=HOST:PORT it starts no stand-ins and points the app at that school server (and at the
 * classroom server on HOST): so each tablet of a lesson can be its own process (stubs/host/tablets.sh).
 *
 * Start command (see README): mvn -B -q test -Dtest=AppHost [-Dapp.screen=CLASS] [-Dapp.extras=k=v,k=v]
 *   [-Dapp.seconds=N] [-Dapp.png=FILE] [-Dapp.input=FILE] [-Dapp.server=HOST:PORT]
 *   [-Dapp.installed=PACKAGE:VERSIONCODE:VERSIONNAME,...] (apps installed on the device before the run)
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ClassroomServer;
import stubs.server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = {RecordingDevice.Projection.class,
        RecordingDevice.Encoder.class, RecordingDevice.Muxer.class, RecordingDevice.Microphone.class})
public class AppHost {

    /** The school server stand-in, started once for the whole run. */
    public static SchoolServer school;

    /** Every screen reached so far in the app's process, in order. */
    public final List<Activity> screens = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private ActivityController<? extends Activity> front;
    /** the running services by class name */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    /** how much of the input file has been acted on */
    private long inputRead;
    private long inputSince;
    /** how many toasts have been printed, and the windows over the top screen when last looked at */
    private int toastsShown;
    private List<View> windowsShown = new ArrayList<>();
    /** the windows of the last frame drawn */
    private List<View> drawn;

    /**
     * Mounts the device's SD card, starts the stand-in servers once and points the app's settings at them, or
     * only points them at the servers that -Dapp.server=HOST:PORT names.
     */
    public static void startServers() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        idleToNow();
        // a service that the app binds is created and hands its binder to the app, as on a device
        System.setProperty("robolectric.bindRealServices", "true");
        // a window that wraps its content (a dialog, an added view) takes its own size and place, as on a device
        System.setProperty("robolectric.windowManager.useRequestedSize", "true");
        String server = System.getProperty("app.server");
        if (server != null) {
            int colon = server.lastIndexOf(':');
            pointAt(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
            return;
        }
        if (school == null) {
            school = SchoolServer.start(0);
        }
        try {
            ClassroomServer.start();
        } catch (java.net.BindException e) {
            // another run on this machine already serves the classroom ports
            System.out.println("classroom ports in use: using the classroom server already running");
        }
        pointAt(SchoolServer.LISTEN, school.port());
    }

    private static void pointAt(String host, int port) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_host", host).putInt("server_port", port).putString("proxy_host", host).commit();
    }

    /** Starts the launcher (screen null) or the named screen with the given extras. */
    public Activity start(String screen, String extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = screen == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(app, Class.forName(screen));
        if (extras != null) {
            for (String pair : extras.split(",")) {
                String[] kv = pair.split("=", 2);
                if (kv[1].equals("true") || kv[1].equals("false")) {
                    intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
                } else if (kv[1].startsWith("i:")) {
                    intent.putExtra(kv[0], Integer.parseInt(kv[1].substring(2)));
                } else {
                    intent.putExtra(kv[0], kv[1]);
                }
            }
        }
        return launch(intent);
    }

    /** Starts a screen in front of the others, which go to the back (paused, then stopped) as on a device. */
    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // singleTop (manifest or FLAG_ACTIVITY_SINGLE_TOP): the screen already on top takes the intent in
        // onNewIntent; FLAG_ACTIVITY_CLEAR_TOP first ends the screens above the newest one of the class
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0)
                        .launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        int found = controllers.size() - 1;
        while (found >= 0 && (controllers.get(found).get().getClass() != cls || controllers.get(found).get().isFinishing())) {
            found--;
        }
        if (found >= 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            ActivityController<? extends Activity> target = controllers.get(found);
            for (int i = controllers.size() - 1; i > found; i--) {
                controllers.get(i).get().finish();
            }
            if (!singleTop) {
                target.get().finish();
            } else if (target != front) {
                // the stopped screen takes the intent, then comes back to the front
                front.pause();
                front = target;
                endFinished();
                target.newIntent(intent).restart().resume();
                System.out.println("NEW INTENT " + cls.getSimpleName() + " " + texts(target.get().getWindow().getDecorView()));
                return target.get();
            }
            endFinished();
        }
        if (singleTop && front != null && front.get().getClass() == cls && !front.get().isFinishing()) {
            front.pause().newIntent(intent).resume();
            System.out.println("NEW INTENT " + cls.getSimpleName() + " " + texts(front.get().getWindow().getDecorView()));
            return front.get();
        }
        ActivityController<? extends Activity> below = front;
        if (below != null) {
            below.pause();
        }
        front = Robolectric.buildActivity(cls, intent).setup();
        if (below != null) {
            below.stop();
        }
        Activity activity = front.get();
        screens.add(activity);
        controllers.add(front);
        nextFrame();
        System.out.println("SCREEN " + cls.getSimpleName() + " " + texts(activity.getWindow().getDecorView()));
        return activity;
    }

    /** Ends the screens that finished; when the front one did, the screen below comes back to the front. */
    private void endFinished() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = controllers.get(i);
            if (controller.get().isFinishing()) {
                controllers.remove(i);
                if (controller == front) {
                    controller.pause();
                    front = null;
                    for (ActivityController<? extends Activity> below : controllers) {
                        front = below.get().isFinishing() ? front : below;
                    }
                    if (front != null) {
                        front.restart().resume();
                    }
                }
                controller.stop().destroy();
            }
        }
    }

    /** Refuses System.exit, so that the host goes on when the app ends its process, and records it. */
    public static final class NoExit extends SecurityManager {
        public final List<Integer> exits = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Override
        public void checkPermission(java.security.Permission permission) {
        }

        @Override
        public void checkPermission(java.security.Permission permission, Object context) {
        }

        @Override
        public void checkExit(int status) {
            exits.add(status);
            throw new SecurityException("exit " + status);
        }
    }

    /**
     * The app ended its process (System.exit, as log out does), or the installer replaced the app: its screens and
     * services are gone without a word, as a killed process's are, and the app starts again in a new one (the
     * Application first), where the screen it last asked for comes up.
     */
    private void processEnds() {
        ((NoExit) System.getSecurityManager()).exits.clear();
        System.out.println("PROCESS ENDED");
        screens.clear();
        controllers.clear();
        front = null;
        services.clear();
        // the app's classes stay loaded here: the states that its start reads per process start anew (the login
        // screen's loading, and the HTTP client, which leaving the app shuts down)
        com.zenlabex.android.ruiklasse.model.biz.LocalDataManager.getInstance().setLoadStarted(false);
        ReflectionHelpers.callInstanceMethod(com.zenlabex.android.ruiklasse.net.HttpClientManager.getInstance(), "initClient");
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** Starts an app service, or gives a running one the new start; a later bindService gets its binder. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        ComponentName name = intent.getComponent();
        ServiceController<? extends Service> service = services.get(name.getClassName());
        if (service != null) {
            service.withIntent(intent).startCommand(0, ++startId);
            return;
        }
        // a service that the app only bound: Robolectric's real binding (set in startServers) runs it already
        Map<?, ?> bound = ReflectionHelpers.getField(ReflectionHelpers.getField(
                Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices"), "records");
        if (bound.containsKey(name)) {
            return;
        }
        service = Robolectric.buildService((Class<? extends Service>) Class.forName(name.getClassName()), intent).create();
        service.startCommand(0, ++startId);
        services.put(name.getClassName(), service);
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name,
                service.get().onBind(intent));
    }

    /**
     * Runs the main looper up to the machine's time: the device's clock reads the real date and time (the first
     * call sets it) and goes on as the real one does.
     */
    public static void idleToNow() {
        long lag = System.currentTimeMillis() - ShadowSystem.currentTimeMillis();
        if (lag > 3600_000) {
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
            lag = 0;
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(lag, 0)));
    }

    /**
     * Frames as a device has them: a layout or drawing that the app asks for waits for the next vsync (16 ms on) and
     * comes when the clock gets there, so a screen that asks for a pass on every pass gets one a frame. Robolectric
     * runs a frame at once and moves the clock 15 ms on for it, so such a screen never lets the looper go idle, and
     * the clock runs ahead of the real one while a screen animates.
     */
    public static void deviceFrames() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** Runs the main looper to the frame that the app has asked for (the next vsync), so the user sees what it draws. */
    private static void nextFrame() {
        long wait = ShadowChoreographer.getNextVsyncTime() - SystemClock.uptimeMillis();
        if (ShadowChoreographer.isPaused() && wait > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
        }
    }

    /** Runs the main looper for the given real time, starting what the app starts, until the stop screen. */
    public Activity run(double seconds, String stopAt) throws Exception {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        String app = RuntimeEnvironment.getApplication().getPackageName();
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            Activity started = null;
            try {
                idleToNow();
                Intent next = shadowApp.getNextStartedService();
                if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app)) {
                    startService(next);
                }
                next = shadowApp.getNextStartedActivity();
                if (next != null && (next.getComponent() == null || !next.getComponent().getPackageName().equals(app))) {
                    // the system's consent to a screen capture asks the user; another app's screen: the installer and
                    // the plugins have stand-ins (OtherApps); their screen covers the app's (paused, stopped), which
                    // takes their result as it comes back (before onResume) if it asked for one. Other apps only print.
                    Dialog consent = top() == null ? null : RecordingDevice.consent(top(), next);
                    System.out.println(consent != null ? "SYSTEM " + texts(consent.getWindow().getDecorView()) : "OUTSIDE " + next);
                    Intent result = consent != null ? null : OtherApps.open(next);
                    if (result != null && Intent.ACTION_PACKAGE_REPLACED.equals(result.getAction())) {
                        // the installer replaced the running app's package: the system ends the app's process
                        processEnds();
                    } else if (result != null) {
                        front.pause().stop().restart();
                        Object asked = ReflectionHelpers.callInstanceMethod(Shadow.extract(ShadowInstrumentation.getInstrumentation()),
                                "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, next));
                        if ((int) ReflectionHelpers.getField(asked, "requestCode") >= 0) {
                            shadowOf(front.get()).receiveResult(next, Activity.RESULT_OK, result);
                        }
                        front.resume();
                    }
                } else if (next != null) {
                    started = launch(next);
                }
                // a screen that finished after starting another ends behind it: the screen below stays behind
                endFinished();
                if (started != null && started.getClass().getSimpleName().equals(stopAt)) {
                    return started;
                }
                nextFrame();
                frame();
                userInput();
                printShown();
            } catch (SecurityException e) {
                if (!(System.getSecurityManager() instanceof NoExit)) {
                    throw e;
                }
            } catch (RuntimeException | Error e) {
                if (!crash(e)) {
                    throw e;
                }
            }
            if (System.getSecurityManager() instanceof NoExit && !((NoExit) System.getSecurityManager()).exits.isEmpty()) {
                processEnds();
            }
            Thread.sleep(100);
        }
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    /**
     * An exception that the app left uncaught on its main thread (thrown in the app's code before the host's) goes
     * to the thread's uncaught-exception handler, as on a device, and the process ends; false for the host's own.
     */
    private boolean crash(Throwable e) {
        Throwable root = e;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        String app = RuntimeEnvironment.getApplication().getPackageName();
        StackTraceElement at = Arrays.stream(root.getStackTrace()).filter(f -> f.getClassName().startsWith(app)
                || f.getClassName().startsWith("stubs.")).findFirst().orElse(null);
        if (at == null || !at.getClassName().startsWith(app)) {
            return false;
        }
        System.out.println("CRASH " + root + " at " + at);
        List<View> before = new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
        try {
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        } catch (SecurityException exit) {
            // the handler ended the process
        }
        printShown();
        // the windows that the handler showed meanwhile (from a thread of its own, whose frames the host does not run)
        for (View window : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            if (!before.contains(window)) {
                System.out.println("WINDOW " + texts(window));
            }
        }
        processEnds();
        return true;
    }

    /** The screen on top: the last one reached that is not finishing. */
    public Activity top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) {
                return screens.get(i);
            }
        }
        return null;
    }

    /**
     * The windows of a screen, bottom first, as a device stacks them: the screen's own, its dialogs and popups in
     * the order they showed, and the views that the app adds to the window manager over every screen.
     */
    private static List<View> windows(Activity activity) {
        Set<IBinder> owned = new HashSet<>(Arrays.asList(activity.getWindow().getAttributes().token));
        List<View> out = new ArrayList<>();
        for (View window : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            if (window.isShown() && window.isAttachedToWindow() && (owned.contains(params(window).token) || params(window).type >= LayoutParams.FIRST_SYSTEM_WINDOW)) {
                owned.add(window.getWindowToken());
                out.add(window);
            }
        }
        // the screen's own window at the bottom and the app's added views on top; between them, as shown
        out.sort(Comparator.comparingInt(window -> params(window).type == LayoutParams.TYPE_BASE_APPLICATION ? 0
                : params(window).type < LayoutParams.FIRST_SYSTEM_WINDOW ? 1 : 2));
        return out;
    }

    private static LayoutParams params(View window) {
        return (LayoutParams) window.getLayoutParams();
    }

    /**
     * The windows that a finger reaches, top first: down to the first one that takes every touch (a focusable
     * window that is touch modal, as a dialog or a focusable popup).
     */
    private static List<View> reached(List<View> windows) {
        List<View> out = new ArrayList<>();
        for (int i = windows.size() - 1; i >= 0 && (out.isEmpty() || (params(out.get(out.size() - 1)).flags
                & (LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL)) != 0); i--) {
            out.add(windows.get(i));
        }
        return out;
    }

    /** Prints the toasts shown since the last call and each window that shows over the top screen. */
    private void printShown() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            Toast toast = toasts.get(toastsShown);
            System.out.println("TOAST " + (toast.getView() != null ? String.join(" ", texts(toast.getView()))
                    : ReflectionHelpers.getField(Shadow.extract(toast), "text")));
        }
        Activity activity = top();
        List<View> now = activity == null ? new ArrayList<>() : windows(activity);
        for (View window : now) {
            if (!windowsShown.contains(window) && window != activity.getWindow().getDecorView()) {
                System.out.println("WINDOW " + texts(window));
            }
        }
        windowsShown = now;
    }

    /** Does the action of the next line that -Dapp.input's file has gained. */
    private void userInput() throws Exception {
        String input = System.getProperty("app.input");
        File file = input == null ? null : new File(input);
        if (file == null || file.length() <= inputRead) {
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        int from = (int) inputRead;
        for (int i = from; i < bytes.length; i++) {
            if (bytes[i] == '\n') {
                String line = new String(bytes, from, i - from, StandardCharsets.UTF_8).trim();
                if (inputSince == 0) {
                    inputSince = System.currentTimeMillis();
                }
                // a line whose view is not (yet) shown waits for it, as a user waits for the screen, up to 30 s
                boolean timedOut = System.currentTimeMillis() - inputSince > 30000;
                try {
                    if (!line.isEmpty() && !act(line.split(" ", 3), timedOut) && !timedOut) {
                        return;
                    }
                } catch (RuntimeException | Error e) {
                    // a line whose action ended the app's process (or crashed it) is done too
                    inputRead = i + 1;
                    inputSince = 0;
                    throw e;
                }
                inputRead = i + 1;
                inputSince = 0;
                if (!line.isEmpty()) {
                    // one action a turn: what it starts comes to the front before the next line
                    return;
                }
                from = i + 1;
            }
        }
    }

    /** Does a line's action; false while its screen or view is not there. */
    private boolean act(String[] words, boolean report) throws Exception {
        Activity activity = top();
        List<View> windows = activity == null ? new ArrayList<>() : windows(activity);
        if (windows.isEmpty() && !words[0].equals("launch") && !words[0].equals("start")) {
            return false;
        }
        String name = words.length < 2 ? "" : words[0].equals("type") ? words[1] : line(words, 1);
        boolean point = name.matches("\\d+ \\d+");
        View view = null;
        if (!point && (words[0].equals("type") || words[0].equals("tap") || words[0].equals("hold"))) {
            int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            for (View root : reached(windows)) {
                view = id == 0 ? null : shown(root, v -> v.getId() == id, true);
                if (view == null && id != 0) {
                    view = root.findViewById(id);
                }
                if (view == null && words[0].equals("type")) {
                    // a blank (an input) of the web page shown
                    view = shown(root, v -> WebViewShadow.hasBlank(v, name), false);
                }
                if (view == null) {
                    view = shown(root, v -> v instanceof TextView && (name.equals(((TextView) v).getText().toString().trim())
                            || name.equals(String.valueOf(((TextView) v).getHint())))
                            || v.getClass().getSimpleName().equals(name), false);
                }
                if (view != null) {
                    break;
                }
            }
            if (view == null || !view.isShown()) {
                if (report) {
                    List<List<String>> shown = new ArrayList<>();
                    reached(windows).forEach(root -> shown.add(texts(root)));
                    System.out.println("INPUT no view " + name + " on " + shown);
                }
                return false;
            }
        }
        System.out.println("INPUT " + String.join(" ", words));
        if (words[0].equals("back") || words[0].equals("menu")) {
            // the key, down and up, to the top window that takes keys, as on a device (the screen's own key
            // handling first)
            View focused = windows.get(0);
            for (View window : windows) {
                focused = (params(window).flags & LayoutParams.FLAG_NOT_FOCUSABLE) == 0 ? window : focused;
            }
            for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
                focused.dispatchKeyEvent(new KeyEvent(action, words[0].equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_MENU));
            }
        } else if (words[0].equals("start")) {
            // am start -n: a screen of the app by its class name (simple or full), extras as -Dapp.extras takes them
            String screen = words[1].contains(".") ? words[1]
                    : RuntimeEnvironment.getApplication().getPackageName() + ".activity." + words[1];
            try {
                start(screen, words.length > 2 ? words[2] : null);
            } catch (ClassNotFoundException e) {
                System.out.println("INPUT no screen " + screen);
            }
        } else if (words[0].equals("push")) {
            // adb push: a file of this machine to a path on the SD card
            File to = new File(Environment.getExternalStorageDirectory(), words[2]);
            to.getParentFile().mkdirs();
            Files.copy(new File(words[1]).toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } else if (words[0].equals("launch")) {
            // the app's icon: its launcher screen, in the app's process (a new one after it ended); a running app's
            // screens come to the front, where they are here
            if (activity == null) {
                start(null, null);
            }
        } else if (words[0].equals("png")) {
            savePng(activity, name);
        } else if (words[0].equals("type") && view instanceof WebView) {
            WebViewShadow.type(view, name, words.length > 2 ? words[2] : "");
        } else if (words[0].equals("type")) {
            ((TextView) view).setText(words.length > 2 ? words[2] : "");
        } else if (point || words[0].equals("drag")) {
            String[] xy = (name + " " + name).split(" ");
            touch(windows, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), Float.parseFloat(xy[2]),
                    Float.parseFloat(xy[3]), words[0].equals("hold"));
        } else {
            tap(windows, view, words[0].equals("hold"));
        }
        return true;
    }

    private static String line(String[] words, int from) {
        return String.join(" ", Arrays.copyOfRange(words, from, words.length));
    }

    /**
     * The first shown view that matches, in tree order; with outsideLists, none inside a list (so an id names a
     * screen's own button before a list row's icon that carries the same id, as a user sees it).
     */
    private static View shown(View view, Predicate<View> match, boolean outsideLists) {
        if (view.getVisibility() != View.VISIBLE || outsideLists && view instanceof AdapterView) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), match, outsideLists);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps (or holds) the view with a finger: down and up at its middle, through the windows, so the touch goes to
     * whatever view at that point takes it (a clickable image under a name, too); a list's row (the view or its
     * nearest clickable parent) that has no click listener of its own is clicked as the list's item.
     */
    private static void tap(List<View> windows, View view, boolean hold) {
        View v = view;
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (!hold && v.getParent() instanceof AdapterView && !v.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
            return;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        touch(windows, x, y, x, y, hold);
    }

    /**
     * A finger on the screen: down at (x1, y1), moves to (x2, y2) in a few steps a frame apart (none when it
     * stays), up there; it rests about 100 ms on the screen (held: past the long-press time), so the frames in
     * between run. As on a device, the touch goes to the top window that it falls in, or to one that takes every
     * touch, in that window's own pixels.
     */
    private static void touch(List<View> windows, float x1, float y1, float x2, float y2, boolean hold) {
        int[] at = new int[2];
        View window = null;
        for (View reached : reached(windows)) {
            reached.getLocationOnScreen(at);
            window = reached;
            if (x1 >= at[0] && y1 >= at[1] && x1 < at[0] + reached.getWidth() && y1 < at[1] + reached.getHeight()) {
                break;
            }
        }
        long now = android.os.SystemClock.uptimeMillis();
        int steps = x1 == x2 && y1 == y2 ? 1 : 6;
        for (int i = 0; i <= steps + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, steps) / (float) steps;
            if (action == MotionEvent.ACTION_MOVE && steps == 1) {
                continue;
            }
            MotionEvent event = MotionEvent.obtain(now, android.os.SystemClock.uptimeMillis(), action,
                    x1 + (x2 - x1) * f - at[0], y1 + (y2 - y1) * f - at[1], 0);
            window.dispatchTouchEvent(event);
            event.recycle();
            if (action != MotionEvent.ACTION_UP) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100 / steps
                        + (i == 0 && hold ? ViewConfiguration.getLongPressTimeout() : 0)));
            }
        }
    }

    /** The texts that a screen shows: visible text views' texts, empty fields' hints and web pages' addresses. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = ((EditText) view).getHint();
            }
            if (text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            // no engine draws a page here: the page's address stands for what it shows
            out.add(((WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Draws a frame of the screen, with the windows that show over it (dialogs, popups, added views), at the frame's
     * time, as a device does after a pass that changed them (a view may make its state in onDraw, as the postil
     * canvas makes its bitmap).
     */
    private static Bitmap frame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows(activity)) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        // the canvas lets go of the pixels, so that recycling the frame frees them
        canvas.setBitmap(null);
        return bitmap;
    }

    /** Draws a frame of the top screen when it or a window over it is new or has changed since the last one. */
    private void frame() {
        Activity activity = top();
        List<View> roots = activity == null ? null : windows(activity);
        if (activity != null && (!roots.equals(drawn) || roots.stream().anyMatch(View::isDirty))) {
            // its pixels are native memory, which no collection of the JVM's heap here frees in time
            frame(activity).recycle();
            drawn = roots;
        }
    }

    /** Saves a picture of the screen, with the windows that show over it (dialogs, popups, added views). */
    public static void savePng(Activity activity, String file) throws Exception {
        // a device draws a frame every 16 ms while a view animates (the board's list fades its rows in from their
        // first frame on); here the first frame is this picture, so the frames run on until the animations end
        Bitmap bitmap = null;
        View root = activity.getWindow().getDecorView();
        for (int frame = 0; frame == 0 || frame < 125 && root.isDirty(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(frame == 0 ? 0 : 16));
            bitmap = frame(activity);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * A device plays every audio and video file for as long as it lasts: an MP3 (after its ID3 tag) for its size
     * over its first frame's bit rate, as a device reckons a file of one rate; here any other file lasts a minute.
     */
    public static ShadowMediaPlayer.MediaInfo media(DataSource source) {
        try {
            byte[] b = Files.readAllBytes(new File((String) ReflectionHelpers.getField(source, "dataSource")).toPath());
            int at = b[0] == 'I' && b[1] == 'D' && b[2] == '3' ? 10 + (b[6] << 21 | b[7] << 14 | b[8] << 7 | b[9]) : 0;
            // a frame's sync and layer III: MPEG-1's bit rates, or MPEG-2's
            if ((b[at] & 0xFF) == 0xFF && (b[at + 1] & 0xE6) == 0xE2) {
                int[] kbps = (b[at + 1] & 0x08) != 0 ? new int[] { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 }
                        : new int[] { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
                return new ShadowMediaPlayer.MediaInfo((int) ((b.length - at) * 8L / kbps[(b[at + 2] >> 4) & 0x0F]), 0);
            }
        } catch (java.io.IOException | RuntimeException e) {
            // a stream, or a file too short to be an MP3
        }
        return new ShadowMediaPlayer.MediaInfo(60000, 0);
    }

    /** The start command. */
    @Test
    public void run() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(AppHost::media);
        // the app's main thread, named as on a device (the app's crash handler reads it)
        Thread.currentThread().setName("main");
        RecordingDevice.install();
        // the apps that the device has before the run (-Dapp.installed=PACKAGE:VERSIONCODE:VERSIONNAME,...)
        for (String installed : System.getProperty("app.installed", "").split(",")) {
            String[] app = installed.split(":");
            if (app.length == 3) {
                PackageInfo info = new PackageInfo();
                info.packageName = app[0];
                info.versionCode = Integer.parseInt(app[1]);
                info.versionName = app[2];
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            }
        }
        deviceFrames();
        startServers();
        System.setSecurityManager(new NoExit());
        try {
            try {
                start(System.getProperty("app.screen"), System.getProperty("app.extras"));
            } catch (RuntimeException | Error e) {
                if (!crash(e)) {
                    throw e;
                }
            }
            run(Double.parseDouble(System.getProperty("app.seconds", "15")), null);
        } finally {
            System.setSecurityManager(null);
        }
        Activity last = top() != null ? top() : screens.isEmpty() ? null : screens.get(screens.size() - 1);
        if (last == null) {
            System.out.println("ENDED ON the home screen: the app shows no screen");
            return;
        }
        String png = System.getProperty("app.png", "target/screen.png");
        savePng(last, png);
        System.out.println("ENDED ON " + last.getClass().getSimpleName() + " " + texts(last.getWindow().getDecorView())
                + "; picture: " + png);
    }
}

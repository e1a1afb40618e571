/*
 * Stand-in for the Android device that hosts the app (no emulator here): under Robolectric it starts the
 * stand-in servers on 127.0.0.1, points the app's settings at them, starts the app as Android does (the
 * Application, then the launcher activity, or a named screen with given extras) and plays the part of the
 * activity manager: every activity or service that the app starts is started in turn. It prints each screen
 * it reaches with the texts it shows and saves a PNG of the screen it ends on.
 *
 * Start command (see README): mvn -B -q test -Dtest=AppHost [-Dapp.screen=CLASS] [-Dapp.extras=k=v,k=v]
 *   [-Dapp.seconds=N] [-Dapp.png=FILE]
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.ClassroomServer;
import stubs.server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppHost {

    /** The school server stand-in, started once for the whole run. */
    public static SchoolServer school;

    /** Every screen reached so far, in order. */
    public final List<Activity> screens = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();

    /** Mounts the device's SD card, starts the stand-in servers once and points the app's settings at them. */
    public static void startServers() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (school == null) {
            school = SchoolServer.start(0);
        }
        try {
            ClassroomServer.start();
        } catch (java.net.BindException e) {
            // another run on this machine already serves the classroom ports
            System.out.println("classroom ports in use: using the classroom server already running");
        }
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("server_host", "127.0.0.1").putInt("server_port", school.port())
                .putString("proxy_host", "127.0.0.1").commit();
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

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        screens.add(activity);
        System.out.println("SCREEN " + cls.getSimpleName() + " " + texts(activity.getWindow().getDecorView()));
        return activity;
    }

    /** Runs the main looper for the given real time, starting what the app starts, until the stop screen. */
    public Activity run(double seconds, String stopAt) throws Exception {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowApp.getNextStartedService();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                services.add(Robolectric.buildService(cls, next).create().startCommand(0, services.size() + 1).get());
            }
            next = shadowApp.getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Activity started = launch(next);
                if (started.getClass().getSimpleName().equals(stopAt)) {
                    return started;
                }
            }
            Thread.sleep(100);
        }
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    /** The texts that a screen shows: visible text views' texts and empty fields' hints. */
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
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static void savePng(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The start command. */
    @Test
    public void run() throws Exception {
        startServers();
        start(System.getProperty("app.screen"), System.getProperty("app.extras"));
        Activity last = run(Double.parseDouble(System.getProperty("app.seconds", "15")), null);
        String png = System.getProperty("app.png", "target/screen.png");
        savePng(last, png);
        System.out.println("ENDED ON " + last.getClass().getSimpleName() + " " + texts(last.getWindow().getDecorView())
                + "; picture: " + png);
    }
}

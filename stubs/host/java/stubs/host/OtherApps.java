/*
 * Stand-in for the other apps that the app opens on a device: the system's package installer and uninstaller, and
 * the plugin apps (the paint, jigsaw and write-word plugins) that the activity board starts for a result. The host
 * (AppHost.run) hands it another app's intent:
 * - ACTION_VIEW on a package file (a zip whose AndroidManifest.xml names the package and its version) installs that
 *   package into the device's package manager (Robolectric's) and broadcasts PACKAGE_ADDED, after PACKAGE_REMOVED
 *   when it replaces an installed version, as the system does; the app's own package replaces the running app's
 *   version and answers PACKAGE_REPLACED, on which the host ends the app's process, as the system does;
 * - ACTION_DELETE on package:NAME removes the package and broadcasts PACKAGE_REMOVED;
 * - an installed plugin's screen given an `output` folder writes a plain picture there (the user's drawing) and
 *   returns its file name in `resultURL`, as the plugin does when the user finishes a drawing.
 * It answers null to anything else (a package file it cannot read, too), which the host only prints.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipFile;

import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

public final class OtherApps {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /** Does what the app that the intent opens does; its result, or null when no stand-in takes the intent. */
    public static Intent open(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && "application/vnd.android.package-archive".equals(intent.getType())) {
            PackageInfo info = read(new File(intent.getData().getPath()));
            if (info == null) {
                return null;
            }
            boolean replacing = installed(pm, info.packageName);
            boolean own = info.packageName.equals(app.getPackageName());
            if (own) {
                // the app's own update: the app's package (its activities and application as Robolectric read them
                // from the manifest) takes the new version
                PackageInfo running = shadowOf(pm).getInternalMutablePackageInfo(info.packageName);
                running.versionCode = info.versionCode;
                running.versionName = info.versionName;
            } else {
                shadowOf(pm).installPackage(info);
            }
            System.out.println("INSTALLED " + info.packageName + " " + info.versionName);
            if (replacing) {
                broadcast(app, Intent.ACTION_PACKAGE_REMOVED, info.packageName, true);
            }
            broadcast(app, Intent.ACTION_PACKAGE_ADDED, info.packageName, replacing);
            return own ? new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + info.packageName)) : new Intent();
        }
        if (Intent.ACTION_DELETE.equals(intent.getAction()) && installed(pm, intent.getData().getSchemeSpecificPart())) {
            shadowOf(pm).removePackage(intent.getData().getSchemeSpecificPart());
            System.out.println("REMOVED " + intent.getData().getSchemeSpecificPart());
            broadcast(app, Intent.ACTION_PACKAGE_REMOVED, intent.getData().getSchemeSpecificPart(), false);
            return new Intent();
        }
        String output = intent.getStringExtra("output");
        if (intent.getComponent() == null || output == null || !installed(pm, intent.getComponent().getPackageName())) {
            return null;
        }
        // the drawing: one solid shape on white
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(30, 90, 200));
        new Canvas(picture).drawCircle(200, 150, 100, paint);
        String name = System.currentTimeMillis() + ".png";
        new File(output).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(output, name))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PLUGIN " + intent.getComponent().getPackageName() + " drew " + name);
        return new Intent().putExtra("resultURL", new String[] { name });
    }

    private static boolean installed(PackageManager pm, String name) {
        try {
            return pm.getPackageInfo(name, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void broadcast(Application app, String action, String name, boolean replacing) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + name)).putExtra(Intent.EXTRA_REPLACING, replacing));
    }

    /** The package, version code and name that a package file's manifest names; null when it is no package file. */
    private static PackageInfo read(File file) {
        try (ZipFile zip = new ZipFile(file)) {
            XmlPullParser manifest = Xml.newPullParser();
            manifest.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            manifest.setInput(zip.getInputStream(zip.getEntry("AndroidManifest.xml")), "UTF-8");
            manifest.nextTag();
            PackageInfo info = new PackageInfo();
            info.packageName = manifest.getAttributeValue(null, "package");
            info.versionCode = Integer.parseInt(manifest.getAttributeValue(ANDROID, "versionCode"));
            info.versionName = manifest.getAttributeValue(ANDROID, "versionName");
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}

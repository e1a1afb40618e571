package com.zenlabex.android.ruiklasse.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.model.entity.LessonInfo;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONObject;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Small helpers used all over the app: toasts (shown on the UI thread whatever thread calls
 * them), bitmaps, files, digests and conversions.
 */
public final class CommonUtils {
	private static final String TAG = "CommonUtils";
	private static final String[] DATE_PATTERNS = new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss",
			"yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
	private static Handler uiHandler;

	private CommonUtils() {
	}

	private static synchronized Handler getUiHandler() {
		if (uiHandler == null) {
			uiHandler = new Handler(Looper.getMainLooper());
		}
		return uiHandler;
	}

	/**
	 * Runs the task at once on the UI thread, else posts it there.
	 */
	private static void runOnUiThread(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			getUiHandler().post(task);
		}
	}

	private static void toast(final Context context, final CharSequence text, final int duration) {
		if (context == null || text == null) {
			AppLogger.logWarn(TAG, "toast not shown: " + text);
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}

	public static void showShortToast(String text) {
		toast(RuiKlasseApplication.getAppContext(), text, Toast.LENGTH_SHORT);
	}

	public static void showShortToast(int resId) {
		showToastById(resId);
	}

	public static void showToastById(int resId) {
		Context context = RuiKlasseApplication.getAppContext();
		if (context != null) {
			toast(context, context.getString(resId), Toast.LENGTH_SHORT);
		}
	}

	public static void showToast(String text) {
		toast(RuiKlasseApplication.getAppContext(), text, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context context, String text) {
		toast(context, text, Toast.LENGTH_LONG);
	}

	public static void showMessage(String text) {
		toast(RuiKlasseApplication.getAppContext(), text, Toast.LENGTH_LONG);
	}

	/**
	 * A toast whose text view has the given size, centred on the screen.
	 */
	public static void showToastWithLayout(final String text, final LinearLayout.LayoutParams params) {
		final Context context = RuiKlasseApplication.getAppContext();
		if (context == null) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LinearLayout layout = new LinearLayout(context);
				TextView textView = new TextView(context);
				textView.setText(text);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(0xFFFFFFFF);
				textView.setBackgroundColor(0xCC000000);
				layout.addView(textView, params);
				Toast toast = new Toast(context);
				toast.setView(layout);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}

	/**
	 * A grey copy of the bitmap (the source is left as it is).
	 */
	public static Bitmap toGrayscale(Bitmap source) {
		if (source == null) {
			return null;
		}
		Bitmap gray = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(gray);
		Paint paint = new Paint();
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		canvas.drawBitmap(source, 0, 0, paint);
		return gray;
	}

	/**
	 * Decodes a drawable resource and returns it grey, or null when it cannot be decoded.
	 */
	public static Bitmap loadGrayscaleResource(int drawableId) {
		Context context = RuiKlasseApplication.getAppContext();
		if (context == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
		if (bitmap == null) {
			return null;
		}
		return toGrayscale(bitmap);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Parses a server date such as "2014-03-05 09:30:00".
	 */
	public static Date parseDateTime(String text) throws DateParseException {
		return DateUtils.parseDate(text, DATE_PATTERNS);
	}

	/**
	 * The power of two at or above the ratio of the image size to the wanted size.
	 */
	public static int getInSampleSize(float ratio) {
		int sampleSize = 1;
		while (sampleSize < ratio) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	/**
	 * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
	 */
	public static String formatDuration(int millis) {
		int totalSeconds = millis / 1000;
		int hours = totalSeconds / 3600;
		int minutes = (totalSeconds % 3600) / 60;
		int seconds = totalSeconds % 60;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%02d:%02d", minutes, seconds);
	}

	/**
	 * Deletes the file, or the folder with everything in it.
	 */
	public static boolean deleteDirectory(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteDirectory(child);
				}
			}
		}
		return file.delete();
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.exists() && file.delete();
	}

	/**
	 * Empties the plugin folder of everything but the plugins' own folders (one per package):
	 * the plugin list file and loose files go.
	 */
	public static void clearDirectoryExceptPlugins(File directory) {
		File[] children = directory.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (!child.isDirectory()) {
				child.delete();
			}
		}
	}

	private static byte[] md5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String md5Hex(byte[] data) {
		return bytesToHex(md5(data));
	}

	public static String md5HexOfString(String text) {
		return md5Hex(text.getBytes());
	}

	/**
	 * The last two hex digits of the MD5 of the text: the check code of exercise submissions.
	 */
	public static String md5Tail(String text) {
		String hex = md5HexOfString(text);
		return hex.substring(hex.length() - 2);
	}

	public static String bytesToHex(byte[] data) {
		StringBuilder builder = new StringBuilder(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			int value = data[i] & 0xFF;
			if (value < 0x10) {
				builder.append('0');
			}
			builder.append(Integer.toHexString(value));
		}
		return builder.toString();
	}

	public static byte[] hexStringToBytes(String hex) {
		if (hex == null) {
			return null;
		}
		int length = hex.length() / 2;
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return data;
	}

	/**
	 * Big-endian: index 0 holds the highest byte.
	 */
	public static byte[] intToBytes(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	/**
	 * The map as a JSON object text; nested maps and lists become JSON objects and arrays.
	 */
	public static String mapToJsonString(Map map) {
		return new JSONObject(map).toString();
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * The school grade (1 = first year) of a class that started in the given year; the school
	 * year begins in September.
	 */
	public static int getGradeIndex(int startYear) {
		Calendar now = Calendar.getInstance();
		int grade = now.get(Calendar.YEAR) - startYear;
		if (now.get(Calendar.MONTH) >= Calendar.SEPTEMBER) {
			grade++;
		}
		return grade;
	}

	/**
	 * Sorts the lessons (LessonInfo) in place, the latest start first, and returns the list.
	 */
	public static List sortLessonListByStartTime(List lessons) {
		Collections.sort(lessons, new Comparator() {
			@Override
			public int compare(Object first, Object second) {
				long firstTime = ((LessonInfo) first).startLessonTime;
				long secondTime = ((LessonInfo) second).startLessonTime;
				return firstTime < secondTime ? 1 : (firstTime == secondTime ? 0 : -1);
			}
		});
		return lessons;
	}
}

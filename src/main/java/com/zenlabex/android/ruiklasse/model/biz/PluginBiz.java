package com.zenlabex.android.ruiklasse.model.biz;

import android.content.Context;
import android.os.Environment;
import android.util.Xml;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.view.PluginItem2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Keeps the plugin catalogue fetched from the server (API get_plugininfolist_by_userID) as
 * RuiKlasse/apk/RuiKlassePlugins.xml: &lt;plugins&gt;&lt;plugin apkId name packageName activityName
 * version versionCode url/&gt;…&lt;/plugins&gt;.
 */
public final class PluginBiz {

	public static void savePlugins(Context context, List plugins) {
		File dir = new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/apk");
		dir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, "RuiKlassePlugins.xml"));
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(out, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "plugins");
			for (int i = 0; i < plugins.size(); i++) {
				PluginItem2 plugin = (PluginItem2) plugins.get(i);
				serializer.startTag(null, "plugin");
				attribute(serializer, "apkId", plugin.getApkId());
				attribute(serializer, "name", plugin.getName());
				attribute(serializer, "packageName", plugin.getPackageName());
				attribute(serializer, "activityName", plugin.getActivityName());
				attribute(serializer, "version", plugin.getVersion());
				attribute(serializer, "versionCode", String.valueOf(plugin.getVersionCode()));
				attribute(serializer, "url", plugin.getUrl());
				serializer.endTag(null, "plugin");
			}
			serializer.endTag(null, "plugins");
			serializer.endDocument();
		} catch (IOException e) {
			AppLogger.logError("PluginBiz", "save plugin list failed", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					AppLogger.logError("PluginBiz", "close plugin list failed", e);
				}
			}
		}
	}

	private static void attribute(XmlSerializer serializer, String name, String value) throws IOException {
		if (value != null) {
			serializer.attribute(null, name, value);
		}
	}
}

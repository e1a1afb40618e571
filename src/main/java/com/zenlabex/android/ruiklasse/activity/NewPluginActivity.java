/*
 * Loads the current user's plugin list, sorts it into named groups for an expandable list, and
 * keeps a static pluginMap that other code reads through getPluginMap and getPluginCount. onCreate
 * shows dialog 10006 and starts a PluginRefreshRunnable thread. loadPlugins fetches the list
 * through dataService, saves it with PluginBiz, groups it, builds the adapter and then sends
 * message 7002 to the PluginHandler; if the fetch fails it removes the dialog and shows an error
 * instead. Between onStart and onStop a Timer runs PluginProgressTask, and a package-change
 * receiver stays registered from onStart until onDestroy.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ExpandableListView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.model.biz.PluginBiz;
import com.zenlabex.android.ruiklasse.model.entity.Credentials;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

public class NewPluginActivity extends BaseActivity {

	com.zenlabex.android.ruiklasse.view.PluginExpandableAdapter adapter;

	ExpandableListView expandableListView;

	PluginHandler handler;

	private Timer refreshTimer;

	private PackageChangeReceiver installReceiver = null;

	/**
	 * Replaced by a new list on every groupPlugins call; findPlugin and findGroup search it, so
	 * both return null until something has been grouped.
	 */
	List pluginGroups;

	/**
	 * Static, so every instance shares it; nothing in this class assigns it, and getPluginCount
	 * counts null as zero.
	 */
	static ConcurrentHashMap pluginMap = null;

	public static boolean pluginsLoaded = false;

	public static byte[] lock = new byte[0];

	public NewPluginActivity() {

	}

	/**
	 * Scans the groups in order and each group's items, comparing package names without regard to
	 * case, and returns the first match. An item that sits in several groups is therefore found
	 * through its earliest group; the result is null when nothing is grouped or nothing matches.
	 */
	com.zenlabex.android.ruiklasse.view.PluginItem2 findPlugin(String packageName) {
		if (pluginGroups != null && pluginGroups.size() != 0) {
			for (Iterator itr = pluginGroups.iterator(); itr.hasNext();) {
				com.zenlabex.android.ruiklasse.view.PluginGroup group = (com.zenlabex.android.ruiklasse.view.PluginGroup) itr.next();
				if (group.getItems() != null && group.getItems().size() > 0) {
					for (int i = 0; i < group.getItems().size(); i++) {
						com.zenlabex.android.ruiklasse.view.PluginItem2 item = (com.zenlabex.android.ruiklasse.view.PluginItem2) group
								.getItems().get(i);
						if (item.getPackageName().equalsIgnoreCase(packageName)) {
							return item;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * The name match ignores case, so keys such as "Math" and "math" end up in one group.
	 */
	private com.zenlabex.android.ruiklasse.view.PluginGroup findGroup(String name) {
		if (pluginGroups == null || pluginGroups.size() == 0) {
			return null;
		}
		for (Iterator itr = pluginGroups.iterator(); itr.hasNext();) {
			com.zenlabex.android.ruiklasse.view.PluginGroup group = (com.zenlabex.android.ruiklasse.view.PluginGroup) itr.next();
			if (group.getName().equalsIgnoreCase(name)) {
				return group;
			}
		}
		return null;
	}

	public static int getPluginCount() {
		return pluginMap == null ? 0 : pluginMap.size();
	}

	public static ConcurrentHashMap getPluginMap() {
		return pluginMap;
	}

	boolean refreshing = false;

	/**
	 * Fetches the plugin list, groups it and notifies the handler when done.
	 */
	void loadPlugins() {
		try {
			AppLogger.logInfo(TAG, "username is " + RuiKlasseApplication.session.userName + ",realname is "
					+ RuiKlasseApplication.session.realName + ",role is " + RuiKlasseApplication.session.role);
			List list = dataService.getPluginInfoListByUserId(RuiKlasseApplication.session.userId);
			// A null result is not saved but replaced with an empty list, so grouping, adapter
			// creation and message 7002 still happen, just with no groups.
			if (list != null) {
				PluginBiz.savePlugins(this, list);
			} else {
				list = new ArrayList();
			}
			AppLogger.logInfo(TAG, "pluginData size is " + list.size());
			List groups = groupPlugins(list);
			adapter = new com.zenlabex.android.ruiklasse.view.PluginExpandableAdapter(this, groups);
			// Calls updateItemStatus(i, j, false) for each child j of each group i, before the
			// handler is told the load is done.
			for (int i = 0; i < groups.size(); i++) {
				com.zenlabex.android.ruiklasse.view.PluginGroup group = (com.zenlabex.android.ruiklasse.view.PluginGroup) groups.get(i);
				for (int j = 0; j < group.getItems().size(); j++) {
					adapter.updateItemStatus(i, j, false);
				}
			}
			// Reached only on success; on failure the catch block removes dialog 10006 itself.
			handler.obtainMessage(7002, null).sendToTarget();
		} catch (AppException ex) {
			removeDialog(10006);
			SocketCommandExecutor.showMessageOnUi(getString(R.string.plugin_getlist_failed));
			AppLogger.logError(TAG, "get apk list failed: " + ex);
		}
	}

	/**
	 * One item can land in several groups. For role 3, each sub-item gives a group named by its
	 * getPassword value. For other roles, each pairing of a sub-item with a related entry gives a
	 * group named by both values joined by a space, e.g. "A" and "B" give "A B". An item with a
	 * null list it needs is left out of every group. Groups keep their order of first appearance,
	 * and an item is added once per matching pair, so repeated values add it repeatedly.
	 */
	final List groupPlugins(List list) {
		pluginGroups = new ArrayList();

		for (Iterator itr = list.iterator(); itr.hasNext();) {
			com.zenlabex.android.ruiklasse.view.PluginItem2 item = (com.zenlabex.android.ruiklasse.view.PluginItem2) itr.next();
			// role 3 groups by the first category list only
			if (RuiKlasseApplication.session.role == 3) {
				if (item.getSubItems() != null) {
					Iterator innerItr = item.getSubItems().iterator();
					while (innerItr.hasNext()) {
						Credentials credentials = (Credentials) innerItr.next();
						com.zenlabex.android.ruiklasse.view.PluginGroup group = findGroup(credentials.getPassword());
						if (group == null) {
							group = new com.zenlabex.android.ruiklasse.view.PluginGroup();
							group.setName(credentials.getPassword());
							group.addItem(item);
							pluginGroups.add(group);
							AppLogger
									.logInfo(TAG, "plugin parent is : " + credentials.getPassword());
						} else {
							group.addItem(item);
						}
					}
				}
				// Skips the pairing branch, so for role 3 getRelated is never read.
				continue;
			}
			if (item.getSubItems() != null && item.getRelated() != null) {
				Iterator innerItr = item.getSubItems().iterator();
				while (innerItr.hasNext()) {
					Credentials credentials = (Credentials) innerItr.next();
					for (Iterator relatedItr = item.getRelated().iterator(); relatedItr.hasNext();) {
						Credentials related = (Credentials) relatedItr.next();
						if (!credentials.getUsername().equals("0000")) {
							credentials.getUsername().equals("0000");
						}

						com.zenlabex.android.ruiklasse.view.PluginGroup group = findGroup(credentials.getPassword()
								+ " " + related.getPassword());
						if (group == null) {
							group = new com.zenlabex.android.ruiklasse.view.PluginGroup();
							group.setName(credentials.getPassword() + " " + related.getPassword());
							group.addItem(item);
							pluginGroups.add(group);
							AppLogger
									.logInfo(TAG, "plugin parent is : " + credentials.getPassword() + " "
											+ related.getPassword());
						} else {
							group.addItem(item);
						}
					}
				}
			}
		}
		return pluginGroups;

	}

	@Override
	public final Handler getHandler() {
		return handler;
	}

	/**
	 * user clicks back button, we will close the floating view
	 * 
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		AppLogger
				.logInfo(TAG, "pluginmanageractivity dispatchKeyEvent");
		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			switch (event.getKeyCode()) {

			// Only the down event of the back key dismisses the floating view, and only after the
			// adapter exists; the event always goes on to super, so normal back handling still
			// runs.
			case KeyEvent.KEYCODE_BACK:
				if (adapter != null) {
					adapter.dismissFloatingView();
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.newplugin);
		// Set before the thread below starts, so anything posting to getHandler finds it in place.
		handler = new PluginHandler(this);
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		Bundle bundle = new Bundle();
		bundle
				.putString("message", getString(R.string.plugin_loading));
		showDialog(10006, bundle);

		// load the plugin list in the background
		new Thread(new PluginRefreshRunnable(this)).start();

	}

	@Override
	protected void onStart() {
		super.onStart();

		// add our receiver
		if (installReceiver == null) {
			AppLogger.logInfo(TAG, "registerReceiver MyInstalledReceiver");
			installReceiver = new PackageChangeReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.PACKAGE_ADDED");
			filter.addAction("android.intent.action.PACKAGE_REMOVED");
			filter.addAction("com.zenlabex.android.downloadAPK.start"); // our custom action
			// Because the filter has a data scheme, only intents that carry a package: URI match,
			// and that includes the custom download action.
			filter.addDataScheme("package");
			registerReceiver(installReceiver, filter);
		}

		// First run after 2000 ms, then every 3000 ms. onStop cancels the timer and sets it to
		// null, so the next onStart creates a new Timer, since a cancelled Timer cannot be
		// scheduled again.
		if (refreshTimer == null) {
			refreshTimer = new Timer();
			refreshTimer.schedule(new PluginProgressTask(this), 2000, 3000);
		}
	}

	@Override
	protected void onStop() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (installReceiver != null) {
			unregisterReceiver(installReceiver);
		}
		super.onDestroy();
	}
}

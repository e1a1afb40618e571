package com.zenlabex.android.ruiklasse.activity;

/**
 * Wraps activity.loadPlugins() so it can be posted as a Runnable.
 */
final class PluginRefreshRunnable implements Runnable {

	final NewPluginActivity activity;

	PluginRefreshRunnable(NewPluginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.loadPlugins();
	}
}

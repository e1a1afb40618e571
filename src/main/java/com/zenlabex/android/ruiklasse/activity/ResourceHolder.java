package com.zenlabex.android.ruiklasse.activity;

/**
 * Holds only a reference to its activity and has no other state.
 */
final class ResourceHolder {

	final ResourceActivity activity;

	ResourceHolder(ResourceActivity activity) {
		this.activity = activity;
	}
}

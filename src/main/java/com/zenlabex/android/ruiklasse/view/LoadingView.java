package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinning indicator for content that is still loading.
 */
public final class LoadingView extends ProgressBar {

	public LoadingView(Context context) {
		super(context);
		setIndeterminate(true);
	}
}

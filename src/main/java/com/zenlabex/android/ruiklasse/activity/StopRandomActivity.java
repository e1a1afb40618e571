package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;

public class StopRandomActivity extends BaseActivity {
	Handler handler;
	private LinearLayout stopLayout;

	/**
	 * The handler is built in the constructor, so getHandler is non-null even before onCreate.
	 */
	public StopRandomActivity() {
		handler = new StopRandomHandler(this);
	}

	@Override
	public final Handler getHandler() {
		return handler;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stoprandom);
		stopLayout = (LinearLayout) findViewById(R.id.stoprandom);
		stopLayout.setOnClickListener(new StopRandomClickListener(this));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press is consumed, so this screen can't be closed with the Back key. Only
		// repeats of a held key reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	protected void onSaveInstanceState(Bundle outState) {
		AppLogger.logDebug(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}
}

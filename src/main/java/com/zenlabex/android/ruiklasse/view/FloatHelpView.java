/*
 * Shows a small floating icon as a system-alert overlay window and removes it again. show() first
 * detaches any earlier copy, then builds fresh window params. It sizes the icon as a square one
 * twentieth of the screen width and places it at the position kept in the application, with
 * defaults on first use. It then adds the icon to the window manager and installs the touch
 * listener that drags it, which reads this object's windowManager, layoutParams and view fields.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

public final class FloatHelpView extends ImageView {
	Context context;
	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	/**
	 * Points at this object itself, set by the public constructor; it is the view added to and
	 * removed from the window.
	 */
	ImageView view;

	public final void show() {
		this.view.setVisibility(View.VISIBLE);
		// Removing first means a repeated show() does not add an already attached view, which the
		// window manager rejects.
		hide();
		this.windowManager = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		setImageResource(R.drawable.app_icon);
		setBackgroundColor(0);
		this.layoutParams = new WindowManager.LayoutParams();
		// Flags 40 combine not-focusable and not-touch-modal, so touches outside the icon reach
		// the windows beneath.
		this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		this.layoutParams.flags = 40;
		this.layoutParams.format = PixelFormat.RGBA_8888;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		// Example: on a 1080 px wide screen the icon is 54 x 54.
		this.layoutParams.width = displayMetrics.widthPixels / 20;
		this.layoutParams.height = displayMetrics.widthPixels / 20;
		// -10000 marks a position that has not been set yet
		if (RuiKlasseApplication.helpViewX == -10000) {
			// Example: on a 1080 x 1920 screen with a 54 px icon, the defaults are x = 540 - 54 =
			// 486 and y = -960 + 54 = -906.
			RuiKlasseApplication.helpViewX = (displayMetrics.widthPixels / 2)
					- this.layoutParams.width;
		}
		if (RuiKlasseApplication.helpViewY == -10000) {
			RuiKlasseApplication.helpViewY = 0 - (displayMetrics.heightPixels / 2)
					+ this.layoutParams.height;
		}
		this.layoutParams.x = RuiKlasseApplication.helpViewX;
		this.layoutParams.y = RuiKlasseApplication.helpViewY;
		this.windowManager.addView(this.view, this.layoutParams);
		setOnTouchListener(new FloatHelpTouchListener(this));
	}

	public final void hide() {
		// Nothing to do before the first show().
		if (this.view == null || this.windowManager == null) {
			return;
		}
		// Not on screen (already removed): nothing to remove.
		if (this.view.getParent() == null) {
			return;
		}
		this.windowManager.removeView(this.view);
	}

	protected FloatHelpView() {
		super(null);
	}

	public FloatHelpView(Context context) {
		super(context);
		this.context = context;
		this.view = this;
	}
}

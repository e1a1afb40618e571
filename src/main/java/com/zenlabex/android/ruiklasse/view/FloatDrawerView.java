/*
 * Floating toolbox button that is an ImageView wrapped in its own LinearLayout. createDrawer
 * places it at the saved or default margins and attaches the drag and click listeners.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

public final class FloatDrawerView extends ImageView {
	Context context;
	ImageView imageView;
	LinearLayout container;
	/**
	 * Shared with FloatDrawerTouchListener, which changes its margins while dragging.
	 */
	LinearLayout.LayoutParams layoutParams;

	public FloatDrawerView(Context context) {
		super(context);
		this.context = context;
		imageView = this;
		container = new LinearLayout(context);
	}

	public LinearLayout createDrawer() {
		imageView.setImageResource(R.drawable.toolbox_drawer_entry);
		imageView.setBackgroundColor(Color.TRANSPARENT);

		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);

		// -10000 means no saved position. The default puts the 100-pixel button 20 pixels from the
		// right edge and 20 from the top; on a 1280-pixel-wide display, left is 1280 - 120 = 1160.
		if (RuiKlasseApplication.drawerViewLeft == -10000) {
			RuiKlasseApplication.drawerViewLeft = dm.widthPixels - 20 - 100;
		}

		if (RuiKlasseApplication.drawerViewTop == -10000) {
			RuiKlasseApplication.drawerViewTop = 20;
		}

		layoutParams = new LinearLayout.LayoutParams(100, 100);
		layoutParams.leftMargin = RuiKlasseApplication.drawerViewLeft;
		layoutParams.topMargin = RuiKlasseApplication.drawerViewTop;

		imageView.setOnTouchListener(new FloatDrawerTouchListener(this));
		imageView.setOnClickListener(new FloatDrawerClickListener(this));

		// A view can have only one parent, so createDrawer is meant to be called once per
		// FloatDrawerView.
		container.addView(imageView, layoutParams);

		return container;
	}

}

package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

/**
 * A layer over the whole activity window: show adds the content on top of the activity's content
 * frame, dismiss takes it away again. Touches the content does not use reach the page below,
 * unless the layer is modal or its check callback asks to keep them.
 */
public class PopupDialog implements View.OnTouchListener {
	private final Activity activity;
	private final View contentView;
	private final boolean modal;
	private final FrameLayout layer;
	private CheckCallback checkCallback;
	private boolean showing = false;

	public PopupDialog(Context context, View contentView, boolean modal) {
		// Some screens pass the application context; the layer then goes over the current screen.
		if (context instanceof Activity) {
			this.activity = (Activity) context;
		} else {
			this.activity = RuiKlasseApplication.getCurrentActivity();
		}
		this.contentView = contentView;
		this.modal = modal;
		this.layer = new FrameLayout(activity);
		this.layer.setOnTouchListener(this);
	}

	public void showLayer() {
		if (showing) {
			return;
		}
		// A view taken out of an inflated layout still has that layout as parent.
		if (contentView.getParent() instanceof ViewGroup) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		FrameLayout.LayoutParams params;
		if (lp == null) {
			params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			params = new FrameLayout.LayoutParams(lp.width, lp.height, Gravity.CENTER);
		}
		layer.addView(contentView, params);

		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		if (root == null) {
			root = (ViewGroup) activity.getWindow().getDecorView();
		}
		root.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		showing = true;
	}

	public void dismissLayer() {
		if (!showing) {
			return;
		}
		showing = false;
		if (layer.getParent() instanceof ViewGroup) {
			((ViewGroup) layer.getParent()).removeView(layer);
		}
		layer.removeView(contentView);
	}

	public boolean isLayerShowing() {
		return showing;
	}

	public void show() {
		showLayer();
	}

	public void dismiss() {
		dismissLayer();
	}

	public boolean isShowing() {
		return showing;
	}

	public void setCheckCallback(CheckCallback callback) {
		this.checkCallback = callback;
	}

	/**
	 * A panel inside the content was opened: lay the layer out again for its new size.
	 */
	public void onPanelOpened() {
		layer.requestLayout();
		layer.invalidate();
	}

	/**
	 * The work of a panel inside the content is done (a lesson started, another screen opened):
	 * the layer closes.
	 */
	public void onPanelClosed() {
		dismissLayer();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (modal) {
			return true;
		}
		return checkCallback != null && checkCallback.shouldInterceptTouch();
	}
}

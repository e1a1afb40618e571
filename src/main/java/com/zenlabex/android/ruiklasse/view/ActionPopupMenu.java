/*
 * Builds a popup menu anchored to the bottom of the screen: a horizontal, centered LinearLayout
 * inside a PopupWindow that fills with MenuItem views as options are added. addOption creates a
 * MenuItem, attaches its listener and passes it to addOptionView, which adds its view to the row
 * and records it in items. show opens the window only when there is at least one item and it is
 * not already showing, and picks left, right or centered gravity from gravityMode. Any dismissal
 * of the window runs MenuDismissListener, which reads the shared items list.
 */
package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;

import com.zenlabex.android.ruiklasse.R;

import java.util.ArrayList;
import java.util.List;

public final class ActionPopupMenu {

	List<MenuItem> items = new ArrayList<MenuItem>();
	private PopupWindow popupWindow;
	private Activity activity;
	private ViewGroup container;
	MenuListener listener;
	private MenuCallback callback;
	// 1 = left aligned, 2 = right aligned (both half width), 3 = centered at full width
	private int gravityMode = 0;
	private int screenWidth = 0;
	
	public ActionPopupMenu(Activity activity){
		this(activity, (byte) 0);
	}
	
	/**
	 * gravityMode is fixed at 3 here, so the window starts at full width; the half-width branch
	 * below applies only to modes 1 and 2.
	 */
	private ActionPopupMenu(Activity activity, byte unused){
		WindowManager manager = activity.getWindowManager(); 
		Display display = manager.getDefaultDisplay(); 
		// The width is read once and reused by setHalfWidth; for example, a width of 1080 gives a
		// half width of 540.
		screenWidth = display.getWidth();
		this.gravityMode = 3;
		int popupWindow_width = LayoutParams.FILL_PARENT;
		if (this.gravityMode == 1 || this.gravityMode == 2) {
			int width_half = screenWidth/2;
			popupWindow_width = width_half;
		}
		this.activity = activity;
		
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		this.container = layout;
		this.popupWindow = new PopupWindow(this.container, popupWindow_width, LayoutParams.WRAP_CONTENT);
		this.popupWindow.setAnimationStyle(R.style.PopupAnimation);
		this.popupWindow.setOnDismissListener(new MenuDismissListener(this));
	}
	
	public MenuItem addOption(int optionId, Drawable icon, String text, MainMenuListener listener){
		MenuItem option = new MenuItem(this, optionId, icon, text);
		option.setMainMenuListener(listener);
		this.addOptionView(option);
		return option;
	}
	
	/**
	 * Switches to left alignment at half the screen width recorded in the constructor; show reads
	 * gravityMode, so call this before show to get left alignment.
	 */
	public void setHalfWidth() {
		this.gravityMode = 1;
		int popupWindow_width = 0;
		int width_half = screenWidth/2;
		popupWindow_width = width_half;
		this.popupWindow.setWidth(popupWindow_width);
	}
        
    public void addOptionView(MenuItem option) {
	if (option != null) {
	    // Each option gets a height of 50 and a weight of 1, so all options share the row's width
	    // equally.
	    LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, 50, 1.0f);
	    container.addView(option.getView(), params);
	    this.items.add(option);
	}
    }
	
	public void show(){
		if (this.getItemCount() > 0 && !this.popupWindow.isShowing()){
			if (this.callback != null){
				MenuCallback callback = this.callback;
				List items = this.items;
			}
			int actualGravity = Gravity.CENTER_HORIZONTAL;
			if (this.gravityMode != 3) {
				if (this.gravityMode == 1) {
					actualGravity = Gravity.LEFT;
				}
				else if (this.gravityMode == 2) {
					actualGravity = Gravity.RIGHT;
				}
			}
			this.popupWindow.showAtLocation(activity.getWindow().getDecorView(), actualGravity | Gravity.BOTTOM, 0, 0);
		}
	}
	
	public void dismiss(){
		if (this.popupWindow.isShowing()){
			this.popupWindow.dismiss();
		}
	}
	
	/**
	 * Performs the same per-item reset as the dismiss listener, without closing the window.
	 */
	public void resetItems(){
		for (MenuItem option : this.items){
			option.setNormalBackground();
			option.dismiss();
		}
	}

	public Activity getActivity() {
		return activity;
	}

	public int getItemCount(){
	  return this.items.size();
	}
	
	public boolean isShowing(){
		return this.popupWindow.isShowing();
	}
}

/*
 * When the popup window closes, returns every item of the menu to its normal background and
 * dismisses it, reading the menu's package-visible items list.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.PopupWindow;

final class MenuDismissListener implements PopupWindow.OnDismissListener {

    final ActionPopupMenu menu;
    
    MenuDismissListener(ActionPopupMenu menu) {
	this.menu = menu;
    }
    
    @Override
    public void onDismiss() {
	for (MenuItem option : this.menu.items){
	    option.setNormalBackground();
	    option.dismiss();
	}
	if (this.menu.listener != null){
	    MenuListener listener = this.menu.listener;
	}
    }

}

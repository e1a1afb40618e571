/*
 * On a tap, closes the owning popup menu first, then reports the option to its select listener if
 * one is set.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.View;

final class MenuOptionClickListener implements View.OnClickListener {

    final MenuOption option;
    
    MenuOptionClickListener(MenuOption option) {
	this.option = option;
    }
    
    @Override
    public void onClick(View v) {
	this.option.menu.getPopupMenu().dismiss();
	if (this.option.selectListener != null){
	    this.option.selectListener.onOptionSelected(this.option);
	}
    }
}

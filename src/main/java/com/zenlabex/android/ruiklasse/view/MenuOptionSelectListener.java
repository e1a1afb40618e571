/*
 * Receives the MenuOption that was tapped, after its popup has been dismissed.
 */
package com.zenlabex.android.ruiklasse.view;

public interface MenuOptionSelectListener {
	public void onOptionSelected(MenuOption option);
}

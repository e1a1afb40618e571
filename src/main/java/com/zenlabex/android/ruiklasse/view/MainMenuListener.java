package com.zenlabex.android.ruiklasse.view;

/**
 * 主菜单按钮事件
 */
public interface MainMenuListener {

	/**
	 * 主菜单按钮被点击反馈
	 * @param item
	 */
	void onMenuItemClick(final MenuItem item);
}

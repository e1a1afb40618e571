/*
 * Handles a tap on a menu entry: one with options shows its popup centered over the tapped view,
 * and one without closes the popup menu and reports the click to its listener.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.Gravity;
import android.view.View;

final class MenuClickListener implements View.OnClickListener {
    final MenuItem item;

	MenuClickListener(MenuItem item){
		this.item = item;
	} 
		
	public void onClick(View view) {
		
		if( item.popupWindow!= null&&item.options.size()>0)
		{
			item.popupMenu.resetItems();
			item.setPressedBackground();
			
			//获取视图在屏幕上的位置
			int width = view.getWidth();
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int left = location[0];
			// Example: a 100-wide view at x 400 gives left 375, which is then clamped to
			// 0..screenWidth-150.
			left = left + width/2 -75;
				
			if(left<0)
				left = 0;
				
			if(left>item.screenWidth-150)
				left = item.screenWidth-150;
				
			if (item.popupWindow != null && !item.popupWindow.isShowing()){
					
				item.popupWindow.showAtLocation(item.popupMenu.getActivity().getWindow().getDecorView(), Gravity.BOTTOM|Gravity.LEFT, left+5, 35);
			}
				
				
		}else{
				
			item.popupMenu.dismiss();
				
			if(item.mainMenuListener!=null){
				item.mainMenuListener.onMenuItemClick(item);
			}
		}
			
	}

}

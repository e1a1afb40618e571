/*
 * Wraps one inflated menu entry, an icon over a label, whose clicks go to MenuClickListener.
 * addOption creates the options list and the popup window together on its first call, so an entry
 * has a popup only after its first option is added. Entries compare equal by id.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;

import java.util.ArrayList;
import java.util.List;

/**
 *	主菜单
 */
public final class MenuItem{
	
	/**
	 * Read once in the constructor; MenuClickListener clamps the popup's x position against it.
	 */
	int screenWidth = 0;
	
	PopupWindow popupWindow = null;
	MainMenuListener mainMenuListener = null;
	ActionPopupMenu popupMenu;
	private ImageView icon;
	private TextView label;
	private View view;
	private LayoutInflater inflater;
	private int id = -1;
	private ViewGroup optionContainer;
	
	List options = null;
	
	public final int getItemId() {
		return id;
	}

	/**
	 * The popup menu must already have its Activity, which is used to inflate the view and read
	 * the screen width.
	 */
	public MenuItem(ActionPopupMenu popupMenu,int id,Drawable img,String text){

		this.popupMenu = popupMenu;
		this.id = id;
		
		
		inflater = (LayoutInflater)popupMenu.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		
		
		this.view = inflater.inflate(R.layout.menu, null);
		this.icon = (ImageView)this.view.findViewById(R.id.menu_image);
		this.icon.setImageDrawable(img);
		this.label = (TextView)this.view.findViewById(R.id.menu_text);
		this.label.setText(text);
		
		this.view.setOnClickListener(new MenuClickListener(this));
		screenWidth = this.popupMenu.getActivity().getWindowManager().getDefaultDisplay().getWidth(); 
		
	}
	
	/**
	 * 获取界面组件。
	 * @return
	 */
	public View getView(){
		return this.view;
	}

	/**
	 * Appends the option's view to the popup container and the option to options, both in call
	 * order, and returns the option.
	 */
	public MenuOption addOption(int id,Drawable img,String text,MenuOptionSelectListener listener){
		MenuOption op = new MenuOption(this,id,img,text);
		op.setSelectListener(listener);
		
		// Only the first call gets here; later calls reuse the same window and container.
		if(this.popupWindow==null){
			this.options = new ArrayList();
			View popupView = inflater.inflate(R.layout.menu_options, null);
			this.optionContainer = (ViewGroup)popupView.findViewById(R.id.menu_option_container);
			this.popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			this.popupWindow.setAnimationStyle(R.style.PopupOptionAnimation);
		}
		
		this.optionContainer.addView(op.getView());
		this.options.add(op);
		
		return op;
	}
	
	
	
	
	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setMainMenuListener(MainMenuListener listener){
		this.mainMenuListener = listener;
	}
	
	public ActionPopupMenu getPopupMenu(){
		return this.popupMenu;
	}
	
	/**
	 * 恢复主菜单的背景色，默认。
	 */
	public void setNormalBackground(){
		this.view.setBackgroundResource(R.drawable.menu_bg);
	}
	
	/**
	 * 设置主菜单为点击状态下的背景色。
	 */
	public void setPressedBackground(){
		this.view.setBackgroundResource(R.drawable.menu_bg_pressed);;
	}
	
	/**
	 * 关闭窗显示
	 */
	public void dismiss()
    {
        // Closes only this entry's option popup; popupMenu itself is left alone.
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
    }
	
	/**
	 * 若id相等则认为是相同的两个。
	 * @param object
	 */
	public boolean equals(Object object) {
		// Entries with the same id are equal even with different views, and an object that is not
		// a MenuItem falls back to identity.
		return object instanceof MenuItem?id==((MenuItem)object).id:super.equals(object);
	}
	
	/**
	 * 获取菜单ID
	 * @return
	 */
	public int getId(){
		return this.id;
	}
}

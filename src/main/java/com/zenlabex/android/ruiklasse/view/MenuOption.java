/*
 * Wraps one inflated menu_option view that shows an icon and text, and ties it to a MenuItem and
 * an option id. A click on the view goes to MenuOptionClickListener, which closes the owning popup
 * and then notifies selectListener if one is set.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;

public final class MenuOption {

	MenuItem menu;
	
	private View view;
	
	MenuOptionSelectListener selectListener;
	
	private int optionId = -1;

	public MenuOption(MenuItem menu, int optionId, Drawable icon, String text){
		this.menu = menu;
		this.optionId = optionId;
		// Reaches the Activity through menu.getPopupMenu(), so the owning menu must already hold its
		// activity.
		LayoutInflater inflater = (LayoutInflater)this.menu.getPopupMenu().getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the caller must add the view from getView to a layout.
		this.view = inflater.inflate(R.layout.menu_option, null);
		ImageView option_icon = (ImageView)this.view.findViewById(R.id.option_icon);
		option_icon.setImageDrawable(icon);
		
		TextView option_text = (TextView)this.view.findViewById(R.id.option_text);
		option_text.setText(text);
		
		view.setOnClickListener(new MenuOptionClickListener(this));
	}

	public View getView(){
		return this.view;
	}
	
	public void setSelectListener(MenuOptionSelectListener listener){
		this.selectListener = listener;
	}

	public int getOptionId() {
		return optionId;
	}
}

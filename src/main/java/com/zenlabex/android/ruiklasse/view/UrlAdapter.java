/*
 * Adapts a list of URL strings into rows that show the URL text beside a shared link icon over a
 * shared background. The constructor replaces a null list with an empty one, reads the display
 * height for row sizing and decodes both skin bitmaps once. getView inflates or reuses a row
 * through UrlViewHolder and rebinds the text and drawables on each call.
 */
package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

import java.util.ArrayList;

public final class UrlAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList items;
	private int screenHeight = 800;
	private int screenWidth = 1280;
	/**
	 * Decoded once and wrapped in a new BitmapDrawable on each bind, so every row draws the same
	 * bitmap.
	 */
	private Bitmap urlIcon;
	private Bitmap itemBackground;


	public UrlAdapter(Activity activity, ArrayList list) {
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = list;
		if (items == null) {
			items = new ArrayList();
		}

		DisplayMetrics dm;
		dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

		urlIcon = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "res_url.png");

		itemBackground = BitmapFactory.decodeFile(RuiKlasseApplication
				.getSkinPath() + "res_item_bg.png");
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		// Positions at or past the end give null rather than an exception.
		if (position < items.size()) {
			return items.get(position);
		} else {
			return null;
		}
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		UrlViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.resource_item_url, null);
			// Row height is screenHeight * 185 / 752, e.g. 196 px on an 800 px display, the same
			// as ResourceAdapter rows.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, screenHeight * 185 / 752));

			holder = new UrlViewHolder(this);
			holder.backgroundView = (LinearLayout) convertView
					.findViewById(R.id.res_item_bg);
			holder.imageView = (LinearLayout) convertView
					.findViewById(R.id.url_image);
			holder.nameView = (TextView) convertView.findViewById(R.id.url_name);
			holder.position = position;
			convertView.setTag(holder);
		} else {
			holder = (UrlViewHolder) convertView.getTag();
		}

		if (items != null && items.size() > 0 && items.get(position) != null) {
			// Items are cast to String, so the list must hold only strings or null, and null rows
			// are skipped.
			String url = (String) items.get(position);

			holder.backgroundView.setBackgroundDrawable(new BitmapDrawable(
					itemBackground));
			holder.nameView.setText(url);

			holder.imageView.setBackgroundDrawable(new BitmapDrawable(urlIcon));
		}

		return convertView;
	}

}

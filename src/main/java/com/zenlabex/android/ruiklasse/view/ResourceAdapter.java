/*
 * Builds list rows for Address items, each showing the street as a title over a shared skin
 * background, with a thumbnail for the resource the item points to. The constructor reads the
 * screen size and the skin paths once. getView reuses rows through ResourceViewHolder and takes
 * the thumbnail from the res_con_buff folder when a file named by the zip code exists there.
 * Otherwise it starts a ThumbnailLoadTask2, which builds the image off the UI thread and writes it
 * to that folder, so later binds read the file directly.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.Address;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ResourceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List items;
	/**
	 * These defaults hold only until the constructor overwrites both with the real display
	 * metrics.
	 */
	private int screenHeight = 800;
	private int screenWidth = 1280;
	/**
	 * ThumbnailLoadTask2 reads these icon paths and decodes one of them for resource types that
	 * are not pictures.
	 */
	String mp3IconPath;
	String mp4IconPath;
	String txtIconPath;
	private Bitmap itemBackground;

	public ResourceAdapter(Activity activity, List list) {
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

		mp3IconPath = RuiKlasseApplication.getSkinPath() + "res_mp3.png";
		mp4IconPath = RuiKlasseApplication.getSkinPath() + "res_mp4.png";
		txtIconPath = RuiKlasseApplication.getSkinPath() + "res_txt.png";

		itemBackground = BitmapFactory.decodeFile(RuiKlasseApplication
				.getSkinPath() + "res_item_bg.png");
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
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
		ResourceViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.resource_item, null);
			// Row height scales with the screen, and the integer math multiplies first, so an 800
			// px screen gives 800*185/752 = 196 px.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, screenHeight * 185 / 752));

			holder = new ResourceViewHolder(this);
			holder.backgroundView = (LinearLayout) convertView
					.findViewById(R.id.res_item_bg);
			holder.nameView = (TextView) convertView.findViewById(R.id.res_name);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.res_image);
			holder.position = position;
			convertView.setTag(holder);
		} else {
			holder = (ResourceViewHolder) convertView.getTag();
		}

		if (items != null && items.size() > 0 && items.get(position) != null) {
			Address address = (Address) items.get(position);

			holder.backgroundView.setBackgroundDrawable(new BitmapDrawable(
					itemBackground));
			String displayName = address.getStreet();
			holder.nameView.setText(displayName);

			String besturingType = LocalDataManager.getInstance()
					.getResourceTypeDir(address.getCity());

			// Builds the full source path: directory, zip code, a dot and the city as extension.
			// ThumbnailLoadTask2 decodes this path for pictures and also compares it with the
			// image view's tag.
			String contentCacheTag = LocalDataManager.getInstance()
					.getLocalDataDir("resource")
					+ LocalDataManager.getInstance().getResourceTypeDir(address.getCity())
					+ "/" + address.getZipCode() + "."
					+ address.getCity();
			// Tagging the view lets a late task check whether this recycled row still shows the
			// same item before it sets the image.
			holder.imageView.setTag(contentCacheTag);

			String loadPath = "/mnt/sdcard/RuiKlasse/res_con_buff/"
					+ address.getZipCode();
			File imageFile = new File(loadPath);

			if (imageFile.exists()) {
				Bitmap matchedBitmap = BitmapFactory
						.decodeFile("/mnt/sdcard/RuiKlasse/res_con_buff/"
								+ address.getZipCode());

				holder.imageView.setBackgroundDrawable(new BitmapDrawable(
						matchedBitmap));
			} else {
				ThumbnailLoadTask2 loadTask = new ThumbnailLoadTask2(this, holder);
				// The parameter order is fixed by ThumbnailLoadTask2, which reads index 0 as
				// source path and tag, 1 as cache file name, 2 as type and 3 as extension.
				loadTask.execute(new String[] {contentCacheTag, address.getZipCode(),
						besturingType, address.getCity()});
			}
		}

		return convertView;
	}

}

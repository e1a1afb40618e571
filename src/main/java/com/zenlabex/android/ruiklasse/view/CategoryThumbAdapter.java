/*
 * Supplies list rows that pair each LessonDetail's subject with a 100 by 100 thumbnail read from a
 * per-category folder. The constructor fixes the inflater, the item list and the category, and
 * replaces a null list with an empty one, so getCount and getItem never see null. getView inflates
 * or reuses a row, keeps its child views in a CategoryViewHolder through setTag, and decodes the
 * picture on the calling thread each time a row is bound.
 */
package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.LessonDetail;

import java.util.ArrayList;
import java.util.List;

public final class CategoryThumbAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List items;

	private String category;

	/**
	 * category becomes the single extra path part given to getLocalDataDir when each thumbnail
	 * path is built.
	 */
	public CategoryThumbAdapter(Activity activity, List list, String category) {
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = list;
		if (items == null) {
			items = new ArrayList();
		}
		this.category = category;
	}

	public final int getCount() {
		return items.size();
	}

	/**
	 * Positions at or past the end return null instead of throwing.
	 */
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
		CategoryViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.resource_item, null);
			holder = new CategoryViewHolder(this);
			holder.nameView = (TextView) convertView.findViewById(R.id.res_name);
			holder.imageView = (ImageView) convertView.findViewById(R.id.res_image);
			holder.position = position;
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}

		if (items != null && items.size() > 0 && items.get(position) != null) {
			LessonDetail listDetail = (LessonDetail) items.get(position);
			String displayName = listDetail.getSubject();
			holder.nameView.setText(displayName);

			LocalDataManager instance = LocalDataManager.getInstance();
			String metadataDir = instance.getLocalDataDir("resource/rklasse", new String[] {category});
			
			String resourcePath = metadataDir + "res/" + listDetail.getNotes() + ".jpg";
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass decodes only the bounds, filling outWidth and outHeight without
			// allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(resourcePath, options);

			options.inJustDecodeBounds = false;
			int width = options.outWidth;
			int height = options.outHeight;
			// The sample size is the smaller of the two ratios to 100 px, so both sides stay at
			// least 100 px after sampling; e.g. 800x600 gives 8 and 6, so scale is 6, and an image
			// under 100 px on a side gives 0, which is raised to 1.
			int widthScale = width / 100;
			int heightScale = height / 100;
			int scale;
			if (widthScale >= heightScale) {
				scale = heightScale;
			} else {
				scale = widthScale;
			}
			if (scale <= 0) {
				scale = 1;
			}

			options.inSampleSize = scale;
			Bitmap bitmap = BitmapFactory.decodeFile(resourcePath, options);

			// Center-crops to exactly 100 by 100, and OPTIONS_RECYCLE_INPUT releases the sampled
			// bitmap.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			
			holder.imageView.setImageBitmap(bitmap);
		}

		return convertView;
	}

}

/*
 * Feeds the lesson replay action list with one row per ActionItem, showing its 1-based number,
 * display text and time offset. It tracks a current row and that row's action index, and two
 * setters keep them in step: setCurrentPosition picks a row directly and setActionIndex finds the
 * row for an index. The current row gets the selected skin background and every other row the
 * plain one. Row height comes from the screen height read in the constructor.
 */
package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.entity.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter for the action list view in lesson replay.
 */
public final class LessonReplaySelectActionAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List actions;

	/**
	 * Index of the ActionItem at currentPosition. setCurrentPosition copies it from the row, and
	 * setActionIndex derives it by searching.
	 */
	private int actionIndex = 0;
	private int currentPosition = 0;

	private Bitmap itemBitmap;
	private Drawable itemDrawable;
	private Bitmap selectedBitmap;
	private Drawable selectedDrawable;
	/**
	 * Holds the screen height, not a row height; getView scales it to the real row height.
	 */
	private int itemHeight = 800;
	private int screenWidth = 1280;

	/**
	 * Create the adapter.
	 * 
	 * @param context
	 *            the context
	 * @param list
	 *            the action item list
	 */
	public LessonReplaySelectActionAdapter(Activity context, List list) {
		activity = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		actions = list == null ? new ArrayList() : list;
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		itemHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		
		String datalogString = "";
		// Every element must be an ActionItem, or the casts in this debug loop fail.
		for (int i = 0; i < actions.size(); i++) {
			datalogString += "i = " + i + " index = "
					+ ((ActionItem) actions.get(i)).index + " summary " + ((ActionItem) actions.get(i)).displayText
					+ " time " + ((ActionItem) actions.get(i)).timeOffset ;
		}
		System.out.println("LessonReplaySelectPrimaryActionAdapter datalogString "
				+ datalogString);
		itemBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "lessonreplay_actionlist_item.png");

		if (itemBitmap != null) {
			itemDrawable = new BitmapDrawable(itemBitmap);
		}
		
		selectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "lessonreplay_actionlist_item_selected.png");
		if (selectedBitmap != null) {
			selectedDrawable = new BitmapDrawable(selectedBitmap);
		}
	}
	
	public int getCurrentPosition() {
		return currentPosition;
	}
	
	
	/**
	 * Moves the highlight and, when the position is inside the list, copies that item's index into
	 * actionIndex. An out-of-range position still becomes current but leaves actionIndex as it
	 * was.
	 */
	public void setCurrentPosition(int position) {
		currentPosition = position;
		if(actions!=null && actions.size()>position ){
			actionIndex = ((ActionItem) actions.get(position)).index;
		}
		notifyDataSetChanged();
	}
	
	public int getActionIndex() {
		return actionIndex;
	}

	/**
	 * Seeks to the last item, scanning backward from the end, whose index is at or below the
	 * given index. For example, with item indices [0, 5, 10], an index of 7 selects position 1
	 * and sets actionIndex to 5, and an index of 5 selects position 1 too. If no item matches,
	 * actionIndex keeps the given value and currentPosition is unchanged.
	 */
	public void setActionIndex(int index) {
		actionIndex = index;
		if (actions!=null && actions.size() > 0){
			for (int i = actions.size()-1; i >= 0; i--) {
				if (((ActionItem) actions.get(i)).index <= index){
					actionIndex = ((ActionItem) actions.get(i)).index;
					currentPosition = i;
					break;
				}
			}
		}
		AppLogger.logDebug("LessonReplaySelectPrimaryActionAdapter",
				"jdoe currentActionIndex " + index+" currentPosition "+currentPosition);
		notifyDataSetChanged();
	}
	
	/**
	 * Get the number of the action items.
	 */
	@Override
	public int getCount() {
		return actions.size();
	}

	/**
	 * Get the action item by position.
	 */
	@Override
	public Object getItem(int position) {
		// Null past the end instead of an exception.
		return position < actions.size() ? actions.get(position) : null;
	}

	/**
	 * Item ids are not used; always 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0L;
	}

	/**
	 * Get the view for each action item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActionViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.lessonreplay_selectaction_listviewitem, null);
			// Row height is the screen height times 100/752, so 800 pixels gives 80000/752 = 106.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, itemHeight * 100 / 752));

			holder = new ActionViewHolder(this);
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.item_layout);
			holder.indexText = (TextView) convertView
					.findViewById(R.id.index_textview);
			holder.actionNameText = (TextView) convertView
					.findViewById(R.id.actionname_textview);
			holder.actionTimeText = (TextView) convertView
					.findViewById(R.id.actiontime_textview);
			
			convertView.setTag(holder);
		} else {
			holder = (ActionViewHolder) convertView.getTag();
		}
		// With an empty list or a null item the row is returned untouched and keeps whatever a
		// reused row last showed.
		if(actions == null || actions.size()<=0 || actions.get(position)==null){
			return convertView;
		} else {
			ActionItem action = (ActionItem) actions.get(position);
			// Rows are numbered from 1 by position, so position 0 shows "1.", whatever the item's
			// own index is.
			holder.indexText.setText((position+1)+".");
			holder.actionNameText.setText(action.displayText);
			// timeOffset is cast to int before CommonUtils formats it as a duration.
			holder.actionTimeText.setText(CommonUtils.formatDuration((int)action.timeOffset));
			
			AppLogger.logDebug("LessonReplaySelectPrimaryActionAdapter",
					"getView() currentPosition "+ currentPosition);
			// The background is set on every bind so that a reused row loses the highlight when it
			// no longer holds the current position.
			if (currentPosition == position) {
				holder.itemLayout.setBackgroundDrawable(selectedDrawable);
			} else {
				holder.itemLayout.setBackgroundDrawable(itemDrawable);
			}
		}
		return convertView;
	}
}

/*
 * Adapts a list of QuestionData records to ranking rows. Each row shows the rank, the user's own
 * time, and the fastest person's name and time, with both times in seconds to one decimal. The
 * constructor reads the screen size and decodes the normal and gold backgrounds from the skin
 * path, once. getView picks one of the two for each row. A row turns gold, and shows 我 in place of
 * the name, when the fastest time and name are the session user's own.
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
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class RankingListAdapter2 extends BaseAdapter {

	// 上下文
	private Activity activity;

	// 布局展开器
	private LayoutInflater inflater;

	// 记录
	private List records;

	// 屏幕宽度
	private int screenWidth = 1280;

	// 屏幕高度
	private int screenHeight;

	// 列表项高度
	private int itemHeight;

	// 普通背景图片
	private Bitmap normalBitmap;

	// 金牌项背景图片
	private Bitmap goldBitmap;
	
	// 普通背景
	private Drawable normalBackground;

	// 金牌项背景
	private Drawable goldBackground;

	/**
	 * 构造器
	 * 
	 * @param activity
	 * @param list
	 */
	public RankingListAdapter2(Activity activity, List list) {
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (list == null) {
			list = new ArrayList();
		}

		records = list;

		// 获取屏幕高和宽
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// One tenth of the screen height, applied by getView to each row's inner layout. On an
		// 800-pixel screen that is 80 pixels, while the row itself is 800*64/752 = 68 pixels.
		itemHeight = screenHeight / 10;

		// 回收上一次图片资源
		if (null != normalBitmap && !normalBitmap.isRecycled()) {
			normalBitmap.recycle();
		}

		// 获取背景图片资源
		normalBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "challenge_stu_normalranking_bg.png");
		// A skin file that cannot be decoded leaves its background null.
		if (null != normalBitmap)
			normalBackground = new BitmapDrawable(normalBitmap);
		
		if (null != goldBitmap && !goldBitmap.isRecycled()) {
			goldBitmap.recycle();
		}

		// 获取背景图片资源
		goldBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_stu_goldranking_bg.png");
		if (null != goldBitmap)
			goldBackground = new BitmapDrawable(goldBitmap);
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end gives null.
		return records.size() > position ? records.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankingItemHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.challenge_sturesultranking_listview_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
					screenHeight * 64 / 752));
			viewHolder = new RankingItemHolder(this);

			viewHolder.serialNum = (TextView) convertView.findViewById(R.id.challenge_sturesultranking_serialnum_textview);
			viewHolder.selfTime = (TextView) convertView.findViewById(R.id.challenge_sturesultranking_selftime_textview);
			viewHolder.fastestName = (TextView) convertView
					.findViewById(R.id.challenge_sturesultranking_faststuname_textview);
			viewHolder.fastestTime = (TextView) convertView
					.findViewById(R.id.challenge_sturesultranking_faststutime_textview);

			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.challenge_sturesultranking_item_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RankingItemHolder) convertView.getTag();
		}

		// Entries are cast and used directly, so each one must be a non-null QuestionData.
		QuestionData question = (QuestionData) records.get(position);

		// The adapter does not sort, so ranks simply follow list order.
		viewHolder.serialNum.setText(String.valueOf(position + 1));

		// Own time, in milliseconds, is cut to hundreds before conversion. For an integer
		// spentTime of 12345 this gives 12300, shown as 12.3秒.
		float time = (float) (question.spentTime / 100 * 100) / 1000;
		time = new BigDecimal(time).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		viewHolder.selfTime.setText(String.valueOf(time) + "秒");

		viewHolder.fastestName.setText(question.author);
		// The fastest time is rounded, not cut. For integer times, an endTime of 12360 shows
		// 12.4秒, while an own time of 12360 shows 12.3秒.
		time = (float) question.endTime / 1000;
		time = new BigDecimal(time).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		viewHolder.fastestTime.setText(String.valueOf(time) + "秒");

		System.out.println("position " + position	+ 
				"question.challengeFastestSpendTime "	+ question.endTime +
				" question.challengeSelfSpendTime  " + question.spentTime
				+ " question.challengeFastestStudentName " + question.author + 
				" " + RuiKlasseApplication.session.realName + " "
				+ String.valueOf(question.endTime == question.spentTime) + " "
				+ String.valueOf(question.author.equals(RuiKlasseApplication.session.realName)));

		// Uses the same cut to tenths as the displayed own time; change both together. Both the
		// time and the real name must match for gold and the 我 label.
		if (question.endTime == question.spentTime / 100 * 100
				&& question.author.equals(RuiKlasseApplication.session.realName)) {
			// Both branches set the background, and the name is reset above on every call. A
			// reused view therefore never keeps an earlier row's gold background or its 我.
			viewHolder.layout.setBackgroundDrawable(goldBackground);
			viewHolder.fastestName.setText("我");
		} else {
			viewHolder.layout.setBackgroundDrawable(normalBackground);
		}

		// Reapplied on every call, so the inner layout's height stays itemHeight even when the row
		// is reused.
		viewHolder.layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				itemHeight));

		return convertView;
	}
}

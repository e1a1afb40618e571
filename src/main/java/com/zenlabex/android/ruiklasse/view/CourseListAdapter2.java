/*
 * Adapts a list of LessonRecord objects to course rows, each with a subject background, an icon
 * and two text lines. The constructor reads the screen size and decodes six background and six
 * icon bitmaps from the skin path, all once. getView reuses those bitmaps for every row. Each row
 * is inflated at a height scaled from the screen height and keeps its views in a CourseItemHolder
 * tag. The subject is chosen by how the record's author field ends.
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
import com.zenlabex.android.ruiklasse.model.entity.LessonRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表适配器
 * 
 * 
 */
public final class CourseListAdapter2 extends BaseAdapter {
	// 上下文
	private Activity activity;

	// 布局展开器
	private LayoutInflater inflater;

	// 课程列表
	private List courses;

	// 屏幕高度
	private int screenHeight = 800;

	// 屏幕宽度
	private int screenWidth = 1280;

	// 语文背景图片
	private Bitmap chineseBitmap;

	// 数学背景图片
	private Bitmap mathBitmap;

	// 英语背景图片
	private Bitmap englishBitmap;

	// 物理背景图片
	private Bitmap physicsBitmap;

	/**
	 * Background for records whose author ends in none of the five subject words.
	 */
	private Bitmap otherBitmap;

	// 化学背景图片
	private Bitmap chemistryBitmap;

	/**
	 * The icon bitmaps pair one to one with the background bitmaps above, subject by subject.
	 */
	private Bitmap chineseIconBitmap;

	private Bitmap mathIconBitmap;

	private Bitmap englishIconBitmap;

	private Bitmap physicsIconBitmap;

	private Bitmap chemistryIconBitmap;

	private Bitmap otherIconBitmap;

	/**
	 * 构造函数
	 * 
	 * @param activity 上下文
	 * @param ls 课程列表
	 */
	public CourseListAdapter2(Activity activity, List ls) {
		this.activity = activity;

		// 获取服务
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 初始化列表数据
		if (ls == null) {
			// A null list becomes an empty one, so getCount and getItem can call size without a
			// null check.
			ls = new ArrayList();
		}
		// The caller's list itself is stored, not a copy, so the adapter reads whatever that list
		// holds later.
		courses = ls;

		// 获取屏幕高和宽
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

		// 获取图片资源
		chineseBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "courselist_chinese.png");
		// Each file name is appended straight to getSkinPath, so that path has to end with a
		// separator. decodeFile gives null for a file it cannot read.
		chineseIconBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "courselist_chinese_icon.png");

		mathBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "courselist_math.png");
		mathIconBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "courselist_math_icon.png");

		englishBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "courselist_eng.png");
		englishIconBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "courselist_eng_icon.png");

		physicsBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "courselist_phy.png");
		physicsIconBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "courselist_phy_icon.png");

		chemistryBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "courselist_chemistry.png");
		chemistryIconBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "courselist_chemistry_icon.png");

		otherBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "courselist_other.png");
		otherIconBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "courselist_other_icon.png");

	}

	@Override
	public final int getCount() {
		return courses.size();
	}

	@Override
	public final Object getItem(int position) {
		// A position at or past the end gives null instead of an exception.
		return position < courses.size() ? courses.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CourseItemHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.courselist_course_item, null);
			// Row height is 107/752 of the screen height. On an 800-pixel screen that is
			// 85600/752, cut to 113 by integer division.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
					screenHeight * 107 / 752));

			viewHolder = new CourseItemHolder(this);

			viewHolder.icon = (ImageView) convertView.findViewById(R.id.bg_icon);
			viewHolder.background = (LinearLayout) convertView.findViewById(R.id.bg);
			viewHolder.courseName = (TextView) convertView.findViewById(R.id.coursename);
			viewHolder.className = (TextView) convertView.findViewById(R.id.classname);

			// Set only when the view is inflated and not updated when the view is reused, so it
			// can differ from the row being drawn.
			viewHolder.position = position;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CourseItemHolder) convertView.getTag();
		}

		// Empty lists and null entries skip all updates, so a reused view for such an entry keeps
		// what it showed before.
		if (courses != null && courses.size() > 0 && courses.get(position) != null) {
			LessonRecord lessonRecord = ((LessonRecord) courses.get(position));

			// The author field is both the course name shown and the key for the subject choice
			// below.
			String lessonName = lessonRecord.author;
			String className = "";

			// Role 3 gets an empty class line; every other role sees the record's summary.
			if (RuiKlasseApplication.session.role != 3) {
				className = lessonRecord.summary;
			}

			// 设置课程名
			viewHolder.courseName.setText(lessonName);
			viewHolder.className.setText(className);

			// Suffixes are tested in this order. A name ending in none of the five subject words
			// falls through to the other images.
			if (((LessonRecord) courses.get(position)).author.endsWith("语文")) {
				viewHolder.background.setBackgroundDrawable(new BitmapDrawable(chineseBitmap));
				viewHolder.icon.setImageBitmap(chineseIconBitmap);
			} else if (((LessonRecord) courses.get(position)).author.endsWith("数学")) {
				viewHolder.background.setBackgroundDrawable(new BitmapDrawable(mathBitmap));
				viewHolder.icon.setImageBitmap(mathIconBitmap);
			} else if (((LessonRecord) courses.get(position)).author.endsWith("英语")) {

				viewHolder.background.setBackgroundDrawable(new BitmapDrawable(englishBitmap));
				viewHolder.icon.setImageBitmap(englishIconBitmap);
			} else if (((LessonRecord) courses.get(position)).author.endsWith("物理")) {
				viewHolder.background.setBackgroundDrawable(new BitmapDrawable(physicsBitmap));
				viewHolder.icon.setImageBitmap(physicsIconBitmap);
			} else if (((LessonRecord) courses.get(position)).author.endsWith("化学")) {
				viewHolder.background.setBackgroundDrawable(new BitmapDrawable(chemistryBitmap));
				viewHolder.icon.setImageBitmap(chemistryIconBitmap);
			} else {
				viewHolder.background.setBackgroundDrawable(new BitmapDrawable(otherBitmap));
				viewHolder.icon.setImageBitmap(otherIconBitmap);
			}
		}
		return convertView;
	}
}

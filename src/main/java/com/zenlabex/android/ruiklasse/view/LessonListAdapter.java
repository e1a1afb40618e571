/*
 * Adapts a list of LessonInfo objects to lesson rows that show a download or pass status, plus
 * start and redo buttons on the selected row. getView works out each row's state from its counts,
 * its identify code and the DownloadManager progress. It shows that state as text and writes it
 * back into the LessonInfo as a status code and a passed flag. getStatus, getItemType, getItem and
 * isPassed read these written values, so they describe a row only after getView has drawn it.
 * Button clicks go to onClick, which hands the button, tagged with its row position, to the
 * ItemClickCallback.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.DownloadManager;
import com.zenlabex.android.ruiklasse.model.entity.LessonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 课程适配器
 * 
 * 
 */
public final class LessonListAdapter extends BaseAdapter implements View.OnClickListener {

	// 服务设置
	private DownloadManager settings;

	// 布局展开器
	private LayoutInflater inflater;

	// 数据列表
	private List lessons;

	// 数据列表项点击回调接口
	private ItemClickCallback clickListener;

	// 屏幕高度
	private int screenHeight = 800;

	// 屏幕宽度
	private int screenWidth = 1280;

	// 正常数据项背景
	private Drawable normalBackground;

	// 开始按钮背景
	private Drawable startBackground;

	// 练习按钮背景
	private Drawable resetBackground;

	// 正常数据项背景图片
	private Bitmap normalBitmap;

	// 选中数据项背景图片
	private Bitmap clickBitmap;

	// 开始按钮背景图片
	private Bitmap startBitmap;

	// 练习按钮背景图片
	private Bitmap resetBitmap;

	// 被选中项
	private int selectedPosition = -1;

	/**
	 * 构造器
	 * 
	 * @param activity 界面
	 * @param list 课程列表
	 */
	public LessonListAdapter(Activity activity, List list) {
		// This constructor neither reads the display metrics nor sets a listener. Rows therefore
		// use the default 800-pixel height, giving 800*86/752 = 91 pixels, and button clicks reach
		// no callback.
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list == null) {
			list = new ArrayList();
		}
		lessons = list;

		// 下载服务
		settings = DownloadManager.getInstance();
		initBitmaps();
	}

	/**
	 * 构造器
	 * 
	 * @param activity 界面，用于显示课程列表
	 * @param list 课程列表
	 * @param listener 数据列表项点击回调接口，当数据列表项点击时回调
	 */
	public LessonListAdapter(Activity activity, List list, ItemClickCallback listener) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list == null) {
			list = new ArrayList();
		}
		lessons = list;

		// 获取屏幕高和宽
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

		// 获取数据列表点击回调接口
		clickListener = listener;

		// 下载服务
		settings = DownloadManager.getInstance();
		initBitmaps();

	}

	/**
	 * 获取图片资源
	 */
	private void initBitmaps() {
		// 获取正常数据项背景图片资源
		normalBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "newmain_list_bg.png");
		// Each background stays null when its file cannot be decoded. The selected-row background
		// is instead wrapped from clickBitmap inside getView.
		if (null != normalBitmap) {
			normalBackground = new BitmapDrawable(normalBitmap);
		}

		// 获取选中数据项背景图片资源
		clickBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "newmain_list_bg_click.png");

		// 获取练习按钮背景图片资源
		resetBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "newmain_reset_lesson_btn.png");
		if (null != resetBitmap) {
			resetBackground = new BitmapDrawable(resetBitmap);
		}

		// 获取开始按钮背景图片资源
		startBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "newmain_start_lesson_btn.png");
		if (null != startBitmap) {
			startBackground = new BitmapDrawable(startBitmap);
		}
	}

	/**
	 * 获取数据项状态
	 * 
	 * @param position 数据项位置
	 * @return 状态
	 */
	public final String getStatus(int position) {
		// Returns the code last written by getView: 1 = downloaded and completed; 2 = progress -1;
		// 3 = no identify code, or progress -2 or 0; 4 = partly downloaded; 5 = downloaded but not
		// completed. Returns null past the end.
		if (position < lessons.size())
			return ((LessonInfo) lessons.get(position)).status;
		else
			return null;
	}

	/** The status of a row, as getStatus gives it. */
	public final String getItemType(int position) {
		return getStatus(position);
	}

	/**
	 * 获取数据项课程是否通过
	 * 
	 * @param position 数据项位置
	 * @return
	 */
	public final boolean isPassed(int position) {
		// passed is written by getView. This gives false past the end, and for rows not yet drawn
		// it gives whatever value was already stored.
		if (position < lessons.size())
			return ((LessonInfo) lessons.get(position)).passed.booleanValue();
		else
			return false;
	}

	/**
	 * 设置选中项
	 * 
	 * @param position 选中项位置
	 */
	public final void setSelectedPosition(int position) {
		// The initial -1 matches no row. A new selection appears only when getView next runs for
		// the rows.
		selectedPosition = position;
	}

	@Override
	public final int getCount() {
		return lessons.size();
	}

	@Override
	public final Object getItem(int position) {
		// Gives the row's status string, not the LessonInfo object.
		return getStatus(position);
	}

	@Override
	public final long getItemId(int position) {
		// All rows report id 0.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LessonItemHolder viewHolder = null;
		int totalCount = 0;
		int needCount = 0;
		int downloadedCount = 0;
		int downloadingProgress = 0;
		String identifyCode = null;
		// 状态
		String status = null;

		// 类名
		String className = null;
		// 课程名
		String lessonName = null;
		// Log tag for AppLogger.
		String name = "MainLessonAdapter";

		// 初始化数据布局
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.newmain_lesson_list_item, null);
			// Row height is 86/752 of the screen height. On a 1080-pixel screen that is 92880/752,
			// cut to 123.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
					screenHeight * 86 / 752));

			viewHolder = new LessonItemHolder(this);

			viewHolder.lessonName = (TextView) convertView.findViewById(R.id.lessonname);
			viewHolder.className = (TextView) convertView.findViewById(R.id.classname);
			viewHolder.statusText = (TextView) convertView.findViewById(R.id.download_status);
			viewHolder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_item_layout);
			viewHolder.tryButton = (ImageButton) convertView.findViewById(R.id.newmain_try_lesson_btn);
			viewHolder.startButton = (ImageButton) convertView.findViewById(R.id.newmain_start_lesson_btn);
			viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.newmain_list_item);

			// Set only at inflation, so a reused view keeps the position it was created for.
			viewHolder.position = position;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LessonItemHolder) convertView.getTag();
		}

		// 数据项不存在时，返回该布局
		if (lessons == null || lessons.size() <= 0 || lessons.get(position) == null) {
			// An empty list or a null entry returns the view unchanged, so a reused view keeps the
			// previous row's text.
			return convertView;
		} else {// 加载课程信息
			totalCount = ((LessonInfo) lessons.get(position)).totalCount;
			needCount = ((LessonInfo) lessons.get(position)).needCount;
			// needCount is the number of items still to download, so the rest of totalCount are
			// finished.
			downloadedCount = totalCount - needCount;

			identifyCode = ((LessonInfo) lessons.get(position)).identifyCode;

			// 下载进度
			downloadingProgress = settings.getDownloadProgressByCodes(identifyCode);
			AppLogger.logInfo(name, "MainLessonAdapter test!!! downloadingProgress is " + downloadingProgress);

			// 判断是否有下载链接
			// 1、无下载链接，即识别码为空
			// 2、有下载链接，在此要检查下载链接与已下载课程列表是否匹配
			if (identifyCode == null || identifyCode.equals("")) {
				// 资源下载失败或校正中
				viewHolder.statusText.setText(R.string.mainlessonadapter_wait);
				// 设置课程通过标记，false没通过
				((LessonInfo) lessons.get(position)).passed = false;
				// A missing identify code always gives the wait text and status 3, whatever the
				// counts are.
				status = "3";
				AppLogger.logInfo(name, "downloadingIdentityCode is null !!!" + "LessonName"
						+ ((LessonInfo) lessons.get(position)).lessonName + "-----"
						+ ((LessonInfo) lessons.get(position)).completed);
			} else {// 有下载链接
				// 课程资源下载完毕
				if (totalCount == 0 || needCount == 0 || downloadingProgress == 100) {
					// This branch is reached when nothing is counted, nothing is left to download,
					// or current progress is 100. The completed flag then chooses between status 1
					// and status 5.
					AppLogger.logInfo(name, "MainLessonAdapter test!!!needCount is :" + needCount + "Progress is :"
							+ downloadingProgress + "LessonName" + ((LessonInfo) lessons.get(position)).lessonName
							+ "-----" + ((LessonInfo) lessons.get(position)).completed);

					// 课程通完毕
					if (((LessonInfo) lessons.get(position)).completed) {
						viewHolder.statusText.setText(R.string.mainlessonadapter_success);
						// 设置课程通过标记，true通过
						((LessonInfo) lessons.get(position)).passed = true;
						status = "1";
					} else {// 课程校正完毕，未通过
						viewHolder.statusText.setText(R.string.mainlessonadapter_failed);
						// 设置课程通过标记，false课程未通过
						((LessonInfo) lessons.get(position)).passed = false;
						status = "5";
					}
				}// 课程资源下载未完毕
				else {
					// Progress values -1, -2 and 0 are handled as special cases before any
					// percentage is computed.
					if (downloadingProgress == -1) {
						// 资源下载失败或校正中
						viewHolder.statusText.setText(R.string.mainlessonadapter_failed);
						// 设置课程通过标记，false没通过
						((LessonInfo) lessons.get(position)).passed = false;
						status = "2";
					} else if (downloadingProgress == -2) {
						viewHolder.statusText.setText(R.string.mainlessonadapter_click_for_start);
						// 设置课程通过标记，false没通过
						((LessonInfo) lessons.get(position)).passed = false;
						status = "3";
					} else if (downloadingProgress == 0) {
						// 资源正在下载
						viewHolder.statusText.setText(R.string.mainlessonadapter_wait);
						// 设置课程通过标记，false没通过
						((LessonInfo) lessons.get(position)).passed = false;
						status = "3";
					} else {
						// 计算资源下载总进度
						// 当前进度
						int totalProgress = (100 * downloadedCount + downloadingProgress * needCount) * 100
								/ (totalCount * 100);
						// Finished items count as 100 percent each and the needCount remaining
						// ones at the current progress, averaged over totalCount. With total 4,
						// need 2 and progress 50: (100*2 + 50*2)*100 / 400 = 75, shown as 75%.
						// totalCount cannot be zero here, because zero took the branch above.
						System.err.println("MainLessonAdapter test!!!totalprogress is :" + totalProgress + "LessonName"
								+ ((LessonInfo) lessons.get(position)).lessonName);
						// log记录资源下载进度信息
						AppLogger.logInfo(name, "MainLessonAdapter test!!!totalprogress is :" + totalProgress
								+ "LessonName" + ((LessonInfo) lessons.get(position)).lessonName);

						viewHolder.statusText.setText(totalProgress + "%");
						// 设置课程通过标记，false没通过
						((LessonInfo) lessons.get(position)).passed = false;
						status = "4";
					}
				}
			}

			((LessonInfo) lessons.get(position)).status = status;

			// 类名
			className = ((LessonInfo) lessons.get(position)).rklasseName;
			// 课程名
			lessonName = ((LessonInfo) lessons.get(position)).lessonName;

			// Only the selected row gets the click background, the button backgrounds and the
			// click listeners.
			if (position == selectedPosition) {
				viewHolder.itemLayout.setBackgroundDrawable(new BitmapDrawable(clickBitmap));
				viewHolder.tryButton.setBackgroundDrawable(resetBackground);
				viewHolder.startButton.setBackgroundDrawable(startBackground);

				// 按钮是否显示
				// 1、正在下载中，必须屏蔽按钮
				if (totalCount != 0 && needCount != 0 && downloadingProgress != 100) {
					// This test is the negation of the downloaded test above and looks only at
					// counts and progress. A row with no identify code and nothing left to
					// download therefore still shows the buttons.
					viewHolder.statusText.setVisibility(View.VISIBLE);
					viewHolder.selectLayout.setVisibility(View.GONE);
				}// 2、下载完毕，必须显示按钮
				else {
					viewHolder.statusText.setVisibility(View.GONE);
					viewHolder.selectLayout.setVisibility(View.VISIBLE);
				}

				// 登录者角色为2时显示重做课程按钮，否则隐藏该按钮
				if (RuiKlasseApplication.session.role == 2) {
					viewHolder.tryButton.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tryButton.setVisibility(View.GONE);
				}

				// 向开始按钮注册数据列表点击事件
				viewHolder.startButton.setOnClickListener(this);
				// The tag carries the row position, so the ItemClickCallback can tell which row's
				// button was pressed.
				viewHolder.startButton.setTag(Integer.valueOf(position));

				// 向重做课程按钮注册数据列表点击事件
				viewHolder.tryButton.setOnClickListener(this);
				viewHolder.tryButton.setTag(Integer.valueOf(position));
			} else {
				// Unselected rows always hide the buttons and show the status text.
				viewHolder.itemLayout.setBackgroundDrawable(normalBackground);
				viewHolder.statusText.setVisibility(View.VISIBLE);
				viewHolder.selectLayout.setVisibility(View.GONE);
			}

			// 设置班级名
			viewHolder.className.setText(className);
			// 设置课程名
			viewHolder.lessonName.setText(lessonName);
		}

		return convertView;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		// Without a listener, as with the two-argument constructor, clicks are dropped.
		if (clickListener != null) {
			clickListener.clickInItem(v);
		}
	}

}

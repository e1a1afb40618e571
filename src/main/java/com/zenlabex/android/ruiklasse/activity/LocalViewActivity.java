/*
 * Lists the lessons stored for offline viewing and opens a selected one in TeachingActivity.
 * onCreate replaces the global session with an offline UserInfo of role 3 and sets userRole to 0,
 * then loadOfflineLessons parses RuiKlasse/offline/xml.xml on external storage into LessonInfo2
 * entries, reverses them and shows their names. A click uses the list position to pick the lesson
 * id for the intent. Back opens exit dialog 60204 instead of closing the screen, and onResume
 * decodes the list skin bitmaps again.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.biz.LocalLessonsParser;
import com.zenlabex.android.ruiklasse.model.entity.LessonInfo2;
import com.zenlabex.android.ruiklasse.model.entity.UserInfo;
import com.zenlabex.android.ruiklasse.view.LocalLessonAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 离线观看主窗体
 */
public class LocalViewActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private LinearLayout listviewBgLayout;
	private LinearLayout tvListLayout;
	private LinearLayout courseTitleLayout;
	private ListView lessonListView;	
	private LocalLessonAdapter lessonAdapter;
	/**
	 * Holds LessonInfo2 objects in the same reversed order as the adapter's names, so a click
	 * position indexes it directly.
	 */
	private List lessons;
	
	private Bitmap listBgBitmap;
	private Bitmap tvListBitmap;
	private Bitmap titleBitmap;	
	private TextView userTitleText;	
	LocalViewHandler handler;

	@Override
	public final Handler getHandler() {
		return handler;
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back never finishes the activity by itself; only the dialog's
		// buttons act.
		showDialog(60204);
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle b) {
		// 使用构造器创建出一个对话框对象
		Dialog dialog = null;
		switch (id) {
		case 60204:
			dialog = new AlertDialog.Builder(context).setTitle(
					R.string.prompt_exit_title).setMessage(R.string.prompt_exit_msg_offline)
					.setPositiveButton(R.string.ok, new RelaunchLoginListener(this))
					.setNegativeButton(R.string.cancel, new NoOpDialogListener2(this))
					.create();
			break;
		default:
			// Any other id falls through to BaseActivity.
			dialog = super.onCreateDialog(id, b);
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_view);
		// Here the background view is the ScrollView; onResume falls back to R.id.courselist_bg
		// only if it is null.
		this.backgroundView = (ScrollView) this.findViewById(R.id.scrollView1);
		handler = new LocalViewHandler(LocalViewActivity.this);
		loadBackground("courselist_bg.jpg");
		Bundle b = this.getIntent().getExtras();
		listviewBgLayout = (LinearLayout)this.findViewById(R.id.listview_bg);
		tvListLayout = (LinearLayout)this.findViewById(R.id.cl_tvListLayout);
		courseTitleLayout = (LinearLayout)this.findViewById(R.id.cl_lv_Course_title);
		lessonListView = (ListView)this.findViewById(R.id.localview_lesson);
		lessons = new ArrayList();
		userTitleText = (TextView)this.findViewById(R.id.cl_user_title);		
		
		// Tapping the TV-list area runs FinishClickListener.
		tvListLayout.setOnClickListener(new FinishClickListener(LocalViewActivity.this));
		
		// 离线查看模式时，用户信息对象初始化
		UserInfo offline = new UserInfo();
		offline.userName = "离线用户";
		offline.role = 3;		
		RuiKlasseApplication.session = offline;
		RuiKlasseApplication.userRole = 0;
		
		// 加载离线课程列表
		loadOfflineLessons();
	}
	
	private void loadOfflineLessons(){
		RuiKlasseApplication.getAppContext();
		
		LocalLessonsParser ll = new LocalLessonsParser();
		try {

			lessons = ll.parseFile(Environment.getExternalStorageDirectory() + "/RuiKlasse/offline/xml.xml");

		} catch (AppException e) {
			e.printStackTrace();
			CommonUtils.showToastById(R.string.localview_null);
			return;
		}
		// A null or empty result shows no toast and leaves the list view without an adapter.
		if (lessons != null && lessons.size() > 0) {
			// 将课程数据倒序并显示在listview中
			Collections.reverse(lessons);
			List lessonNames = new ArrayList();
			LessonInfo2 li;
			for (int i = 0; i < lessons.size(); i++) {
				li = (LessonInfo2) lessons.get(i);
				lessonNames.add(li.lessonName);
			}
			lessonAdapter = new LocalLessonAdapter(
					context, lessonNames);
			lessonListView.setAdapter(lessonAdapter);
			lessonListView.setOnItemClickListener(LocalViewActivity.this);			
			lessonListView.setVisibility(ScrollView.VISIBLE);		
		}
	
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Clicks are handled only when they come from the lesson list view.
		if(parent.getId()==lessonListView.getId()){
			Intent intent = new Intent(Intent.ACTION_MAIN);
			Bundle ext = new Bundle();
			// isOnline is set to true before TeachingActivity starts.
			RuiKlasseApplication.isOnline = true;
			// The position indexes the reversed lessons list, which matches the displayed order.
			ext.putString("lessonId", ((LessonInfo2)lessons.get(position)).id);
			intent.putExtras(ext);
			intent.setClass(context, TeachingActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		loadBackground("courselist_bg.jpg");
		if(backgroundView == null){
			backgroundView = (LinearLayout)findViewById(R.id.courselist_bg);
		}
		super.onResume();
		// Recycles the previous bitmap only when FilePaths.recycleBitmaps is set. A null decode keeps the
		// existing background.
		if(listBgBitmap!=null&&!listBgBitmap.isRecycled()&&FilePaths.recycleBitmaps){
			listBgBitmap.recycle();
		}
		listBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"courselist_list_bg.png");
		if(listBgBitmap!=null){
			BitmapDrawable d = new BitmapDrawable(listBgBitmap);
			listviewBgLayout.setBackgroundDrawable(d);
		}
		if(tvListBitmap!=null&&!tvListBitmap.isRecycled()&&FilePaths.recycleBitmaps){
			tvListBitmap.recycle();
		}
		tvListBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"courselist_tvlist.png");
		if(tvListBitmap!=null){
			BitmapDrawable d = new BitmapDrawable(tvListBitmap);
			tvListLayout.setBackgroundDrawable(d);
		}
		if(titleBitmap!=null&&!titleBitmap.isRecycled()&&FilePaths.recycleBitmaps){
			titleBitmap.recycle();
		}
		titleBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"courselist_title.png");
		if(titleBitmap!=null){
			BitmapDrawable d = new BitmapDrawable(titleBitmap);
			courseTitleLayout.setBackgroundDrawable(d);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AppLogger.logDebug(logTag, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}
}

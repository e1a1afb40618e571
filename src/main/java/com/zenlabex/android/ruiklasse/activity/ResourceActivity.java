/*
 * Shows classroom resources in one of two modes picked by the "path" extra, in onCreate or in
 * onNewIntent. When "path" is null it lists web links filtered from a lesson XML file. Otherwise
 * it lists local files from a resource catalog XML and routes each chosen entry by its type
 * directory to a show* method. Each show* method switches the video, audio, text and web layouts
 * and fills the shared WebView, VideoView, TextView or MediaPlayer. Courseware pages sit in
 * pageMap, keyed by 1-based page numbers, and pageIndex, swipes and the page buttons move through
 * it. The back key sends a control order and returns to TeachingActivity, and the lifecycle
 * methods pause, stop or release the web view and player.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.biz.CourseParser;
import com.zenlabex.android.ruiklasse.model.biz.LessonParser;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.ResourceParser;
import com.zenlabex.android.ruiklasse.model.biz.ScreenStream;
import com.zenlabex.android.ruiklasse.model.entity.Address;
import com.zenlabex.android.ruiklasse.model.entity.LessonDetail;
import com.zenlabex.android.ruiklasse.model.entity.LessonUrl;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;
import com.zenlabex.android.ruiklasse.view.CustomToast2;
import com.zenlabex.android.ruiklasse.view.ResourceAdapter;
import com.zenlabex.android.ruiklasse.view.UrlAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 资源播放
 * 
 */
public class ResourceActivity extends BaseActivity implements View.OnTouchListener , OnItemClickListener{

	/**
	 * Catalog entries for resource mode. getZipCode() + "." + getCity() is the file or directory
	 * name, getCity() alone picks the type directory, and getStreet() names the generated HTML
	 * page.
	 */
	List<Address> resources;
	ResourceHandler handler;
	private ListView resourceList;
	private ResourceAdapter resourceAdapter;
	private UrlAdapter linkAdapter;
	private String currentDir;
	/**
	 * Position of the item now shown, in either list. onItemClick compares it with the clicked
	 * position to ignore repeat clicks.
	 */
	byte itemIndex;
	String resourcePath;
	String lessonId;
	private String urlId;
	private List<LessonUrl> lessonLinks = new ArrayList<LessonUrl>();
	private List courseList;
	/**
	 * Page number strings ("1", "2", ...) mapped to page file names relative to coursePath.
	 * showRklasseResource fills it, and nextPage, previousPage and showAudioPopup read it.
	 */
	Map pageMap;
	Timer timer;
	TimerTask timerTask;
	float touchDownX;
	float touchDownY;
	float touchUpX;
	float touchUpY;
	long touchDownTime;
	WebView webView = null;
	private Button previousPageButton;
	private Button nextPageButton;
	VideoView videoView ;
	ImageButton examAudioPlayButton;
	ImageButton examAudioStopButton;
	MediaPlayer mediaPlayer = null;
	SeekBar audioSeekBar;
	TextView textView;
	Button urlZoomButton;
	
	RelativeLayout pageLayout ;
	PopupWindow audioPopup;
	LinearLayout leftLayout;
	LinearLayout rightLayout;
	RelativeLayout webContentLayout;
	RelativeLayout examAudioLayout;
	private FrameLayout fullScreenLayout;
	private RelativeLayout videoViewLayout;
	RelativeLayout textViewLayout;
	private MediaController mediaController;
	/**
	 * Folder for pages written by writeHtmlPage. onNewIntent sets it to the resource data
	 * directory plus "html/", so "../pic/" and "../flash/" in those pages resolve to sibling type
	 * folders.
	 */
	String htmlDir;
	String resourceRoot;
	String coursePath;
	LinearLayout teacherLayout;
	LinearLayout nullLayout;
	private Button showAudioButton;
	boolean isLoading = false;
	private View placeholderView = null;
	Drawable broadcastToStuDrawable;
	Drawable broadcastToStuDisableDrawable;
	/**
	 * True while the right-hand list holds lesson links instead of resources. It picks the
	 * JavaScript interface, the URL prefix, the onItemClick branch and the order sent on back.
	 */
	Boolean urlMode;
	public boolean isBroadcastToStu = false;
	Boolean leftPaneExpanded = false;
	String currentFileName; //当前显示的资源名
	Boolean isAutoPlay = true;
	private Button broadcastButton;
	Button broadcastToStuButton;
	/**
	 * One listener shared by both broadcast buttons, attached in bindBroadcastListeners.
	 */
	public View.OnClickListener clickListener = new ResourceBroadcastClickListener(this);
	/**
	 * 1-based number of the courseware page shown. It is reset to 1 whenever a courseware resource
	 * opens.
	 */
	int pageIndex = 1;
	/**
	 * Set to true only by a successful showRklasseResource and cleared by the other show* methods
	 * except showBnuResource. It gates swipe paging and the tap animation step.
	 */
	boolean isCoursePaging = false;
	/**
	 * The five decoded skin bitmaps are kept in fields so the next loadButtonBackgrounds call can
	 * recycle them.
	 */
	private Bitmap broadcastBitmap;
	private Bitmap broadcastToStuBitmap;
	private Bitmap broadcastToStuDisableBitmap;
	private Bitmap previousBitmap;
	private Bitmap nextBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		AppLogger.logDebug("ResourceActivity",
				"ResourceActivity onCreate begin");
		super.onCreate(savedInstanceState);
		// Created before the layout is set, and handed out by getHandler.
		handler = new ResourceHandler(this, (byte) 0);
		setContentView(R.layout.resource);
		// Role 2 also gets the panel drawer. Role 3 is checked later in onItemClick.
		if (RuiKlasseApplication.session.role == 2) {
			setupPanelDrawer();
			AppLogger.logInfo(logTag,"setupPanelSlidingDrawer finish");
		}
		backgroundView = (LinearLayout)findViewById(R.id.bg);
		loadBackground("teaching_bg.jpg");
		
		findViews();
		loadButtonBackgrounds();

		// 删除临时缓存文件
		File resConBuffFile = new File(
				Environment.getExternalStorageDirectory()
						+ "/RuiKlasse/res_con_buff");
		// A failed delete of the buffer folder is logged only, and startup goes on.
		try {
			LocalDataManager.deleteFileOrDir(resConBuffFile);
		} catch (IOException e1) {
			AppLogger.logInfo(logTag,"resConBuffFile del failed");
			e1.printStackTrace();
		}
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		
		// A null path selects URL mode. Any other value is a resource catalog name used in
		// resource mode.
		resourcePath =  bundle.getString("path");
		
		urlMode = false;
		itemIndex = 0;
		lessonId = bundle.getString("lessonId");
	
		if(resourcePath == null)
		{
			urlId = bundle.getString("urlId");
			itemIndex = bundle.getByte("resourceItemIndex");
			String filePath  = "file://"+LocalDataManager.getInstance().getLocalDataDir("lesson") + lessonId+".xml";
			// The order goes out with the lesson, item and link ids before the lesson file is
			// parsed, so it is sent even if parsing fails.
			ControlApiImpl.getInstance().sendOrder101(lessonId, itemIndex, urlId);
			LessonParser lessonParser = new LessonParser(RuiKlasseApplication.getAppContext(), lessonId);
			AppLogger.logInfo(logTag,"urlId is:"+urlId+"lessonSavePath is:"+filePath);
			try {
				List<LessonUrl> lessonUrlLinkTmp = lessonParser.parseLesson(filePath).questions;
				AppLogger.logInfo(logTag,"lessonUrlLinkTmp is "+lessonUrlLinkTmp.size());
				// Only questions whose packetId equals urlId are kept. Their order in the file
				// becomes the list order and the meaning of itemIndex.
				for(int i = 0; i< lessonUrlLinkTmp.size(); i++ )
				{
					if(lessonUrlLinkTmp.get(i).packetId.equals(urlId))
					{
						lessonLinks.add(lessonUrlLinkTmp.get(i));
					}
				}
			} catch (AppException e) {
				// On a parse failure the user sees a toast and returns to TeachingActivity on the
				// same lesson and the configured page. The return stops the rest of onCreate from
				// touching an empty link list.
				e.printStackTrace();
				CommonUtils.showToastById(R.string.lesson_parser_failed);
				intent = new Intent(Intent.ACTION_MAIN);
				bundle = new Bundle();
				bundle.putString("lessonId", lessonId);
				bundle.putString("page", String.valueOf(RuiKlasseApplication.configManager.getPageIndex()));
				intent.putExtras(bundle);
				intent.setClass(ResourceActivity.this.activity,
						TeachingActivity.class);
				ResourceActivity.this.startActivity(intent);
				ResourceActivity.this.finish();
				return;
			}
			
			urlMode = true;
			
			initLinkList();
			pageLayout.setVisibility(View.VISIBLE);
			previousPageButton.setVisibility(View.VISIBLE);
			nextPageButton.setVisibility(View.VISIBLE);
			urlZoomButton.setVisibility(View.VISIBLE);
			webView.setVisibility(View.VISIBLE);
			webContentLayout.setVisibility(View.VISIBLE);
			AppLogger.logInfo(logTag,"lessonUrlLink size is:"+lessonLinks.size());
			// A page loads only when itemIndex falls inside the filtered list. With 2 links and
			// itemIndex 3, the list shows and the web view stays empty.
			if(lessonLinks.size()>0)
			{
				if(lessonLinks.size()>itemIndex)
				{
					loadWebPage(lessonLinks.get(itemIndex).content);
				}
			}
			
		} else {
			
			// An index of 0x7F in the extras leaves itemIndex at 0.
			if (bundle.getByte("resourceItemIndex") != 0x7F) {
				itemIndex = bundle.getByte("resourceItemIndex");
			}
			isBroadcastToStu = bundle.getBoolean("resourceBroadcastToStu");

			Bundle dialogArgs = new Bundle();
			dialogArgs.putString("message",
					getString(R.string.lesson_loading_info));
			// Resource mode shows the loading dialog, and the loading continues in
			// ResourceLoadThread.
			showDialog(10001, dialogArgs);
			new ResourceLoadThread(this).start();
		}
		
		
		
		
		AppLogger.logDebug("ResourceActivity", "ResourceActivity onCreate end");
	}

	void showAudioPopup() {
		View popupView = getLayoutInflater().inflate(R.layout.audio_list, null, false);
		// The popup is 300×305 on displays wider than 1280 px, otherwise 200×203.
		if (getWindowManager().getDefaultDisplay().getWidth() > 1280) {
			audioPopup = new PopupWindow(popupView, 300, 305, true);
		} else {
			audioPopup = new PopupWindow(popupView, 200, 203, true);
		}
		audioPopup.setBackgroundDrawable(new BitmapDrawable());
		// Audio sources are read from the current page file. The list shows the bare names, and
		// the click listener gets the matching coursePath-prefixed paths at the same positions.
		String pageUrl = (String) pageMap.get(String.valueOf(pageIndex));
		List<String> audioNames = LocalDataManager.extractAudioSrcs(coursePath + pageUrl);
		List<String> audioPaths = new ArrayList<String>();
		for (int i = 0; i < audioNames.size(); i++) {
			audioPaths.add(coursePath + audioNames.get(i));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.audio_list_item,
				audioNames);
		ListView audioListView = (ListView) popupView.findViewById(R.id.audioList);
		audioListView.setAdapter(adapter);
		audioListView.setOnItemClickListener(new PlaylistItemClickListener(this, audioPaths));
	}
		
	void openResourceByType(byte index) {
		
		// The entry's extension is mapped to a type directory, which picks the viewer. An
		// unmatched type opens nothing.
		String type = LocalDataManager.getInstance().getResourceTypeDir(resources.get(index).getCity());
		
		// 根据不同的扩展名做相应的处理
		if (type.equals("video")) {
			showVideo(index, type);
		} else if (type.equals("pic")) {
			showPicture(index, type);
		} else if (type.equals("txt")) {
			showText(index, type);
		} else if (type.equals("bnu")) {
			showBnuResource(index, type);
		} else if (type.equals("doz")) {
			showDozResource(index, type);
		} else if (type.equals("flash")) {
			showFlash(index, type);
		} else if (type.equals("rklasse")) { 
			showRklasseResource(index, type);
		}
	}
	
	/**
	 * Both list setups reuse the res_right ListView with this activity as click listener.
	 * onItemClick reads urlMode to know which adapter the position belongs to.
	 */
	final void initResourceList() {
		resourceList = (ListView) findViewById(R.id.res_right);
		resourceAdapter = new ResourceAdapter(activity, resources);
		resourceList.setAdapter(resourceAdapter);
		resourceList.setOnItemClickListener(this);
	}
	
	private void initLinkList() {
		resourceList = (ListView) findViewById(R.id.res_right);
		ArrayList<String> lessonLinkStrs = new ArrayList<String>();
		for(int i=0; i<lessonLinks.size(); i++)
		{
			lessonLinkStrs.add(lessonLinks.get(i).description);
		}
		linkAdapter = new UrlAdapter(activity, lessonLinkStrs);
		resourceList.setAdapter(linkAdapter);
		resourceList.setOnItemClickListener(this);
	}
	
	/**
	 * ResourceHolder is exposed as "JSI" only for local content. In URL mode it is removed, so remote
	 * pages cannot reach it.
	 */
	private void loadWebPage(String indexPagePath) {
		webView.getSettings().setJavaScriptEnabled(true);
		if (this.urlMode) {
			webView.removeJavascriptInterface("JSI");
		} else {
			webView.addJavascriptInterface(new ResourceHolder(this), "JSI");
		}
		// Plugins are enabled for pages such as the ones showFlash writes with an embed tag.
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.setClickable(true);
		webView.setLongClickable(true);	
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		webView.getSettings().setBuiltInZoomControls(true);
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		int densityDpi = dm.densityDpi;
		ZoomDensity zoomDensity = ZoomDensity.MEDIUM;
		// High density gets FAR, medium MEDIUM and low CLOSE. Any other density, for example 320
		// dpi, keeps the MEDIUM default.
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = ZoomDensity.FAR;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = ZoomDensity.CLOSE;
			break;
		}
		webView.getSettings().setDefaultZoom(zoomDensity);
		// New chrome and view clients are installed on every call, so each load replaces the ones
		// from the last load.
		webView.setWebChromeClient(new ResourceChromeClient(this));
		webView.setWebViewClient(new ResourceWebViewClient(this));
		
		
		loadPageUrl(indexPagePath);
	}
	
	/**
	 * Fills the template file from external storage by replacing ###title### with name and
	 * ###jpg### with the markup in filename. The result is written to htmlDir + name + ".html", so
	 * a name of "Map" gives htmlDir/Map.html.
	 */
	private void writeHtmlPage(String name, String filename) throws IOException {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			String layoutPath = Environment.getExternalStorageDirectory()+"/RuiKlasse/templet/templet.html";
			File layoutHtml = new File(layoutPath);
			fis = new FileInputStream(layoutHtml);
			// The whole template is read in one call, sized by available().
			byte[] buf = new byte[fis.available()];
			fis.read(buf);
			String layoutStr = new String(buf);
			layoutStr = layoutStr.replace("###title###", name);
			layoutStr = layoutStr.replace("###jpg###", filename);

			// 把这个html写进去
			String htmlPath = htmlDir + name +".html";
			fos = new FileOutputStream(htmlPath);
			fos.write(layoutStr.getBytes());
			fos.flush();
			fis.close();
			// Setting the streams to null after closing keeps the finally block from closing them
			// twice. Exceptions are logged and rethrown to the caller.
			fis = null;
			fos.close();
			fos = null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Each skin bitmap is recycled before being replaced, but only when FilePaths.recycleBitmaps is set.
	 * This runs on create and on every resume.
	 */
	@SuppressWarnings("deprecation")
	private void loadButtonBackgrounds() {

		if (broadcastBitmap != null && !broadcastBitmap.isRecycled() && FilePaths.recycleBitmaps) {
			broadcastBitmap.recycle();
		}
		broadcastBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "teaching_broadcast.png");

		// When a skin file is missing or fails to decode, the button keeps its previous
		// background.
		if (broadcastBitmap != null) {
			BitmapDrawable background = new BitmapDrawable(broadcastBitmap);
			broadcastButton.setBackgroundDrawable(background);
		}

		if (broadcastToStuBitmap != null && !broadcastToStuBitmap.isRecycled() && FilePaths.recycleBitmaps) {
			broadcastToStuBitmap.recycle();
		}
		broadcastToStuBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "teaching_broadcast_to_stu.png");

		if (broadcastToStuBitmap != null) {
			broadcastToStuDrawable = new BitmapDrawable(broadcastToStuBitmap);
			broadcastToStuButton.setBackgroundDrawable(broadcastToStuDrawable);
		}

		if (broadcastToStuDisableBitmap != null  && !broadcastToStuDisableBitmap.isRecycled() && FilePaths.recycleBitmaps) {
			broadcastToStuDisableBitmap.recycle();
		}
		broadcastToStuDisableBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "teaching_broadcast_to_stu_disable.png");
		
		if (broadcastToStuDisableBitmap != null) {
			// This drawable is only stored here. No button is given it in this method.
			broadcastToStuDisableDrawable = new BitmapDrawable(broadcastToStuDisableBitmap);
		}
		
		
		if (previousBitmap != null && !previousBitmap.isRecycled() && FilePaths.recycleBitmaps) {
			previousBitmap.recycle();
		}
		previousBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "res_previous.png");

		if (previousBitmap != null) {
			BitmapDrawable background = new BitmapDrawable(previousBitmap);
			previousPageButton.setBackgroundDrawable(background);
		}

		if (nextBitmap != null && !nextBitmap.isRecycled() && FilePaths.recycleBitmaps) {
			nextBitmap.recycle();
		}
		nextBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "res_next.png");

		if (nextBitmap != null) {
			BitmapDrawable background = new BitmapDrawable(nextBitmap);
			nextPageButton.setBackgroundDrawable(background);
		}
		
	}

	private void loadPageUrl(String absFilePath) {
		if(this.urlMode){
			if(absFilePath.lastIndexOf("://") == -1 ){
				absFilePath = "http://" + absFilePath ;
			}
			webView.loadUrl(absFilePath);
		}else{
			webView.loadUrl("file://" + absFilePath);
			// Above SDK 15, any audio still playing is stopped. The audio button shows only when
			// the new page declares audio sources.
			if (CommonUtils.getAndroidSDKVersion() > 15) {
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
				}
				List<String> srcs = LocalDataManager.extractAudioSrcs(absFilePath);
				if (srcs.size() > 0) {
					showAudioButton.setVisibility(View.VISIBLE);
				} else {
					showAudioButton.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Plays a file path in a fresh player, releasing any earlier one first. A data source or
	 * prepare failure releases the new player and leaves mediaPlayer null, so nothing plays.
	 */
	void playAudio(String audioPath) {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.reset();
			mediaPlayer.setDataSource(audioPath);
		} catch (Exception e) {
			e.printStackTrace();
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		if (mediaPlayer != null) {
			try {
				// prepare() runs synchronously, so start() below runs only once the file is ready.
				mediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mediaPlayer.release();
				mediaPlayer = null;
				return;
			} catch (IOException e) {
				e.printStackTrace();
				mediaPlayer.release();
				mediaPlayer = null;
				return;
			}
			mediaPlayer.start();
		}
	}
	
	final void nextPage() {
		Set pageSet = pageMap.entrySet();
		pageSet.iterator();
		// The page count is the number of map entries. With 3 pages and pageIndex 3, the else
		// branch shows the last-page toast.
		int maxPage = pageSet.size();

		if (pageIndex < maxPage ) {
			String pageUrl = (String) pageMap.get(String.valueOf(pageIndex+1));

			if(pageUrl != null)
			{
				webView.loadUrl("file://" + coursePath + pageUrl);
				if (CommonUtils.getAndroidSDKVersion() > 15) {
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
						}
					}
					List<String> srcs = LocalDataManager.extractAudioSrcs(coursePath + pageUrl);
					if (srcs.size() > 0) {
						showAudioButton.setVisibility(View.VISIBLE);
					} else {
						showAudioButton.setVisibility(View.GONE);
					}
				}
			}
			
			// The index advances even when the map has no entry for the next number. In that case
			// the web view keeps the old page.
			pageIndex++;
		} else {
			CustomToast2.makeText(activity,
					R.string.is_last_page, Toast.LENGTH_SHORT).show();
		}
	}

	
	/***
	 * 列表滑动监听事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownX = event.getX();
			touchDownY = event.getY();
			touchDownTime = System.currentTimeMillis();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			touchUpX = event.getX();
			touchUpY = event.getY();
			// A horizontal move of more than 100 px pages while courseware is shown. Right-to-left
			// goes forward, left-to-right goes back, and either one asks ScreenStream for a new
			// capture.
			if (touchUpX - touchDownX < -100 && isCoursePaging) {
				nextPage();
				ScreenStream.requestCapture();
			} else if (touchUpX - touchDownX > 100 && isCoursePaging) {
				previousPage();
				ScreenStream.requestCapture();
			}

			// A tap is under 20 px of x and y movement and under 1000 ms; it advances the page
			// animation in the loaded page.
			if (Math.abs(touchUpX - touchDownX) < 20 && Math.abs(touchUpY - touchDownY) < 20 && isCoursePaging
					&& System.currentTimeMillis() - touchDownTime < 1000) {

				webView.loadUrl("javascript:stepAnimation();");
			}

		}
		// Returning false lets the view go on handling the touch, so scrolling and clicks still
		// work.
		return false;
	}

	final void previousPage() {
		// Below page 2 it only shows the first-page toast. Otherwise it mirrors nextPage,
		// including the audio button refresh and the decrement even when the map entry is missing.
		if (pageIndex > 1 ) {
			String pageUrl = (String) pageMap.get(String.valueOf(pageIndex-1));
			
			if(pageUrl != null)
			{
				webView.loadUrl("file://" + coursePath + pageUrl);
				if (CommonUtils.getAndroidSDKVersion() > 15) {
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
						}
					}
					List<String> srcs = LocalDataManager.extractAudioSrcs(coursePath + pageUrl);
					if (srcs.size() > 0) {
						showAudioButton.setVisibility(View.VISIBLE);
					} else {
						showAudioButton.setVisibility(View.GONE);
					}
				}
			}
			
			pageIndex--;
		} else {
			CustomToast2.makeText(activity,
					R.string.is_first_page, Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is cast to byte to match itemIndex. A click on the item already shown does
		// nothing.
		if (itemIndex == (byte)position) {
			// 如果点击当前选项就忽略掉
			return;
		}
		
		itemIndex = (byte)position;
		
		if(this.urlMode){
			loadWebPage(lessonLinks.get(position).content);
		}else{
			// With broadcasting on, role 2 sends the catalog path and new index to the students.
			if (RuiKlasseApplication.session.role == 2
					&& isBroadcastToStu) {
				// 发送命令，通知学生当前选中的条目
				ControlApiImpl controlApi = ControlApiImpl.getInstance();
				controlApi.sendOrder96(resourcePath, itemIndex, true);
			}
			
			// With broadcasting on, role 3 records the index and returns, leaving the shown
			// content unchanged.
			if (RuiKlasseApplication.session.role == 3
					&& isBroadcastToStu) {
				return;
			}
			
			// Video, audio and all content layouts are reset before the new type's show method
			// makes its own views visible.
			videoView.stopPlayback();
			examAudioPlayButton.setEnabled(true);
			examAudioStopButton.setEnabled(false);
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
			}
			audioSeekBar.setProgress(0);
			examAudioLayout.setVisibility(View.GONE);
			
			videoViewLayout.setVisibility(View.GONE);
			pageLayout.setVisibility(View.GONE);
			previousPageButton.setVisibility(View.GONE);
			nextPageButton.setVisibility(View.GONE);
			textViewLayout.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
			// 取得资源的子目录名
			String type = LocalDataManager.getInstance().getResourceTypeDir(resources.get(position).getCity());
			
			// 根据不同的扩展名做相应的处理
			if (type.equalsIgnoreCase("flash")) {
				showFlash(position, type);
			} else if (type.equalsIgnoreCase("video")) {
				showVideo(position, type);
			} else if (type.equalsIgnoreCase("pic")) {
				showPicture(position, type);
			} else if (type.equalsIgnoreCase("bnu")) {
				showBnuResource(position, type);
			} else if (type.equalsIgnoreCase("doz")) {
				showDozResource(position, type);
			} else if (type.equalsIgnoreCase("txt")) {
				// Before showing text, the WebView's timers are paused and its onPause is called.
				// If the activity is finishing, the page is blanked and the layout is replaced.
				webView.pauseTimers();
				if (isFinishing()) {
					webView.loadUrl("about:blank");
					setContentView(new FrameLayout(this));
				}
				callWebViewMethod("onPause");
				showText(position, type);
			} else if (type.equalsIgnoreCase("rklasse")) {
				showRklasseResource(position, type);
			}
			
			// Records the file name (id.extension) of the resource now shown. This is only set in resource
			// mode.
			this.currentFileName = 
					resources.get(position).getZipCode() + "." + resources.get(position).getCity();
		}
	}
	
	/**
	 * The video folder holds both mp4 and mp3 files. The WebView is paused first because neither
	 * one uses it. Other extensions in this folder only pause the WebView.
	 */
	private void showVideo(int index, String type) {
		
		isCoursePaging = false;

		webView.pauseTimers();
		if (isFinishing()) {
			webView.loadUrl("about:blank");
			setContentView(new FrameLayout(this));
		}
		callWebViewMethod("onPause");
		currentDir = resourceRoot + type + "/";
		String videoFullPath = currentDir + resources.get(index).getZipCode()
				+ "." + resources.get(index).getCity();
		String fileType = resources.get(index).getCity();
		if (fileType.equalsIgnoreCase("mp4")) {
			mediaController = new MediaController(this);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// The controller gets a 300 px left margin and a 60 px bottom margin.
			lp.setMargins(300, 0, 0, 60);
			mediaController.setLayoutParams(lp);

			textViewLayout.setVisibility(View.GONE);
			pageLayout.setVisibility(View.GONE);
			webContentLayout.setVisibility(View.GONE);
			examAudioLayout.setVisibility(View.GONE);
			videoViewLayout.setVisibility(View.VISIBLE);

			// The controller is shown only while the activity is not finishing.
			if (!isFinishing())
				mediaController.show();
			videoView.setMediaController(mediaController);
			videoView.setVideoPath(videoFullPath);		
			videoView.start();
		} else if (fileType.equalsIgnoreCase("mp3")) {
			videoViewLayout.setVisibility(View.GONE);
			textViewLayout.setVisibility(View.GONE);
			pageLayout.setVisibility(View.GONE);
			webContentLayout.setVisibility(View.GONE);
			examAudioLayout.setVisibility(View.VISIBLE);
			
			isCoursePaging = false;
			// 初始化音频播放器
			try {
				audioSeekBar.setEnabled(false);
				
				// The player gets its data source here but is not prepared or started. The play
				// and stop listeners set below act on it, and the seek bar starts disabled.
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
				mediaPlayer = new MediaPlayer();
				mediaPlayer.reset();
				// A failing data source is logged and turns off the play button; the player stays assigned.
				mediaPlayer.setDataSource(videoFullPath);
			} catch (Exception e) {
				e.printStackTrace();
				examAudioPlayButton.setEnabled(false);
			}
		
			examAudioPlayButton.setOnClickListener(new PlayClickListener3(
					this));
			examAudioStopButton.setOnClickListener(new StopClickListener3(
					this));
			audioSeekBar
					.setOnSeekBarChangeListener(new ResourceSeekBarListener(this));
			
			
			
		}
	}
	
	private void showPicture(int index, String type ) {
		
		isCoursePaging = false;

		webView.resumeTimers();
		callWebViewMethod("onResume");
		
		videoViewLayout.setVisibility(View.GONE);
		textViewLayout.setVisibility(View.GONE);
		pageLayout.setVisibility(View.GONE);
		
		webView.setVisibility(View.VISIBLE);
		webContentLayout.setVisibility(View.VISIBLE);
		
		String configDir = LocalDataManager.getInstance().getLocalDataDir("resource");
		String imagePath = configDir + type + "/"
				+ resources.get(index).getZipCode() + "."
				+ resources.get(index).getCity();
		
		// With inJustDecodeBounds set, only the image size is read, so the width test costs no
		// pixel memory.
		BitmapFactory.Options opt = new BitmapFactory.Options();  
        		opt.inJustDecodeBounds = true;               
        	BitmapFactory.decodeFile(imagePath, opt);
        	opt.inJustDecodeBounds = false;
		
		String fileName = null;
		
		// Images wider than 950 px get a width="950" attribute, so a 1200 px picture is shown 950
		// wide. The src is relative, because the page is written into the html folder beside pic.
		if (opt.outWidth > 950) {			
			fileName = "<img src=\"../pic/" + resources.get(index).getZipCode()
					+ "." + resources.get(index).getCity() + "\"" + "width=\"950\">";
		} else {
			fileName = "<img src=\"../pic/" + resources.get(index).getZipCode()
					+ "." + resources.get(index).getCity() + "\">";
		}

		// A failed write is only logged, and whatever page already exists at that path is loaded.
		try {
			writeHtmlPage(resources.get(index).getStreet(), fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String absFilePath = resourceRoot + LocalDataManager.getInstance().getResourceTypeDir(
				this.resources.get(index).getCity()) + "/";
		// The page just written is loaded by its htmlDir path, named after getStreet().
		absFilePath = htmlDir + resources.get(index).getStreet() + ".html";
		loadPageUrl(absFilePath);
	}
		
	private void showText(int index, String type) {
		
		isCoursePaging = false;

		webView.resumeTimers();
		callWebViewMethod("onResume");
		
		
		examAudioLayout.setVisibility(View.GONE);
		videoViewLayout.setVisibility(View.GONE);
		textViewLayout.setVisibility(View.GONE);
		
		webContentLayout.setVisibility(View.GONE);
		textViewLayout.setVisibility(View.VISIBLE);
		textView.setVisibility(View.VISIBLE);
		currentDir = resourceRoot + type + "/";
		String txtPath = currentDir + resources.get(index).getZipCode() + "."
				+ resources.get(index).getCity();
		
		String content = null;
		try {
			// When reading fails, content stays null and is passed to the TextView as is.
			content = readFileText(txtPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
        textView.setText(content);
		
	}
	
	/**
	 * The entry is a directory named id.extension with an index.htm inside. loadWebPage reapplies
	 * the web settings and JavaScript interface, and isCoursePaging is left as it was.
	 */
	private void showBnuResource(int index, String type) {

		webView.resumeTimers();
		callWebViewMethod("onResume");
		currentDir = resourceRoot + type + "/";
		String absFilePath = currentDir + resources.get(index).getZipCode() + "."
				+ resources.get(index).getCity();
		
		videoViewLayout.setVisibility(View.GONE);
		textViewLayout.setVisibility(View.GONE);
		pageLayout.setVisibility(View.GONE);
		
		webView.setVisibility(View.VISIBLE);
		webContentLayout.setVisibility(View.VISIBLE);
		absFilePath = absFilePath + "/" + "index" + ".htm";
		loadWebPage(absFilePath);
	}
	
	private void showDozResource(int index, String type) {
		
		isCoursePaging = false;

		webView.resumeTimers();
		callWebViewMethod("onResume");
		currentDir = resourceRoot + type + "/";
		String absFilePath = currentDir + resources.get(index).getZipCode() + "."
				+ resources.get(index).getCity();
		videoViewLayout.setVisibility(View.GONE);
		textViewLayout.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		pageLayout.setVisibility(View.GONE);
		webContentLayout.setVisibility(View.VISIBLE);
		// Unlike the bnu type, this loads through loadPageUrl, so the current web settings and
		// clients stay in place.
		absFilePath = absFilePath + "/" + "index" + ".htm";
		loadPageUrl(absFilePath);
	}
	
	private void showRklasseResource(int index, String type) {

		webView.resumeTimers();
		callWebViewMethod("onResume");
		examAudioLayout.setVisibility(View.GONE);
		videoViewLayout.setVisibility(View.GONE);
		textViewLayout.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		webContentLayout.setVisibility(View.VISIBLE);
		currentDir = resourceRoot + type + "/";
		// A courseware entry is a directory named by getZipCode(), described by its xml.xml file.
		String courseDir = currentDir + resources.get(index).getZipCode() + "/";
		RuiKlasseApplication.getAppContext();
		CourseParser courseParser = new CourseParser();
		try {
			courseList = courseParser.parse("file://" + courseDir + "xml.xml");
			coursePath = courseDir;
			pageMap = courseParser.getLinkMap();
		} catch (AppException e) {
			AppLogger.logError(logTag, "Parse Course failed", e);
			CommonUtils.showToastById(R.string.courseware_parser_failed);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			Bundle bundle = new Bundle();
			bundle.putString("lessonId", RuiKlasseApplication.configManager.lessonId);
			bundle.putString("page", String.valueOf(RuiKlasseApplication.configManager.getPageIndex()));
			intent.putExtras(bundle);
			intent.setClass(activity, TeachingActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		pageIndex = 1;
		// The first parsed entry's title is the file name of page 1 inside the courseware
		// directory.
		String firstPage = ((LessonDetail) courseList.get(0)).getTitle();
		if (LocalDataManager.extractAudioSrcs(coursePath + firstPage).size() > 0) {
			showAudioButton.setVisibility(View.VISIBLE);
		} else {
			showAudioButton.setVisibility(View.GONE);
		}
		isCoursePaging = true;
		loadWebPage(courseDir + firstPage);
		pageLayout.setVisibility(View.VISIBLE);
		previousPageButton.setVisibility(View.VISIBLE);
		nextPageButton.setVisibility(View.VISIBLE);
	}

	private void showFlash(int index, String type) {
		isCoursePaging = false;

		webView.resumeTimers();
		callWebViewMethod("onResume");
		videoViewLayout.setVisibility(View.GONE);
		textViewLayout.setVisibility(View.GONE);
		pageLayout.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		webContentLayout.setVisibility(View.VISIBLE);
		currentDir = resourceRoot + type + "/";
		// The flash file is wrapped in an 800×670 embed tag and referenced as ../flash/ from the
		// generated page.
		String fileName =  "<embed WIDTH=\"800\" HEIGHT=\"670\" src=\""
		+"../flash/" + resources.get(index).getZipCode() + "."
		+ resources.get(index).getCity() + "\"></embed>";
		
		try {
			writeHtmlPage(resources.get(index).getStreet(), fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// When isWelcomePage reports true, the generated page opens in the external app named
		// here. Otherwise it loads in the WebView.
		if (Boolean.valueOf(LocalDataManager.getInstance().isWelcomePage())) {
			startCallExternalAPK("com.tencent.mtt", "com.tencent.mtt.MainActivity", htmlDir + resources.get(index).getStreet() + ".html");
		} else {
			loadPageUrl(htmlDir + resources.get(index).getStreet() + ".html");
		}
		
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent event) {
		// Each dispatched event installs a new listener on the WebView before normal dispatch. The
		// listener repeats the swipe and tap rules of onTouch, writing the same touch fields.
		webView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                	touchDownX = event.getX();
	                	touchDownY = event.getY();
	                	touchDownTime = System.currentTimeMillis();
	                } else if(event.getAction() == MotionEvent.ACTION_UP) {
	                	touchUpX = event.getX();
	                	touchUpY = event.getY();
	                	if (touchUpX - touchDownX < -100 && isCoursePaging) {
	                		nextPage(); 
	                		ScreenStream.requestCapture();
	        			}
	        			else if (touchUpX - touchDownX > 100 && isCoursePaging) {
	        				previousPage(); 
	        				ScreenStream.requestCapture();
	        			}
	        			
	        			if (Math.abs(touchUpX - touchDownX) < 20 && Math.abs(touchUpY - touchDownY) < 20 && isCoursePaging && System.currentTimeMillis() - touchDownTime < 1000) {
	        				
	        				
	        				webView.loadUrl("javascript:stepAnimation();");
	        			}
	                }
				return false;
			}
		});
        // The event then passes to normal dispatch, so the listener just installed is in place
        // when the WebView receives it.
        return super.dispatchTouchEvent(event);
    }

	
	
	
	private boolean startCallExternalAPK(String packageName, String componentName, String filename){
	    boolean installed = false;
		AppLogger.logInfo("callExternalAPK",
				new StringBuilder("callExternalAPK packageName is ").append(packageName).append(",")
				.append("component is ").append(componentName).toString());
		PackageManager packageManager = RuiKlasseApplication.getAppContext().getPackageManager();
		Intent tmpIntent = new Intent();
		tmpIntent.setComponent(new ComponentName(packageName, componentName));
		// An explicit component that resolves to no activity shows the install message and returns
		// false. Nothing is launched.
		if (packageManager.resolveActivity(tmpIntent, PackageManager.MATCH_DEFAULT_ONLY) == null){
			SocketCommandExecutor.showMessageOnUi(RuiKlasseApplication.getCurrentActivity().getString(R.string.plugin_need_to_install));
			AppLogger.logWarn("callExternalAPK", "Package not found " + tmpIntent.getComponent());
			installed = false;
		} else{
			installed = true;
		}
		if(installed){
			Intent intent = new Intent();
	        intent.setAction(Intent.ACTION_VIEW);
	        // The page is sent as a file URI with ACTION_VIEW to the named component.
	        intent.setData(Uri.parse("file://" + filename));
	        intent.setClassName(packageName, componentName);
	        this.startActivity(intent);
		}else{
			AppLogger.logInfo("callExternalAPK", "callExternalAPK packageName is not install");
			return false;
		}
		return true;
	}
	/**
	 * Runs on create and again on each new intent, so all view fields and the zoom, audio list and
	 * page button listeners are bound again each time.
	 */
	private void findViews() {
		rightLayout = (LinearLayout) findViewById(R.id.res_rightLayout);
		urlZoomButton = (Button)findViewById(R.id.url_zoom);
		urlZoomButton.setOnClickListener(new ZoomToggleClickListener(this));
		showAudioButton = (Button) findViewById(R.id.show_audio);
		showAudioButton.setOnClickListener(new AudioListClickListener(this));
		webView = (WebView) findViewById(R.id.web_content);
		videoView = (VideoView) findViewById(R.id.video_view);
		textView = (TextView) findViewById(R.id.text_view);
		
		broadcastButton = (Button) findViewById(R.id.broadcast);
		broadcastToStuButton = (Button) findViewById(R.id.broadcast_to_stu);
		
		teacherLayout = (LinearLayout) findViewById(R.id.teacher_control);
		nullLayout = (LinearLayout) findViewById(R.id.null_layout);
		
		audioSeekBar = (SeekBar) findViewById(R.id.audioSeekBar);
		examAudioLayout = (RelativeLayout) findViewById(R.id.exam_audio_layout);
		examAudioPlayButton = (ImageButton) findViewById(R.id.exam_audio_playbtn);
		examAudioStopButton = (ImageButton) findViewById(R.id.exam_audio_stopbtn);
		webContentLayout = (RelativeLayout) findViewById(R.id.web_content_layout);
		videoViewLayout = (RelativeLayout) findViewById(R.id.video_view_layout);
		textViewLayout = (RelativeLayout) findViewById(R.id.text_view_layout);
		fullScreenLayout = (FrameLayout) findViewById(R.id.fl_full_screen);
		
		leftLayout = (LinearLayout) findViewById(R.id.res_leftLayout);
		pageLayout = (RelativeLayout) findViewById(R.id.pageLayout);
		previousPageButton = (Button) findViewById(R.id.previousPage);
		nextPageButton = (Button) findViewById(R.id.nextPage);
		previousPageButton.setOnClickListener(new PreviousPageClickListener(this));
		nextPageButton.setOnClickListener(new ForwardClickListener(this));
	}
	
	/**
	 * Reads a text file for the TextView. Each line is joined with " \n", so "a" and "b" become "a
	 * \nb \n".
	 */
	private static String readFileText(String strFilePath) throws IOException{

		String left = "";
		InputStream instream = null;
		InputStreamReader inputreader = null;
		try {
			
			File f = new File(strFilePath);

			instream = new FileInputStream(f);
			// Three bytes EF BB BF mark UTF-8 and are left consumed, so the BOM is skipped. Any
			// other start, including a file under 3 bytes, reopens the file and reads it from the
			// start as GB2312.
			byte[] buf = new byte[3];
			instream.read(buf);
			String chars = "GB2312";
			if (buf[0] == (byte)0xEF && buf[1] == (byte)0xBB && buf[2] == (byte)0xBF) {
				chars = "UTF-8";
			} else {
				// 没有BOM时从文件开头重新读取
				instream.close();
				instream = new FileInputStream(f);
			}
			if (f.isFile() && f.exists()) { // 判断文件是否存在
				inputreader = new InputStreamReader(instream, chars);

				BufferedReader buffreader = new BufferedReader(inputreader);
				String line = "";
				while ((line = buffreader.readLine()) != null) {
					left += line + " \n";
				}
			} else {
				CommonUtils.showShortToast("未找到指定的文件");
			}

		} catch (IOException e) {
			AppLogger.logDebug(logTag, "Resource 读取文件内容出错 : " + e);
			e.printStackTrace();
			throw e;
		} finally {
			if (instream != null) {
				try {
					instream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (inputreader != null) {
				try {
					inputreader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return (left);
	}

	/**
	 * Calls a public no-argument WebView method by name through reflection. A missing method or a
	 * failed call is logged and ignored, and nothing happens when webView is null.
	 */
	private void callWebViewMethod(String methodName) {
		if (webView != null) {
			@SuppressWarnings("rawtypes")
			Class noparams[] = {};
			try {
				@SuppressWarnings("unchecked")
				Method method = WebView.class.getMethod(methodName, noparams);
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
				AppLogger.logInfo("No such method: " + methodName, e.toString());
			} catch (IllegalAccessException e) {
				AppLogger.logInfo("Illegal Access: " + methodName, e.toString());
			} catch (InvocationTargetException e) {
				AppLogger.logDebug("Invocation Target Exception: " + methodName, e.toString());
			}
		}
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		AppLogger.logDebug("ResourceActivity", "ResourceActivity onNewIntent begin");
		super.onNewIntent(intent);
		// Views are looked up again before any field is used.
		findViews();
		Bundle bundle = intent.getExtras();
		
		if (bundle.getByte("resourceItemIndex") != 0x7F) {
			itemIndex = bundle.getByte("resourceItemIndex");
		}
		isBroadcastToStu = bundle.getBoolean("resourceBroadcastToStu");
		String Lession =  bundle.getString("path");
		urlMode = false;
		// Playback is stopped and every content layout hidden before either mode shows its new
		// content.
		videoView.stopPlayback();
		examAudioPlayButton.setEnabled(true);
		examAudioStopButton.setEnabled(false);
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		}
		audioSeekBar.setProgress(0);
		examAudioLayout.setVisibility(View.GONE);
		pageLayout.setVisibility(View.GONE);
		//隐藏读取文件内容控件
		textViewLayout.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
		videoViewLayout.setVisibility(View.GONE);
		if(Lession == null)
		{
			urlId = bundle.getString("urlId");
			lessonId = bundle.getString("lessonId");
			String filePath  = "file://"+LocalDataManager.getInstance().getLocalDataDir("lesson") + lessonId+".xml";
			ControlApiImpl.getInstance().sendOrder101(lessonId, itemIndex, urlId);
			LessonParser lessonParser = new LessonParser(RuiKlasseApplication.getAppContext(), lessonId);
			try {
				List<LessonUrl> lessonUrlLinkTmp = lessonParser.parseLesson(filePath).questions;
				// The link list is cleared before refilling, so links from an earlier intent do
				// not remain.
				lessonLinks.clear();
				for(int i = 0; i< lessonUrlLinkTmp.size(); i++ )
				{
					if(lessonUrlLinkTmp.get(i).packetId.equals(urlId))
					{
						lessonLinks.add(lessonUrlLinkTmp.get(i));
					}
				}
			} catch (AppException e) {
				e.printStackTrace();
				CommonUtils.showToastById(R.string.lesson_parser_failed);
				intent = new Intent(Intent.ACTION_MAIN);
				bundle = new Bundle();
				bundle.putString("lessonId", lessonId);
				bundle.putString("page", String.valueOf(RuiKlasseApplication.configManager.getPageIndex()));
				intent.putExtras(bundle);
				intent.setClass(ResourceActivity.this.activity,
						TeachingActivity.class);
				ResourceActivity.this.startActivity(intent);
				ResourceActivity.this.finish();
				return;
			}
			webView = (WebView) findViewById(R.id.web_content);
			webContentLayout = (RelativeLayout) findViewById(R.id.web_content_layout);
			urlMode = true;
			initLinkList();
			pageLayout.setVisibility(View.VISIBLE);
			previousPageButton.setVisibility(View.VISIBLE);
			nextPageButton.setVisibility(View.VISIBLE);
			urlZoomButton.setVisibility(View.VISIBLE);
			webView.setVisibility(View.VISIBLE);
			webContentLayout.setVisibility(View.VISIBLE);
			if(lessonLinks.size()>0)
			{
				if (lessonLinks.size()>itemIndex)
				{
					loadWebPage(lessonLinks.get(itemIndex).content);
				}
			}
		}
		else
		{	
			// 资源不同时才去加载资源目录
			if (!Lession.equals(resourcePath)) {
				resourcePath = Lession;
				LocalDataManager localMgr = LocalDataManager.getInstance();
				
				htmlDir = localMgr.getLocalDataDir("resource") + "html/";
				File htmlDirFile = new File(htmlDir);
				// The html folder is created when missing, so writeHtmlPage can write into it.
				if (!htmlDirFile.exists()) {
					htmlDirFile.mkdirs();
				}
				
				String resourceFile = "/" + resourcePath + ".xml";
				String resourceXmlPath = "file://" + localMgr.getLocalDataDir("resource", "xml") + resourceFile;
				// Order 96 is sent with the new path, index 126 and false before the catalog is
				// parsed.
				ControlApiImpl.getInstance().sendOrder96(resourcePath, (byte) 126, false);
				resourceRoot = localMgr.getLocalDataDir("resource");
				RuiKlasseApplication.getAppContext();
				ResourceParser resourceParser = new ResourceParser();
				resources = null;
				try {
					resources = resourceParser.parseResources(resourceXmlPath);
				} catch (AppException e) {
					AppLogger
							.logError(logTag, "Parse Resource failed", e);
					CommonUtils.showToastById(R.string.courseware_parser_failed);
					intent = new Intent(Intent.ACTION_MAIN);
					bundle = new Bundle();
					bundle.putString("lessonId", lessonId);
					bundle.putString("page", String.valueOf(RuiKlasseApplication.configManager.getPageIndex()));
					intent.putExtras(bundle);
					intent.setClass(activity, TeachingActivity.class);
					startActivity(intent);
					finish();
					return;
				}

				if (RuiKlasseApplication.session.role == 2) {
					teacherLayout.setVisibility(View.VISIBLE);
					nullLayout.setVisibility(View.VISIBLE); 
				}

				// An item opens only when itemIndex falls inside the catalog. The list and
				// broadcast listeners are set up after it either way.
				if (resources != null && itemIndex < resources.size()) {
					openResourceByType(itemIndex);
				}

				initResourceList();
				bindBroadcastListeners();
			} else if (resources != null && itemIndex < resources.size()) {
				openResourceByType(itemIndex);
			}
		}
		AppLogger.logDebug("ResourceActivity", "ResourceActivity onNewIntent end");
	}
	
	/**
	 * Both broadcast buttons get the same listener instance.
	 */
	final void bindBroadcastListeners() {
		
		broadcastButton.setOnClickListener(clickListener);
		broadcastToStuButton.setOnClickListener(clickListener);

	}
	
	@Override
	protected void onResume() {
		AppLogger.logDebug("ResourceActivity", "ResourceActivity onResume begin");
		// The background is reloaded before super.onResume, and the view is looked up if it is
		// still unset.
		loadBackground("teaching_bg.jpg");
		if (backgroundView == null) {
			backgroundView = (LinearLayout)findViewById(R.id.bg);
		}
		super.onResume();
		
		loadButtonBackgrounds();

		// The WebView's timers resume and its onResume runs. clearCache(true) drops cached files
		// on disk too, so resource pages are read again.
		webView.resumeTimers();
		callWebViewMethod("onResume");
		webView.clearCache(true);
		webView.destroyDrawingCache();
		AppLogger.logDebug("ResourceActivity", "ResourceActivity onResume end");
	}


	@Override
	protected void onPause() {
		AppLogger.logDebug("ResourceActivity", "ResourceActivity onPause begin");
		super.onPause();
		webView.pauseTimers();
		// A finishing activity blanks the page so its content stops.
		if (isFinishing()) {
			webView.loadUrl("about:blank");
		}
		callWebViewMethod("onPause");
		// Audio is only stopped here. The player is released in onDestroy.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		}
		AppLogger.logDebug("ResourceActivity", "ResourceActivity onPause end");
	}

	
	@Override
	protected void onStop() {
		AppLogger.logDebug("ResourceActivity", "ResourceActivity onStop begin");
		super.onStop();
		AppLogger.logDebug("ResourceActivity", "ResourceActivity onStop end");

	}

	@Override
	protected void onDestroy() {
		// The player is released before the activity is torn down, so no native player outlives
		// it.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		AppLogger.logDebug("ResourceActivity", "ResourceActivity onStart begin");
		super.onStart();
		AppLogger.logDebug("ResourceActivity", "ResourceActivity onStart end");
	}

	@Override
	public final Handler getHandler() {
		return handler;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AppLogger.logDebug(logTag, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	/**
	 * Back is handled in onKeyDown. With this empty, the default finish never runs.
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts; auto-repeat events are ignored. When
		// TeachingActivity.isStudentSync is set, back does nothing at all. Otherwise order102 is sent
		// in URL mode and order97 in resource mode, then TeachingActivity is reopened on the
		// current lesson and page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			System.out.println("onKeyDown 1111111111111111111111111111");
			if(!TeachingActivity.isStudentSync) {
				if(this.urlMode){
					System.out.println("onKeyDown 2222222222222222222");
					ControlApiImpl.getInstance().sendOrder102();
				}else{
					System.out.println("onKeyDown 3333333333333333333");
					ControlApiImpl.getInstance().sendOrder97();
				}
				System.out.println("onKeyDown 444444444444444444444444444444");
				AppLogger.logDebug(logTag,"ResourceActivity onBackPressed finish to start TeachingActivity");
				Intent intent = new Intent(Intent.ACTION_MAIN);
				Bundle bundle = new Bundle();
				bundle.putString("lessonId", RuiKlasseApplication.configManager.lessonId);
				bundle.putString("page", String.valueOf(RuiKlasseApplication.configManager.getPageIndex()));
				intent.putExtras(bundle);
				intent.setClass(activity, TeachingActivity.class);
				startActivity(intent);
				finish();
			}
		}
		// The key goes on to super. Since onBackPressed is empty, this does not finish the
		// activity a second time.
		return super.onKeyDown(keyCode, event);
	}
}

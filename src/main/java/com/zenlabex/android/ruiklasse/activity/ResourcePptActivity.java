/*
 * Shows a courseware slide show in a WebView, with a thumbnail list beside it. onCreate parses
 * xml.xml under the course's local resource folder into two results. The page list feeds the
 * thumbnail adapter and the first page. The map from numeric keys to file names is what horizontal
 * swipes use to step forward and back. Tapping a row loads that page directly. onPause and
 * onResume pause and resume the WebView timers and call the WebView's own lifecycle methods by
 * reflection.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.biz.CourseParser;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.LessonDetail;
import com.zenlabex.android.ruiklasse.view.CategoryThumbAdapter;
import com.zenlabex.android.ruiklasse.view.CustomToast;
import com.zenlabex.android.ruiklasse.view.MainMenuListener;
import com.zenlabex.android.ruiklasse.view.MenuItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * PPT界面
 * 
 *
 */
public class ResourcePptActivity extends BaseActivity implements
OnClickListener, OnTouchListener, OnItemClickListener, MainMenuListener {
	
	private ResourcePptHandler handler;
	
	@Override
	public final Handler getHandler() {
		return handler;
	}
	
	private WebView webView;
	private ListView rightList;
	private CategoryThumbAdapter pageAdapter;
	private List pages;
	private String coursePath;
	private String resourceRoot;
	private Map pageUrls;
	
	/**
	 * Looks up a public no-argument WebView method by name and calls it. If the platform's WebView
	 * lacks the method, only a log line results, so lifecycle forwarding cannot fail at run time.
	 */
	private void invokeWebViewMethod(String methodName) {
		if(webView != null) {
			try { 
				Method m = WebView.class.getMethod(methodName);
				m.invoke(webView);
			} catch (NoSuchMethodException nsme){
				AppLogger.
				logInfo("No such method: " + methodName, nsme.toString());
			} catch (IllegalAccessException iae) {
				AppLogger.
				logInfo("Illegal Access: " + methodName, iae.toString());
			} catch (InvocationTargetException ite) {
				AppLogger.
				logDebug("Invocation Target Exception: " + methodName, ite.toString());
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		handler = new ResourcePptHandler(this, (byte) 0);
		
		setContentView(R.layout.resource_ppt);
		backgroundView = (RelativeLayout)findViewById(R.id.bg);
		setBackgroundImage("teaching_bg.jpg");
		
		// getExtras() must be non-null and must carry a path extra.
		coursePath = this.getIntent().getExtras().getString("path");
		
		LocalDataManager ldm = LocalDataManager.getInstance();
		resourceRoot = ldm.getLocalDataDir("resource/rklasse",
						new String[]{coursePath});
		
		RuiKlasseApplication.getAppContext();
		CourseParser cp = new CourseParser();
		
		try {
			// URLs are built by plain concatenation, so resourceRoot has to end with a path
			// separator.
			pages = cp.parse("file://" + resourceRoot
					+ "xml.xml");
			pageUrls = cp.getLinkMap();
		} catch (AppException e) {
			AppLogger.logError(logTag, "Parse Course failed", e);
			CommonUtils.showToastById(R.string.courseware_parser_failed);
			// The return is required because every line below uses pages and pageUrls.
			finish();
			return;
		}
		
		rightList = (ListView)findViewById(R.id.res_right);
		webView = (WebView)findViewById(R.id.web_content);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new ResourcePptHolder(this), "JSI");	
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setPluginState(PluginState.ON);
		webView.setOnTouchListener(this);
		webView.setClickable(true);
		webView.setLongClickable(true);
		
		// Low, medium and high density map to CLOSE, MEDIUM and FAR zoom; any other density keeps
		// the MEDIUM default.
		int _UIDensity = this.getResources().getDisplayMetrics().densityDpi;
		
		ZoomDensity _Density = ZoomDensity.MEDIUM;
		
		switch (_UIDensity) {

		case DisplayMetrics.DENSITY_LOW:

			_Density = ZoomDensity.CLOSE;

			break;

		case DisplayMetrics.DENSITY_MEDIUM:

			_Density = ZoomDensity.MEDIUM;

			break;

		case DisplayMetrics.DENSITY_HIGH:

			_Density = ZoomDensity.FAR;

			break;

		}
		
		webView.getSettings().setDefaultZoom(_Density);

		webView.setWebChromeClient(new ResourcePptChromeClient(this));
		webView.setWebViewClient(new ResourcePptWebViewClient(this));	
		// The parsed list must hold at least one page, or get(0) throws.
		LessonDetail lessonDetail = (LessonDetail)pages.get(0);
		String pageTitle = lessonDetail.getTitle();
		webView.loadUrl("file://" + resourceRoot + pageTitle);
		//rightbar
		rightList = (ListView)findViewById(R.id.res_right);
		
		pageAdapter = new CategoryThumbAdapter(this.context, pages, coursePath);
		rightList.setAdapter(pageAdapter);
		rightList.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LessonDetail lessonDetail = (LessonDetail)pages.get(position);
		String pageTitle = lessonDetail.getTitle();
		webView.loadUrl("file://" + resourceRoot + pageTitle);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// pauseTimers acts on all WebViews in the process, which is why onResume pairs it with
		// resumeTimers.
		webView.pauseTimers();
		if (isFinishing()) {
			// When finishing, the page is blanked and the layout is swapped for an empty frame,
			// which detaches the WebView from the screen.
			webView.loadUrl("about:blank");
			setContentView(new FrameLayout(this));
		}
		invokeWebViewMethod("onPause");
	}

	@Override
	protected void onResume() {
		setBackgroundImage("teaching_bg.jpg");
		if(backgroundView == null){
			backgroundView = (RelativeLayout)findViewById(R.id.bg);
		}
		super.onResume();
		webView.resumeTimers();
		invokeWebViewMethod("onResume");
	}
	
	float touchUpX, touchDownX;
	float touchUpY, touchDownY;
	
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownX = event.getX();
			touchDownY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			touchUpX = event.getX();
			touchUpY = event.getY();
			// A horizontal move of over 100 px counts as a swipe. For example, down at x 500 and
			// up at x 350 gives -150, which goes to the next page. The vertical coordinates do not
			// affect the choice.
			if (touchUpX - touchDownX < -100) {
				// The current page is found by matching each mapped URL against the WebView's URL.
				// Its key must parse as an integer, and if key+1 has no entry the last-page toast
				// shows. If no URL matches, nothing happens.
				Set set = pageUrls.keySet();
				Iterator iter = set.iterator();
				while (iter.hasNext()) {
					String key = (String) iter.next();
					if (("file://" + resourceRoot + (String) pageUrls
							.get(key)).equals(webView.getUrl())) {
						System.out.println(key);
						int num = Integer.parseInt(key) + 1;
						String newUrl = (String) pageUrls.get(String
								.valueOf(num));
						if (newUrl != null) {
							System.out.println(newUrl);
							webView.loadUrl("file://" + resourceRoot + newUrl);
						} else {
							CustomToast.makeText(context, R.string.is_last_page, Toast.LENGTH_SHORT).show();
						}
						// False is returned on every path, so the WebView still receives the touch
						// for its own scrolling and clicks.
						return false;
					}
				}
			} else if (touchUpX - touchDownX > 100) {
				gotoPreviousPage();
			}
		} else {
			return false;
		}
		return false;
	}
	
	private void gotoPreviousPage() {
		Set set = pageUrls.keySet();
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			if (("file://" + resourceRoot + (String) pageUrls
					.get(key)).equals(webView.getUrl())) {
				System.out.println(key);
				// Mirrors the forward step with key-1; a gap in the numbering stops stepping at
				// the gap and shows the first-page toast.
				int num = Integer.parseInt(key) - 1;
				String newUrl = (String) pageUrls.get(String
						.valueOf(num));
				if (newUrl != null) {
					webView.loadUrl("file://" + resourceRoot + newUrl);
				} else {
					CustomToast.makeText(context, R.string.is_first_page, Toast.LENGTH_SHORT).show();
					
				}
				break;
			}
		}
	}

	public void onClick(View v) {
		
	}
	
	@Override
	public final void onMenuItemClick(MenuItem menuItem) {
	}
 
}

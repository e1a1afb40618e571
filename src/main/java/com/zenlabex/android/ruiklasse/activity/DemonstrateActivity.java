/*
 * Hosts a demonstration screen whose buttons try out app features: dialogs, a drawing layer,
 * sampled image decoding, zip extraction, screen streaming, JSON building and background work.
 * onCreate binds the buttons to onClick and sets up the embedded WebView with JavaScript, a bridge
 * object named JSI and density-based zoom. It also posts a status-bar notification. The
 * DemonstrateHandler built in the constructor receives the messages sent by handleButtonAction,
 * and the popup menu built in isMenuEnabled sends clicks back to onMenuItemClick and
 * onOptionSelected. onPause and onResume pause and resume the WebView, and blank it when the
 * activity finishes.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.DemonstrateHandler;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.DialogUtils;
import com.zenlabex.android.ruiklasse.common.UploadManager;
import com.zenlabex.android.ruiklasse.common.ZipExtractor;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;
import com.zenlabex.android.ruiklasse.model.biz.ScreenStream;
import com.zenlabex.android.ruiklasse.view.ActionPopupMenu;
import com.zenlabex.android.ruiklasse.view.CustomToast2;
import com.zenlabex.android.ruiklasse.view.LayerFactory;
import com.zenlabex.android.ruiklasse.view.MainMenuListener;
import com.zenlabex.android.ruiklasse.view.MenuItem;
import com.zenlabex.android.ruiklasse.view.MenuOption;
import com.zenlabex.android.ruiklasse.view.MenuOptionSelectListener;
import com.zenlabex.android.ruiklasse.view.OnItemStateListener;
import com.zenlabex.android.ruiklasse.view.PopupDialog;
import com.zenlabex.android.ruiklasse.view.ScrollTextView;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click, item-state, main-menu and menu-option listener, so each callback below
 * dispatches by id through switch or if branches.
 */
public class DemonstrateActivity extends BaseActivity implements
        OnClickListener, OnItemStateListener, MainMenuListener,
        MenuOptionSelectListener {

    /**
     * Holds the layer shown by button10 so that onBackPressed can dismiss it before finishing; it
     * stays null until that button is first pressed.
     */
    PopupDialog popupDialog = null;
    private ScrollTextView scrollTextView;
    private WebView webView;
    /**
     * Created in the constructor rather than in onCreate, so getHandler returns a non-null handler
     * as soon as the instance exists.
     */
    private Handler handler;

    public DemonstrateActivity() {
        super();

        handler = new DemonstrateHandler(this);
    }

    /**
     * Picks a BitmapFactory sample size that keeps the decoded image near maxNumOfPixels. The
     * square root of the pixel ratio gives a per-side factor, rounded up to a power of two when it
     * is at most 8 and to a multiple of 8 otherwise; -1 means no limit and yields 1. Example:
     * 4000x3000 against 1,024,000 gives sqrt(11.72) ≈ 3.42, ceil 4, returned as 4; a factor of 10
     * becomes (10+7)/8*8 = 16.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int maxNumOfPixels) {
        final double height = options.outHeight;
        final double width = options.outWidth;

        int initialSize = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(height * width / maxNumOfPixels));

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * WebViewの同名メソッドをリフレクションで呼び出す。
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                // The method is resolved by name at run time, so a WebView without a public
                // no-argument method of that name is left untouched instead of failing.
                WebView.class.getMethod(methodName).invoke(webView);
            } catch (NoSuchMethodException e) {
                // 呼び出せない場合は何もしない
            } catch (IllegalAccessException e) {
                // 呼び出せない場合は何もしない
            } catch (InvocationTargetException e) {
                // 呼び出せない場合は何もしない
            }
        }
    }

    @Override
    public final Handler getHandler() {
        return handler;
    }

    @Override
    public final void onStateChanged(int iState) {
        // States 1 to 5 each show a short toast with a fixed label; any other state is ignored.
        switch (iState) {
            case 1:
                CustomToast2.show(activity, "Browser",
                        0).show();
                break;

            case 2:
                CustomToast2.show(activity, "Calsulator",
                        0).show();
                break;

            case 3:
                CustomToast2.show(activity, "Calendar",
                        0).show();
                break;

            case 4:
                CustomToast2.show(activity, "Contacts",
                        0).show();
                break;

            case 5:
                CustomToast2.show(activity, "CommonBrowser",
                        0).show();
                break;

            default:
                break;
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onMenuItemClick(MenuItem menuItem) {
        // The ids tested here match the entries added in isMenuEnabled with this as listener;
        // Test1 is added with a null listener and has no branch.
        if (menuItem.getItemId() == 2) {
            CommonUtils.showShortToast("Test2 is clicked");
        } else if (menuItem.getItemId() == R.id.demonstrate_menu_example) {
            CommonUtils.showShortToast("Test3 is clicked");
        } else if (menuItem.getItemId() == 3) {
            CommonUtils.showShortToast("Test4 is clicked");
        }
    }

    @Override
    public final void onOptionSelected(MenuOption option) {
        // Option ids 1 and 2 are the two sub-options attached to the Test4 item in isMenuEnabled.
        switch (option.getOptionId()) {
            case 1:
                CommonUtils.showShortToast("Option1 is clicked");
                break;

            case 2:
                CommonUtils.showShortToast("Option2 is clicked");
                break;

            default:
                break;
        }
    }

    @Override
    protected final boolean isMenuEnabled(ActionPopupMenu menu) {
        // Builds the menu on each call: three flat entries plus a Test4 item that carries its own
        // two options, returning true every time.
        menu.setHalfWidth();

        menu.addOption(1, getResources().getDrawable(R.drawable.icon_more),
                "Test1", null);

        menu.addOption(2, getResources().getDrawable(R.drawable.icon_more),
                "Test2", this);

        menu.addOption(R.id.demonstrate_menu_example,
                getResources().getDrawable(R.drawable.icon_more),
                "Test3", this);

        // Test4 reuses id 3 and is attached as a view; its options 1 and 2 are registered with
        // this activity as option listener, feeding onOptionSelected.
        MenuItem menuItem = new MenuItem(menu, 3,
                getResources().getDrawable(R.drawable.icon_more), "Test4");
        menuItem.addOption(1, getResources().getDrawable(R.drawable.ic_menu_details),
                "Option1", this);
        menuItem.addOption(2, getResources().getDrawable(R.drawable.ic_menu_details),
                "Option2", this);

        menu.addOptionView(menuItem);

        return true;
    }

    /**
     * Opens the screen of a class state id (1 lock screen, 2 teaching, ...) through the handler.
     */
    private void handleButtonAction(int activityId) {
        // Message what 2001 carries the screen id in arg1 with arg2 unused; sendToTarget only
        // enqueues it, so this returns before the handler acts.
        handler.obtainMessage(2001, activityId, 0).sendToTarget();
    }

    public final void checkForUpdate() {

        // The listener is installed and the resource mode chosen before uploadWaitingFiles starts,
        // so the results of this run reach DemonstrateUploadListener.
        UploadManager mgr = UploadManager.getInstance();
        mgr.setListener(new DemonstrateUploadListener(this));
        mgr.setResourceMode();
        mgr.uploadWaitingFiles();
    }

    @Override
    protected final boolean handleControlAction(int itemId) {
        // Ids 2000, 2001, 19 and 20 are handled here and report true; any other id goes to
        // BaseActivity's implementation, whose result is returned.
        switch (itemId) {
            case 2000: {
                CommonUtils.showShortToast("Calendar");
            }
            break;
            case 2001: {
                CommonUtils.showShortToast("Contacts");
                break;
            }

            case 19: {
                // Launches the calculator by explicit package and class; where that component is
                // absent, the ActivityNotFoundException is logged and the action still counts as
                // handled.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.calculator2",
                        "com.android.calculator2.Calculator"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppLogger.logError(TAG, "", e);
                }
            }
            break;
            case 20: {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.calculator2",
                        "com.android.calculator2.Calculator"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppLogger.logError(TAG, "", e);
                }
            }
            break;

            default:
                return super.handleControlAction(itemId);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the drawing layer if it is showing; only a press with no visible layer
        // finishes the activity.
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.button1:
                handleButtonAction(1);
                break;

            case R.id.button10: {
                // Builds a blue horizontal container with a surface-based and a view-based drawing
                // canvas side by side; equal weights of 1.0 split the width in half, and the 5px
                // right and left margins leave a 10px gap.
                LinearLayout l = new LinearLayout(activity);
                l.setOrientation(LinearLayout.HORIZONTAL);
                l.setBackgroundColor(0xFF0000FF);
                l.setGravity(Gravity.CENTER);
                l.setPadding(5, 5, 5, 5);
                l.setOnKeyListener(new DemonstrateKeyListener(this));

                Button button = new Button(activity);
                button.setText("Button1");
                button.setOnClickListener(new DemonstrateControlListener(this));

                DrawingSurfaceView dsv = new DrawingSurfaceView(this, this);
                DrawingView dv = new DrawingView(this, this);
                LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT, 1.0f);
                params1.setMargins(0, 0, 5, 0);

                LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT, 1.0f);
                params2.setMargins(5, 0, 0, 0);

                l.addView(dsv, params1);
                l.addView(dv, params2);

                // The layer is stored in popupDialog before it is shown, which lets onBackPressed
                // dismiss it.
                popupDialog = LayerFactory.createLayer(activity, l, true);

                popupDialog.show();
            }
            break;

            case R.id.button2: {
                Bundle bundle = new Bundle();
                bundle.putString("title", "title");
                bundle.putString("message", "message dialog");

                // Ids 10002 and 10003 match no case in this class's onCreateDialog, so these
                // dialogs are built by BaseActivity's onCreateDialog from the bundle.
                showDialog(10002, bundle);
            }
            break;

            case R.id.button3: {
                Bundle bundle = new Bundle();
                bundle.putString("message", "simple dialog");

                showDialog(10003, bundle);
            }
            break;
            case R.id.button4: {
                // Decodes in two passes: the first reads only the bounds to size the sample
                // factor, the second decodes with that factor; an OutOfMemoryError there is logged
                // and no dialog appears.
                String photo = "/RuiKlasse/test.jpg";
                String filePath = Environment.getExternalStorageDirectory() + photo;
                BitmapFactory.Options o = new BitmapFactory.Options();

                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, o);
                // The pixel budget is screen width times display height, e.g. 800 x 1280 =
                // 1,024,000, so the image shrinks to roughly one screen's worth of pixels.
                int scale = DemonstrateActivity.this.calculateInSampleSize(o,  CommonUtils.getScreenWidth(activity) * activity.getWindowManager().getDefaultDisplay().getHeight());
                o.inSampleSize = scale;

                o.inJustDecodeBounds = false;
                try
                {
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath, o);

                    ImageView image = new ImageView(this);
                    image.setImageBitmap(bitmap);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Title");
                    builder.setCancelable(false);
                    builder.setView(image);

                    AlertDialog dlg = builder.create();
                    dlg.show();
                }catch(OutOfMemoryError e)
                {
                    AppLogger.logError(TAG, "", e);
                }
            }break;

            case R.id.button5: {
                // Extracts unit1.zip from the external storage root into its zip subfolder in the
                // background; UnzipCallback is set before extraction starts so it receives the
                // outcome.
                String imageFolder = Environment.getExternalStorageDirectory() + "/";
                String imageFolderZip = Environment.getExternalStorageDirectory() + "/zip/";

                String zipFileName = "unit1.zip";

                ZipExtractor zipFile = new ZipExtractor(imageFolder, zipFileName, imageFolderZip);
                zipFile.setListener(new UnzipCallback(this));
                zipFile.extractInBackground();
            }
            break;

            case R.id.button7: {
                // Capture, start and stop are static calls on ScreenStream; this activity keeps no
                // stream state itself.
                ScreenStream.captureScreen();
            }break;

            case R.id.button12: {
                ScreenStream.start();
            }break;

            case R.id.button13: {
                ScreenStream.stop();
            }break;

            case R.id.button14: {
                // Nests the payload under jsonData, with a comment sub-map and an array of target
                // classes, then shows the serialized JSON in the same simple dialog as button3.
                Map<String, Object> map = new HashMap<String, Object>();
                Map<String, Object> json = new HashMap<String, Object>();
                json.put("activityType", 1);
                json.put("title", "活动标题");
                json.put("content", "活动内容");
                json.put("endTime", System.currentTimeMillis());
                json.put("targetClasses", new String[] {"id1","id2", "id3"});
                json.put("publicFlg", 1);
                Map<String, Object> map1 = new HashMap<String, Object>();
                map1.put("publisherId", "student1");
                map1.put("content", "Base64 based content");
                json.put("comment", map1);
                map.put("jsonData", json);

                Bundle bundle = new Bundle();
                bundle.putString("message", CommonUtils.mapToJsonString(map));

                showDialog(10003, bundle);
            }break;

            case R.id.button15: {
                // Asks the system to shut down through an action string; FLAG_ACTIVITY_NEW_TASK
                // lets the receiving activity start in its own task.
                intent = new Intent("android.intent.action.ACTION_REQUEST_SHUTDOWN");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            break;

            case R.id.button16: {
                // The work runs on a new DemonstrateThread, so the click returns at once.
                new DemonstrateThread(this).start();
            }break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demonstrate);

        RKlasseApiImpl.getInstance();

        ((Button) findViewById(R.id.button1)).setOnClickListener(this);
        ((Button) findViewById(R.id.button2)).setOnClickListener(this);
        ((Button) findViewById(R.id.button3)).setOnClickListener(this);
        ((Button) findViewById(R.id.button4)).setOnClickListener(this);
        ((Button) findViewById(R.id.button5)).setOnClickListener(this);
        ((Button) findViewById(R.id.button6)).setOnClickListener(this);
        ((Button) findViewById(R.id.button7)).setOnClickListener(this);
        ((Button) findViewById(R.id.button8)).setOnClickListener(this);
        ((Button) findViewById(R.id.button9)).setOnClickListener(this);
        ((Button) findViewById(R.id.button10)).setOnClickListener(this);
        ((Button) findViewById(R.id.button11)).setOnClickListener(this);
        ((Button) findViewById(R.id.button12)).setOnClickListener(this);
        ((Button) findViewById(R.id.button13)).setOnClickListener(this);
        ((Button) findViewById(R.id.button14)).setOnClickListener(this);
        ((Button) findViewById(R.id.button15)).setOnClickListener(this);
        ((Button) findViewById(R.id.button16)).setOnClickListener(this);
        scrollTextView = (ScrollTextView) findViewById(R.id.scrollTextView1);

        webView = (WebView) findViewById(R.id.web_content);

        // JavaScriptの実行を許可する
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Java-JavaScript相互通信のためのインターフェースを設定する
        webView.addJavascriptInterface(new DemonstrateHolder(this), "JSI");

        // 組み込みのズームコントロールは使用しない
        webView.getSettings().setBuiltInZoomControls(false);

        // プラグインを有効にする
        webView.getSettings().setPluginState(PluginState.ON);

        // スクロールバーの表示位置として、スクロールバーの外側のマージンを指定している
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // 適切なズーム比率を設定する
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screen density picks the default zoom: high density uses FAR, low density uses CLOSE,
        // and medium or any other density, such as extra-high, keeps MEDIUM.
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (metrics.densityDpi) {
        case DisplayMetrics.DENSITY_HIGH:
            zoomDensity = WebSettings.ZoomDensity.FAR;
            break;
        case DisplayMetrics.DENSITY_MEDIUM:
            zoomDensity = WebSettings.ZoomDensity.MEDIUM;
            break;
        case DisplayMetrics.DENSITY_LOW:
            zoomDensity = WebSettings.ZoomDensity.CLOSE;
            break;
        }
        webView.getSettings().setDefaultZoom(zoomDensity);

        // chrome機能を備えたWebChromeClientを設定する
        webView.setWebChromeClient(new DemonstrateChromeClient(this));
        webView.setWebViewClient(new DemonstrateWebClient(this));

        //The status bar content
        long when = System.currentTimeMillis() + 5000;
        Context context = getApplicationContext();

        Intent notificationIntent;

        notificationIntent = new Intent(this, FlashActivity.class);

        // Tapping the notification opens FlashActivity; with request code 0 and flags 0, a later
        // call with an equal intent gets this same PendingIntent back.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);


        // The when value, 5 seconds ahead of now, is only the time shown on the notification;
        // notify below posts it immediately.
        Notification notification= new Notification(R.drawable.app_icon, "Hello", when);
        notification.defaults |= Notification.DEFAULT_SOUND;

        notification.setLatestEventInfo(context, "My notification", "Hello World!", contentIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The id is fixed at 1, so each onCreate replaces the earlier notification instead of
        // adding another.
        mNotificationManager.notify(1, notification);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;

        switch (id) {

        // Id 0 builds a two-button dialog from the title and message in args, so args must not be
        // null for this id; other ids go to BaseActivity.
        case 0:
            dialog = DialogUtils.createTwoButtonDialog(activity,
                    args.getString("title"),
                    args.getString("message"),
                    new OkClickListener(this), new CancelClickListener2(this));
            break;

        default:
            dialog = super.onCreateDialog(id, args);
            break;
        }

        return dialog;
    }

    @Override
    protected void onPause() {
        // pauseTimers applies to every WebView in the process, so it must be matched by
        // resumeTimers in onResume.
        super.onPause();
        invokeWebViewMethod("onPause");
        webView.pauseTimers();

        if (this.isFinishing()) {
            // 終了時に"about:blank"に明示的に遷移。
            webView.loadUrl("about:blank");
            // Replacing the content view with an empty FrameLayout detaches the WebView from the
            // window as the activity finishes.
            setContentView(new FrameLayout(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        webView.resumeTimers();
    }

}

/*
 * Runs the login screen. onCreate inflates the layout, looks up its views, attaches the listeners
 * and starts a one-time background InitThread, guarded by a flag held in the LocalDataManager
 * singleton. onStart fills the username and password fields from the user info stored in
 * LocalDataManager. onResume reloads every skin image from the current skin path, and onStop drops
 * the large background bitmap so the next onResume decodes it again. toggleQuickLoginPopup builds
 * or dismisses a numeric keypad popup whose images and views are stored on activity fields that
 * the popup's listeners are given. Every bitmap recycle in this class runs only when
 * FilePaths.recycleBitmaps is set.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.ErrorCallback;
import com.zenlabex.android.ruiklasse.common.ErrorDialogHandler;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.UserInfo;

import java.io.File;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Returns the LoginHandler created in onCreate, so a caller that asks before onCreate has run
	 * gets null.
	 */
	@Override
	public final Handler getHandler() {
		return this.loginHandler;
	}

	/**
	 * Calls exitApp instead of super.onBackPressed, so the default behaviour of finishing only
	 * this activity never runs.
	 */
	@Override
	public void onBackPressed() {
		this.exitApp();
	}

	/**
	 * 活动容器初始化时调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 设置该窗口显示的视图 */
		setContentView(R.layout.login);
		this.rootLayout = (LinearLayout) findViewById(R.id.layout);
		// Keeps a reference to this activity, used just below to read the version name.
		this.loginActivity = this;
		/* 获得事件处理类LoginHandler */
		this.loginHandler = new LoginHandler(this);
		/* 获得存在当前session中的登录的用户信息 */
		this.userInfo = RuiKlasseApplication.session;
		// Errors from this screen are routed to an ErrorDialogHandler bound to this activity, with
		// null as its second argument.
		this.errorCallback = new ErrorDialogHandler(this, null);
		// The skin name list holds a single entry, the skin1 label string.
		String[] arrayOfString = new String[1];
		arrayOfString[0] = getString(R.string.skin1);
		this.skinNames = arrayOfString;
		// The load-started flag lives in the LocalDataManager singleton, so it outlasts this
		// activity. It is set before InitThread starts, so a recreated LoginActivity sees it
		// already true and does not start a second thread.
		if (!LocalDataManager.getInstance().isLoadStarted()) {
			LocalDataManager.getInstance().setLoadStarted(true);
			new InitThread(this).start();
		}

		this.localViewButton = (Button) findViewById(R.id.login_localview);
		this.usernameLayout = (LinearLayout) findViewById(R.id.login_username);
		this.rememberPwdLayout = (LinearLayout) findViewById(R.id.login_rem_pwd);
		this.quickLogonButton = (Button) findViewById(R.id.quicklogon);
		this.usernameInput = (EditText) findViewById(R.id.username);
		this.passwordInput = (EditText) findViewById(R.id.password);
		this.loginButton = (Button) findViewById(R.id.btn_login);
		this.helpButton = (Button) findViewById(R.id.btn_help);
		this.rememberPasswordCheckBox = (CheckBox) findViewById(R.id.remPassword);
		this.skinButton = (Button) findViewById(R.id.skin_btn);
		this.versionNameText = (TextView) findViewById(R.id.version_name);
		// The version label is filled from FlashActivity's static helper.
		this.versionNameText.setText(FlashActivity.getVersionName(loginActivity));

		// Both text fields start disabled, so onStart can fill them before the user can type.
		this.usernameInput.setEnabled(false);
		this.passwordInput.setEnabled(false);
		// A single LoginListener handles clicks on the login and help buttons and changes to the
		// remember-password checkbox.
		this.loginListener = new LoginListener(this);
		this.loginButton.setOnClickListener(this.loginListener);
		this.helpButton.setOnClickListener(this.loginListener);
		this.rememberPasswordCheckBox.setOnCheckedChangeListener(this.loginListener);
		new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/canUseSkin2");
		// Each remaining button gets its own listener, and each listener is given this activity.
		this.skinButton.setOnClickListener(new SkinButtonListener(this));
		this.quickLogonButton.setOnClickListener(new QuickLogonClickListener(this));
		this.localViewButton.setOnClickListener(new LocalViewClickListener(this));
	}

	/**
	 * 创建菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no menu items of its own, so the result is whatever the superclass returns.
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 销毁Activity
	 */
	@Override
	protected void onDestroy() {
		// Only logs here, then defers all teardown to the superclass.
		AppLogger.logInfo("LoginActivity", "Login_onDestroy");

		super.onDestroy();
	}

	/**
	 * 处理后退事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the back key it sends an ACTION_MAIN intent with the HOME category, which brings the
		// launcher to the front, and then calls exitApp. The event is still passed to
		// super.onKeyDown afterwards, and that call supplies the return value.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			/* 先回到桌面，再退出程序 */
			Intent intentHome = new Intent(Intent.ACTION_MAIN);
			intentHome.addCategory(Intent.CATEGORY_HOME);
			this.startActivity(intentHome);
			this.exitApp();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLogger.logInfo("LoginActivity", "Login_onResume");
		// Skin images are reloaded on every resume, not only on the first one, so a skin change
		// made elsewhere appears when the user returns. This also restores the background that
		// onStop released.
		loadSkinImages();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AppLogger.logDebug("LoginActivity", "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		/* 读取会话当前的用户信息，如果当前认证信息不为空，恢复认证信息 */
		UserInfo loginUser = LocalDataManager.getInstance().getUserInfo();
		// This value is unboxed below, so LocalDataManager.getInstance().isSavePassword() must not return null.
		Boolean isSavePassword = LocalDataManager.getInstance().isSavePassword();
		// Fields are restored only when the stored user, its name and its password are all
		// non-null. Text already in a field is never overwritten.
		if ((loginUser != null) && (loginUser.userName != null) && (loginUser.password != null)) {
			if (this.usernameInput.getText().toString().trim().equals("")) {
				this.usernameInput.setText(loginUser.userName);
				// Places the cursor after the restored name.
				this.usernameInput.setSelection(loginUser.userName.length());
			}
			// The stored password fills the field only when the field is empty and
			// remember-password is on. Example: with user "a", password "b" and remember-password
			// off, the username becomes "a", the password stays empty, and focus moves to the
			// password field at the next check.
			if (this.passwordInput.getText().toString().equals("") && isSavePassword.booleanValue()) {
				this.passwordInput.setText(loginUser.password);
				this.passwordInput.setSelection(loginUser.password.length());
			}
			// Checked again after filling, because a stored name that is empty or only whitespace
			// still leaves the field blank.
			if (this.usernameInput.getText().toString().trim().equals("")) {
				/* 设置焦点在用户名输入框 */
				this.usernameInput.requestFocus();
				// The early returns here and below skip the checkbox step, so in those cases the
				// checkbox keeps whatever state it had.
				return;
			}
			if (this.passwordInput.getText().toString().equals("")) {
				/* 设置焦点在密码输入框 */
				this.passwordInput.requestFocus();
				return;
			}
		}
		// This code only ever sets the checkbox to checked and never clears it. An unchecked state
		// therefore comes from the layout or from the user.
		if (isSavePassword.booleanValue()) {
			this.rememberPasswordCheckBox.setChecked(true);
		}
	}

	/**
	 * 停止Activity后调用
	 */
	@Override
	protected void onStop() {
		super.onStop();
		AppLogger.logInfo("LoginActivity", "Login_onStop");
		// Releases the background references so the large image can be collected while the screen
		// is hidden. onResume decodes it again through loadSkinImages.
		if (this.bgDrawable != null) {
			this.bgDrawable = null;
		}
		if (this.bgBitmap != null && !this.bgBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.bgBitmap.recycle();
			this.bgBitmap = null;
		}
		// Only asks the runtime to collect. It does not wait for or guarantee a collection.
		System.gc();
	}

	/**
	 * Decodes each skin image as the skin path plus a fixed file name, so the path must end with a
	 * separator. When any skin value is stored, the path is pointed at the skin1 folder on
	 * external storage, whatever that value is. Otherwise the path RuiKlasseApplication already
	 * holds is used.
	 */
	final void loadSkinImages() {
		if (LocalDataManager.getInstance().getSkin() != null) {
			AppLogger.logDebug("LoginActivity", "LocalDataManager.getInstance().getSkin() != null  " + LocalDataManager.getInstance().getSkin());
			RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
		}
		Bitmap oldUsernameBgBitmap = this.usernameBgBitmap;
		// The username background is decoded first, and its old bitmap is recycled only after the
		// view has a new one. The other images follow one rule. The old bitmap is recycled only when
		// FilePaths.recycleBitmaps is set, then the file is decoded again. The view is updated
		// only if decoding returned a bitmap, so a missing file leaves the view's current
		// background in place.
		this.usernameBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_username.png");
		if (this.usernameBgBitmap != null) {
			this.usernameLayout.setBackgroundDrawable(new BitmapDrawable(this.usernameBgBitmap));
			if ((oldUsernameBgBitmap != null) && (!oldUsernameBgBitmap.isRecycled())
					&& (FilePaths.recycleBitmaps)) {
				oldUsernameBgBitmap.recycle();
			}
		} else {
			// When decoding fails, the field is put back to the old bitmap, which the view still
			// shows, so the field and the view stay in step.
			this.usernameBgBitmap = oldUsernameBgBitmap;
		}
		if ((this.rememberPwdBitmap != null) && (!this.rememberPwdBitmap.isRecycled())
				&& (FilePaths.recycleBitmaps)) {
			this.rememberPwdBitmap.recycle();
		}
		this.rememberPwdBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_rem_pwd.png");
		if (this.rememberPwdBitmap != null) {
			this.rememberPwdLayout.setBackgroundDrawable(new BitmapDrawable(this.rememberPwdBitmap));
		}
		if ((this.inputBitmap != null) && (!this.inputBitmap.isRecycled())
				&& (FilePaths.recycleBitmaps)) {
			this.inputBitmap.recycle();
		}
		this.inputBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_input.png");
		if (this.inputBitmap != null) {
			// One drawable is shared by both text fields.
			BitmapDrawable inputDrawable = new BitmapDrawable(this.inputBitmap);
			this.usernameInput.setBackgroundDrawable(inputDrawable);
			this.passwordInput.setBackgroundDrawable(inputDrawable);
		}
		if ((this.loginBtnBitmap != null) && (!this.loginBtnBitmap.isRecycled())
				&& (FilePaths.recycleBitmaps)) {
			this.loginBtnBitmap.recycle();
		}
		this.loginBtnBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "loginbtn_login.png");
		if (this.loginBtnBitmap != null) {
			this.loginButton.setBackgroundDrawable(new BitmapDrawable(this.loginBtnBitmap));
		}
		if ((this.skinBitmap != null) && (!this.skinBitmap.isRecycled())
				&& (FilePaths.recycleBitmaps)) {
			this.skinBitmap.recycle();
		}
		this.skinBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_skin.png");
		if (this.skinBitmap != null) {
			// The skin-button image is converted to grayscale before use. The field then holds the
			// converted bitmap, and that is the one recycled on the next reload.
			this.skinBitmap = CommonUtils.toGrayscale(this.skinBitmap);
			this.skinButton.setBackgroundDrawable(new BitmapDrawable(this.skinBitmap));
		}
		if ((this.setBitmap != null) && (!this.setBitmap.isRecycled())
				&& (FilePaths.recycleBitmaps)) {
			this.setBitmap.recycle();
		}
		this.setBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "loginbtn_set.png");
		if (this.setBitmap != null) {
			// The help button's image gets the same grayscale conversion, and its field likewise
			// keeps the converted bitmap.
			this.setBitmap = CommonUtils.toGrayscale(this.setBitmap);
			this.helpButton.setBackgroundDrawable(new BitmapDrawable(this.setBitmap));
		}
		if ((this.quickLoginBitmap != null) && (!this.quickLoginBitmap.isRecycled())
				&& (FilePaths.recycleBitmaps)) {
			this.quickLoginBitmap.recycle();
		}
		this.quickLoginBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_quicklogin.png");
		if (this.quickLoginBitmap != null) {
			this.quickLogonButton.setBackgroundDrawable(new BitmapDrawable(this.quickLoginBitmap));
		}
		if ((this.localViewBitmap != null) && (!this.localViewBitmap.isRecycled())
				&& (FilePaths.recycleBitmaps)) {
			this.localViewBitmap.recycle();
		}
		this.localViewBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_local_view.png");
		if (this.localViewBitmap != null) {
			this.localViewButton.setBackgroundDrawable(new BitmapDrawable(this.localViewBitmap));
		}
		// A background under the loginSkin folder on external storage takes priority over the skin
		// folder's login_bg.jpg.
		String str = Environment.getExternalStorageDirectory() + "/RuiKlasse/loginSkin/login_bg.jpg";

		if (new File(str).exists()) {
			this.bgBitmap = BitmapFactory.decodeFile(str);
			this.bgDrawable = new BitmapDrawable(this.bgBitmap);
			rootLayout.setBackgroundDrawable(bgDrawable);
		} else {
			// With no loginSkin background, the skin's own background is used and "0" is saved as
			// the login skin setting.
			this.bgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_bg.jpg");
			this.bgDrawable = new BitmapDrawable(this.bgBitmap);
			rootLayout.setBackgroundDrawable(bgDrawable);
			LocalDataManager.getInstance().saveLoginSkin("0");
		}
	}

	/**
	 * 快捷登录弹窗：已存在时关闭，否则按屏幕宽度创建并加载皮肤图片
	 */
	static void toggleQuickLoginPopup(LoginActivity activity) {
		// A non-null popup means one was already built. Here it is dismissed and nothing is
		// rebuilt.
		if (activity.quickLoginPopup != null) {
			activity.quickLoginPopup.dismiss();
		} else {
			View popupView = activity.getLayoutInflater().inflate(R.layout.login_pop, null, false);
			int width = activity.getWindowManager().getDefaultDisplay().getWidth();
			activity.getWindowManager().getDefaultDisplay().getHeight();
			// The test is strictly greater than 1280. A 1920-pixel-wide display gets a 760×754
			// popup, while a display exactly 1280 wide gets 507×503. The final true makes the
			// popup focusable.
			if (width > 1280) {
				activity.quickLoginPopup = new PopupWindow(popupView, 760, 754, true);
			} else {
				activity.quickLoginPopup = new PopupWindow(popupView, 507, 503, true);
			}
			// An empty BitmapDrawable gives the window a background without showing any image.
			// PopupWindow uses a non-null background to allow dismissal by an outside touch or the
			// back key.
			activity.quickLoginPopup.setBackgroundDrawable(new BitmapDrawable());
			LinearLayout popupLayout = (LinearLayout) popupView.findViewById(R.id.popwindow);
			activity.popupInputText = (TextView) popupView.findViewById(R.id.login_pop_input);
			Button backButton = (Button) popupView.findViewById(R.id.back);
			Button cleanButton = (Button) popupView.findViewById(R.id.clean);
			Button cancelButton = (Button) popupView.findViewById(R.id.cancel);
			Button okButton = (Button) popupView.findViewById(R.id.ok);
			Button num0Button = (Button) popupView.findViewById(R.id.num_0);
			Button num1Button = (Button) popupView.findViewById(R.id.num_1);
			Button num2Button = (Button) popupView.findViewById(R.id.num_2);
			Button num3Button = (Button) popupView.findViewById(R.id.num_3);
			Button num4Button = (Button) popupView.findViewById(R.id.num_4);
			Button num5Button = (Button) popupView.findViewById(R.id.num_5);
			Button num6Button = (Button) popupView.findViewById(R.id.num_6);
			Button num7Button = (Button) popupView.findViewById(R.id.num_7);
			Button num8Button = (Button) popupView.findViewById(R.id.num_8);
			Button num9Button = (Button) popupView.findViewById(R.id.num_9);
			// The popup images follow the same rule as loadSkinImages: the old bitmap is recycled
			// only under the flag, the file is decoded again, and a view is updated only when
			// decoding succeeds. The bitmaps are kept on the activity, so the next build reaches
			// the previous ones.
			if ((activity.quickLoginBgBitmap != null) && (!activity.quickLoginBgBitmap.isRecycled())
					&& (FilePaths.recycleBitmaps)) {
				activity.quickLoginBgBitmap.recycle();
			}
			activity.quickLoginBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "quicklogin_bg.png");
			if (activity.quickLoginBgBitmap != null) {
				popupLayout.setBackgroundDrawable(new BitmapDrawable(activity.quickLoginBgBitmap));
			}
			if ((activity.quickLoginInputBitmap != null) && (!activity.quickLoginInputBitmap.isRecycled())
					&& (FilePaths.recycleBitmaps)) {
				activity.quickLoginInputBitmap.recycle();
			}
			activity.quickLoginInputBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "quicklogin_input.png");
			if (activity.quickLoginInputBitmap != null) {
				// The input drawable is applied only to the popup's text view.
				BitmapDrawable inputDrawable = new BitmapDrawable(activity.quickLoginInputBitmap);
				activity.popupInputText.setBackgroundDrawable(inputDrawable);
			}
			if ((activity.quickLoginOkBitmap != null) && (!activity.quickLoginOkBitmap.isRecycled())
					&& (FilePaths.recycleBitmaps)) {
				activity.quickLoginOkBitmap.recycle();
			}
			activity.quickLoginOkBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "quicklogin_ok.png");
			if (activity.quickLoginOkBitmap != null) {
				okButton.setBackgroundDrawable(new BitmapDrawable(activity.quickLoginOkBitmap));
			}
			if ((activity.quickLoginCancelBitmap != null) && (!activity.quickLoginCancelBitmap.isRecycled())
					&& (FilePaths.recycleBitmaps)) {
				activity.quickLoginCancelBitmap.recycle();
			}
			activity.quickLoginCancelBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "quicklogin_cancel.png");
			if (activity.quickLoginCancelBitmap != null) {
				cancelButton.setBackgroundDrawable(new BitmapDrawable(activity.quickLoginCancelBitmap));
			}
			if ((activity.quickLoginBackBitmap != null) && (!activity.quickLoginBackBitmap.isRecycled())
					&& (FilePaths.recycleBitmaps)) {
				activity.quickLoginBackBitmap.recycle();
			}
			activity.quickLoginBackBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "quicklogin_back.png");
			if (activity.quickLoginBackBitmap != null) {
				backButton.setBackgroundDrawable(new BitmapDrawable(activity.quickLoginBackBitmap));
			}
			if ((activity.quickLoginCleanBitmap != null) && (!activity.quickLoginCleanBitmap.isRecycled())
					&& (FilePaths.recycleBitmaps)) {
				activity.quickLoginCleanBitmap.recycle();
			}
			activity.quickLoginCleanBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "quicklogin_clean.png");
			if (activity.quickLoginCleanBitmap != null) {
				cleanButton.setBackgroundDrawable(new BitmapDrawable(activity.quickLoginCleanBitmap));
			}
			if ((activity.num0Bitmap != null) && (!activity.num0Bitmap.isRecycled())
					&& (FilePaths.recycleBitmaps)) {
				activity.num0Bitmap.recycle();
			}
			activity.num0Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "num_0.png");
			if (activity.num0Bitmap != null) {
				num0Button.setBackgroundDrawable(new BitmapDrawable(activity.num0Bitmap));
			}
			if ((activity.num1Bitmap != null) && (!activity.num1Bitmap.isRecycled())
					&& (FilePaths.recycleBitmaps)) {
				activity.num1Bitmap.recycle();
			}
			activity.num1Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "num_1.png");
			if (activity.num1Bitmap != null) {
				num1Button.setBackgroundDrawable(new BitmapDrawable(activity.num1Bitmap));
			}
			if ((activity.num2Bitmap != null) && (!activity.num2Bitmap.isRecycled())
					&& (FilePaths.recycleBitmaps)) {
				activity.num2Bitmap.recycle();
			}
			activity.num2Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "num_2.png");
			if (activity.num2Bitmap != null) {
				num2Button.setBackgroundDrawable(new BitmapDrawable(activity.num2Bitmap));
			}
			if ((activity.num3Bitmap != null) && (!activity.num3Bitmap.isRecycled())
					&& (FilePaths.recycleBitmaps)) {
				activity.num3Bitmap.recycle();
			}
			activity.num3Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "num_3.png");
			if (activity.num3Bitmap != null) {
				num3Button.setBackgroundDrawable(new BitmapDrawable(activity.num3Bitmap));
			}
			if ((activity.num4Bitmap != null) && (!activity.num4Bitmap.isRecycled())
					&& (FilePaths.recycleBitmaps)) {
				activity.num4Bitmap.recycle();
			}
			activity.num4Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "num_4.png");
			if (activity.num4Bitmap != null) {
				num4Button.setBackgroundDrawable(new BitmapDrawable(activity.num4Bitmap));
			}
			if ((activity.num5Bitmap != null) && (!activity.num5Bitmap.isRecycled())
					&& (FilePaths.recycleBitmaps)) {
				activity.num5Bitmap.recycle();
			}
			activity.num5Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "num_5.png");
			if (activity.num5Bitmap != null) {
				num5Button.setBackgroundDrawable(new BitmapDrawable(activity.num5Bitmap));
			}
			if ((activity.num6Bitmap != null) && (!activity.num6Bitmap.isRecycled())
					&& (FilePaths.recycleBitmaps)) {
				activity.num6Bitmap.recycle();
			}
			activity.num6Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "num_6.png");
			if (activity.num6Bitmap != null) {
				num6Button.setBackgroundDrawable(new BitmapDrawable(activity.num6Bitmap));
			}
			if ((activity.num7Bitmap != null) && (!activity.num7Bitmap.isRecycled())
					&& (FilePaths.recycleBitmaps)) {
				activity.num7Bitmap.recycle();
			}
			activity.num7Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "num_7.png");
			if (activity.num7Bitmap != null) {
				num7Button.setBackgroundDrawable(new BitmapDrawable(activity.num7Bitmap));
			}
			if ((activity.num8Bitmap != null) && (!activity.num8Bitmap.isRecycled())
					&& (FilePaths.recycleBitmaps)) {
				activity.num8Bitmap.recycle();
			}
			activity.num8Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "num_8.png");
			if (activity.num8Bitmap != null) {
				num8Button.setBackgroundDrawable(new BitmapDrawable(activity.num8Bitmap));
			}
			if ((activity.num9Bitmap != null) && (!activity.num9Bitmap.isRecycled())
					&& (FilePaths.recycleBitmaps)) {
				activity.num9Bitmap.recycle();
			}
			activity.num9Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "num_9.png");
			if (activity.num9Bitmap != null) {
				num9Button.setBackgroundDrawable(new BitmapDrawable(activity.num9Bitmap));
			}
			/* 数字键的tag即输入的数字 */
			num0Button.setTag("0");
			num1Button.setTag("1");
			num2Button.setTag("2");
			num3Button.setTag("3");
			num4Button.setTag("4");
			num5Button.setTag("5");
			num6Button.setTag("6");
			num7Button.setTag("7");
			num8Button.setTag("8");
			num9Button.setTag("9");
			// Back, clean, cancel and OK each get their own listener instance.
			backButton.setOnClickListener(new BackClickListener(activity));
			cleanButton.setOnClickListener(new CleanClickListener(activity));
			cancelButton.setOnClickListener(new QuickLoginCancelListener(activity));
			okButton.setOnClickListener(new QuickLoginOkListener(activity));
			// One listener instance is shared by all ten digit buttons.
			NumberClickListener numberListener = new NumberClickListener(activity);
			num0Button.setOnClickListener(numberListener);
			num1Button.setOnClickListener(numberListener);
			num2Button.setOnClickListener(numberListener);
			num3Button.setOnClickListener(numberListener);
			num4Button.setOnClickListener(numberListener);
			num5Button.setOnClickListener(numberListener);
			num6Button.setOnClickListener(numberListener);
			num7Button.setOnClickListener(numberListener);
			num8Button.setOnClickListener(numberListener);
			num9Button.setOnClickListener(numberListener);
		}
	}

	/**
	 * These layouts only receive skin backgrounds in loadSkinImages.
	 */
	LinearLayout usernameLayout;
	LinearLayout rememberPwdLayout;
	/**
	 * 账号输入框
	 */
	EditText usernameInput;
	/**
	 * 密码输入框
	 */
	EditText passwordInput;
	/**
	 * 登录按钮
	 */
	private Button loginButton;
	/**
	 * 帮助按钮
	 */
	private Button helpButton;
	/**
	 * 账号密码记录Check
	 */
	CheckBox rememberPasswordCheckBox;
	/**
	 * Self-reference assigned in onCreate.
	 */
	LoginActivity loginActivity;
	/**
	 * 界面事件记录
	 */
	private LoginListener loginListener;
	private LoginHandler loginHandler;
	/**
	 * Built during field initialisation, before onCreate runs, with this activity passed in.
	 */
	StateHolder stateHolder = new StateHolder(this);
	/**
	 * 会话信息
	 */
	UserInfo userInfo;

	ErrorCallback errorCallback;
	/**
	 * Captures the LocalDataManager singleton when the activity is constructed. The methods above
	 * call getInstance directly instead.
	 */
	LocalDataManager dataManager = LocalDataManager.getInstance();
	/**
	 * Created during field initialisation with this activity passed in.
	 */
	SkinSelectListener skinSelectListener = new SkinSelectListener(this);
	private Button skinButton;
	/**
	 * Filled in onCreate with the single skin1 label.
	 */
	String[] skinNames;
	private Button localViewButton;
	/**
	 * Popup images, replaced each time toggleQuickLoginPopup builds a popup.
	 */
	Bitmap quickLoginInputBitmap;
	Bitmap quickLoginBgBitmap;
	String emptyText = "";

	/**
	 * Skin bitmaps currently shown by the login views. loadSkinImages replaces them on each
	 * resume.
	 */
	private Bitmap usernameBgBitmap;
	private Bitmap rememberPwdBitmap;

	private Bitmap inputBitmap;
	private Bitmap loginBtnBitmap;
	private Bitmap skinBitmap;
	private Bitmap setBitmap;
	private Bitmap quickLoginBitmap;
	private Bitmap localViewBitmap;
	/**
	 * Cleared in onStop together with bgDrawable, and decoded again in loadSkinImages.
	 */
	private Bitmap bgBitmap;
	private LinearLayout rootLayout;
	private Drawable bgDrawable;
	private TextView versionNameText;

	/**
	 * One bitmap per digit key, indexed by the digit in the field name.
	 */
	Bitmap num0Bitmap;
	Bitmap num1Bitmap;
	Bitmap num2Bitmap;
	Bitmap num3Bitmap;
	Bitmap num4Bitmap;
	Bitmap num5Bitmap;
	Bitmap num6Bitmap;
	Bitmap num7Bitmap;
	Bitmap num8Bitmap;
	Bitmap num9Bitmap;
	Bitmap quickLoginOkBitmap;
	Bitmap quickLoginCancelBitmap;
	Bitmap quickLoginBackBitmap;
	Bitmap quickLoginCleanBitmap;
	Button quickLogonButton;
	/**
	 * Null until the first call to toggleQuickLoginPopup. It is not cleared when the popup is
	 * dismissed.
	 */
	PopupWindow quickLoginPopup;
	/**
	 * Text view inside the popup, assigned each time a popup is built.
	 */
	TextView popupInputText;
}

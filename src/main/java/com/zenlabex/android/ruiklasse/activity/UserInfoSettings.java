/*
 * Lists the logged-in user's six profile fields and lets them be edited in dialogs. Each
 * SettingField pairs an id, a label and an accessor. populateList turns the items into title/info
 * rows for a SimpleAdapter, and onListItemClick maps a tapped row back to its item and opens the
 * editor that matches the id. The dialog listeners receive the edited view. The screen finishes
 * whenever it is paused, and on resume unless userRole is 1.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.ErrorDialogHandler;
import com.zenlabex.android.ruiklasse.model.entity.UserInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserInfoSettings extends ListActivity {
	/**
	 * Field initializers read RuiKlasseApplication's context, which its onCreate sets, so the
	 * application must be created before this activity.
	 */
	final SettingField usernameItem = new SettingField(this, 0, RuiKlasseApplication.getAppContext().getString(R.string.user_info_username), new UsernameAccessor(this));
	final SettingField passwordItem = new SettingField(this, 1, RuiKlasseApplication.getAppContext().getString(R.string.user_info_password),
			new PasswordAccessor(this));
	final SettingField realNameItem = new SettingField(this, 2, RuiKlasseApplication.getAppContext().getString(R.string.user_info_realname),
			new RealNameAccessor(this));
	final SettingField sexItem = new SettingField(this, 3, RuiKlasseApplication.getAppContext().getString(R.string.user_info_sex), new GenderAccessor(this));
	final SettingField schoolNameItem = new SettingField(this, 4, RuiKlasseApplication.getAppContext().getString(R.string.user_info_schoolname),
			new SchoolNameAccessor(this));
	final SettingField classNameItem = new SettingField(this, 5, RuiKlasseApplication.getAppContext().getString(R.string.user_info_classname), new ClassNameAccessor(this));
	/**
	 * Order in this list is both the display order and the index used by onListItemClick; the ids
	 * 0 to 5 choose the editor.
	 */
	private List items = new SettingsFieldList(this);

	final void populateList() {
		List data = new ArrayList();
		Map map = null;
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			SettingField item = (SettingField) iterator.next();
			// The password row shows "*****" and never the accessor's value.
			if (item.id == 1) {
				SettingField field = passwordItem;
				map = new HashMap();
				map.put("title", field.label);
				map.put("info", "*****");
				data.add(map);
			} else {
				map = new HashMap();
				map.put("title", item.label);
				map.put("info", item.accessor.getValue());
				data.add(map);
			}
		}

		setListAdapter(new SimpleAdapter(this, data, R.layout.settings_user_info, new String[] { "title", "info" }, new int[] {
				R.id.title, R.id.info }));
	}

	// Sets the dialog's hidden "mShowing" flag through reflection.
	static void setDialogShowing(UserInfoSettings settings, DialogInterface dialog, boolean showing) {
		try {
			Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			showingField.setAccessible(true);
			showingField.set(dialog, showing);
		} catch (Exception e) {
			e.printStackTrace();
			new ErrorDialogHandler(settings).onError(e);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int userRole = RuiKlasseApplication.userRole;
		// -1 is the initial userRole in RuiKlasseApplication, so the screen closes before building
		// anything.
		if (userRole == -1) {
			finish();
		} else {
			TextView textView = new TextView(this);
			textView.setText(R.string.user_info_header);
			textView.setTextSize(15F);
			// The header is added before populateList sets the adapter and takes position 0, which
			// is why clicks subtract one.
			getListView().addHeaderView(textView);
			final UserInfo userInfo = RuiKlasseApplication.session;
			if (userInfo == null) {
				// The error dialog is attached to the current activity, because this one is about
				// to finish.
				ErrorDialogHandler dialog = new ErrorDialogHandler(RuiKlasseApplication.getCurrentActivity());
				dialog.onError(RuiKlasseApplication.getAppContext().getString(R.string.user_info_error_null_data));
				finish();
			} else {
				populateList();
			}
		}
	}

	protected void onListItemClick(ListView list, View view, int position, long id) {
		super.onListItemClick(list, view, position, id);
		// Position 0 is the header view
		if (position <= 0) {
			return;
		}
		SettingField item = (SettingField) items.get(position - 1);
		// The username (id 0) cannot be edited; only a toast is shown.
		if (item.id == 0) {
			CommonUtils.showToastById(R.string.user_info_username_cannot_change);
		} else if (item.id == 1) {
			LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
			View passwordView = inflater.inflate(R.layout.settings_set_password, null);
			new android.app.AlertDialog.Builder(this).setTitle(R.string.user_info_dialog_title).setView(passwordView)
					.setPositiveButton(R.string.ok, new PasswordChangeClickListener(this, passwordView))
					.setNegativeButton(R.string.cancel, new PasswordCancelClickListener(this)).show();
		} else if (item.id == 3) {
			RadioGroup radioGroup = null;
			RadioButton radioMan = null;
			RadioButton radioWoman = null;
			LinearLayout layout = new LinearLayout(this);
			radioGroup = new RadioGroup(this);
			LinearLayout.LayoutParams layoutParams = null;
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width and natural height, with
			// 12-pixel side margins.
			ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(-1, -2);
			marginLayoutParams.setMargins(12, 3, 12, 3);
			layoutParams = new LinearLayout.LayoutParams(marginLayoutParams);
			radioMan = new RadioButton(this);
			radioMan.setId(1);
			radioMan.setText(R.string.user_info_male);
			radioMan.setTextSize(20F);
			radioWoman = new RadioButton(this);
			radioWoman.setId(2);
			radioWoman.setText(R.string.user_info_female);
			radioWoman.setTextSize(20F);
			// Any value other than the male string, including an empty one, preselects the female
			// button. The ids 1 and 2 let GroupRadioClickListener tell the choice apart.
			String sex = sexItem.accessor.getValue();
			if (sex.equals(getString(R.string.user_info_male))) {
				radioMan.setChecked(true);
			} else {
				radioWoman.setChecked(true);
			}
			radioGroup.addView(radioMan);
			radioGroup.addView(radioWoman);
			radioGroup.setLayoutParams(layoutParams);
			layout.addView(radioGroup);
			new android.app.AlertDialog.Builder(this).setTitle(R.string.user_info_dialog_title).setView(layout)
					.setPositiveButton(R.string.ok, new GroupRadioClickListener(this, radioGroup))
					.setNegativeButton(R.string.cancel, new NoopClickListener(this)).show();
		} else {
			LinearLayout linearLayout = new LinearLayout(this);
			// 1 is vertical: the user_info_enter_new text, the field label and a colon sit above
			// an EditText prefilled with the current value.
			linearLayout.setOrientation(1);
			LinearLayout.LayoutParams layoutParams = null;
			ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(-1, -2);
			marginLayoutParams.setMargins(12, 3, 12, 3);
			layoutParams = new LinearLayout.LayoutParams(marginLayoutParams);
			TextView textView = new TextView(this);
			textView.setText((new StringBuilder(getString(R.string.user_info_enter_new))).append(item.label).append(":").toString());
			textView.setTextSize(20F);
			textView.setTextColor(getResources().getColor(R.color.white));
			textView.setLayoutParams(layoutParams);
			linearLayout.addView(textView);
			EditText Editview = new EditText(this);
			Editview.setText(item.accessor.getValue());
			Editview.setLayoutParams(layoutParams);
			linearLayout.addView(Editview);
			new android.app.AlertDialog.Builder(this).setTitle(R.string.user_info_dialog_title).setView(linearLayout)
					.setPositiveButton(R.string.ok, new EditTextSaveListener(this, item, Editview))
					.setNegativeButton(R.string.cancel, new NoopDialogListener(this)).show();
		}
	}

	protected void onPause() {
		super.onPause();
		// Leaving the screen closes it, so every return goes through onCreate and its role and
		// session checks again.
		finish();
	}

	protected void onResume() {
		// Together with onCreate, only userRole 1 keeps the screen open; super.onResume still runs
		// after finish.
		if (RuiKlasseApplication.userRole != 1) {
			finish();
		}
		super.onResume();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}

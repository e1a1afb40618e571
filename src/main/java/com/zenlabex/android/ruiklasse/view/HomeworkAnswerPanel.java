/*
 * Builds a homework answer area from a layout with two toggle buttons that switch between a custom
 * answer view and a text editor. The setters only store configuration, and applyState pushes it
 * onto the inflated views, so ids, listeners and the starting mode must be set before applyState
 * is called. After that, the two click listeners flip the mode and tell the mode listener. The
 * inflated root is kept apart from this LinearLayout and returned by getPanelView for the caller
 * to display.
 */
package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;

public final class HomeworkAnswerPanel extends LinearLayout {
	/**
	 * Inflated without a parent and never added to this panel.
	 */
	private LinearLayout rootView = null;
	ImageButton textButton = null;
	ImageButton imageButton = null;
	HomeworkAnswerView answerView = null;
	EditText editText = null;

	/**
	 * applyState always assigns these ids, so without setIds all five views end up with id 0.
	 */
	private int rootViewId = 0;
	private int textButtonId = 0;
	private int imageButtonId = 0;
	private int answerViewId = 0;
	private int editTextId = 0;
	/**
	 * Pixel size that applyState gives to both toggle buttons.
	 */
	private int buttonWidth = 60;
	private int buttonHeight = 60;
	private int maxWidth = 500;
	private int maxHeight = 500;
	/**
	 * Chooses which of the two views applyState shows: true shows the editor, false shows the
	 * answer view.
	 */
	private boolean editMode = false;

	private View.OnClickListener answerClickListener = null;
	private View.OnClickListener editClickListener = null;
	private View.OnFocusChangeListener focusListener = null;
	/**
	 * Only stored here; attachTextWatcher registers it.
	 */
	private TextWatcher textWatcher = null;

	/**
	 * Package-visible so the toggle listeners can call it; when null, mode changes go unreported.
	 */
	OnModeChangeListener modeListener = null;

	public HomeworkAnswerPanel(Activity activity) {
		super(activity);
		this.rootView = ((LinearLayout) activity.getLayoutInflater().inflate(
				R.layout.hw_answerlayout, null));
		this.imageButton = ((ImageButton) this.rootView
				.findViewById(R.id.imghandlebutton));
		this.textButton = ((ImageButton) this.rootView
				.findViewById(R.id.txthandlebutton));
		this.answerView = ((HomeworkAnswerView) this.rootView
				.findViewById(R.id.answerview));
		this.editText = ((EditText) this.rootView
				.findViewById(R.id.texteditview));
	}

	/**
	 * The toggle listeners are installed on every call. The optional listeners are installed only
	 * when set, so a null one leaves any earlier listener in place.
	 */
	public final void applyState() {
		this.imageButton
				.setOnClickListener(new HomeworkAnswerClickListener(this));
		this.textButton.setOnClickListener(new HomeworkTextClickListener(this));

		if (this.answerClickListener != null) {
			this.answerView.setOnClickListener(this.answerClickListener);
		}

		if (this.editClickListener != null) {
			this.editText.setOnClickListener(this.editClickListener);
		}
		if (this.focusListener != null) {
			this.editText.setOnFocusChangeListener(this.focusListener);
		}
		if (this.editMode) {
			this.imageButton.setBackgroundColor(Color.TRANSPARENT);
			this.textButton.setBackgroundColor(Color.YELLOW);
			this.editText.setVisibility(View.VISIBLE);
			this.answerView.setVisibility(View.GONE);
		} else {
			this.imageButton.setBackgroundColor(Color.YELLOW);
			this.textButton.setBackgroundColor(Color.TRANSPARENT);
			this.editText.setVisibility(View.GONE);
			this.answerView.setVisibility(View.VISIBLE);
		}

		// Ids change only after the views were found, so the cached fields stay valid.
		this.rootView.setId(this.rootViewId);
		this.answerView.setId(this.answerViewId);
		this.editText.setId(this.editTextId);
		this.imageButton.setId(this.imageButtonId);
		this.textButton.setId(this.textButtonId);

		// Both buttons share one params object and so always get the same size.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				this.buttonWidth, this.buttonHeight);
		this.imageButton.setLayoutParams(params);
		this.textButton.setLayoutParams(params);
	}

	public final void setIds(int rootViewId, int textButtonId,
			int imageButtonId, int answerViewId, int editTextId) {
		this.rootViewId = rootViewId;
		this.textButtonId = textButtonId;
		this.imageButtonId = imageButtonId;
		this.answerViewId = answerViewId;
		this.editTextId = editTextId;
	}

	public final void setTextWatcher(TextWatcher textWatcher) {
		this.textWatcher = textWatcher;
	}

	public final void setAnswerClickListener(
			View.OnClickListener answerClickListener) {
		this.answerClickListener = answerClickListener;
	}

	/**
	 * Replaces only the field; the new view is not put into the layout, but applyState and the
	 * toggles act on it.
	 */
	public final void setAnswerView(HomeworkAnswerView answerView) {
		this.answerView = answerView;
	}

	public final void setModeListener(OnModeChangeListener modeListener) {
		this.modeListener = modeListener;
	}

	/**
	 * A watcher added earlier by attachTextWatcher also sees this change.
	 */
	public final void setAnswerText(String text) {
		if (this.editText != null)
			this.editText.setText(text);
	}

	/**
	 * Takes effect at the next applyState.
	 */
	public final void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public final View getPanelView() {
		return this.rootView;
	}

	public final HomeworkAnswerView getAnswerView() {
		return this.answerView;
	}

	/**
	 * Focus in touch mode lets a tap place the cursor in the editor; disableEditing clears both
	 * flags again.
	 */
	public final void enableEditing() {
		if (this.editText != null) {
			this.editText.setFocusable(true);
			this.editText.setFocusableInTouchMode(true);
		}
	}

	public final void disableEditing() {
		if (this.editText != null) {
			this.editText.setFocusable(false);
			this.editText.setFocusableInTouchMode(false);
		}
	}

	/**
	 * Adds rather than replaces, so each call registers the watcher once more.
	 */
	public final void attachTextWatcher() {
		if ((this.textWatcher != null) && (this.editText != null))
			this.editText.addTextChangedListener(this.textWatcher);
	}
}

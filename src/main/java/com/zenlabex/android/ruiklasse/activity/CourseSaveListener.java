/*
 * Dialog click handler that reads the course editor's widgets at the moment the button is pressed
 * and passes the result, with the activity, to the static MainBoardActivity.updateSelectedCourse.
 * The widgets are captured once at construction, so each save reflects whatever the user has typed
 * or picked by then.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import com.zenlabex.android.ruiklasse.model.entity.Profile;

/**
 * Builds a course Profile from the edit dialog's seven fields and hands it to
 * MainBoardActivity.updateSelectedCourse.
 */
final class CourseSaveListener implements DialogInterface.OnClickListener{
	final MainBoardActivity activity;
	
	private final EditText titleText;
	private final EditText roomText;
	private final EditText teacherText;
	private final EditText classText;
	private final Button   startButton;
	private final Button   endButton;
	private final EditText noteText;


	/**
	 * All seven widgets must belong to the dialog this listener is attached to; none is
	 * null-checked, so a null widget would throw only at click time.
	 */
	CourseSaveListener(MainBoardActivity activity,EditText titleText, EditText roomText,
			EditText teacherText, EditText classText, Button startButton,
			Button endButton, EditText noteText) {
		this.activity    = activity;
		this.titleText   = titleText;
		this.roomText    = roomText;
		this.teacherText = teacherText;
		this.classText   = classText;
		this.startButton = startButton;
		this.endButton   = endButton;
		this.noteText    = noteText;

	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// A fresh Profile is built on every click, so nothing carries over from an earlier save.
		Profile courseProfile = new Profile();
		courseProfile.setName(titleText.getText().toString());
		// The fields arrive in MainBoardActivity's order: description, location, teacher. cs.xml
		// keeps them as phone, email and address.
		courseProfile.setPhone(roomText.getText().toString());
		courseProfile.setEmail(teacherText.getText().toString());
		courseProfile.setAddress(classText.getText().toString());
		// The two time buttons' label text is stored unchanged in city and zip.
		courseProfile.setCity(startButton.getText().toString());
		courseProfile.setZip(endButton.getText().toString());
		courseProfile.setRemark(noteText.getText().toString());
		MainBoardActivity.updateSelectedCourse(activity,courseProfile);
	}
}

package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * The question spinner of the answer device: the picked "n: text" entry is the one the start
 * button sends.
 */
final class QuestionSelectedListener implements AdapterView.OnItemSelectedListener {

    final AnswerDeviceTeacher teacher;

    QuestionSelectedListener(AnswerDeviceTeacher teacher) {
        this.teacher = teacher;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        teacher.selectedItem = (String) parent.getItemAtPosition(position);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}

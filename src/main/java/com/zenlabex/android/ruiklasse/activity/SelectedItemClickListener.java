/*
 * Re-applies the course stored in RuiKlasseApplication.selectedCourseIndex. It resets the
 * activity's selection, collapses the toolbox, clears the course selection and then selects that
 * course.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class SelectedItemClickListener implements View.OnClickListener
{
    final BaseActivity activity;

    SelectedItemClickListener(final BaseActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public final void onClick(final View v)
    {
        // -1 marks that no course is stored; in that case the click does nothing.
        if (RuiKlasseApplication.selectedCourseIndex != -1)
        {
            activity.resetSelection();
            //收起工具箱
            activity.toolboxLayer.dismiss();
            BaseActivity.hideToolbox(activity);
            BaseActivity.clearCourseSelection(activity);
            BaseActivity.selectCourse(activity, RuiKlasseApplication.selectedCourseIndex);
        }

    }
}

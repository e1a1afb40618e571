/*
 * Main-thread handler of the teacher's group-control screen that applies each student join report.
 * Message 10010 carries a Map with the student name and a zero-based group number. The handler
 * shows a join line, appends the name to that group's list in groupLists and refreshes every group
 * adapter, so all lists redraw.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.view.GroupInfoAdapter;

import java.util.List;
import java.util.Map;

final class TeacherGroupHandler extends BaseHandler {

    final GroupSelectTeacherControlActivity activity;

    TeacherGroupHandler(final GroupSelectTeacherControlActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 10010: // RECEIVE_GROUP_INFO_TO_TEACHER
                Map info = (Map) msg.obj;
                String stuName = String.valueOf(info.get("stuName"));
                // groupNum is zero-based: it indexes groupLists directly and is shown plus one,
                // e.g. 0 appears as group 1.
                int groupNum = ((Integer) info.get("groupNum")).intValue();
                activity.joinInfoText.setText(stuName
                        + "\u52A0\u5165\u4E86\u7B2C" + String.valueOf(groupNum + 1) + "\u7EC4");
                AppLogger.logDebug("GroupSelectTeacherControlActivity", "RECEIVE_GROUP_INFO_TO_TEACHER " +
                        stuName + " 加入了第 " + String.valueOf(groupNum + 1) + " 组");
                ((List) activity.groupLists.get(groupNum)).add(stuName);
                for (int j = 0; j < activity.groupAdapters.size(); j++) {
                    ((GroupInfoAdapter) activity.groupAdapters.get(j)).notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    TeacherGroupHandler(final GroupSelectTeacherControlActivity activity, final byte marker) {
        this(activity);
    }
}

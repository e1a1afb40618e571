/*
 * Sends the groups picked through the ToggleGroup listeners and then resets the picker. When the
 * selection is not empty and the session role is 2, the chosen group numbers go out in a
 * CommandThread. In either role the selection is then cleared, and the first groupCount group
 * views in groupLayout get the unchecked background.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandThread;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

import java.util.List;

final class GroupSelectionSubmitListener implements View.OnClickListener {
    final BaseActivity activity;
    private final int groupCount;
    private final LinearLayout groupLayout;
    private final List groupIds;

    GroupSelectionSubmitListener(BaseActivity baseActivity, int groupCount, LinearLayout linearLayout,
            List groupIds) {
        this.activity = baseActivity;
        this.groupCount = groupCount;
        this.groupLayout = linearLayout;
        this.groupIds = groupIds;
    }

    @Override
    public final void onClick(View view) {
        // An empty selection does nothing, not even the reset.
        if (this.activity.selectedGroups.size() > 0) {
            ControlApiImpl.getInstance();
            List list = this.activity.selectedGroups;
            if (RuiKlasseApplication.session.role == 2) {
                // Payload: type, group count, then the selected group numbers
                int arraySize = list.size();
                // For selected groups "3" and "7", the array is {"5", "2", "3", "7"}.
                String[] dataArray = new String[(arraySize + 2)];
                dataArray[0] = String.valueOf(5);
                dataArray[1] = String.valueOf(arraySize);
                for (int i = 0; i < arraySize; i++) {
                    dataArray[i + 2] = (String) list.get(i);
                }
                CommandThread commandThread = new CommandThread((byte) 123, false, dataArray);
                commandThread.start();
            }
            this.activity.selectedGroups.clear();
            AppLogger.logInfo("showGroupNum is :" + this.groupCount);
            // groupIds holds view ids as Integer and needs at least groupCount entries.
            for (int i = 0; i < this.groupCount; i++) {
                this.groupLayout.findViewById(((Integer) this.groupIds.get(i)).intValue())
                        .setBackgroundResource(R.drawable.group_uncheck_btn);
            }
        }
    }
}

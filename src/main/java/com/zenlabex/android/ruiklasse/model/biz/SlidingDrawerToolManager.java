package com.zenlabex.android.ruiklasse.model.biz;

import android.app.Activity;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.view.PluginItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The tools of the teaching drawer and the toolbox grid. The ids are the control actions that
 * BaseActivity.handleControlAction runs (29 postil, 25 seating chart, 31 lock, 32 sync, 33 random
 * roll call, 35 statistics, 36 group select, 37 group score).
 */
public final class SlidingDrawerToolManager {

	private final Activity activity;
	private final List<PluginItem> defaultTools = new ArrayList<PluginItem>();

	public SlidingDrawerToolManager(Activity activity) {
		this.activity = activity;
		addTool(29, R.drawable.tool_postil, R.string.tool_postil);
		addTool(25, R.drawable.tool_seatingchart, R.string.tool_seatingchart);
		addTool(31, R.drawable.ctrl_btn_lock, R.string.control_lock_on);
		addTool(32, R.drawable.ctrl_btn_syn, R.string.control_synchronize_on);
		addTool(33, R.drawable.random_start, R.string.control_rollcall_randomly);
		addTool(35, R.drawable.tool_statistics, R.string.tool_statistics);
		addTool(36, R.drawable.tool_group_select, R.string.tool_group_select);
		addTool(37, R.drawable.tool_group_score, R.string.tool_group_score);
	}

	private void addTool(int id, int iconId, int textId) {
		defaultTools.add(new PluginItem(id, activity.getResources().getDrawable(iconId),
				activity.getString(textId), String.valueOf(id)));
	}

	/**
	 * The same item objects on every call, so a state set on one shows in every adapter that
	 * copies it.
	 */
	public List<PluginItem> getDefaultTools() {
		return defaultTools;
	}

	/**
	 * The tools offered for a subject. Every subject gets the default tools but those the teacher's
	 * toolbox has buttons for; the controls of the class are the teacher's, so other users get the
	 * postil tool only.
	 */
	public List<PluginItem> getToolsForSubject(String oid) {
		List<PluginItem> tools = new ArrayList<PluginItem>();
		boolean teacher = RuiKlasseApplication.session != null && RuiKlasseApplication.session.role == 2;
		for (PluginItem item : defaultTools) {
			// the teacher's toolbox drawer has its own buttons for postil and groups
			int id = item.getId();
			if (teacher ? id != 29 && id != 36 && id != 37 : id == 29) {
				tools.add(new PluginItem(item.getId(), item.getIcon(), item.getDescription(), String.valueOf(item.getId())));
			}
		}
		return tools;
	}
}

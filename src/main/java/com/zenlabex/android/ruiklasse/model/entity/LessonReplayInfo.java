/*
 * Turns a stored classroom action log into replay items and chart data. generateActionFlowList
 * loads the lesson XML for lessonCode when it exists and passes it, possibly null, to
 * genContentForReplay. That method splits actionFlowStr into timed entries, and
 * analysisActionOperation decodes each hex payload, taking names from findDisplayText.
 * buildChartItems then reads actionFlowList, so it must run after generateActionFlowList, and it
 * writes durations and commands into the stored items.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.io.ByteReader;
import com.zenlabex.android.ruiklasse.model.biz.LessonParser;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class LessonReplayInfo {

    /**
     * Returns an empty list when actionFlowList is null or empty. With isGroup true the result
     * always has four entries, in the order courseware, activity, exercise, challenge. Otherwise
     * it has one entry per run of consecutive visible items of the same category.
     */
    public final List buildChartItems(boolean isGroup) {
	List result = new ArrayList();

	AppLogger.logDebug(TAG, "shaodan  show pie chart aaaa");

	if ((this.actionFlowList != null) && (this.actionFlowList.size() > 0)) {

	    AppLogger.logDebug(TAG, "shaodan  show pie chart bbbb");

	    // First pass: each visible item's duration becomes the gap to the next visible item.
	    // Visible offsets 0, 5000 and 12000 give durations 5000 and 7000 to the first two items.
	    // The last visible item keeps the duration it had, and the first gap, measured from zero,
	    // is dropped.
	    long timeOffset = 0;
	    int tmp = -1; // 上一个可见项的位置
	    for (int i = 0; i < this.actionFlowList.size(); i++) {
		AppLogger.logDebug(TAG, "shaodan  show pie chart cccc " + i);
		ActionItem actionItem = (ActionItem) this.actionFlowList.get(i);

		if (actionItem.visible) {
		    AppLogger.logDebug(TAG, "shaodan  show pie chart dddd");
		    long du = actionItem.timeOffset - timeOffset;
		    timeOffset = actionItem.timeOffset;
		    // 设置上一个可见项的时长
		    if (tmp >= 0 && tmp < this.actionFlowList.size()) {
			ActionItem item = (ActionItem) this.actionFlowList
				.get(tmp);
			item.duration = du;
		    }

		    tmp = i;
		}

	    }

	    // 按照课件，活动，随堂练习，闯关的顺序去组织
	    if (isGroup) {
		// One bucket per category. A bucket whose category never occurs still goes into the
		// result, with command 0 and duration 0.
		ActionItem subitem0 = new ActionItem();
		ActionItem subitem1 = new ActionItem();
		ActionItem subitem2 = new ActionItem();
		ActionItem subitem3 = new ActionItem();
		/* 这里是需要第一个item是课件的 */
		for (int i = 0; i < this.actionFlowList.size(); i++) {
		    ActionItem item = (ActionItem) this.actionFlowList
			    .get(i);
		    // Page turns (7), resources (96) and links (101) add to the courseware bucket.
		    // Challenges (93) and treasure hunts (126) add to the challenge bucket. All other
		    // commands are ignored.
		    switch (item.command) {
		    case 7:
			subitem0.command = 7;
			subitem0.duration += item.duration;
			break;
		    case 82:
			subitem1.command = 82;
			subitem1.duration += item.duration;
			break;
		    case 8:
			subitem2.command = 8;
			subitem2.duration += item.duration;
			break;
		    case 93:
			subitem3.command = 93;
			subitem3.duration += item.duration;
			break;
		    case 96:
			subitem0.command = 7;
			subitem0.duration += item.duration;
			break;
		    case 101:
			subitem0.command = 7;
			subitem0.duration += item.duration;
			break;
		    case 126:
			subitem3.command = 93;
			subitem3.duration += item.duration;
			break;
		    }
		}
		result.add(subitem0);
		result.add(subitem1);
		result.add(subitem2);
		result.add(subitem3);
		if (this.actionFlowList == null
			|| this.actionFlowList.size() == 0) {
		    result.clear();
		}
	    } else {
		List<ActionItem> tmpList = new ArrayList<ActionItem>();
		for (int i = 0; i < this.actionFlowList.size(); i++) {
		    ActionItem actionItem = (ActionItem) this.actionFlowList
			    .get(i);
		    if (actionItem.visible) {
			tmpList.add(actionItem);
		    }
		}
		// Merges runs. Visible commands 7 (3000), 96 (2000), 8 (4000) and 93 (1000) yield 7 with
		// 5000, 8 with 4000 and 93 with 1000, with each run's head collecting the durations of the
		// items that continue it.
		if (tmpList.size() > 1) {
		    ActionItem actionItem = (ActionItem) tmpList.get(0);
		    for (int i = 1; i < tmpList.size(); i++) {
			boolean stop = false;
			int cmd = actionItem.command;
			switch (cmd) {
			/*
			 * 课件翻页、资源、链接简化成一个
			 */
			case 96:
			case 7:
			case 101:
			    // A courseware-type head continues through 7, 96 and 101; any other command ends
			    // the run.
			    if (((ActionItem) tmpList.get(i)).command != 96) {
				if (((ActionItem) tmpList.get(i)).command != 7) {
				    if (((ActionItem) tmpList.get(i)).command != 101) {
					stop = true;
				    }
				}
			    }
			    break;
			/* 闯关先简化成一个 */
			case 93:
			case 126:
			    if (((ActionItem) tmpList.get(i)).command != 126) {
				if (((ActionItem) tmpList.get(i)).command != 93) {
				    stop = true;
				}
			    }
			    break;
			/* 随堂练习一个 */
			case 8:
			    if (((ActionItem) tmpList.get(i)).command != 8) {
				stop = true;
			    }
			    break;
			/* 活动一个 */
			case 82:
			    if (((ActionItem) tmpList.get(i)).command != 82) {
				stop = true;
			    }
			    break;
			// A head with any other command ends its run at every step, so it is emitted alone.
			default:
			    stop = true;
			    break;
			}
			if (!stop) {
			    actionItem.duration += ((ActionItem) tmpList.get(i)).duration;
			} else {
			    // The finished head is emitted, and item i starts the next run with its command
			    // folded to 7, 82, 93 or 8. The list's first head never passes here, so a leading
			    // 96 stays 96.
			    result.add(actionItem);
			    actionItem = ((ActionItem) tmpList.get(i));
			    int i1 = actionItem.command;
			    switch (i1) {
			    case 96:
			    case 7:
			    case 101:
				actionItem.command = 7;
				break;
			    case 82:
				actionItem.command = 82;
				break;
			    case 126:
			    case 93:
				actionItem.command = 93;
				break;
			    case 8:
				actionItem.command = 8;
				break;
			    }
			}
			// On the last step the current head is emitted, whether it just started or has items
			// merged into it.
			if (i == tmpList.size() - 1) {
			    result.add(actionItem);
			}
		    }
		} else {
		    // With one visible item or none, the visible items are returned unchanged, without
		    // folding.
		    result = tmpList;
		}

	    }
	}
	return result;
    }

    /**
     * Fills in command, visibility, interactivity and label from the hex payload and returns the
     * same object. Bytes are read in this order: an unsigned short that must equal 23644, a
     * nine-byte class id, the command, a sync byte, a sequence flag (followed by an int when
     * nonzero), then command-specific fields. An empty payload or another header value leaves the
     * item as it was.
     */
    private static ActionItem analysisActionOperation(ActionItem actionItem,
	    final LessonContent content) {
	if (actionItem.payload != null && actionItem.payload.length() > 0) {
	    AppLogger.logDebug(TAG,
		    "analysisActionOperation base64 actionOperation = "
			    + actionItem.payload);

	    byte[] data = CommonUtils.hexStringToBytes(actionItem.payload);
	    // 课件翻页时标识位13为1，把14~17位按两位十进制拼成的页码重新编码为整数
	    if ((data.length > 18) && (data[13] == 1)) {
		int value = 1000000 * data[14] + 10000 * data[15] + 100
			* data[16] + data[17];
		data[14] = (byte) ((value >> 24) & 0xff);
		data[15] = (byte) ((value >> 16) & 0xff);
		data[16] = (byte) ((value >> 8) & 0xff);
		data[17] = (byte) (value & 0xff);
	    }
	    AppLogger.logDebug(TAG, "analysisActionOperation data "
		    + data.length);
	    String msg = "";
	    for (byte b : data) {
		msg += Byte.valueOf(b) + ",";
	    }
	    AppLogger.logDebug(TAG, "analysisActionOperation data = " + msg);
	    try {
		int operVal;
		ByteReader reader = new ByteReader(data);

		operVal = reader.readUnsignedShort();
		if (operVal != 23644) {
		    return actionItem;
		}
		// classid
		byte[] cid = reader.readBytes(9);
		AppLogger.logDebug(TAG,
			"analysisActionOperation classId " + new String(cid));

		byte cmd = reader.readByte();
		actionItem.command = cmd;
		AppLogger.logDebug(TAG, "analysisActionOperation cmd " + cmd);
		byte isSync = reader.readByte();
		AppLogger.logDebug(TAG, "analysisActionOperation isSync "
			+ isSync);
		byte ifCmdSequence = reader.readByte();
		AppLogger.logDebug(TAG,
			"analysisActionOperation ifCmdSequence "
				+ ifCmdSequence);
		if (ifCmdSequence != 0) {
		    int cmdid = reader.readInt();
		    AppLogger.logDebug(TAG, "analysisActionOperation newNum "
			    + cmdid);
		}

		List<LessonShortcut> items = new ArrayList<LessonShortcut>();
		if (content != null && content.units != null) {
		    // Needs at least three units; otherwise get throws a non-IO exception that leaves this
		    // method, and genContentForReplay drops the entry. Without content, items stays empty
		    // and every name lookup gives an empty string.
		    items = ((LessonPart) content.units.get(2)).items;
		}

		// Only 7, 8, 82, 93, 96, 101 and 126 become visible. Commands 14, 84 and 113 get
		// interactive 1 with a fixed label but stay hidden, 125 gets interactive -1, and any other
		// command is only stored.
		switch (cmd) { /* 指令类别 */
		case 7:
		    // 课件翻页
		    actionItem.visible = true;
		    // Reads a course id, an unsigned-short page, a path whose length byte is masked to
		    // 0–255, and a lesson id. Only the page enters the label, so page 3 fills %s with 3.
		    actionItem.displayText = "跳转课件第%s页";
		    String pageIndex = "";
		    byte[] courseid = reader.readBytes(9);
		    String courseCode = new String(courseid);

		    AppLogger.logDebug(TAG,
			    "@@@@@@@@@@@@@@@@@@@@@@@course = " + courseCode
				    + ",length is " + courseCode.length());
		    int targetPage = reader.readUnsignedShort();
		    pageIndex = String.valueOf(targetPage);
		    AppLogger.logDebug(TAG,
			    "@@@@@@@@@@@@@@@@@@@@@@@page = " + pageIndex);
		    int len = reader.readByte() & 0xff;
		    String path = new String(reader.readBytes(len));
		    AppLogger.logDebug(TAG,
			    "@@@@@@@@@@@@@@@@@@@@@@@path = " + path);
		    String lesson = new String(reader.readBytes(9));

		    AppLogger.logDebug(TAG,
			    "@@@@@@@@@@@@@@@@@@@@@@@lessonString = " + lesson);

		    actionItem.displayText = actionItem.displayText.replace(
			    "%s", pageIndex);

		    break;
		case 14:
		    // 抢答环节
		    actionItem.interactive = 1;
		    actionItem.displayText = "抢答环节";
		    break;
		case 84:
		    // 投票环节
		    actionItem.interactive = 1;
		    actionItem.displayText = "投票环节";
		    break;
		case 113:
		    // 评分环节
		    actionItem.interactive = 1;
		    actionItem.displayText = "评分环节";
		    break;

		// Names are found by id and category: exercise 2, activity 3, link 5 (using the second
		// id), resource 1, challenge 6, treasure hunt 7.
		case 8:
		    /* 随堂练习 */
		    actionItem.displayText = "随堂练习:%s";
		    actionItem.visible = true;
		    String recite1 = new String(reader.readBytes(9));
		    String recite2 = new String(reader.readBytes(9));
		    String reciteName = findDisplayText(items, recite1, 2);
		    actionItem.displayText = actionItem.displayText.replace("%s",
			    reciteName);
		    break;
		case 82:
		    /* 活动 */
		    actionItem.displayText = "活动:%s";
		    actionItem.visible = true;
		    String activity1 = new String(reader.readBytes(9));
		    String activityName = findDisplayText(items, activity1, 3);
		    actionItem.displayText = actionItem.displayText.replace("%s",
			    activityName);
		    break;
		case 101:
		    /* 链接 */
		    actionItem.displayText = "链接:%s";
		    actionItem.visible = true;
		    String linkid1 = new String(reader.readBytes(9));
		    byte piclen = reader.readByte();
		    String linkid2 = new String(reader.readBytes(9));
		    String linkName = findDisplayText(items, linkid2, 5);
		    actionItem.displayText = actionItem.displayText.replace("%s",
			    linkName);
		    break;
		case 96:
		    /* 资源 */
		    actionItem.displayText = "资源:%s";
		    actionItem.visible = true;
		    String resource1 = new String(reader.readBytes(9));
		    byte filelen = reader.readByte();
		    String resourceMatch = findDisplayText(items, resource1, 1);
		    actionItem.displayText = actionItem.displayText.replace("%s",
			    resourceMatch);
		    break;
		case 126:
		    /* 寻宝 */
		    actionItem.displayText = "寻宝:%s";
		    actionItem.visible = true;
		    String treasure1 = new String(reader.readBytes(9));
		    String zhangjiePicID = new String(reader.readBytes(9));
		    String findName = findDisplayText(items, treasure1, 7);
		    actionItem.displayText = actionItem.displayText.replace("%s",
			    findName);
		    break;
		case 93:
		    /* 闯关 */
		    actionItem.displayText = "闯关:%s";
		    actionItem.visible = true;
		    String rushquiz1 = new String(reader.readBytes(9));
		    String rushquiz2 = new String(reader.readBytes(9));
		    String quizname = findDisplayText(items, rushquiz1, 6);
		    actionItem.displayText = actionItem.displayText.replace("%s",
			    quizname);
		    break;
		case 125:
		    actionItem.interactive = -1;
		    break;
		}
		return actionItem;
	    } catch (IOException e) {
		AppLogger
			.logError(
				TAG,
				"IOException occured when LessonReplayActionFlowItem analysisActionOperation data.",
				e);
		e.printStackTrace();
	    }
	}
	return actionItem;
    }

    /**
     * 在快捷方式中根据快捷方式Id、快捷方式类型查找节点中的文本资源；<br>
     * 
     * @param items
     *            快捷方式列表
     * @param didStr
     *            快捷方式Id
     * @param category
     *            快捷方式类型
     * @return 结果字符串
     */
    private static String findDisplayText(final List items, String didStr, int category) {

	String displayText = "";
	// Every shortcut is checked without stopping, so among several matches the last one's subtitle
	// wins. A null or empty list, or no match, gives an empty string.
	if (items != null && items.size() > 0) {
	    int size = items.size();
	    for (int i = 0; i < size; i++) {
		LessonShortcut shortcut = (LessonShortcut) items.get(i);
		int shortcutId = shortcut.position;
		String shortcutDid = ((LessonShortcut) items.get(i)).key;
		if (shortcutId != category) {
		    continue;
		}
		if ((!shortcutDid.equals(didStr))) {
		    continue;
		} else {
		    displayText = shortcut.subtitle;
		}
	    }
	}
	return displayText;
    }

    public static final String TAG = "LessonReplayInfo";

    public String description;
    public String lessonCode;
    public int playbackState = 0;
    public String lessonTitle;
    /**
     * First entry's time multiplied by 1000; later offsets are measured from it.
     */
    public long baseTimestamp;
    public String remark;
    /**
     * Entries are separated by ##data##; each one is a time, then ##time##, then a hex payload.
     */
    public String actionFlowStr = "";
    public List<ActionItem> actionFlowList;

    public LessonReplayInfo() {
	baseTimestamp = 0;
    }

    /** 当作解析ActionFlow的入口函数 **/
    public final void generateActionFlowList() {
	LessonContent lesson1 = null;
	LocalDataManager.getInstance();
	File file = new File(
		LocalDataManager.getLocalDataDir("lesson")
			+ lessonCode + ".xml");

	// If the file is missing or parsing fails, content stays null (a failure also shows a toast),
	// but replay items are still built, with empty names.
	if (file.exists()) {
	    LocalDataManager.getInstance();
	    String url = "file://" + LocalDataManager.getLocalDataDir("lesson")
		    + lessonCode + ".xml";
	    LessonParser wrapper = new LessonParser(RuiKlasseApplication.getAppContext(), lessonCode);
	    try {
		lesson1 = wrapper.parseLesson(url);
	    } catch (AppException e) {
		e.printStackTrace();
		AppLogger.logDebug(TAG, "Lesson " + lessonCode
			+ " xml parse failed");
		CommonUtils.showToastById(R.string.lesson_parser_failed);
	    }
	} else {
	    AppLogger.logDebug(TAG, "Lesson " + lessonCode + " xml not exists");
	}
	genContentForReplay(this, lesson1);
    }

    // 把actionFlowStr解析成动作列表
    private void genContentForReplay(final LessonReplayInfo lessonInfo, final LessonContent content) {

	// A new list replaces the old one on each call; a string of three characters or fewer leaves
	// it empty.
	lessonInfo.actionFlowList = new ArrayList();
	if (lessonInfo.actionFlowStr == null
		|| lessonInfo.actionFlowStr.length() <= 3) {
	    AppLogger
		    .logDebug(TAG,
			    "LessonReplayInfo generateActionFlowList actionFlowStr is null");
	    return;
	}
	if (lessonInfo.actionFlowStr.length() > 0) {
	    String[] actionItemArray = lessonInfo.actionFlowStr
		    .split("##data##");
	    if (actionItemArray != null && actionItemArray.length > 0) {
		AppLogger.logDebug(TAG,
			"LessonReplayInfo DATA_PLACE_HOLDER actionItemArray size "
				+ actionItemArray.length);
		for (int j = 0; j < actionItemArray.length; j++) {
		    String[] actionItemPropertyArray = actionItemArray[j]
			    .split("##time##");

		    // An entry without exactly one ##time## separator is logged and skipped, but j still
		    // advances, so index values can have gaps.
		    if (actionItemPropertyArray != null
			    && actionItemPropertyArray.length == 2) {

			try {
			    ActionItem actionFlowItem = new ActionItem();
			    actionFlowItem.index = j;

			    actionFlowItem.timeOffset = Long
				    .parseLong(actionItemPropertyArray[0]);
			    // Entry 0 sets the base and gets offset 0, so times 1000 then 1005 give offsets 0
			    // and 5000. If entry 0 is skipped, later offsets subtract the base's earlier
			    // value, which is 0 on a new object.
			    if (j == 0) {
				lessonInfo.baseTimestamp = Long
					.parseLong(actionItemPropertyArray[0]);
				actionFlowItem.timeOffset = 0l;
				lessonInfo.baseTimestamp *= 1000;
			    } else {
				actionFlowItem.timeOffset = Long
					.parseLong(actionItemPropertyArray[0]);
				actionFlowItem.timeOffset *= 1000;
				actionFlowItem.timeOffset -= lessonInfo.baseTimestamp;
			    }

			    actionFlowItem.payload = actionItemPropertyArray[1];
			    actionFlowItem = analysisActionOperation(
				    actionFlowItem, content);

			    lessonInfo.actionFlowList.add(actionFlowItem);

			} catch (Exception e) {
			    // A bad number, or an exception escaping analysisActionOperation, drops just this
			    // entry.
			    e.printStackTrace();
			}
		    } else {
			if (actionItemPropertyArray == null) {
			    AppLogger
				    .logDebug(TAG,
					    "LessonReplayInfo generateActionFlowList actionItemPropertyArray is null");
			} else {
			    AppLogger.logDebug(TAG,
				    "LessonReplayInfo generateActionFlowList actionItemPropertyArray lenth "
					    + actionItemPropertyArray.length);
			    for (int i = 0; i < actionItemPropertyArray.length; i++) {
				AppLogger.logDebug(TAG,
					"LessonReplayInfo generateActionFlowList j = "
						+ j
						+ "  actionItemPropertyArray i = "
						+ i
						+ " command = "
						+ actionItemPropertyArray[i]);
			    }
			}
		    }
		}
	    } else {
		AppLogger
			.logDebug(TAG,
				"LessonReplayInfo generateActionFlowList actionItemArray is null");
	    }
	}
    }
}

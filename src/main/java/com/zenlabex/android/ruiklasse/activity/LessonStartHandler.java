/*
 * UI-thread handler for LessonStartActivity, and the target of the worker threads' messages.
 * Message 1 shows the lesson info, sets the button listeners for the user type and lists the
 * tappable items. Message 2 reports a failed load. Message 3 resets rebroadcast state and student
 * levels for role 2 and opens TeachingActivity. Message 7001 sets button visibility from
 * isEnabled. BaseHandler.handleMessage runs before each case.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandThread;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.entity.LessonContent;
import com.zenlabex.android.ruiklasse.model.entity.LessonPart;
import com.zenlabex.android.ruiklasse.model.entity.LessonShortcut;
import com.zenlabex.android.ruiklasse.model.entity.Player;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;
import com.zenlabex.android.ruiklasse.view.LessonComponentAdapter;

import java.util.ArrayList;
import java.util.List;

final class LessonStartHandler extends BaseHandler
{

	final LessonStartActivity activity;

	LessonStartHandler(LessonStartActivity activity)
	{
		this.activity = activity;
	}

	private void checkWareItems(LessonContent lesson)
	{
		if (lesson != null && lesson.units != null && lesson.units.size() > 0)
		{
			for (int i = 0; i < lesson.units.size(); i++)
			{
				LessonPart oneUnit = lesson.units.get(i);
				if (oneUnit.type == 0
						&& activity.userType == 2)
				{
					continue;
				}
				else if (oneUnit.type == 1)
				{
					continue;
				}
				else if (oneUnit.type == 2)
				{
					continue;
				}
			}
		}

	}

	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
		// 只刷新课程的基本信息
		case 1:
		{
			activity.removeDialog(10001);
			activity.resetView();
			LessonContent lesson = (LessonContent) msg.obj;
			if (lesson != null)
			{
				// teachTime is multiplied by 1000L, so seconds become milliseconds in long
				// arithmetic before formatting.
				activity.lessonInfoText
						.setText(lesson.header.id
								+ "\n"
								+ lesson.header.lessonName
								+ "\n"
								+ lesson.header.teacherName
								+ "\n"
								+ LessonStartActivity.formatDate(
										Long.valueOf(lesson.header.teachTime * 1000L),
										"yyyy-MM-dd HH:mm"));
				AppLogger.logDebug(LessonStartActivity.TAG,
						"RuiKlasseApplication.isEnabled = "
								+ RuiKlasseApplication.isEnabled);
				// userType 2 gets the enter and browse listeners. Other types lose the browse
				// button, and lesson version 2 hides the start button as well.
				if (activity.userType == 2)
				{
					activity.startClassButton
							.setOnClickListener(new LessonStartEnterClickListener(
									this));
					activity.browseClassButton
							.setOnClickListener(new LessonStartBrowseClickListener(
									this));
				}
				else
				{
					activity.browseClassButton.setVisibility(View.GONE);
					activity.startClassButton.setVisibility(View.VISIBLE);
					if (lesson.version != 2)
					{
						activity.startClassButton
								.setOnClickListener(new LessonStartViewClickListener(
										this));
					}
					else
					{
						activity.startClassButton.setVisibility(View.GONE);
					}
				}
				checkWareItems(lesson);
				// the pre-class phase's components (课前预习: the resources) that LessonSaxHandler gave
				// a screen, the class phase's exercise (the teacher's PracticeActivity) and the
				// lesson's coursewares, each opened by a tap
				List<LessonShortcut> items = new ArrayList<LessonShortcut>();
				// Unlike checkWareItems, this loop has no null guard, so lesson.units and every
				// unit.items must be non-null.
				for (LessonPart unit : lesson.units)
				{
					for (LessonShortcut item : unit.items)
					{
						if ((unit.type == 1 && item.intent.getComponent() != null) || item.position == 4
								|| (unit.type == 2 && item.position == 2 && activity.userType == 2))
						{
							items.add(item);
						}
					}
				}
				ListView itemList = new ListView(activity.context);
				itemList.setAdapter(new LessonComponentAdapter(activity, items));
				// The listener gets the same filtered list as the adapter, so a tapped row's
				// position indexes the matching item.
				itemList.setOnItemClickListener(new LessonStartItemClickListener(activity, items));
				activity.detailInClassLayout.addView(itemList);
			}
			break;
		}

		case 2:
			CommonUtils.showLongToast(activity.context,
					activity.context.getResources().getString(
							R.string.lesson_get_lessoninfo_error));
			activity.removeDialog(10001);
			activity.resetView();
			break;

		case 3:
		{
			// For role 2, rebroadcasting is cleared, every non-null student's level is reset to 0,
			// and command 80 is sent before teaching starts.
			activity.removeDialog(10001);
			if (RuiKlasseApplication.session != null
					&& RuiKlasseApplication.session.role == 2)
			{
				activity.controlApi.rebroadcastStudents((List) null);
				activity.controlApi.setRebroadcastState((byte) 0);

				List<Player> players = SocketCommandExecutor.getStudents();

				if (players != null)
				{
					for (int i = 0; i < players.size(); i++)
					{
						Player player = players.get(i);
						if (null != player)
						{
							player.setLevel((byte) 0);
						}
					}
				}
				final CommandThread cthread = new CommandThread(
						(byte) 80, false);
				cthread.start();
			}

			Intent teachIntent = new Intent(Intent.ACTION_MAIN);
			Bundle bd = new Bundle();
			// TeachingActivity gets the lesson id and teaching=true. This path runs for every
			// role, not only role 2.
			bd.putString("lessonId", activity.lessonId);
			bd.putBoolean("teaching", true);
			teachIntent.putExtras(bd);
			teachIntent.setClass(activity.context, TeachingActivity.class);
			activity.startActivity(teachIntent);
			break;
		}

		case 7001:

			// isEnabled is true after the browse listener or the confirm task and false after the
			// enter listener.
			if (RuiKlasseApplication.isEnabled)
			{
				activity.startClassButton.setVisibility(View.GONE);
				activity.browseClassButton.setVisibility(View.VISIBLE);
			}
			else
			{
				activity.startClassButton.setVisibility(View.VISIBLE);
				activity.browseClassButton.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

}

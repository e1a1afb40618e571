package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.io.ByteReader;

import java.io.IOException;
import java.net.DatagramPacket;

final class LessonReplayHandler extends BaseHandler
{

	final LessonReplayListActivity activity;

	LessonReplayHandler(LessonReplayListActivity activity)
	{
		this.activity = activity;
	}

	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
		case 70001:
			// Dialogs are neither shown nor removed once the activity is finishing.
			if (!activity.isFinishing())
			{
				Bundle bundle = new Bundle();
				// For 70001, msg.obj must be a String. The text reaches the dialog under the key
				// "message".
				bundle.putString("message", (String) msg.obj);
				activity.showDialog(10006,
						bundle);
			}
			break;

		case 70002:
			if (!activity.isFinishing())
			{
				activity.removeDialog(10006);
			}
			break;

		case 70003:
			Exception exception = (Exception) msg.obj;
			AppLogger.logError(LessonReplayListActivity.TAG,
					"some error occurred when getting data!", exception);
			break;

		case 71003:
			// Downloads start only for an index inside the list whose entry is non-null.
			if (activity.lessonList != null
					&& activity.lessonList.size() > activity.currentLessonIndex)
			{
				if (activity.lessonList.get(activity.currentLessonIndex) != null)
				{
					activity.showLessonDetailDialog(activity.lessonList
							.get(activity.currentLessonIndex));
				}
			}
			break;
		case 1001:
			// A command of the started replay (LessonReplayService): the courseware page (7) or
			// the activity board (82) opens the screen that shows it, which binds the replay and
			// shows its controls. Packet: 0x5C5C, class id (9), command, sync flag, sequence flag
			// (+ int), fields.
			ByteReader reader = new ByteReader(((DatagramPacket) msg.obj).getData());
			try
			{
				reader.readUnsignedShort();
				reader.readBytes(9);
				byte cmd = reader.readByte();
				reader.readByte();
				if (reader.readByte() != 0)
				{
					reader.readInt();
				}
				Intent intent = new Intent(Intent.ACTION_MAIN);
				if (cmd == 7)
				{
					// courseware id (9), page, path length and path, lesson id (9)
					reader.readBytes(9);
					intent.putExtra("page", String.valueOf(reader.readUnsignedShort()));
					reader.readBytes(reader.readByte() & 0xFF);
					intent.putExtra("lessonId", new String(reader.readBytes(9)).trim());
					intent.setClass(activity, TeachingActivity.class);
				}
				else if (cmd == 82 && RuiKlasseApplication.session.role != 3)
				{
					// (a student's board is opened by StudentPollStarter, which BaseHandler hands
					// every command)
					intent.putExtra("createId", new String(reader.readBytes(9)).trim());
					intent.setClass(activity, ActdemonActivity.class);
				}
				else
				{
					break;
				}
				activity.startActivity(intent);
			}
			catch (IOException e)
			{
				AppLogger.logError(LessonReplayListActivity.TAG, "bad replay command packet", e);
			}
			break;
		case 71001:
			activity.showCustomizeLessonDialog();
			break;
		case 71011:
			activity.showLessonList();
			break;
		case 71012:
			activity.showLessonList();
			break;
		case 71010:
			activity.showLessonList();
			break;
		default:
			break;
		}
	}

}

/*
 * Reads a student-action reply and returns the lesson count as an Integer. parseBody delegates to
 * parseLessonCount, which throws ApiException on a null or empty body and wraps JSON errors with
 * their cause.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import org.json.JSONException;

/**
 * Description: RecordStudentAction</br>
 */
public class RecordStudentAction extends BaseResponseResolver {
	private Integer parseLessonCount(DownloadResponse response) throws ApiException {
		// Stays 0 unless jsonData exists and its result flag is true. As a result, a failed reply,
		// a missing jsonData and a real count of zero all return 0.
		int result = 0;
		String json = readResponseBody(response);

		if (TextUtils.isEmpty(json)) {
			throw new ApiException("json string is empty");
		}

		try {
			JsonWrapper jsonWrapper = new JsonWrapper(json);
			JsonWrapper jsonObject = jsonWrapper.getJsonObject("jsonData");

			if (jsonObject != null) {
				jsonObject.getString("lessonId");
				boolean succeed = jsonObject.getBoolean("result");
				
				if (succeed) {
					result = jsonObject.getInt("lessonCount");
				}
				
			} else {
				AppLogger.logWarn(className, "'jsonData' key is not exist or null");
			}

		} catch (JSONException e) {
			throw new ApiException("parse json string failed," + e.getMessage(), e);
		}
		return result;
	}

	@Override
	protected final Object parseBody(DownloadResponse response) throws ApiException {
		return this.parseLessonCount(response);
	}
}

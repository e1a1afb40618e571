/*
 * Turns a lesson-reset reply into a ToggleItem. parseBody delegates to parseResetResult, which
 * throws ApiException on a null or empty body and rethrows JSON errors as ApiException with the
 * cause attached.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.ToggleItem;

import org.json.JSONException;

/**
 * Description: ResetLesson</br>
 */
public class ResetLesson extends BaseResponseResolver {
	private ToggleItem parseResetResult(DownloadResponse response) throws ApiException {
		ToggleItem resetResult = null;
		String json = readResponseBody(response);

		if (TextUtils.isEmpty(json)) {
			throw new ApiException("json string is empty");
		}

		try {
			JsonWrapper jsonWrapper = new JsonWrapper(json);
			JsonWrapper jsonObject = jsonWrapper.getJsonObject("jsonData");

			// Without jsonData a warning is logged and null is returned. Otherwise label holds the
			// lessonId and selected holds the resetResult flag.
			if (jsonObject != null) {
				resetResult = new ToggleItem();
				resetResult.label = (jsonObject.getString("lessonId"));
				resetResult.selected = (jsonObject.getBoolean("resetResult"));
			} else {
				AppLogger.logWarn(className, "'jsonData' key is not exist or null");
			}

		} catch (JSONException e) {
			throw new ApiException("parse json string failed," + e.getMessage(), e);
		}
		return resetResult;
	}

	@Override
	protected final Object parseBody(DownloadResponse response) throws ApiException {
		return this.parseResetResult(response);
	}
}

/*
 * Reads a lesson satisfaction submission reply as a Boolean. parseBody delegates to
 * parseSubmitResult, which throws ApiException on a null or empty body and wraps JSON errors with
 * their cause.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import org.json.JSONException;

/**
 * Description: SubmitSatisfactionForLesson</br>
 */
public class SubmitSatisfactionForLesson extends BaseResponseResolver {
	private Boolean parseSubmitResult(DownloadResponse response) throws ApiException {
		// Boxed so the result can be true, false, or null. It is null when jsonData is absent, in
		// which case only a warning is logged.
		Boolean result = null;
		String json = readResponseBody(response);

		if (TextUtils.isEmpty(json)) {
			throw new ApiException("json string is empty");
		}

		try {
			JsonWrapper jsonWrapper = new JsonWrapper(json);
			JsonWrapper jsonObject = jsonWrapper.getJsonObject("jsonData");

			if (jsonObject != null) {
				result = jsonObject.getBoolean("result");
				AppLogger.logInfo("SubmitSatisfactionForLesson", "SubmitSatisfactionForLesson result is " + result);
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
		return this.parseSubmitResult(response);
	}
}

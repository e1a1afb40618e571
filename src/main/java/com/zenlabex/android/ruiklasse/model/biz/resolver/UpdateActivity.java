/*
 * Reads an activity-update reply as a Boolean. parseBody delegates to parseUpdateResult, which
 * throws ApiException on a null or empty body and wraps JSON errors with their cause.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import org.json.JSONException;

/**
 * Description: UpdateActivity</br>
 */
public class UpdateActivity extends BaseResponseResolver {

	private Boolean parseUpdateResult(DownloadResponse response) throws ApiException {
		// The primitive false default means an absent jsonData and a false result both return
		// false. The value is boxed on return, so this resolver never yields null.
		boolean updateResult = false;
		String json = readResponseBody(response);
		
		if (TextUtils.isEmpty(json)) {
			throw new ApiException("json string is empty");
		}

		try {
			JsonWrapper jsonWrapper = new JsonWrapper(json);
			JsonWrapper jsonObject = jsonWrapper.getJsonObject("jsonData");

			if (jsonObject != null) {
				updateResult = jsonObject.getBoolean("result");
			} else {
				AppLogger.logWarn("UpdateActivity", "'jsonData' key is not exist or null");
			}

		} catch (JSONException e) {
			throw new ApiException("parse json string failed," + e.getMessage(), e);
		}
		return updateResult;
	}

	@Override
	protected final Object parseBody(DownloadResponse response) throws ApiException {
		return this.parseUpdateResult(response);
	}
}

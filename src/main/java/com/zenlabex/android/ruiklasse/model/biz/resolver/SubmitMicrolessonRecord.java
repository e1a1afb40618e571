/*
 * Reads the reply to a microlesson record submission as a ToggleItem. parseBody delegates to
 * parseSubmitResult, which throws ApiException on a null or empty body and wraps JSON errors with
 * their cause.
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
 * Description: SubmitMicrolessonRecord</br>
 */
public class SubmitMicrolessonRecord extends BaseResponseResolver {
	private ToggleItem parseSubmitResult(DownloadResponse response) throws ApiException {
		ToggleItem submitResult = null;
		String json = readResponseBody(response);

		if (TextUtils.isEmpty(json)) {
			throw new ApiException("json string is empty");
		}

		try {
			JsonWrapper jsonWrapper = new JsonWrapper(json);
			JsonWrapper jsonObject = jsonWrapper.getJsonObject("jsonData");

			if (jsonObject != null) {
				// Only selected is filled, from the result flag, and label keeps its initial
				// value. When jsonData is absent a warning is logged and null is returned.
				submitResult = new ToggleItem();
				submitResult.selected = (jsonObject.getBoolean("result"));
			} else {
				AppLogger.logWarn(className, "'jsonData' key is not exist or null");
			}

		} catch (JSONException e) {
			throw new ApiException("parse json string failed," + e.getMessage(), e);
		}
		return submitResult;
	}

	@Override
	protected final Object parseBody(DownloadResponse response) throws ApiException {
		return this.parseSubmitResult(response);
	}
}

/*
 * Reads a sign-info submission reply as an ErrorInfo. parseBody delegates to parseSignInfo, which
 * throws ApiException on a null or empty body and wraps JSON errors with their cause.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.ErrorInfo;

import org.json.JSONException;

/**
 * Description: SubmitSignInfo</br>
 */
public class SubmitSignInfo extends BaseResponseResolver {
	private ErrorInfo parseSignInfo(DownloadResponse response) throws ApiException {
		ErrorInfo result = null;
		String json = readResponseBody(response);

		if (TextUtils.isEmpty(json)) {
			throw new ApiException("json string is empty");
		}

		try {
			JsonWrapper jsonWrapper = new JsonWrapper(json);
			JsonWrapper jsonObject = jsonWrapper.getJsonObject("jsonData");

			// The integer result becomes the code and errMessage becomes the message. An absent
			// jsonData logs nothing and simply yields null.
			if (jsonObject != null) {
				result = new ErrorInfo();
				result.setCode(jsonObject.getInt("result"));
				result.setMessage(jsonObject.getString("errMessage"));
			}
		} catch (JSONException e) {
			throw new ApiException("parse json string failed," + e.getMessage(), e);
		}
		return result;
	}

	@Override
	protected final Object parseBody(DownloadResponse response) throws ApiException {
		return this.parseSignInfo(response);
	}
}

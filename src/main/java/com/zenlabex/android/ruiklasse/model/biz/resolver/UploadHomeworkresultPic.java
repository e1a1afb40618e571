/*
 * Reads a homework picture upload reply as a ToggleItem. parseBody delegates to parseUploadResult,
 * which throws ApiException on a null or empty body and rethrows JSON errors as ApiException with
 * the cause attached.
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
 * Description: UploadHomeworkresultPic</br>
 */
public class UploadHomeworkresultPic extends BaseResponseResolver {
	private ToggleItem parseUploadResult(DownloadResponse response) throws ApiException {
		ToggleItem uploadResult = null;
		String json = readResponseBody(response);

		if (TextUtils.isEmpty(json)) {
			throw new ApiException("json string is empty");
		}

		try {
			JsonWrapper jsonWrapper = new JsonWrapper(json);
			JsonWrapper jsonObject = jsonWrapper.getJsonObject("jsonData");

			// label holds the fileID and selected holds the result flag, so each outcome can be
			// tied to the uploaded file. When jsonData is absent a warning is logged and null is
			// returned.
			if (jsonObject != null) {
				uploadResult = new ToggleItem();
				uploadResult.label = (jsonObject.getString("fileID"));
				uploadResult.selected = (jsonObject.getBoolean("result"));
			} else {
				AppLogger.logWarn(className, "'jsonData' key is not exist or null");
			}

		} catch (JSONException e) {
			throw new ApiException("parse json string failed," + e.getMessage(), e);
		}
		return uploadResult;
	}

	@Override
	protected final Object parseBody(DownloadResponse response) throws ApiException {
		return this.parseUploadResult(response);
	}
}

/*
 * Returns the pwd string from the response's jsonData object, or null when jsonData is absent; an
 * empty body or a JSON parse failure is raised as ApiException.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import org.json.JSONException;

/**
 * 服务器接口，解析家长模式密码md5字符串
 */
public class GetParentPwdMD5Value extends BaseResponseResolver {

	@Override protected final Object parseBody(DownloadResponse resp) throws ApiException {
		String ret = null;
		
		String jsonStr = readResponseBody(resp);
		if (TextUtils.isEmpty(jsonStr)) {
			throw new ApiException("json string is empty");
		}
		
		try {
			JsonWrapper jObj = new JsonWrapper(jsonStr);
			JsonWrapper jChild = jObj.getJsonObject("jsonData");
			if (jChild != null) {
				ret = jChild.getString("pwd");
			}
		} catch (JSONException e) {
			// The parser message is appended and the original exception is kept as the cause.
			throw new ApiException("parse json string failed,"+e.getMessage(), e);
		}
		
		return ret;
	}
	
}

/*
 * Turns a login reply into a UserInfo and updates app state on the way. parseLogin reads the
 * top-level checked status and the user name, then uses the status together with a per-user file
 * under the external storage error folder to decide whether to build the UserInfo or throw.
 * Building it sets the shared RuiKlasseApplication.isConnected flag and passes the apk folder to
 * CommonUtils.clearDirectoryExceptPlugins. Both refusal paths also set the flag before they throw.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.KeyValue;
import com.zenlabex.android.ruiklasse.model.entity.UserInfo;

import java.io.File;

import org.json.JSONException;

/**
 * Description: Login</br>
 */
public class Login extends BaseResponseResolver {

	/**
	 * Turns a login reply into UserInfo, or throws ApiException when the status in checked is
	 * refused. An empty body throws, and a JSONException is logged and rethrown as ApiException.
	 */
	private UserInfo parseLogin(DownloadResponse response) throws ApiException {
		UserInfo userInfo = null;
		String json = readResponseBody(response);

		if (TextUtils.isEmpty(json)) {
			throw new ApiException("json string is empty");
		}

		try {
			JsonWrapper jsonWrapper = new JsonWrapper(json);
			String checked = jsonWrapper.getString("checked");

			JsonWrapper jsonUser = jsonWrapper.getJsonObject("user");
			// The name is read before the status check because it forms the error file path. With
			// no user object it stays empty, and the path then ends at the error folder itself.
			String name = "";
			if (jsonUser != null) {
				name = jsonUser.getString("name");
			}
			File file = new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/error/" + name);
			// status "5" is accepted only when the per-user error file exists
			if ("1".equals(checked)||("5".equals(checked)&&file.exists())) {
				userInfo = new UserInfo();
				// Class and school names are first taken from the top-level fields. They are
				// overwritten below when the rklasse or school objects are present, so the nested
				// objects win.
				userInfo.className = jsonWrapper.getString("belongRklasseName");
				userInfo.schoolName = jsonWrapper.getString("belongSchoolName");
				final int isSupportExtRes = jsonWrapper.getInt("isSupportExtRes");
				userInfo.versionNum = jsonWrapper.getInt("versionNum");
				Log.i(className, "isSupportExtRes is "+isSupportExtRes);
				userInfo.setSupportExtRes(isSupportExtRes);

				// User fields are filled only when the user object exists, and the sex value is
				// narrowed to a byte.
				if (jsonUser != null) {
					userInfo.userId = jsonUser.getString("id");
					userInfo.userName = jsonUser.getString("name");
					userInfo.realName = jsonUser.getString("realName");
					userInfo.role = jsonUser.getInt("role");
					userInfo.gender = (byte) jsonUser.getInt("sex");
				}

				JsonWrapper jsonClass = jsonWrapper.getJsonObject("rklasse");
				if (jsonClass != null) {
					userInfo.classId = jsonClass.getString("id");
					userInfo.className = jsonClass.getString("name");
				}

				JsonWrapper jsonSchool = jsonWrapper.getJsonObject("school");
				if (jsonSchool != null) {
					userInfo.schoolId = jsonSchool.getString("id");
					userInfo.schoolName = jsonSchool.getString("name");

					JsonWrapper jsonAttachment = jsonSchool.getJsonObject("attachment");
					if (jsonAttachment != null) {
						KeyValue attachment = new KeyValue(jsonAttachment.getString("id"),
								jsonAttachment.getString("url"));
						userInfo.addAttachment(attachment);
					}
				}

				// Reached only after every field read above has succeeded, since a JSONException
				// skips these steps.
				RuiKlasseApplication.isConnected = true;
				CommonUtils.clearDirectoryExceptPlugins(new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/apk"));
			} else {
				RuiKlasseApplication.isConnected = true;
				// Status 5 without the file gives the repeat-login error. Any other status, such
				// as 0, gives the invalid-account error.
				if("5".equals(checked)&&!file.exists()){
					throw new ApiException(R.string.login_repeat, "请勿重复登录");
				}
				throw new ApiException(R.string.login_invalid_account, "用户名或密码错误");
			}
		} catch (JSONException e) {
			// The JSONException is logged here but not attached as cause; only its message goes
			// into the new ApiException.
			Log.i("resolver_login", "parse json string failed," + e.getMessage(), e);
			throw new ApiException("parse json string failed," + e.getMessage());
		}
		return userInfo;
	}

	@Override
	protected final Object parseBody(DownloadResponse response) throws ApiException {
		return this.parseLogin(response);
	}
}

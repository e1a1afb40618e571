/*
 * Reads the wrong-question subject list from a server reply and returns it as LessonRecord
 * objects. parseBody hands the response to parseSubjects, which reads the body text, rejects a
 * null or empty body with ApiException, then walks jsonData.subjectList. A JSONException from
 * parsing is rethrown as ApiException with the original exception attached as cause.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.LessonRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Description: GetWrongQuestionCourseList</br>
 */
public class GetWrongQuestionCourseList extends BaseResponseResolver {
	/**
	 * Returns null when jsonData or subjectList is absent, an empty list when the array has no
	 * entries, and otherwise one record per non-null entry. For example, three entries with a null
	 * in the middle give two records.
	 */
	private List<LessonRecord> parseSubjects(DownloadResponse response) throws ApiException {
		List<LessonRecord> subjectList = null;
		String json = readResponseBody(response);

		if (TextUtils.isEmpty(json)) {
			throw new ApiException("json string is empty");
		}

		try {
			JsonWrapper jsonWrapper = new JsonWrapper(json);
			JsonWrapper jsonObject = jsonWrapper.getJsonObject("jsonData");

			if (jsonObject != null) {
				JsonArrayWrapper jsubjectList = jsonObject.getJsonArray("subjectList");
				int length = 0;
				
				
			if (jsubjectList != null) {
				length =  jsubjectList.size();
				subjectList = new ArrayList<LessonRecord>();

				for (int i = 0; i < length; i++) {
					JsonWrapper jobj = jsubjectList.getJsonObject(i);

					LessonRecord quesData = new LessonRecord();
					if (jobj != null) {
						// The subject id goes into name and the subject name into author, so
						// readers of these records must look in those fields.
						quesData.name = (jobj.getString("subjectID"));
						quesData.author = (jobj.getString("subjectName"));
						subjectList.add((LessonRecord) quesData);
					}
				}
			} else {
				
				AppLogger.logWarn(
						className, "'jsonData' getJSONArray subjectList is null");
			}
			} else {
				AppLogger.logWarn(className, "'jsonData' key is not exist or null");
			}

		} catch (JSONException e) {
			throw new ApiException("parse json string failed," + e.getMessage(), e);
		}
		return subjectList;
	}

	@Override
	protected final Object parseBody(DownloadResponse response) throws ApiException {
		return this.parseSubjects(response);
	}
}

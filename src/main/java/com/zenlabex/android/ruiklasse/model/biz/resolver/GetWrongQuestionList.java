/*
 * Turns a wrong-question reply into a list of QuestionData. parseBody delegates to parseQuestions,
 * which reads the body, throws ApiException on a null or empty body, and then reads
 * jsonData.wrongQuestionList. JSON errors become ApiException carrying the original exception.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Description: GetWrongQuestionList</br>
 */
public class GetWrongQuestionList extends BaseResponseResolver {
	/**
	 * Null comes back both when jsonData is absent and when the question array is absent, while an
	 * empty array gives an empty list. Null array entries are skipped, so the list may be shorter
	 * than the array.
	 */
	private List<QuestionData> parseQuestions(DownloadResponse response) throws ApiException {
		List<QuestionData> quesDataList = null;
		String json = readResponseBody(response);
		
		if (TextUtils.isEmpty(json)) {
			throw new ApiException("json string is empty");
		}

		try {
			JsonWrapper jsonWrapper = new JsonWrapper(json);
			JsonWrapper jsonObject = jsonWrapper.getJsonObject("jsonData");

			if (jsonObject != null) {
				JsonArrayWrapper quesArray = jsonObject.getJsonArray("wrongQuestionList");
				
				if(quesArray == null){
					AppLogger.logWarn(className, "'jsonData' questionList is not exist or null");
					return null;
				}
				
				int length = quesArray.size();
				
				quesDataList = new ArrayList<QuestionData>();
				for (int i = 0; i < length; i++) {
					JsonWrapper jobj = quesArray.getJsonObject(i);
					
					if (jobj != null) {
						QuestionData quesData = new QuestionData();
						// questionID is stored in title, questionType in type, and latestTime as a
						// long in createdAt.
						quesData.title=(jobj.getString("questionID"));
						quesData.type=(jobj.getInt("questionType"));
						quesData.createdAt=jobj.getLong("latestTime");
						quesDataList.add(quesData);
					}
				}
			} else {
				AppLogger.logWarn(className, "'jsonData' key is not exist or null");
			}

		} catch (JSONException e) {
			throw new ApiException("parse json string failed," + e.getMessage(), e);
		}
		return quesDataList;
	}

	@Override
	protected final Object parseBody(DownloadResponse response) throws ApiException {
		return this.parseQuestions(response);
	}
}

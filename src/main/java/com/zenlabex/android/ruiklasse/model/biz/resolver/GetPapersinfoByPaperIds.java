/*
 * Turns the paper status response into a list of ExerciseInfo entries by reading the body through
 * the inherited readResponseBody and then walking the paperStatusList array inside jsonData. Each
 * non-null array element yields one entry, so the list can be shorter than the array. An empty
 * body or unparsable JSON is reported as ApiException. A missing jsonData or paperStatusList makes
 * the method return null instead of a list.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.ExerciseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 服务器接口，通过试卷ID集获取试卷列表
 */
public class GetPapersinfoByPaperIds extends BaseResponseResolver {

	@Override protected final Object parseBody(DownloadResponse resp) throws ApiException {
		List ret = null;
		String jsonStr = readResponseBody(resp);
		if (TextUtils.isEmpty(jsonStr)) {
			throw new ApiException("json string is empty");
		}
		
		try {
			
			JsonWrapper jObj = new JsonWrapper(jsonStr);
			JsonWrapper root = jObj.getJsonObject("jsonData");
			if (root != null) {
				JsonArrayWrapper jsonArr = root.getJsonArray("paperStatusList");
				if (jsonArr != null) {
					List<ExerciseInfo> exerciseInfos = new ArrayList<ExerciseInfo>();
					JsonWrapper temp;
					ExerciseInfo paper = null;
					for (int index = 0; index < jsonArr.size(); index++) {
						temp = jsonArr.getJsonObject(index);
						if (temp != null) {
			                // Server fields go into generic ExerciseInfo slots: lesson id as name,
			                // course id as code, subject name as tag, start and finish times as
			                // create and update times, status as score and sign as type.
			                paper = new ExerciseInfo();
			                
			                /** description是paperID **/
			                paper.description = temp.getString("paperId");
			                /** title 是 paperTemplateID **/
			                paper.title = temp.getString("paperTemplateId");
			                paper.setName(temp.getString("lessonId"));
			                paper.setCode(temp.getString("courseId"));
			                paper.setTag(temp.getString("subjectName"));
			                paper.setCreateTime(temp.getLong("startTime"));
			                paper.setUpdateTime(temp.getLong("finishTime"));
			                paper.score = temp.getInt("status");
			                paper.setType(temp.getInt("sign"));                
			                
			                exerciseInfos.add(paper);
			            }
					}
					
					// An array with no usable elements still produces an empty list here, unlike
					// the null returned when the key is missing.
					ret = exerciseInfos;		
				}else {
					AppLogger.logWarn(className,"'paperStatusList' key is not exist or is null.");
				}				    
				
			}		
		} catch (JSONException e) {
			throw new ApiException("parse json string failed,"+e.getMessage(), e);
		}
		
		return ret;
	}
	
}

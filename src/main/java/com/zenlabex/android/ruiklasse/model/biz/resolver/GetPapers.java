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

public class GetPapers extends BaseResponseResolver {

    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException {
        return parsePapers(response);
    }

    private List parsePapers(DownloadResponse response) throws ApiException {
        String jsonString = readResponseBody(response);

        if (TextUtils.isEmpty(jsonString)) {
            throw new ApiException("json string is empty");
        }

        List list = new ArrayList();

        try {
            JsonWrapper jsonObject = new JsonWrapper(jsonString);

            JsonWrapper jsonDataObject = jsonObject.getJsonObject("jsonData");
            if (jsonDataObject == null) {
                AppLogger.logWarn(className, "'jsonData' key is not exist or is null.");
                return list;
            }

            JsonArrayWrapper paperList = jsonDataObject.getJsonArray("paperList");
            if (paperList != null) {
                for (int i = 0; i < paperList.size(); i++) {
                    JsonWrapper aPaperObject = paperList.getJsonObject(i);
                    if (aPaperObject == null) {
                        continue;
                    }

                    ExerciseInfo paper = new ExerciseInfo();
                    paper.title = aPaperObject.getString("paperTemplateId");
                    paper.description = aPaperObject.getString("paperId");
                    paper.content = aPaperObject.getString("title");
                    paper.studentName = aPaperObject.getString("studentName");
                    paper.setCreateTime(aPaperObject.getLong("createTime"));
                    paper.submitTime = aPaperObject.getLong("submitTime");
                    paper.score = aPaperObject.getInt("status");
                    paper.totalScore = aPaperObject.getInt("totalScore");
                    paper.objectiveScore = aPaperObject.getInt("objectiveScore");
                    paper.subjectiveScore = aPaperObject.getInt("subjectiveScore");
                    paper.teacherName = aPaperObject.getString("teacherName");
                    paper.editable = aPaperObject.getBoolean("editable");

                    list.add(paper);
                }
            }
        } catch (JSONException e) {
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        }

        return list;
    }
}

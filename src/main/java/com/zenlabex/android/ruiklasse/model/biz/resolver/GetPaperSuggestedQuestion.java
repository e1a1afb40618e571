package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.AnswerItem;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetPaperSuggestedQuestion extends BaseResponseResolver {

    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException {
        return parseSuggestedQuestions(response);
    }

    private List parseSuggestedQuestions(DownloadResponse response) throws ApiException {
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

            JsonArrayWrapper questionList = jsonDataObject.getJsonArray("questionList");
            if (questionList != null) {
                for (int i = 0; i < questionList.size(); i++) {
                    JsonWrapper aQuestionObject = questionList.getJsonObject(i);
                    if (aQuestionObject == null) {
                        continue;
                    }

                    QuestionData question = new QuestionData();
                    question.title = aQuestionObject.getString("templateQuestionId");
                    question.type = aQuestionObject.getInt("type");
                    question.content = aQuestionObject.getString("stemInfo");
                    question.source = aQuestionObject.getString("stemFileID");
                    
                    question.note = aQuestionObject.getString("standardAnswer");
 
                    JsonArrayWrapper aAnswerList = aQuestionObject.getJsonArray("optionList");
                    if (aAnswerList != null) {
                        question.answerItems = new ArrayList<AnswerItem>();
                        for (int j = 0; j < aAnswerList.size(); j++) {
                            JsonWrapper anAnswerObject = aAnswerList.getJsonObject(j);
                            if (anAnswerObject == null) {
                                continue;
                            }

                            AnswerItem answer = new AnswerItem();
                            answer.key = anAnswerObject.getString("serialNo");
                            answer.value = anAnswerObject.getString("content");
                            answer.suffix = anAnswerObject.getString("contentFileID");

                            question.answerItems.add(answer);
                        }
                    }
                   
                    list.add(question);
                }
            }
        } catch (JSONException e) {
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        }

        return list;
    }
}

/*
 * Turns the body of a homework-detail response into one ScheduleItem that carries the homework's
 * name, times, description and its questions with their answers and options. parseBody hands the
 * response to parseHomework, which reads the body, rejects an empty one and reads the "homework"
 * object. It then groups the "homeworkOptionList" entries by question id before walking
 * "homeworkAnswerList", so each question can pick up its options from that map. JSON and date
 * errors both surface as ApiException, while a missing "homework" object yields null rather than
 * an error.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.ExamResult;
import com.zenlabex.android.ruiklasse.model.entity.HomeworkOption;
import com.zenlabex.android.ruiklasse.model.entity.ScheduleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.DateParseException;
import org.json.JSONException;

public class GetHomework extends BaseResponseResolver {

    /**
     * Builds the item in one pass over the parsed JSON. The option map must be complete before the
     * question loop starts, because each question looks up its options in it by id. Returns null
     * when the "homework" object is absent, and an item with no question list when
     * "homeworkAnswerList" is absent.
     */
    private ScheduleItem parseHomework(DownloadResponse response) throws ApiException {
        String responseStr = readResponseBody(response);
        // An empty or null body is rejected up front, before any JSON parsing is tried.
        if (TextUtils.isEmpty(responseStr)) {
            throw new ApiException("json string is empty");
        }

        // Stays null unless the "homework" object is present, and that null is what the caller
        // receives.
        ScheduleItem scheduleItem = null;
        try {
            JsonWrapper object = new JsonWrapper(responseStr);

            JsonWrapper jobject = object.getJsonObject("homework");
            if (jobject != null) {
                scheduleItem = new ScheduleItem();
                scheduleItem.name = jobject.getString("name");
                // All three time fields go through the same parser, and a DateParseException from
                // any of them aborts the whole item through the catch below.
                scheduleItem.startTime = CommonUtils.parseDateTime(jobject.getString("startTime"));
                scheduleItem.finishTime = CommonUtils.parseDateTime(jobject.getString("finishTime"));
                scheduleItem.time = CommonUtils.parseDateTime(jobject.getString("time"));
                scheduleItem.description = jobject.getString("description");

                // 解析选项列表
                Map<String, List<HomeworkOption>> questionOptions = null;
                // Options sit at the top level of the response, beside "homework", not inside it.
                JsonArrayWrapper joptionArr = object.getJsonArray("homeworkOptionList");
                if (joptionArr != null) {
                    // Keyed by question id, with each list in array order. Options o1 (q1), o2
                    // (q2) and o3 (q1) give q1 -> [o1, o3] and q2 -> [o2].
                    questionOptions = new HashMap<String, List<HomeworkOption>>();
                    for (int i = 0; i < joptionArr.size(); i++) {
                        JsonWrapper joption = joptionArr.getJsonObject(i);
                        HomeworkOption hwoption = new HomeworkOption();
                        hwoption.id = joption.getString("id");
                        hwoption.name = joption.getString("name");
                        hwoption.content = joption.getString("name");

                        // The question id comes from each option's nested "question" object and is
                        // the key later matched against ExamResult.id.
                        String qid = joption.getJsonObject("question").getString("id");
                        if (questionOptions.containsKey(qid)) {
                            questionOptions.get(qid).add(hwoption);
                        } else {
                            List<HomeworkOption> options = new ArrayList<HomeworkOption>();
                            options.add(hwoption);
                            questionOptions.put(qid, options);
                        }
                    }
                }

                // 解析题目列表
                JsonArrayWrapper questionArr = object.getJsonArray("homeworkAnswerList");
                if (questionArr != null) {
                    List<ExamResult> questionLst = new ArrayList<ExamResult>();
                    for (int i = 0; i < questionArr.size(); i++) {
                        // Entries whose nested "question" object is missing are skipped, so the
                        // question list can be shorter than the array.
                        JsonWrapper jquestion = questionArr.getJsonObject(i).getJsonObject("question");

                        if (jquestion == null) {
                            continue;
                        }

                        ExamResult examResult = new ExamResult();
                        examResult.id = jquestion.getString("id");
                        examResult.name = jquestion.getString("name");
                        examResult.orderId = jquestion.getInt("orderId");
                        examResult.score = jquestion.getDouble("score");
                        examResult.type = jquestion.getInt("type");
                        String answer = jquestion.getString("answer");
                        // An absent answer, or the literal text "null", becomes a one-element list
                        // holding an empty string, so answers is set for every question that is
                        // kept.
                        if (answer == null || answer.equals("null")) {
                            List<String> userAnswers = new ArrayList<String>();
                            userAnswers.add("");
                            examResult.answers = userAnswers;
                        } else {
                            List<String> answerList = new ArrayList<String>();
                            // Only an answer that starts with a semicolon is treated as several
                            // answers. ";A;B" splits to ["", "A", "B"], and dropping the empty
                            // pieces leaves [A, B]. An answer like "A;B" without the leading
                            // semicolon stays as the single entry "A;B".
                            if (answer.startsWith(";")) {
                                String[] splits = answer.split(";");
                                for (int j = 0; j < splits.length; j++) {
                                    if (!"".equals(splits[j])) {
                                        answerList.add(splits[j]);
                                    }
                                }
                            } else {
                                answerList.add(answer);
                            }
                            examResult.answers = answerList;
                        }

                        // 判断题：默认提供“对/错”两个选项
                        if (examResult.type == 5) {
                            // The two built-in options use ids "1" and "0" and take their text
                            // from Android string resources, so the labels follow the app's
                            // resource configuration.
                            HomeworkOption trueOption = new HomeworkOption();
                            trueOption.id = "1";
                            trueOption.content = RuiKlasseApplication.getAppContext().getString(R.string.judge_right);
                            trueOption.name = trueOption.content;
                            HomeworkOption falseOption = new HomeworkOption();
                            falseOption.id = "0";
                            falseOption.content = RuiKlasseApplication.getAppContext().getString(R.string.judge_wrong);
                            falseOption.name = falseOption.content;
                            List<HomeworkOption> judgeOptions = new ArrayList<HomeworkOption>(2);
                            judgeOptions.add(trueOption);
                            judgeOptions.add(falseOption);
                            examResult.options = judgeOptions;
                        }

                        // Runs after the judge options are set, so an entry in the option map for
                        // this question id replaces the default true/false pair. A question of
                        // another type with no map entry keeps options unset by this method.
                        if (questionOptions != null) {
                            if (questionOptions.containsKey(examResult.id)) {
                                examResult.options = questionOptions.get(examResult.id);
                            }
                        }

                        questionLst.add(examResult);
                    }

                    // Assigned only after the loop, so the item either has the full list or, when
                    // the array is absent, no list from this method at all.
                    scheduleItem.questionList = questionLst;

                } else {
                    AppLogger.logWarn("RuiKlasse-GetHomeworkResponseResolver",
                            "question list key 'homeworkAnswerList' is not exist or is null");
                }
            } else {
                AppLogger.logWarn("RuiKlasse-GetHomeworkResponseResolver", "'homework' key is not exist or is null.");
            }

        } catch (JSONException e) {
            // The JSONException is kept as the cause.
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        } catch (DateParseException e) {
            // Date failures are logged together with their exception, but the ApiException thrown
            // next carries only a message, not the cause.
            AppLogger.logError("RuiKlasse-GetHomeworkResponseResolver", "Faild to parse DateValue", e);
            throw new ApiException("DateValue parsing error");
        }

        return scheduleItem;
    }

    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException {
        // Overrides the base resolver's parseBody and returns the ScheduleItem, possibly null,
        // typed as Object, so callers cast it.
        return parseHomework(response);
    }
}

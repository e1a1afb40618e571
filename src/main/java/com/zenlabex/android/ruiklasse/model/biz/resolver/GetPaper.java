package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.AnswerItem;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.ExerciseInfo;
import com.zenlabex.android.ruiklasse.model.entity.Progress;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.model.entity.ResourceItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetPaper extends BaseResponseResolver {

    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException {
        return parsePaper(response);
    }

    private ExerciseInfo parsePaper(DownloadResponse response) throws ApiException {
        String jsonString = readResponseBody(response);

        if (TextUtils.isEmpty(jsonString)) {
            throw new ApiException("json string is empty");
        }

        ExerciseInfo paper = null;

        try {
            JsonWrapper jsonObject = new JsonWrapper(jsonString);

            JsonWrapper jsonDataObject = jsonObject.getJsonObject("jsonData");
            if (jsonDataObject == null) {
                AppLogger.logWarn(className, "'jsonData' key is not exist or null");
                return null;
            }

            paper = new ExerciseInfo();
            paper.title = jsonDataObject.getString("paperTemplateId");
            paper.description = jsonDataObject.getString("paperId");
            paper.content = jsonDataObject.getString("title");
            paper.studentName = jsonDataObject.getString("studentName");
            paper.setCreateTime(jsonDataObject.getLong("createTime"));
            paper.submitTime = jsonDataObject.getLong("submitTime");
            paper.score = jsonDataObject.getInt("status");
            paper.totalScore = jsonDataObject.getInt("totalScore");
            paper.objectiveScore = jsonDataObject.getInt("objectiveScore");
            paper.subjectiveScore = jsonDataObject.getInt("subjectiveScore");
            paper.teacherName = jsonDataObject.getString("teacherName");
            paper.editable = jsonDataObject.getBoolean("editable");
            paper.remark = jsonDataObject.getString("description");
            paper.markTime = jsonDataObject.getLong("markTime");
            paper.hint = jsonDataObject.getString("teacherComment");
            paper.setType(jsonDataObject.getInt("sign"));
            
            JsonArrayWrapper questionList = jsonDataObject.getJsonArray("questionList");
            if (questionList != null) {
                paper.options = new ArrayList<QuestionData>();
                for (int i = 0; i < questionList.size(); i++) {
                    JsonWrapper aQuestionObject = questionList.getJsonObject(i);
                    if (aQuestionObject == null) {
                        continue;
                    }

                    QuestionData question = new QuestionData();
                    question.title = aQuestionObject.getString("templateQuestionId");
                    question.type = aQuestionObject.getInt("type");
                    if(question.type != 4){
                      question.content = aQuestionObject.getString("stemInfo"); 
	                }
                    else
                    {
	                    // 连线题的题干是包含左右两列的JSON
	                    question.content = aQuestionObject.getString("stemInfo"); 
	                   JsonWrapper matchStemJsonObject = new JsonWrapper(question.content);
	                   JsonArrayWrapper leftColumnList = matchStemJsonObject.getJsonArray("leftList");
	                   if(leftColumnList != null){
				          question.pictureUrls = new ArrayList<Progress> ();
				          for (int j = 0; j < leftColumnList.size(); j++) { 
				              JsonWrapper aColumnObject = leftColumnList.getJsonObject(j);
				              if (aColumnObject == null) {
				                  continue;
				              }
				              Progress aProgress = new Progress();
				              aProgress.startIndex = j;
				              aProgress.endIndex = aColumnObject.getInt("type");
				              aProgress.label = aColumnObject.getString("value");
				              // 图片类型的内容包装成img标签
				              if(aProgress.endIndex == 2){
				                  aProgress.label = "<img src=\""+aProgress.label+"\"  alt=\"\" />";
				                  aProgress.label = QuestionData.resolveContentPicUrls(aProgress.label);
				              }
				              question.pictureUrls.add(aProgress);
				              AppLogger.logDebug(className, "question match column left - order " + aProgress.startIndex + " type " + aProgress.endIndex + " content " +  aProgress.label);
				          } 
	                   }
	                   JsonArrayWrapper rightColumnList = matchStemJsonObject.getJsonArray("rightList");
	                   if(rightColumnList != null){
		                   question.mediaUrls = new ArrayList<Progress> ();
				          for (int k = 0; k < rightColumnList.size(); k++) {
				              JsonWrapper aColumnObject = rightColumnList.getJsonObject(k);
				              if (aColumnObject == null) {
				                  continue;
				              }
				              Progress aProgress = new Progress();
				              aProgress.startIndex = k;
				              aProgress.endIndex = aColumnObject.getInt("type");
				              aProgress.label = aColumnObject.getString("value");
				              // 图片类型的内容包装成img标签
				              if(aProgress.endIndex == 2){
				                 aProgress.label = "<img src=\""+aProgress.label+"\"  alt=\"\" />";
				                    aProgress.label = QuestionData.resolveContentPicUrls(aProgress.label);
				              }
				              question.mediaUrls.add(aProgress);
				              AppLogger.logDebug(className, "question match column right - order " + aProgress.startIndex + " type " + aProgress.endIndex + " content " +  aProgress.label);
				          }
	                   }
	                }
                  
                  question.note = aQuestionObject.getString("standardAnswer");
                  question.note = QuestionData.resolveContentPicUrls(question.note);
                  if(RuiKlasseApplication.getAppContext().getResources().getDisplayMetrics().heightPixels == 720)
                  {
                    question.note = LocalDataManager.formatStemInfoPicSize(question.note, 400);
                  }
                  else
                  {
                    question.note = LocalDataManager.formatStemInfoPicSize(question.note, 520);
                  }
                  if(question.content != null && question.content.length() > 0){
	                  question.content = QuestionData.resolveContentPicUrls(question.content);
	                  if(RuiKlasseApplication.getAppContext().getResources().getDisplayMetrics().heightPixels == 720)
	                  {
	                	  question.content = LocalDataManager.formatStemInfoPicSize(question.content, 400);
	                  }
	                  else
	                  {
	                	  question.content = LocalDataManager.formatStemInfoPicSize(question.content, 520);
	                  }
                  
                  }
                  // 填空题：把占位符替换成输入框，宽度按标准答案长度计算
                  if(question.type == 3){
                	  String[] answersArray =  question.note.split("<rUIfIlLiN>");
                	  if(question.analysis == null || question.analysis.length() == 0)
                	  {
                		  question.analysis = question.content;
                	  }
                	  int index = 0;
                	  while(question.content.indexOf("<rUIfIlLiN>") >= 0)
                	  {
                		  if(answersArray != null && answersArray.length > index && answersArray[index] != null &&  answersArray[index].length() > 0  ){
                			  String inputAnswer = answersArray[index];
                			  int inputWidth = inputAnswer.length()*24 + 20; 
                			  question.content = question.content.replaceFirst("<rUIfIlLiN>", "<input id='blank" + index + "' type='text' style='width:"+inputWidth+"px;overflow:visible;border-right:none;border-left:none;border-top:none;border-bottom:1px solid black;outline:none;font-size:18px;'/>");
                			  question.analysis = question.analysis.replaceFirst("<rUIfIlLiN>", "<input id='blank" + index + "' type='text' value='<rUIfIlLiNUswerAnswer>" + index + "' style='width:"+inputWidth+"px;overflow:visible;border-right:none;border-left:none;border-top:none;border-bottom:1px solid black;outline:none;font-size:18px;color:blue;'/>");
                		  }
                		  else
                		  {
                			  question.content = question.content.replaceFirst("<rUIfIlLiN>", "<input id='blank" + index + "' type='text' style='width:60px;overflow:visible;border-right:none;border-left:none;border-top:none;border-bottom:1px solid black;outline:none;font-size:18px;'/>");
                			  question.analysis = question.analysis.replaceFirst("<rUIfIlLiN>", "<input id='blank" + index + "' type='text' value='<rUIfIlLiNUswerAnswer>" + index + "' style='width:60px;overflow:visible;border-right:none;border-left:none;border-top:none;border-bottom:1px solid black;outline:none;font-size:18px;color:blue;'/>");
                		  }
                		  index ++;
                	  }
                	  // 因为填空题可能包含多个空，因此在这里预留回调函数，专门处理这种情况。
                	  question.content = question.content + "<script type='text/javascript'>" + "function getQuestionAnswer(questionNum){" 
                	  														  + "var userAnswer = '';"
                	  														  + "for(var i = 0; i < "+ index + "; i ++){"
                	  														  + " var blankObj = document.getElementById('blank'+i); "
                	  														  + " userAnswer += blankObj.value + '<rUIfIlLiN>';"
                	  														  + "}"
                	  														  + "window.fillinquestion.returnAnswer(questionNum,userAnswer);"
                	  														  + "}"
                	  														  + "function resetQuestionAnswer(questionAnswers){" 
                	  														  + "var answers = questionAnswers.split('<rUIfIlLiN>'); "
                	  														  + "if(answers.length > 0 ){"
                	  														  + "for(var i=0;i<answers.length;i++){"
                	  														  + "var blankObj = document.getElementById('blank'+i); "
                	  														  + "if(blankObj){blankObj.value = answers[i];} "
                	  														  + "}"
                	  														  + "}"
                	  														  + "window.fillinquestion.androidAlert(questionAnswers);"
                	  														  + "}"
                	  														  + "</script>";
                	  question.analysis = question.analysis + "<script type='text/javascript'>" + "function getQuestionAnswer(questionNum){" 
															  					  + "var userAnswer = '';"
															  					  + "for(var i = 0; i < "+ index + "; i ++){"
															  					  + " var blankObj = document.getElementById('blank'+i); "
															  					  + " userAnswer += blankObj.value + '<rUIfIlLiN>';"
															  					  + "}"
															  					  + "window.fillinquestion.returnAnswer(questionNum,userAnswer);"
															  					  + "}"
															  					  + "function resetQuestionAnswer(questionAnswers){" 
															  					  + "var answers = questionAnswers.split('<rUIfIlLiN>'); "
															  					  + "if(answers.length > 0 ){"
															  					  + "for(var i=0;i<answers.length;i++){"
															  					  + "var blankObj = document.getElementById('blank'+i); "
															  					  + "if(blankObj){blankObj.value = answers[i];} "
															  					  + "}"
															  					  + "}"
															  					  + "window.fillinquestion.androidAlert(questionAnswers);"
															  					  + "}"
															  					  + "</script>";
                  }
                  question.source = aQuestionObject.getString("stemFileID");
                  question.answer = aQuestionObject.getString("answer");
                  if(question.answer == null || question.answer.length() == 0)
                  {
                		question.answer = "";
                  }
                  // the screens read the student's answer as label
                  question.label = question.answer;
                  if(question.type == 3)
                  { 
                	  // 把用户答案填入输入框的占位符中
                		  String[] answersArray = null;
                		  
                		  if(question.answer != null &&  question.answer.length() > 0)
                		  {
                			  answersArray =  question.answer.split("<rUIfIlLiN>"); 
                		  }
                		  if(answersArray != null &&  answersArray.length > 0)
                		  {
		                	  int arrayLength = answersArray.length;
		                	  String stemWithUserAnswer = question.analysis;
		                	  int index = 0;
		                	  int index_for_set = 0;
		                	  while(index_for_set < arrayLength)
		                	  {
		                		  stemWithUserAnswer = stemWithUserAnswer.replace("<rUIfIlLiNUswerAnswer>" + index_for_set + "'", TextUtils.htmlEncode(answersArray[index_for_set]) + "'");
		                		  index_for_set ++;
		                		  index ++;
		                	  }
		                	  question.stemInfoWithUserAnswer = stemWithUserAnswer;
		                	  // 移除没有对应答案的占位符
		                	  int remove_input_index = index;
		                	  while(question.stemInfoWithUserAnswer.indexOf("<rUIfIlLiNUswerAnswer>") >= 0)
		                	  {	
		                		  System.out.println("GetPaper step question.stemInfoWithUserAnswer =  " +question.stemInfoWithUserAnswer +" index " + question.stemInfoWithUserAnswer.indexOf("<rUIfIlLiNUswerAnswer>") );
		                		  question.stemInfoWithUserAnswer = question.stemInfoWithUserAnswer.replaceFirst("<rUIfIlLiNUswerAnswer>" + remove_input_index, "");	
		                		  remove_input_index ++;
		                	  }
                		  }
                		  else
                		  {
                			  question.stemInfoWithUserAnswer = question.analysis;
	    	                  int index_remove = 0;
	                		  while(question.stemInfoWithUserAnswer.indexOf("<rUIfIlLiNUswerAnswer>") >= 0)
	                		  {	
	                			  question.stemInfoWithUserAnswer = question.stemInfoWithUserAnswer.replaceFirst("<rUIfIlLiNUswerAnswer>" + index_remove, "");
	                			  index_remove ++;
	    	                  }
                		  }
                		  // the screens and saveUserAnswerHtml read the filled-in stem as explanation
                		  question.explanation = question.stemInfoWithUserAnswer;
                	  
                  }
                  
                  // 以分号分隔的多个文件ID
                  String multiFileId = aQuestionObject.getString("answerFileID");
                  if(multiFileId != null && multiFileId.length() > 4 ){
                	  String[] fileIds = multiFileId.split(";");
                	  if(fileIds != null && fileIds.length > 0)
                	  {
                		  question.options = new ArrayList<String>();
	                	  for(int j=0;j<fileIds.length;j++)
	                	  {
	                		  String aFileId = fileIds[j];
	                		  question.options.add(aFileId);
	                	  }
                	  }
                  }
                  
                  question.score = aQuestionObject.getInt("score"); 
                  question.columnCount = aQuestionObject.getInt("marks");
                  question.subtitle = aQuestionObject.getString("comment");
                  AppLogger.logDebug(className, question.content + ":分数marks 是" + question.columnCount + ",score is  " + question.score);
                  System.out.println(  "question.content = "+ question.content );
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
                          if(answer.value != null && answer.value.length() > 0){
	                          answer.value = QuestionData.resolveContentPicUrls(answer.value);
	                          answer.value = answer.value.replaceAll("<p", "<span");
	                          answer.value = answer.value.replaceAll("<div", "<span");
	                          answer.value = (answer.key +". ") + answer.value;
	                          // 类型0的题目把选项附加到题干后面
	                          if(question.content != null && question.type == 0){
	                          question.content = question.content + "<br>" + answer.value;
	                          }
                          }
                          answer.suffix = anAnswerObject.getString("contentFileID");
                          question.answerItems.add(answer);
                      }
                  }
                  
                  paper.options.add(question);
              }
            }
            JsonArrayWrapper statusArray = jsonDataObject.getJsonArray("knowledgeStatusList");
            if (statusArray != null) {
                paper.knowledgeStatusList = new ArrayList<ResourceItem>();
                for (int i = 0; i < statusArray.size(); i++) {
                    JsonWrapper aStatusObject = statusArray.getJsonObject(i);

                    if (aStatusObject == null)
                        continue;

                    ResourceItem status = new ResourceItem();
                    status.knowledgeId =  aStatusObject.getString("knowledgeId");
                    status.knowledgeName = aStatusObject.getString("knowledgeName");
                    status.familiarity = (float) aStatusObject.getDouble("familiarity");
                    paper.knowledgeStatusList.add(status);
                }
            }
        } catch (JSONException e) {
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        }

        return paper;
    }
}

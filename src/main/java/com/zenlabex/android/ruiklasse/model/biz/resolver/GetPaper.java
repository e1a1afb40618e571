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
    protected final Object parseBody(DownloadResponse response) {
        return parsePaper(response);
    }

    private ExerciseInfo parsePaper(DownloadResponse response) {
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
            paper.paperTemplateId = jsonDataObject.getString("paperTemplateId");
            paper.paperId = jsonDataObject.getString("paperId");
            paper.title = jsonDataObject.getString("title");
            paper.studentName = jsonDataObject.getString("studentName");
            paper.createTime = jsonDataObject.getLong("createTime");
            paper.submitTime = jsonDataObject.getLong("submitTime");
            paper.status = jsonDataObject.getInt("status");
            paper.totalScore = jsonDataObject.getInt("totalScore");
            paper.objectiveScore = jsonDataObject.getInt("objectiveScore");
            paper.subjectiveScore = jsonDataObject.getInt("subjectiveScore");
            paper.teacherName = jsonDataObject.getString("teacherName");
            paper.editable = jsonDataObject.getBoolean("editable");
            paper.description = jsonDataObject.getString("description");
            paper.markTime = jsonDataObject.getLong("markTime");
            paper.teacherComment = jsonDataObject.getString("teacherComment");
            paper.setType(jsonDataObject.getInt("sign"));
            
            JsonArrayWrapper questionList = jsonDataObject.getJsonArray("questionList");
            if (questionList != null) {
                paper.questionList = new ArrayList<QuestionData>();
                for (int i = 0; i < questionList.size(); i++) {
                    JsonWrapper aQuestionObject = questionList.getJsonObject(i);
                    if (aQuestionObject == null) {
                        continue;
                    }

                    QuestionData question = new QuestionData();
                    question.templateQuestionId = aQuestionObject.getString("templateQuestionId");
                    question.type = aQuestionObject.getInt("type");
                    if(question.type != 4){
                      question.stemInfo = aQuestionObject.getString("stemInfo"); 
	                }
                    else
                    {
	                    // 连线题的题干是包含左右两列的JSON
	                    question.stemInfo = aQuestionObject.getString("stemInfo"); 
	                   JsonWrapper matchStemJsonObject = new JsonWrapper(question.stemInfo);
	                   JsonArrayWrapper leftColumnList = matchStemJsonObject.getJsonArray("leftList");
	                   if(leftColumnList != null){
				          question.leftColumnList = new ArrayList<Progress> ();
				          for (int j = 0; j < leftColumnList.size(); j++) { 
				              JsonWrapper aColumnObject = leftColumnList.getJsonObject(j);
				              if (aColumnObject == null) {
				                  continue;
				              }
				              Progress aProgress = new Progress();
				              aProgress.order = j;
				              aProgress.type = aColumnObject.getInt("type");
				              aProgress.content = aColumnObject.getString("value");
				              // 图片类型的内容包装成img标签
				              if(aProgress.type == 2){
				                  aProgress.content = "<img src=\""+aProgress.content+"\"  alt=\"\" />";
				                  aProgress.content = QuestionData.resolveContentPicUrls(aProgress.content);
				              }
				              question.leftColumnList.add(aProgress);
				              AppLogger.logDebug(className, "question match column left - order " + aProgress.order + " type " + aProgress.type + " content " +  aProgress.content);
				          } 
	                   }
	                   JsonArrayWrapper rightColumnList = matchStemJsonObject.getJsonArray("rightList");
	                   if(rightColumnList != null){
		                   question.rightColumnList = new ArrayList<Progress> ();
				          for (int k = 0; k < rightColumnList.size(); k++) {
				              JsonWrapper aColumnObject = rightColumnList.getJsonObject(k);
				              if (aColumnObject == null) {
				                  continue;
				              }
				              Progress aProgress = new Progress();
				              aProgress.order = k;
				              aProgress.type = aColumnObject.getInt("type");
				              aProgress.content = aColumnObject.getString("value");
				              // 图片类型的内容包装成img标签
				              if(aProgress.type == 2){
				                 aProgress.content = "<img src=\""+aProgress.content+"\"  alt=\"\" />";
				                    aProgress.content = QuestionData.resolveContentPicUrls(aProgress.content);
				              }
				              question.rightColumnList.add(aProgress);
				              AppLogger.logDebug(className, "question match column right - order " + aProgress.order + " type " + aProgress.type + " content " +  aProgress.content);
				          }
	                   }
	                }
                  
                  question.standardAnswer = aQuestionObject.getString("standardAnswer");
                  question.standardAnswer = QuestionData.resolveContentPicUrls(question.standardAnswer);
                  if(RuiKlasseApplication.getCurrentActivity().getResources().getDisplayMetrics().heightPixels == 720)
                  {
                    question.standardAnswer = LocalDataManager.getInstance().formatStemPicWidth(question.standardAnswer, 400);
                  }
                  else
                  {
                    question.standardAnswer = LocalDataManager.getInstance().formatStemPicWidth(question.standardAnswer, 520);
                  }
                  if(question.stemInfo != null && question.stemInfo.length() > 0){
	                  question.stemInfo = QuestionData.resolveContentPicUrls(question.stemInfo);
	                  if(RuiKlasseApplication.getCurrentActivity().getResources().getDisplayMetrics().heightPixels == 720)
	                  {
	                	  question.stemInfo = LocalDataManager.getInstance().formatStemPicWidth(question.stemInfo, 400);
	                  }
	                  else
	                  {
	                	  question.stemInfo = LocalDataManager.getInstance().formatStemPicWidth(question.stemInfo, 520);
	                  }
                  
                  }
                  // 填空题：把占位符替换成输入框，宽度按标准答案长度计算
                  if(question.type == 3){
                	  String[] answersArray =  question.standardAnswer.split("<rUIfIlLiN>");
                	  if(question.stemInfoWithAnswerSlots == null || question.stemInfoWithAnswerSlots.length() == 0)
                	  {
                		  question.stemInfoWithAnswerSlots = question.stemInfo;
                	  }
                	  int index = 0;
                	  while(question.stemInfo.indexOf("<rUIfIlLiN>") >= 0)
                	  {
                		  if(answersArray != null && answersArray.length > index && answersArray[index] != null &&  answersArray[index].length() > 0  ){
                			  String inputAnswer = answersArray[index];
                			  int inputWidth = inputAnswer.length()*24 + 20; 
                			  question.stemInfo = question.stemInfo.replaceFirst("<rUIfIlLiN>", "<input id='blank" + index + "' type='text' style='width:"+inputWidth+"px;overflow:visible;border-right:none;border-left:none;border-top:none;border-bottom:1px solid black;outline:none;font-size:18px;'/>");
                			  question.stemInfoWithAnswerSlots = question.stemInfoWithAnswerSlots.replaceFirst("<rUIfIlLiN>", "<input id='blank" + index + "' type='text' value='<rUIfIlLiNUswerAnswer>" + index + "' style='width:"+inputWidth+"px;overflow:visible;border-right:none;border-left:none;border-top:none;border-bottom:1px solid black;outline:none;font-size:18px;color:blue;'/>");
                		  }
                		  else
                		  {
                			  question.stemInfo = question.stemInfo.replaceFirst("<rUIfIlLiN>", "<input id='blank" + index + "' type='text' style='width:60px;overflow:visible;border-right:none;border-left:none;border-top:none;border-bottom:1px solid black;outline:none;font-size:18px;'/>");
                			  question.stemInfoWithAnswerSlots = question.stemInfoWithAnswerSlots.replaceFirst("<rUIfIlLiN>", "<input id='blank" + index + "' type='text' value='<rUIfIlLiNUswerAnswer>" + index + "' style='width:60px;overflow:visible;border-right:none;border-left:none;border-top:none;border-bottom:1px solid black;outline:none;font-size:18px;color:blue;'/>");
                		  }
                		  index ++;
                	  }
                	  // 因为填空题可能包含多个空，因此在这里预留回调函数，专门处理这种情况。
                	  question.stemInfo = question.stemInfo + "<script type='text/javascript'>" + "function getQuestionAnswer(questionNum){" 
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
                	  														  + "blankObj.value = answers[i]; "
                	  														  + "}"
                	  														  + "}"
                	  														  + "window.fillinquestion.androidAlert(questionAnswers);"
                	  														  + "}"
                	  														  + "</script>";
                	  question.stemInfoWithAnswerSlots = question.stemInfoWithAnswerSlots + "<script type='text/javascript'>" + "function getQuestionAnswer(questionNum){" 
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
															  					  + "blankObj.value = answers[i]; "
															  					  + "}"
															  					  + "}"
															  					  + "window.fillinquestion.androidAlert(questionAnswers);"
															  					  + "}"
															  					  + "</script>";
                  }
                  question.stemFileId = aQuestionObject.getString("stemFileID");
                  question.answer = aQuestionObject.getString("answer");
                  if(question.answer == null || question.answer.length() == 0)
                  {
                		question.answer = "";
                  }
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
		                	  String stemWithUserAnswer = question.stemInfoWithAnswerSlots;
		                	  int index = 0;
		                	  int index_for_set = 0;
		                	  while(index_for_set < arrayLength)
		                	  {
		                		  stemWithUserAnswer = stemWithUserAnswer.replace("<rUIfIlLiNUswerAnswer>" + index_for_set, TextUtils.htmlEncode(answersArray[index_for_set]));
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
                			  question.stemInfoWithUserAnswer = question.stemInfoWithAnswerSlots;
	    	                  int index_remove = 0;
	                		  while(question.stemInfoWithUserAnswer.indexOf("<rUIfIlLiNUswerAnswer>") >= 0)
	                		  {	
	                			  question.stemInfoWithUserAnswer = question.stemInfoWithUserAnswer.replaceFirst("<rUIfIlLiNUswerAnswer>" + index_remove, "");
	                			  index_remove ++;
	    	                  }
                		  }
                	  
                  }
                  
                  // 以分号分隔的多个文件ID
                  String multiFileId = aQuestionObject.getString("answerFileID");
                  if(multiFileId != null && multiFileId.length() > 4 ){
                	  String[] fileIds = multiFileId.split(";");
                	  if(fileIds != null && fileIds.length > 0)
                	  {
                		  question.answerFileIds = new ArrayList<String>();
	                	  for(int j=0;j<fileIds.length;j++)
	                	  {
	                		  String aFileId = fileIds[j];
	                		  question.answerFileIds.add(aFileId);
	                	  }
                	  }
                  }
                  
                  question.score = aQuestionObject.getInt("score"); 
                  question.marks = aQuestionObject.getInt("marks");
                  question.comment = aQuestionObject.getString("comment");
                  AppLogger.logDebug(className, question.stemInfo + ":分数marks 是" + question.marks + ",score is  " + question.score);
                  System.out.println(  "question.stemInfo = "+ question.stemInfo );
                  JsonArrayWrapper aAnswerList = aQuestionObject.getJsonArray("optionList");
                  if (aAnswerList != null) { 
                      question.optionList = new ArrayList<AnswerItem>();
                      for (int j = 0; j < aAnswerList.size(); j++) { 
                          JsonWrapper anAnswerObject = aAnswerList.getJsonObject(j);
                          if (anAnswerObject == null) {
                              continue;
                          }

                          AnswerItem answer = new AnswerItem();
                          answer.serialNo = anAnswerObject.getString("serialNo");
                          answer.content = anAnswerObject.getString("content");
                          if(answer.content != null && answer.content.length() > 0){
	                          answer.content = QuestionData.resolveContentPicUrls(answer.content);
	                          answer.content = answer.content.replaceAll("<p", "<span");
	                          answer.content = answer.content.replaceAll("<div", "<span");
	                          answer.content = (answer.serialNo +". ") + answer.content;
	                          // 类型0的题目把选项附加到题干后面
	                          if(question.stemInfo != null && question.type == 0){
	                          question.stemInfo = question.stemInfo + "<br>" + answer.content;
	                          }
                          }
                          answer.contentFileId = anAnswerObject.getString("contentFileID");
                          question.optionList.add(answer);
                      }
                  }
                  
                  paper.questionList.add(question);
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

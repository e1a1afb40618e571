/*
 * Builds the question list for a paper template from jsonData.questionList, turning each non-null
 * entry into a QuestionData whose stem and answers are reshaped into HTML. Matching questions
 * (type 4) carry a JSON stem that is split into left and right item lists, while other types get
 * their stem pictures resized by screen height. Types 0 and 2 collect their options. Type 3
 * replaces each blank marker with an input box, giving three parallel strings: empty inputs in
 * content, filled answers in answer and indexed markers in analysis.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.AnswerItem;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.Progress;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONException;

/**
 * 服务器接口，通过试卷模板ID获取练习题列表
 */

public class GetQuestionListByTemplateId extends BaseResponseResolver{

	@Override protected final Object parseBody(DownloadResponse resp) throws ApiException {
		List ret = null;
		String jsonStr = readResponseBody(resp);
		
		if (TextUtils.isEmpty(jsonStr)) {
			throw new ApiException("json string is empty");
		}

		// The list is created before parsing, so jsonData without a questionList gives an empty
		// list; only a missing jsonData resets it to null below.
		ret = new ArrayList<QuestionData>();
		try {
			JsonWrapper jObj = new JsonWrapper(jsonStr);
			JsonWrapper jChild = jObj.getJsonObject("jsonData");
			if (jChild != null) {
				// The template id is read, but its value is not kept.
				jChild.getString("paperTemplateId");
				
				JsonArrayWrapper jsonArray = jChild.getJsonArray("questionList");
				if (jsonArray != null) {			
					for (int i = 0; i < jsonArray.size(); i++) {
						JsonWrapper temp = jsonArray.getJsonObject(i);
						if (temp != null) {

							QuestionData question = new QuestionData();
							question.title = temp.getString("questionId");
							question.content = temp.getString("stemInfo");
							question.note = temp.getString("standardAnswer");
							// The standard answer has its picture URLs resolved and its "<p" and
							// "<div" openings turned into "<span" before the type is known, so
							// every type shares this note.
							question.note = QuestionData.resolveContentPicUrls(question.note);
							question.note = question.note.replaceAll("<p", "<span");
							question.note = question.note.replaceAll("<div", "<span");
							question.type = temp.getInt("type");
							
							if (question.type == 4) { //匹配题单独处理
								question.content = temp.getString("stemInfo");
								
								// For matching questions, the stem text is itself parsed as JSON
								// holding leftList and rightList.
								JsonWrapper stemInfoJson = new JsonWrapper(question.content);
								JsonArrayWrapper leftArray = stemInfoJson.getJsonArray("leftList");
								if (leftArray != null) {
									question.pictureUrls  = new ArrayList<Progress>();
									for (int j = 0; j < leftArray.size(); j++) {
										JsonWrapper leftTemp = leftArray.getJsonObject(j);
										if (leftTemp != null) {				
											// Progress serves as a plain record: startIndex holds
											// the item's position, endIndex its type and label its
											// value. Type 2 values are wrapped in an img tag and
											// have their URLs resolved.
											Progress temp2 = new Progress();
											temp2.startIndex = j;//order
											temp2.endIndex = leftTemp.getInt("type");
											temp2.label = leftTemp.getString("value");
											//图片,改为img标签
											if (temp2.endIndex == 2) {
												temp2.label = "<img src=\""+temp2.label+"\""+"  alt=\"\" />";
												temp2.label = QuestionData.resolveContentPicUrls(temp2.label);
											}
											// Each label is appended to the raw stem text with a
											// trailing comma, so content grows into the stem
											// followed by the left labels.
											question.content += temp2.label+",";
											question.pictureUrls.add(temp2);
											AppLogger.logDebug(className, "question match column left - order "+temp2.startIndex+" type "+temp2.endIndex+" content "+temp2.label);
										} 
									}
								}
								// The final character is dropped and a semicolon added, so with
								// labels a and b "...a,b," becomes "...a,b;". The dropped
								// character is a comma only if at least one left item was
								// appended.
								question.content =question.content.substring(0, question.content.length() - 1)+";";
								JsonArrayWrapper rightArray = stemInfoJson.getJsonArray("rightList");
								if (rightArray != null) {
									question.mediaUrls  = new ArrayList<Progress>();
									for (int j = 0; j < rightArray.size(); j++) {
										JsonWrapper rightTemp = rightArray.getJsonObject(j);
										if (rightTemp != null) {					
											Progress temp2 = new Progress();
											temp2.startIndex = j;//order
											temp2.endIndex = rightTemp.getInt("type");
											temp2.label = rightTemp.getString("value");
											//图片,改为img标签
											if (temp2.endIndex == 2) {
												temp2.label = "<img src=\""+temp2.label+"\""+"  alt=\"\" />";
												temp2.label = QuestionData.resolveContentPicUrls(temp2.label);											
											}
											question.content +=temp2.label+",";
											question.mediaUrls.add(temp2);
											AppLogger.logDebug(className, "question match column right - order "+temp2.startIndex+" type "+temp2.endIndex+" content "+temp2.label);
										} 
									}
								}
								// Dropping the last character removes the final comma, leaving the
								// stem, the left labels, a semicolon and the right labels, for
								// example "...a,b;c,d".
								question.content =question.content.substring(0, question.content.length() - 1);									
							}else {
								question.content = temp.getString("stemInfo");
								if (question.content !=null && question.content.length() >0 ) {
									question.content = QuestionData.resolveContentPicUrls(question.content);
									
									//屏幕高度为720时使用较小的图片宽度
									if (RuiKlasseApplication.getAppContext().getResources().getDisplayMetrics().heightPixels == 720) {
										
										question.content = LocalDataManager.formatStemInfoPicSize(question.content, 200);
									}else {
										
										question.content = LocalDataManager.formatStemInfoPicSize(question.content, 300);
									}		
								}
								
							}
							
							question.source = temp.getString("stemFileID");
							JsonArrayWrapper optionsJsonArray = temp.getJsonArray("options");
							
							// Only types 0 and 2 read option entries; other types leave
							// answerItems unset.
							if (question.type == 0 || question.type == 2) {
		
								List<AnswerItem> answerItems = new ArrayList<>();
								for (int j = 0; j < optionsJsonArray.size(); j++) {
									JsonWrapper optionJsonWrapper = optionsJsonArray.getJsonObject(j);
									
									AnswerItem answerItem = new AnswerItem();
									answerItem.key = optionJsonWrapper.getString("serialNo");
									answerItem.value = optionJsonWrapper.getString("content");												
									// Non-empty option text has its pictures resolved, its
									// openings turned into spans and its serial number prefixed,
									// as in "B. ...".
									if (answerItem.value !=null && answerItem.value.length() >0 ) {
										
										//解析传递过来的答案中的图片地址
										answerItem.value = QuestionData.resolveContentPicUrls(answerItem.value);
										answerItem.value = answerItem.value.replaceAll("<p", "<span");
										answerItem.value = answerItem.value.replaceAll("<div", "<span");
										answerItem.value = answerItem.key+". "+answerItem.value;
										
										// Unless the current activity's class is PracticeActivity,
										// each formatted option is also appended to the stem after
										// a line break, so the stem shows its choices inline.
										if (!RuiKlasseApplication.getCurrentActivity().getClass().getSimpleName().equals("PracticeActivity")) {										
											if (question.content !=null && (question.type == 0 || question.type == 2)) {
												question.content += "<br>"+answerItem.value;
											}
										}
									}
									// The option's content file id is kept in suffix whether or
									// not its text was empty.
									answerItem.suffix = optionJsonWrapper.getString("contentFileID");
									answerItems.add(answerItem);
								}
								question.answerItems = answerItems;
							}else if (question.type == 3){
								
							
								// The standard answer is split on the blank marker, giving one
								// entry per blank in order. split drops trailing empty strings, so
								// "x<rUIfIlLiN>" yields only one entry and the second blank falls
								// into the no-answer branch.
								String[] answerIds = question.note.split("<rUIfIlLiN>");

				                // analysis starts as a copy of the stem with all markers still in
				                // place, so it can be rewritten blank by blank alongside content.
				                if(question.analysis==null || question.analysis.length()==0)
				                {
				                	question.analysis = question.content;
				                }
				                
				                int idx = 0;
				                // Each pass replaces the first remaining marker in content, so the
				                // loop runs once per blank and ends when none remain; idx numbers
				                // the blanks from 0.
				                while (question.content.indexOf("<rUIfIlLiN>") >= 0) {				                	
				                	if(answerIds != null && answerIds.length > idx){	//有答案
				                		String thisAnswer = answerIds[idx];	//每个答案存在String数组中
				                		if (thisAnswer != null && thisAnswer.length() > 0) {
				                			// A filled blank is sized to its answer at 36 pixels
				                			// per character plus 50, so "cat" gives 3*36+50 = 158
				                			// px.
				                			int width = thisAnswer.length()*36+50;
				                			// answer is copied from content before content's
				                			// marker is replaced, so the copy still holds this
				                			// marker and receives the filled input below.
				                			if(question.answer == null || question.answer.length() ==0 )
				                				question.answer = question.content;
				                			question.content = question.content.replaceFirst("<rUIfIlLiN>", "<input id='blank"+idx
				                					+"' type='text'  style='width:"+width
				                					+"px;overflow:visible;border-right:none;border-left:none;border-top:none;border-bottom:1px solid black;outline:none;font-size:18px;'/>");
				                			// Apostrophes are escaped so they cannot end the
				                			// single-quoted value attribute, and quoteReplacement
				                			// keeps any $ or backslash in the answer literal for
				                			// replaceFirst.
				                			question.answer = question.answer.replaceFirst("<rUIfIlLiN>", Matcher.quoteReplacement("<input id='blank"+idx
				                					+"' type='text' value='"
				                					+thisAnswer.replace("'", "&#39;")	+"' style='width:"+width
				                					+"px;overflow:visible;border-right:none;border-left:none;border-top:none;border-bottom:1px solid black;outline:none;font-size:18px;color:blue;'/>"));
				                			
				                			// In analysis, the blank's value is the marker text
				                			// followed by the blank index, so index 2 gives the
				                			// marker plus "2".
				                			question.analysis = question.analysis.replaceFirst("<rUIfIlLiN>", "<input id='blank"+idx
				                					+"' type='text' value='<rUIfIlLiNUswerAnswer>"+idx//这里加一个标记：标记+序号
				                					+"' style='width:"+width
				                					+"px;overflow:visible;border-right:none;border-left:none;border-top:none;border-bottom:1px solid black;outline:none;font-size:18px;color:blue;'/>");
				                			
				                			System.out.println("get stemInfoWithAnswer 1111111111111 question.stemInfoWithAnswer "+question.answer);
				                		}else{	//空答案
				                			System.out.println("get stemInfoWithAnswer 2222222222222");
				                			// An empty answer gets a fixed 60 px blank with no
				                			// value in both content and answer.
				                			question.content = question.content.replaceFirst("<rUIfIlLiN>", "<input id='blank"+idx
				                					+"' type='text' style='width:"+60
				                					+"px;overflow:visible;border-right:none;border-left:none;border-top:none;border-bottom:1px solid black;outline:none;font-size:18px;'/>");
				                			// answer gets the same empty input as content for
				                			// this blank, keeping the inputs it already holds.
				                			if(question.answer == null || question.answer.length() ==0 )
				                				question.answer = question.content;
				                			else
				                				question.answer = question.answer.replaceFirst("<rUIfIlLiN>", "<input id='blank"+idx
				                					+"' type='text' style='width:"+60
				                					+"px;overflow:visible;border-right:none;border-left:none;border-top:none;border-bottom:1px solid black;outline:none;font-size:18px;'/>");
				                			question.analysis = question.analysis.replaceFirst("<rUIfIlLiN>", "<input id='blank"+idx
				                					+"' type='text' value='<rUIfIlLiNUswerAnswer>"+idx//这里加一个标记：标记+序号
				                					+"' style='width:"+60
				                					+"px;overflow:visible;border-right:none;border-left:none;border-top:none;border-bottom:1px solid black;outline:none;font-size:18px;color:blue;'/>");
				                		}
				                		
				                	}else{	//无答案
				                		System.out.println("get stemInfoWithAnswer 333333333333");	                		
				                		// Blanks beyond the split answers are handled like empty
				                		// ones: a 60 px input in content and answer, and an
				                		// indexed marker in analysis.
				                		question.content = question.content.replaceFirst("<rUIfIlLiN>", "<input id='blank"+idx
				                				+"' type='text' style='width:"+60
				                				+"px;overflow:visible;border-right:none;border-left:none;border-top:none;border-bottom:1px solid black;outline:none;font-size:18px;'/>");
				                		// Here content is replaced first, so copying it into an
				                		// empty answer already includes this blank's input.
				                		// Otherwise answer gets its own replacement, which keeps
				                		// all three strings on the same blank.
				                		if(question.answer == null || question.answer.length() ==0 )
				                			question.answer = question.content;
				                		else
				                			question.answer = question.answer.replaceFirst("<rUIfIlLiN>", "<input id='blank"+idx
				                				+"' type='text' style='width:"+60
				                				+"px;overflow:visible;border-right:none;border-left:none;border-top:none;border-bottom:1px solid black;outline:none;font-size:18px;'/>");
			                			question.analysis = question.analysis.replaceFirst("<rUIfIlLiN>", "<input id='blank"+idx
			                					+"' type='text' value='<rUIfIlLiNUswerAnswer>"+idx//这里加一个标记：标记+序号
			                					+"' style='width:"+60
			                					+"px;overflow:visible;border-right:none;border-left:none;border-top:none;border-bottom:1px solid black;outline:none;font-size:18px;color:blue;'/>");
				                	}
				                	idx +=1;
				                }
							}
							
							// Every non-null entry is added, including types not handled above,
							// which keep only the common fields.
							ret.add(question);
						}
					}
				}
			} else {
				AppLogger.logWarn(className,"'jsonData' key is not exist or null");
				ret = null;
			}
		} catch (JSONException e) {
			throw new ApiException("parse json string failed,"+e.getMessage(), e);
		}
		
		return ret;
	}
}

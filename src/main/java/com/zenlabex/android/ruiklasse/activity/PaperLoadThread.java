/*
 * Background job that builds the homework list for the activity and ends by posting code 2 to its
 * handler. In teacher view it first reports locally signed papers to the server, then merges
 * server and local paper ids and upserts their info into the local database. It then reloads the
 * list and, for papers with score 1 or 5, fetches details, saves the paper files and queues
 * downloads for missing resources. Outside teacher view it only reads the local database and
 * attaches cached content. It replaces activity.homeworks from this worker thread, and the handler
 * message is what tells the activity the list is ready.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.ErrorInfo;
import com.zenlabex.android.ruiklasse.model.entity.ExerciseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class PaperLoadThread extends Thread {
	final HomeworkListActivity activity;
	/**
	 * Search keyword passed to both the local database queries and the server list query.
	 */
	String keyword = "";
	/**
	 * When true, status 6 is left out of the final list query ("1,2,3,4,5" instead of
	 * "1,2,3,4,5,6").
	 */
	boolean filterFlag = false;
	
	public PaperLoadThread(HomeworkListActivity homeworkListActivity, String keyword,
			boolean filterFlag) {
		super();
		this.activity = homeworkListActivity;
		this.keyword = keyword;
		this.filterFlag = filterFlag;
	}
	
	@SuppressWarnings("static-access")
	@Override
	public final void run() {
		if(activity.isTeacherView){
			LocalDataManager.getInstance();
			// 获取本地待提交的作业，向服务器查询提交状态
			List<ExerciseInfo> pendingExercises = activity.homeworkBiz.getSignedPaperList(RuiKlasseApplication.session.userId);			
			if(pendingExercises != null && pendingExercises.size() > 0){
				for(int i = 0; i < pendingExercises.size(); i++){
					try{
						// Each signed paper is submitted on its own. An AppException for one paper
						// is printed and the loop moves on to the next.
						ErrorInfo submitSignInfo = activity.dataService.submitSignInfo(pendingExercises.get(i).description);
						if(submitSignInfo != null){
							ExerciseInfo exerciseInfo;
							// Code 0 means the sign was accepted, so both the in-memory entry and
							// the local database row get type 2. Codes 1 and 2 only log and leave
							// local state unchanged.
							if(submitSignInfo.getCode() == 0){
								exerciseInfo = pendingExercises.get(i);
								exerciseInfo.setType(2);
								pendingExercises.set(i, exerciseInfo);
								// 更新本地的状态，设置type = 2
								activity.homeworkBiz.updatePaperSign(pendingExercises.get(i).description, 2);
							}else if(submitSignInfo.getCode() == 1){
								Log.d(activity.logTag, "submit parent sign ,paperid = " + pendingExercises.get(i).description + " paper not found ");
							}else if(submitSignInfo.getCode() == 2){
								Log.d(activity.logTag, "submit parent sign ,paperid = " + pendingExercises.get(i).description + " submit failed");
							}
						}
					}catch (AppException e) {
						e.printStackTrace();
					}
				}
			}
			// 收集需要从服务器拉取的作业id
			String paperIds = "";		
			// Local papers with statuses 1 to 4 that match the keyword. Their ids are merged with
			// the server's ids below.
			List<ExerciseInfo> paperList  = activity.homeworkBiz.getPaperListByStatus(RuiKlasseApplication.session.userId, "1,2,3,4", keyword);
			List<ExerciseInfo> resultList = null;
			try {
				// Server list for phase "3" and statuses 1 to 4. On failure resultList stays null
				// and only local ids are collected.
				resultList = activity.dataService.getHomeworkListByUseridPhasesStatuses(RuiKlasseApplication.session.userId, "3", "1,2,3,4", keyword);
			} catch (AppException e) {
				e.printStackTrace();
			}
			
			// paperIds is a comma-terminated list. For example, server ids a,b and local ids b,c
			// give "a,b,c,".
			if(resultList != null && resultList.size() > 0){		
				for(int i = 0; i < resultList.size(); i ++){
					paperIds += resultList.get(i).description + ",";
				}
				// 把本地paperList中服务器未返回的作业id加入到列表中
				if(paperList != null && paperList.size() > 0){
					String addIds = "";
					for(int i = 0; i < paperList.size(); i ++){
						// The leading comma makes the search match whole ids only. With paperIds
						// "a,b," it looks for ",b," in ",a,b,", so local id b is not added twice,
						// while an id such as ab would still be added.
						if(("," + paperIds).indexOf("," + paperList.get(i).description + ",") < 0){
							addIds += paperList.get(i).description + ",";
						}						
					}
					paperIds += addIds;
				}
			}else{
				if(paperList != null && paperList.size() > 0){
					for(int i = 0; i < paperList.size(); i ++){
						paperIds += paperList.get(i).description + ",";
					}
				}
			}
			
			try {
				// All collected ids are fetched in one call and upserted locally. If the call
				// fails, the database keeps its previous rows.
				List<ExerciseInfo> papers = activity.dataService.getPapersInfoByPaperIds(paperIds);
				if(papers != null && papers.size() > 0){
					activity.homeworkBiz.insertOrUpdatePaperList(papers);
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			
			// 从本地数据库读取作业列表
			if(filterFlag){
				// The list is re-read after the upsert so it reflects the refreshed server info.
				activity.homeworks = activity.homeworkBiz.getPaperListByStatus(RuiKlasseApplication.session.userId, "1,2,3,4,5", keyword);
			}else{
				activity.homeworks = activity.homeworkBiz.getPaperListByStatus(RuiKlasseApplication.session.userId, "1,2,3,4,5,6", keyword);
			}
			if(activity.homeworks != null && activity.homeworks.size() > 0){
				for(int i = 0; i < activity.homeworks.size(); i ++){
					// Only papers with score 1 or 5 are refreshed from the server. The rest keep
					// their database row and take content from the cached copy.
					if(activity.homeworks.get(i).score == 1 || activity.homeworks.get(i).score == 5){
						try {
							// 获取作业详情信息
							ExerciseInfo exerciseDetailInfo = activity.dataService.getPaperDetail(activity.homeworks.get(i).description);	
							// The server detail replaces the list entry, so the fields taken from
							// the database row are copied onto it first.
							exerciseDetailInfo.setName(activity.homeworks.get(i).getName());
							exerciseDetailInfo.setCode(activity.homeworks.get(i).getCode());
							exerciseDetailInfo.setUpdateTime(activity.homeworks.get(i).getUpdateTime());
							exerciseDetailInfo.setCreateTime(activity.homeworks.get(i).getCreateTime());
							exerciseDetailInfo.setType(activity.homeworks.get(i).getType());
							exerciseDetailInfo.setTag(activity.homeworks.get(i).getTag());
							exerciseDetailInfo.setStatus(activity.homeworks.get(i).getStatus());
							exerciseDetailInfo.setLevel(activity.homeworks.get(i).getLevel());
							// Uses the same folder layout that the click listener checks before
							// opening a paper.
							String newPath = Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/" + RuiKlasseApplication.session.userId + "/"+ exerciseDetailInfo.getName() + "/" + exerciseDetailInfo.title;
	                		File paperFile = new File(newPath, exerciseDetailInfo.title + ".xml");
	                		if(exerciseDetailInfo.score == 5 || (exerciseDetailInfo.score == 1 && !paperFile.exists())) { // 状态为5，或状态为1且本地没有缓存时保存到本地
	                			//保存页面到本地
	                			LocalDataManager.savePaperHtmlFiles(exerciseDetailInfo, exerciseDetailInfo.title, exerciseDetailInfo.getName());
	                			// 保存题目信息到本地文件
	                			LocalDataManager.savePaperToXml(exerciseDetailInfo, newPath);
	                		}
							// 根据试题id，收集试题相关的附件列表
							List attachmentInfos = activity.dataService.getResourceListByPaperId(exerciseDetailInfo.description);
							if(attachmentInfos != null && attachmentInfos.size() > 0){
								ArrayList<String> filterResourceList = new ArrayList<String>();
								filterResourceList = (ArrayList<String>) LocalDataManager.findMissingResourceNames(attachmentInfos);
								ArrayList<String> missingList = new ArrayList<String>();
								// Owner is reset to empty so a paper with no missing resources
								// opens directly. Otherwise it becomes the ';'-joined missing
								// names, e.g. "a.mp3;b.png;", which the click listener treats as
								// pending.
								exerciseDetailInfo.setOwner("");
								if(filterResourceList != null && filterResourceList.size() > 0){
									String resStr = "";
									for(int t = 0; t < filterResourceList.size(); t ++){
										resStr += filterResourceList.get(t) + ";";
									}
									exerciseDetailInfo.setOwner(resStr);
									// 未从服务器下载的，作为下载任务
									missingList = (ArrayList<String>) activity.downloadManager.filterNotDownloaded(filterResourceList);
									// 启动下载任务流程，调用下载管理类
									if(missingList != null && missingList.size() > 0){
										// filterName and urlList both cover only names not yet
										// downloaded. The task key
										// is description + "_resource".
										String filterName = "";
										for(int t = 0; t < missingList.size(); t ++){
											filterName += missingList.get(t)+ ";";
										}
										String urlList = activity.dataService.getDownloadResourceUrl(missingList, exerciseDetailInfo.getName());
										// The returned task id is stored in activity.courseId, so
										// after several papers it holds the id of the last task
										// started.
										activity.courseId = activity.downloadManager.addDownloadTask(exerciseDetailInfo.description + "_resource", urlList, 1,filterName);	
										activity.downloadManager.startTask(activity.courseId);
									}										
								}	
							}else{
								// 该试卷没有附件，初始化属性为空
								exerciseDetailInfo.setOwner("");
							}
							// The enriched detail replaces the entry at the same index, keeping
							// list order. On an AppException the old entry stays, code -1 is
							// posted, and the loop still continues.
							activity.homeworks.set(i, exerciseDetailInfo);
						} catch (AppException e) {
							e.printStackTrace();
							Message.obtain(activity.handler, -1).sendToTarget();
						}
					}else{
						// a paper not brought up to date shows the name (content) of its cached copy
						ExerciseInfo cached = LocalDataManager.loadPaper(activity.homeworks.get(i).title, activity.homeworks.get(i).getName());
						// A missing cache copy sets content to null rather than leaving the
						// earlier value.
						activity.homeworks.get(i).content = cached == null ? null : cached.content;
					}
				}
			}			
			// Posted after every step, including when some steps failed with AppException.
			Message.obtain(activity.handler, 2).sendToTarget();					
		}else{
			// 从本地数据库读取作业列表
			if(filterFlag){
				activity.homeworks = activity.homeworkBiz.getPaperListByStatus(RuiKlasseApplication.session.userId, "1,2,3,4,5", keyword);
			}else{
				activity.homeworks = activity.homeworkBiz.getPaperListByStatus(RuiKlasseApplication.session.userId, "1,2,3,4,5,6", keyword);
			}
			// Offline path with no server calls: each paper's content comes from its cached copy,
			// or becomes null.
			for(ExerciseInfo paper : activity.homeworks){
				ExerciseInfo cached = LocalDataManager.loadPaper(paper.title, paper.getName());
				paper.content = cached == null ? null : cached.content;
			}
			Message.obtain(activity.handler, 2).sendToTarget();					
		}
	}
}

/*
 * Lists lesson replays, opens a detail dialog per lesson with charts and a download or play
 * control, and offers a filter dialog of school, grade and course tags. initData starts a
 * LessonReplayLoadThread and creates the LessonReplayHandler that getHandler returns.
 * showLessonList binds lessonList to the lesson ListView. getLessonInfo and getLessonReplaysInfo
 * fill a LessonInfo with item counts, content codes and download task ids, and queue downloads
 * when asked. calcProgress turns those fields and the download manager's progress into a percent
 * or a negative status, which updateDownloadButton renders. Skin bitmaps are decoded in onResume
 * and released in onStop, and the filter dialog's tag backgrounds come from the drawables made in
 * onResume.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.ActionItem;
import com.zenlabex.android.ruiklasse.model.entity.LessonContent;
import com.zenlabex.android.ruiklasse.model.entity.LessonInfo;
import com.zenlabex.android.ruiklasse.model.entity.LessonPart;
import com.zenlabex.android.ruiklasse.model.entity.LessonRecord;
import com.zenlabex.android.ruiklasse.model.entity.LessonReplayInfo;
import com.zenlabex.android.ruiklasse.model.entity.LessonShortcut;
import com.zenlabex.android.ruiklasse.view.LessonReplayLessonListAdapter;
import com.zenlabex.android.ruiklasse.view.ReplayBarView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * Fields such as context, logTag, dataService, downloadManager, screenWidth, screenHeight and
 * backgroundView are not declared here and come from BaseActivity.
 */
public class LessonReplayListActivity extends BaseActivity {

	/**
	 * View references stay null until bindViews runs after setContentView; onStop null-checks
	 * listViewLayout and backLayout before touching them.
	 */
	private LinearLayout backLayout;
	LinearLayout defaultLessonTitleLayout;
	LinearLayout myLessonTitleLayout;
	LinearLayout customizeLessonTitleLayout;
	private LinearLayout listViewLayout;
	private TextView backToMainTextView; 
	private TextView defaultLessonTitleTextView;
	TextView noDataTextView;
	private TextView myLessonTitleTextView;
	private TextView customizeLessonTextView;
	ListView courseListView;
	ListView lessonListView;
	
	/**
	 * Skin bitmaps decoded in onResume; each previous one is recycled before being replaced only
	 * when FilePaths.recycleEnabled is set.
	 */
	private Bitmap typeBgBitmap;
	private Bitmap typeSelectedBgBitmap;
	private Bitmap tvListBitmap;
	private Bitmap listBgBitmap;
	private Bitmap settingItemBitmap;
	private Bitmap settingItemSelectedBitmap;
	
	/**
	 * Drawables wrapping the skin bitmaps. The two setting-item drawables are the normal and
	 * selected backgrounds of every tag in the filter dialog, so that dialog relies on onResume
	 * having run first.
	 */
	Drawable settingItemDrawable;
	Drawable settingItemSelectedDrawable;
	Drawable typeBgDrawable;
	Drawable typeSelectedBgDrawable;
	
	LessonReplayHandler handler;
	/**
	 * Holds LessonRecord items for the filter dialog; lessonList holds LessonInfo items, and
	 * currentLessonIndex indexes lessonList.
	 */
	List<LessonRecord> lessonRecordList;
	List<LessonInfo> lessonList;
	int currentLessonIndex;
	String selectedLessonKey;
	/**
	 * Created on the first showLessonList call and reused by later calls.
	 */
	LessonReplayLessonListAdapter lessonListAdapter;
	
	private LocalDataManager dataManager;
	
	private int defaultRequestCode = 71001;
	/**
	 * Reset to empty by initData on every create and every new intent.
	 */
	private String searchKey = "";
	String filterKey = "";
	/**
	 * Current filter selections. For grade and course, 0 matches the tag 0 that the filter dialog
	 * adds for all entries, so a zero value highlights that tag. Schools get no such entry, so a
	 * school is highlighted only when its id in the resource array equals this value.
	 */
	int selectedSchoolId =0;
	int selectedCourseId = 0;
	int selectedGradeId = 0;
	
	
	
	/**
	 * Returns 100 when nothing remains, passes through the manager's -2, -1 and 0 codes, and
	 * otherwise returns a count-weighted percent. downloadFinished is set true only when 100 is
	 * returned. The result depends on counts written by getLessonInfo and getLessonReplaysInfo, so
	 * it only reflects real downloads after those have filled the same object.
	 */
	int calcProgress(LessonInfo mlessonInfo) {
		int downloadprogress = 0;
		
		// downloadItemCount counts position-4 courseware plus resources already recorded for the
		// lesson. pendingItemCount counts missing resources plus the item count of the last part
		// that holds courseware. The two replay counts come from getLessonReplaysInfo.
		int mCoursewareDownloadFinishCount = mlessonInfo.downloadItemCount;
		int mResourceDownloadFinishCount = mlessonInfo.pendingItemCount;
		int mCoursewareNeedDownloadCount = mlessonInfo.replayResourceCount;
		int mReplayAudioNeedDownloadCount = mlessonInfo.replayAudioCount;
		
		String mLessonCoursewareAndResourceDownloadIds ="";
		
		// Both id lists are joined with ';' so that one query covers courseware, resources and
		// replay audio. When neither list is set, the empty string is queried.
		if((mlessonInfo.downloadIds != null && mlessonInfo.downloadIds.length()>0)
			&&(mlessonInfo.replayAudioDownloadIds != null && mlessonInfo.replayAudioDownloadIds.length() >0)){
			mLessonCoursewareAndResourceDownloadIds = mlessonInfo.downloadIds + ";"+mlessonInfo.replayAudioDownloadIds;
		}else if(mlessonInfo.downloadIds != null && mlessonInfo.downloadIds.length()>0){
			mLessonCoursewareAndResourceDownloadIds=mlessonInfo.downloadIds;
		}else if(mlessonInfo.replayAudioDownloadIds != null && mlessonInfo.replayAudioDownloadIds.length() >0){
			mLessonCoursewareAndResourceDownloadIds=mlessonInfo.replayAudioDownloadIds;
		}
		
		int downloadManagerProgress = downloadManager.getDownloadProgressByIds(mLessonCoursewareAndResourceDownloadIds);
		
		// When either sum is zero, the lesson counts as finished whatever the download manager
		// reports.
		if(mCoursewareDownloadFinishCount+mCoursewareNeedDownloadCount == 0||
				mResourceDownloadFinishCount + mReplayAudioNeedDownloadCount == 0){
			downloadprogress = 100;
			mlessonInfo.downloadFinished = true;
		}else{//system file need to download
			if(downloadManagerProgress ==100){
				downloadprogress = 100;
				mlessonInfo.downloadFinished = true;
			}else{
				if(downloadManagerProgress == -2){//downloading size not exist
					downloadprogress = -2;
					mlessonInfo.downloadFinished = false;
					
				}else if(downloadManagerProgress == -1){//download failed...need download again
					
					downloadprogress = -1;
					mlessonInfo.downloadFinished = false;
				}else if(downloadManagerProgress == 0){//waiting download .....
					
					downloadprogress = 0;
					mlessonInfo.downloadFinished = false;
				}
				
				else{
					
					// With F=downloadItemCount, R=pendingItemCount, N=replayResourceCount and
					// A=replayAudioCount, the F+N-R-A items count as complete and the R+A items
					// count at the manager's progress p, all divided by F+N; the extra *100 and
					// /100 cancel out. Example: F=3, N=1, R=2, A=0, p=50 gives ((4-2)*100 +
					// 2*50)*100 / 400 = 75.
					downloadprogress = ((mCoursewareDownloadFinishCount+mCoursewareNeedDownloadCount-mResourceDownloadFinishCount-mReplayAudioNeedDownloadCount)*100 +( mResourceDownloadFinishCount+mReplayAudioNeedDownloadCount) * downloadManagerProgress)*100
													/((mCoursewareDownloadFinishCount+mCoursewareNeedDownloadCount)*100);
					mlessonInfo.downloadFinished = false;
				}
			}
		}
		return downloadprogress;
	}
	
	/**
	 * used for download replayaudio when lessonreplay activity start
	 */
	LessonInfo getLessonReplaysInfo(LessonInfo mLessonsReplay,boolean isNeedStartDownload){
		
		// Counts the lesson's replay resource codes and its missing replay audio. When
		// isNeedStartDownload is true, it also queues and starts one download for all the missing
		// audio. An AppException reaching the outer catch is only printed, and the lesson keeps
		// whatever fields were set before it was thrown. A null lesson is returned as is.
		try {
			
			if(mLessonsReplay!= null){
					AppLogger.logDebug(logTag, "checkCoursewareAndResourceDownload aaa id " +mLessonsReplay.lessonId+" name "+ mLessonsReplay.lessonName);
					// Each LessonReplayInfo description holds ';'-separated codes. All of them add
					// to replayResourceCount, and the ones LocalDataManager.findMissingReplayAudio
					// returns add to replayAudioCount. Example: descriptions "a;b" and "c" give
					// replayResourceCount 3.
					List replayAudiolist =  dataService.getLessonReplayByLessonId(mLessonsReplay.lessonId);
					
					AppLogger.logDebug(logTag, "checkCoursewareAndResourceDownload bbb");
					
					List totalResourceBookCodeList = new ArrayList<String>();//bookcode
					List totalReplayAudioBookCodeList =new ArrayList<String>();
					if(replayAudiolist  != null && replayAudiolist.size() >0){
						for(int j = 0; j<replayAudiolist.size();j++){
							if( ((LessonReplayInfo)replayAudiolist.get(j)).description!= null && ((LessonReplayInfo)replayAudiolist.get(j)).description.length() > 0 ){
								String[] lessonsidArray = ((LessonReplayInfo)replayAudiolist.get(j)).description.split(";");
								if(lessonsidArray != null && lessonsidArray.length > 0){
									for(int k =0 ;k <lessonsidArray.length;k++){
										totalResourceBookCodeList.add(lessonsidArray[k]);
									}
								}
								
							}
							// Called for every entry, including those whose description is null or
							// empty.
							List<String> ReplayAudioIdlisttemp = LocalDataManager.findMissingReplayAudio(((LessonReplayInfo)replayAudiolist.get(j)).description);
							if(ReplayAudioIdlisttemp != null && ReplayAudioIdlisttemp.size() >0){
								for(int d = 0;d<ReplayAudioIdlisttemp.size();d++){
									totalReplayAudioBookCodeList.add(ReplayAudioIdlisttemp.get(d));
								}	
								
							}
						}
						
					}
					// The raw replay list is kept so that showLessonDetailDialog can chart its
					// first entry.
					mLessonsReplay.replayInfoList = replayAudiolist;
					mLessonsReplay.replayResourceCount = totalResourceBookCodeList.size();
					if(totalReplayAudioBookCodeList.size() >0){
						mLessonsReplay.replayAudioCount = totalReplayAudioBookCodeList.size();
					}
					else{
						mLessonsReplay.replayAudioCount = 0;
					}
					AppLogger.logDebug(logTag, "checkCoursewareAndResourceDownload ccc total count "+mLessonsReplay.replayResourceCount+" needDownlaod ReplayAudio Count " + mLessonsReplay.replayAudioCount);
	
					
					if(isNeedStartDownload == true){
						
						String mReplayAudioDownloadUrl ="";
						List ReplayAudioDownloadId = new ArrayList<String>();
					
						String mReplayAudioBookCodelist_p =""; 
						String downloadIdp =""; 
						
						// The missing codes are joined with ';' and the trailing separator is cut,
						// so [x, y] becomes "x;y". This string is stored with the download task
						// and in replayAudioCodes.
						List<String> resourceBookCodeArray_ReplayAudio = totalReplayAudioBookCodeList;
						if(resourceBookCodeArray_ReplayAudio.size() >0 ){
							for(int j = 0;j<resourceBookCodeArray_ReplayAudio.size();j++){
								mReplayAudioBookCodelist_p += resourceBookCodeArray_ReplayAudio.get(j) + ";";
							}
							if(mReplayAudioBookCodelist_p.length() >0 ){
								mReplayAudioBookCodelist_p = mReplayAudioBookCodelist_p.substring(0, mReplayAudioBookCodelist_p.length()-1);
							}
							// After an AppException the URL request is retried up to five more
							// times, stopping at the first non-empty result. If every attempt
							// fails, the URL stays empty and no audio task is queued.
							try {
								mReplayAudioDownloadUrl = dataService.getDownloadResourceUrl(resourceBookCodeArray_ReplayAudio,mLessonsReplay.lessonId);
							} catch (AppException e) {
								AppLogger.logError(logTag, "shaodan catch socket timeout exception lessonActivity", e);
								int retryTime_ReplayAudioprocess = 5;
								while(retryTime_ReplayAudioprocess > 0 && mReplayAudioDownloadUrl.length() ==0){
									--retryTime_ReplayAudioprocess;
									try {
										mReplayAudioDownloadUrl = dataService.getDownloadResourceUrl(resourceBookCodeArray_ReplayAudio,mLessonsReplay.lessonId);
									} catch (AppException e1) {
										AppLogger.logError(logTag, "shaodan catch socket timeout exception lessonActivity retry to get resourceDownloadUrl retryTime "+retryTime_ReplayAudioprocess, e1);
									}
								}
								if(mReplayAudioDownloadUrl.length() ==0 ){
									AppLogger.logDebug(logTag, "shaodan catch socket timeout exception lessonActivity after 5 time retry , resourceDownloadUrl still null ");
								}
							}
						}
						else {
							mReplayAudioBookCodelist_p ="";
							mReplayAudioDownloadUrl ="";
						}
					
						AppLogger.logDebug(logTag, "checkCoursewareAndResourceDownload ddd");
						// A literal "null" string is treated the same as no URL.
						if(mReplayAudioDownloadUrl != null && mReplayAudioDownloadUrl.length()>0 && !mReplayAudioDownloadUrl.equals("null")){
							
							String mReplayAudioDownloadName = mLessonsReplay.lessonName+ "_replayaudio";
							
							// This task is queued with type 5; getLessonInfo uses 2 for courseware
							// and 1 for resources.
							String ReplayAudioId = downloadManager.addDownloadTask(mReplayAudioDownloadName, mReplayAudioDownloadUrl, 5, mReplayAudioBookCodelist_p);
							AppLogger.logInfo(logTag, "download replayAudio downId = " + ReplayAudioId);
							ReplayAudioDownloadId.add(ReplayAudioId);
							
							// At most one audio task is added here, so downloadIdp ends up as that
							// single id with its separator removed.
							downloadIdp = "";
							downloadIdp += ReplayAudioId + ";";
							
							if(downloadIdp.length() >0){
								downloadIdp = downloadIdp.substring(0, downloadIdp.length()-1);
							}
						}
						if(ReplayAudioDownloadId != null && ReplayAudioDownloadId.size() >0){
							for(int k = 0;k<ReplayAudioDownloadId.size();k++){
								downloadManager.startTask((String)ReplayAudioDownloadId.get(k));
							}
							
						}
						// Written only when downloads were requested. An empty string means no
						// audio task was queued.
						mLessonsReplay.replayAudioDownloadIds = downloadIdp;
					mLessonsReplay.replayAudioCodes = mReplayAudioBookCodelist_p;
					AppLogger.logDebug(logTag, "checkCoursewareAndResourceDownload eee");
					}
			}
		} catch (AppException e) {
			e.printStackTrace();
		}
		return mLessonsReplay;
	}

	
	/**
	 *  used for lessonReplay activity add new item for savedcousreware and resource and the lesson will show the progress
	 */
	LessonInfo getLessonInfo(LessonInfo mLessonsReplay,boolean isNeedStartDownload,boolean isPlayPppt7_25){
		
		// Counts courseware and resources for the lesson. When isNeedStartDownload is true, it
		// queues and starts one courseware task per shortcut and one task for all missing
		// resources. Counts, content codes and joined task ids are written back into the lesson.
		// With isPlayPppt7_25, the fetched structure is also saved offline. AppException and
		// IOException are only printed, and the partly filled lesson is still returned.
		try {
			AppLogger.logDebug(logTag, "checkCoursewareAndResourceDownload 111");
				int totalCoursewareNeedDownloadCount = 0;
				List totalCoursewareBookCodeList = new ArrayList<String>();//bookcode
				List totalCoursewareResourceList = new ArrayList<LessonShortcut>();//all the courseware shortcuts
				String coursewareDownloadIdpar = "";//download ids of courseware and resource, separated by ;
				
				List resourceDownloadId = new ArrayList<String>();//courseware download ids
				List resourceDownloadIdList = new ArrayList<String>();//resource download ids
				
			
				LessonContent lc = dataService.getLessonStruct(mLessonsReplay.lessonId);
				AppLogger.logDebug(logTag, "checkCoursewareAndResourceDownload 222");
				List tempCurrentLesson = null;
				
				// Parts are read only when the header and the units are present; otherwise no
				// courseware is counted, and the totals fall back to zero.
				if(lc != null ){
					if(lc.header != null && lc.units != null){
						if(isPlayPppt7_25){
							this.dataManager.saveOfflineLesson(lc);
						}
						tempCurrentLesson =lc.units;
					}
				}
				AppLogger.logDebug(logTag, "checkCoursewareAndResourceDownload 333");
				String mleasoncontent = "";
				String mCourseWareBookCodelist ="";
				String mResourceBooklist = "";
				int currentsize = 0;
				if(tempCurrentLesson != null && tempCurrentLesson.size() >0){
					coursewareDownloadIdpar="";
					currentsize = 0;
					// Each unit is a LessonPart whose items are LessonShortcut entries.
					for(int j = 0;j<tempCurrentLesson.size();j++){
						//foreach sections in currenlesson
						List MyLessonShortcutList = ((LessonPart)tempCurrentLesson.get(j)).items;
						
						if( MyLessonShortcutList!= null && MyLessonShortcutList.size() >0 ){
							for(int m=0 ;m < MyLessonShortcutList.size();m++){
								// Only shortcuts at position 4 are counted and downloaded; every other
								// type is ignored here.
								if(((LessonShortcut)MyLessonShortcutList.get(m)).position == 4){
									totalCoursewareNeedDownloadCount++;
									totalCoursewareBookCodeList.add(((LessonShortcut)MyLessonShortcutList.get(m)).key);
									totalCoursewareResourceList.add((LessonShortcut)MyLessonShortcutList.get(m));
									// currentsize takes the item count of the part holding the
									// latest position-4 shortcut; it is not a running total. With
									// parts of 3 and 5 items that both contain courseware, it ends
									// at 5, and it feeds pendingItemCount.
									currentsize = MyLessonShortcutList.size();
									// Every key is followed by ';', so keys K1 and K2 give
									// "K1;K2;".
									mCourseWareBookCodelist = mCourseWareBookCodelist + ((LessonShortcut)MyLessonShortcutList.get(m)).key + ";";
									AppLogger.logDebug(logTag, "checkCoursewareAndResourceDownload 444");
									if(isNeedStartDownload == true){
										// One URL request and one type-2 task per courseware key,
										// each named after the lesson header. A missing or "null"
										// URL skips that key without any message.
										String CoursewareDownloadUrl =  dataService.getCoursewareUrl(((LessonShortcut)MyLessonShortcutList.get(m)).key);
										AppLogger.logInfo(logTag, "download courseware url = " + CoursewareDownloadUrl + " add into downloadManager and waiting download");
										
										if(CoursewareDownloadUrl != null && CoursewareDownloadUrl.length()>0 && !CoursewareDownloadUrl.equals("null")){
											String mCoursewareDownloadName = lc.header.lessonName;
											
											String CoursewareId = downloadManager.addDownloadTask(mCoursewareDownloadName, CoursewareDownloadUrl, 2, ((LessonShortcut)MyLessonShortcutList.get(m)).key);
											AppLogger.logInfo(logTag, "download courseware downId = " + CoursewareId+" LessonActivity add courseware download code = "+((LessonShortcut)MyLessonShortcutList.get(m)).key );
											
											coursewareDownloadIdpar +=  CoursewareId + ";";
											resourceDownloadId.add(CoursewareId);//to start download Courseware
										}
									}
								
									
								}
							}
						}
						
					}
				}
				else {
					coursewareDownloadIdpar="";
					currentsize = 0;
					totalCoursewareNeedDownloadCount = 0;
				}
			
				// Tasks are started only after every courseware task has been added.
				if(isNeedStartDownload == true){
					if(resourceDownloadId != null && resourceDownloadId.size() >0){
						for(int j = 0;j<resourceDownloadId.size();j++){
							downloadManager.startTask((String)resourceDownloadId.get(j));
						}
							
					}
				}
				AppLogger.logDebug(logTag, "checkCoursewareAndResourceDownload 555");
				 // Resources already recorded for the lesson add to downloadItemCount.
				 // LocalDataManager.findMissingResourceNames picks the ones still to fetch, and
				 // their count goes into pendingItemCount.
				 List olddownloadlessonList = (ArrayList)dataService.getResourceListByLesson(mLessonsReplay.lessonId);
				 int mOldlessonCourseDownCount=0;
				 if(olddownloadlessonList != null && olddownloadlessonList.size() >0 ){
					 mOldlessonCourseDownCount = olddownloadlessonList.size();
				 }
				 List resourcelist = new ArrayList<String>();
				 ArrayList<String> mNeedDownloadResourceList = (ArrayList<String>)LocalDataManager.findMissingResourceNames(olddownloadlessonList);
				 resourcelist = mNeedDownloadResourceList; 
				 mResourceBooklist = "";
				// The resource list string is built only inside this branch, so without a download
				// request it stays empty in contentCodes.
				if(isNeedStartDownload == true){
					String mResourceDownloadUrl = "";
					if(resourcelist != null && resourcelist.size() >0 ){
						
						mResourceBooklist="";
					
						for(int j = 0;j<resourcelist.size();j++){
							mResourceBooklist = mResourceBooklist+(String)resourcelist.get(j)+";";
						}
						if(mResourceBooklist.length() >0 ){
							mResourceBooklist = mResourceBooklist.substring(0, mResourceBooklist.length()-1);
						}
						AppLogger.logDebug(logTag, "checkCoursewareAndResourceDownload 666");
						
						try {
							// The URL is requested for the lesson at currentLessonIndex in
							// lessonList, not for mLessonsReplay, so that index must point at the
							// same lesson before this method is called.
							mResourceDownloadUrl = dataService.getDownloadResourceUrl(resourcelist,lessonList.get(currentLessonIndex).lessonId);
						} catch (AppException e) {
							AppLogger.logError(logTag, "shaodan catch socket timeout exception lessonActivity", e);
							// Same retry rule as for replay audio: up to five more attempts while
							// the URL is still empty.
							int retryTime = 5;
							
							while(retryTime > 0 && mResourceDownloadUrl.length() ==0){
								--retryTime;
								try {
									mResourceDownloadUrl = dataService.getDownloadResourceUrl(resourcelist,lessonList.get(currentLessonIndex).lessonId);
								} catch (AppException e1) {
									AppLogger.logError(logTag, "shaodan catch socket timeout exception lessonActivity retry to get resourceDownloadUrl retryTime "+retryTime, e1);
								}
							}
							if(mResourceDownloadUrl.length() ==0 ){
								AppLogger.logDebug(logTag, "shaodan catch socket timeout exception lessonActivity after 5 time retry , resourceDownloadUrl still null ");
							}
						}
					}
					else
					{
						mResourceBooklist = "";
						mResourceDownloadUrl = "";
					}
						
					if(mResourceDownloadUrl != null && mResourceDownloadUrl.length()>0 && !mResourceDownloadUrl.equals("null")){
						
						// The name comes from lc.header when the content fetched above has
						// one, otherwise from the lesson itself.
						String mResourceDownloadName = ((lc != null && lc.header != null) ? lc.header.lessonName : mLessonsReplay.lessonName) + "_Resource";
						
						AppLogger.logDebug(logTag, "checkCoursewareAndResourceDownload 777");
						
						// All missing resources share one type-1 task, whose id is appended after
						// the courseware ids.
						String ResourceId = downloadManager.addDownloadTask(mResourceDownloadName, mResourceDownloadUrl, 1, mResourceBooklist);
						AppLogger.logInfo(logTag, "download resource downId = " + ResourceId);
						resourceDownloadIdList.add(ResourceId);
						
						coursewareDownloadIdpar += ResourceId + ";";
					}
					if(resourceDownloadIdList != null && resourceDownloadIdList.size() >0){
						
						for(int j = 0;j<resourceDownloadIdList.size();j++){
							downloadManager.startTask((String)resourceDownloadIdList.get(j));
						}
						
					}
				}
				// Example: keys K1 and K2 with resources r1 and r2, downloads requested, give
				// "K1;K2;r1;r2;". Without a download request the resource part is empty and the
				// result is "K1;K2;;".
				mleasoncontent = mCourseWareBookCodelist+mResourceBooklist+";";
				
				// These two sums are the counts that calcProgress combines with the download
				// manager's progress.
				mLessonsReplay.downloadItemCount = totalCoursewareNeedDownloadCount+mOldlessonCourseDownCount;
				mLessonsReplay.pendingItemCount = resourcelist.size()+currentsize;
				mLessonsReplay.contentCodes = mleasoncontent;
				if(isNeedStartDownload == true){
					/*strip the trailing ;*/
					if(coursewareDownloadIdpar != null && coursewareDownloadIdpar.length() >0){
						coursewareDownloadIdpar = coursewareDownloadIdpar.substring(0,coursewareDownloadIdpar.length()-1);
					}
					// downloadIds is replaced only when downloads were requested; otherwise any
					// earlier ids are kept. After stripping, it reads like "id1;id2;id3".
					mLessonsReplay.downloadIds = coursewareDownloadIdpar;
				}
				
				AppLogger.logDebug(logTag, "checkCoursewareAndResourceDownload 888");
				// This log line reads lessonList at currentLessonIndex, so that index must be
				// valid even when no download was requested.
				AppLogger.logDebug(logTag, "shaodan LessonReplaylist startdownload lesson "+lessonList.get(currentLessonIndex).lessonName +" courseware "+currentsize + " code "+mleasoncontent + " resouce " + resourcelist.size() + " code " + mResourceBooklist);

			} catch (AppException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return mLessonsReplay;
	}


	/**
	 * Renders a calcProgress result on the detail dialog's handle. 100 and -1 enable it with the
	 * button background. 0 and every value other than 100, -1 and -2 disable it on a transparent
	 * background. Those other values appear as a percent, for example 75 shows as "75%".
	 */
	void updateDownloadButton(TextView downloadhandle,
			int downloadprogress) {
		switch(downloadprogress){
		case 100:
			downloadhandle.setEnabled(true);
			downloadhandle
					.setBackgroundResource(R.drawable.lessonreplay_settingdialog_btn_bg);
			downloadhandle.setText("开始回放");
			break;
		case 0:
			downloadhandle.setEnabled(false);
			downloadhandle.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			downloadhandle.setText("等待下载");
			break;
		case -1:
			downloadhandle.setEnabled(true);
			downloadhandle
					.setBackgroundResource(R.drawable.lessonreplay_settingdialog_btn_bg);
			downloadhandle.setText("重试");
			break;
		// For -2 the result depends on the handle's current enabled state. An enabled handle stays
		// enabled with the button background, and a disabled one stays disabled on a transparent
		// background, so repeated -2 updates never flip it.
		case -2:
			if(downloadhandle.isEnabled()){
			downloadhandle.setEnabled(true);
			downloadhandle
					.setBackgroundResource(R.drawable.lessonreplay_settingdialog_btn_bg);
			downloadhandle.setText("下载");
			break;
			}else{
			downloadhandle.setEnabled(false);
			downloadhandle.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			downloadhandle.setText("下载准备中");
			}
			break;
		default:
			downloadhandle.setEnabled(false);
			downloadhandle.setBackgroundColor(getResources().getColor(R.color.transparent));
			downloadhandle.setText(""+downloadprogress +"%");
			break;
		}
	}
	
    /**
     * Linear scan comparing with equals, with each element cast to String. A null or empty list
     * gives false. The filter dialog uses it to keep grade and course tags distinct.
     */
    private static boolean containsString(List list, String c) {
    	if(list != null && list.size() >0){
			for (int i = 0; i < list.size(); i++) {
				
				if ( ((String)list.get(i)).equals(c)) {
					return true;
				}
			}
    	}
		return false;
	}
      
    /**
     * Must run after setContentView, because each lookup searches the current content view.
     * bindListeners dereferences these fields, so it has to run after this method.
     */
    private void bindViews() {
    	backLayout = (LinearLayout) findViewById(R.id.lessonreplay_backLayout);
    	
		defaultLessonTitleLayout = (LinearLayout) findViewById(R.id.lessonreplay_defaultlesson_title_layout);
		
		myLessonTitleLayout = (LinearLayout) findViewById(R.id.lessonreplay_mylesson_title_layout);
		
		customizeLessonTitleLayout = (LinearLayout) findViewById(R.id.lessonreplay_customizelesson_title_layout);
		
		listViewLayout = (LinearLayout) findViewById(R.id.listview_layout);
		
		//回主界面
		backToMainTextView = (TextView) findViewById(R.id.lessonreplay_back_to_main);
		
		//默认课程
		defaultLessonTitleTextView = (TextView) findViewById(R.id.defaultlesson_title_textview);
		//我的课程
		myLessonTitleTextView = (TextView) findViewById(R.id.mylesson_title_textview);
		//定制课程
		customizeLessonTextView = (TextView) findViewById(R.id.customizelesson_textview);
		
		//列表为空提示
		noDataTextView = (TextView) findViewById(R.id.nodata_textview);
		
		courseListView = (ListView)findViewById(R.id.lessonreplay_course_listview);
		
		lessonListView = (ListView)findViewById(R.id.lessonreplay_lesson_listview);
	}

    /**
     * Builds and shows the detail dialog for one lesson: text fields, a pie chart of merged action
     * items, a bar view of unmerged items, and the download or play handle. A Timer runs
     * ReplayProgressTimerTask every 1000 ms after a 200 ms delay. The timer is cancelled when the
     * dialog is dismissed, or at once when the activity is finishing and the dialog is never
     * shown.
     */
    void showLessonDetailDialog(final LessonInfo lessonReplay){
    	
    	LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.lessonreplay_showlessondetailinfo_dialog, null);
		final ImageButton dialogDismiss = (ImageButton)dialogView.findViewById(R.id.close_btn);
		final TextView downloadhandle = (TextView)dialogView.findViewById(R.id.lessonreplay_handle);
		LinearLayout replayBarChartlayout;
		PieChart lessonReplayPieChart;
		
		TextView lessonName;
		TextView schoolName;
		TextView teacherName;
		TextView startTime;		
		TextView nodataerrorTV;		

		replayBarChartlayout = (LinearLayout)dialogView.findViewById(R.id.lessonreplay_barchart_layout);
		lessonReplayPieChart = (PieChart)dialogView.findViewById(R.id.lessonreplay_piechart);
		lessonName = (TextView)dialogView.findViewById(R.id.lessonreplay_lessonname);
		schoolName = (TextView)dialogView.findViewById(R.id.lessonreplay_schoolname);
		teacherName = (TextView)dialogView.findViewById(R.id.lessonreplay_teachername);
		startTime = (TextView)dialogView.findViewById(R.id.lessonreplay_starttime);
		nodataerrorTV = (TextView)dialogView.findViewById(R.id.lessonreplay_getinfoerror_textview);
		
		final Timer dialogRunTime = new Timer();

		ReplayProgressTimerTask replayProgressTimerTask = new ReplayProgressTimerTask (LessonReplayListActivity.this, lessonReplay,downloadhandle);
		//记录进度刷新界面，使用handler
		dialogRunTime.schedule(replayProgressTimerTask, 200, 1000);

		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		AppLogger.logDebug(logTag, "shaodan  show pie chart 1111");
		if(lessonReplay != null ){
			AppLogger.logDebug(logTag, "shaodan  show pie chart 22222");
			//课程
			lessonName.setText("课程："+lessonReplay.lessonName);
			//学校
			schoolName.setText("学校："+lessonReplay.schoolName);
			//往届教师
			teacherName.setText("教师："+lessonReplay.teacherName);
			//上课时间
			Date mLessonDate = new Date(lessonReplay.startLessonTime);
			// Date reads startLessonTime as epoch milliseconds; the text is year-month-day in the
			// default locale and time zone.
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
			startTime.setText("上课时间："+format.format(mLessonDate));
			
			// The handle is set once here from the current progress; the timer task receives the
			// same handle.
			int downloadprogress = calcProgress(lessonReplay);

			updateDownloadButton(downloadhandle, downloadprogress);
		
			{
				if(lessonReplay.replayInfoList != null && lessonReplay.replayInfoList.size() > 0){
					AppLogger.logDebug(logTag, "shaodan  show pie chart 3333");
					// Only the first replay entry is charted. buildChartItems(true) feeds the pie
					// and buildChartItems(false) feeds the bar view.
					LessonReplayInfo lessonChartInfo = (LessonReplayInfo)lessonReplay.replayInfoList.get(0);
					List<ActionItem> mergeList = lessonChartInfo.buildChartItems(true);
					List<ActionItem> unmergeList = lessonChartInfo.buildChartItems(false);
				
					//画饼图
					
					if(mergeList != null && mergeList.size()> 0){
						AppLogger.logDebug(logTag, "shaodan  show pie chart 4444");
						for(int j = 0;j<mergeList.size();j++){
							AppLogger.logDebug(logTag, "mergeList cmd = "+(mergeList.get(j)).command+" duration "+(mergeList.get(j)).duration);
						}
						com.github.mikephil.charting.data.q mPieData = buildPieData(mergeList);
						DisplayMetrics metrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(metrics);
						
						//当前xdpi是320，屏幕宽度为1280 如果换成其他，使用dm2.densityDpi需要计算
						float textSize = screenWidth*12*320/1280 /metrics.densityDpi;
						AppLogger.logDebug(logTag, "111 mLegend textsize "+textSize+ " densityDpi "+metrics.densityDpi+" width"+screenWidth+" height "+ screenHeight);
						
						// The calls below receive the computed text size and the pie data built
						// above.
						lessonReplayPieChart.e();
						
						lessonReplayPieChart.g();
						lessonReplayPieChart.s();
						lessonReplayPieChart.u();
						lessonReplayPieChart.a("");
						lessonReplayPieChart.j();
						lessonReplayPieChart.c(270.0F);
						lessonReplayPieChart.a(Color.argb(255, 255, 255, 255));
						lessonReplayPieChart.ab();
						lessonReplayPieChart.W();
						lessonReplayPieChart.b(textSize);
						lessonReplayPieChart.b("");
						lessonReplayPieChart.a(mPieData);
						
						com.github.mikephil.charting.c.c mLegend = lessonReplayPieChart.R();
						mLegend.a(com.github.mikephil.charting.c.f.RIGHT_OF_CHART_CENTER);
						mLegend.q();
						mLegend.s();
						mLegend.a(Color.rgb(255, 255, 255));
						mLegend.a(textSize);
						AppLogger.logDebug(logTag, "mLegend textsize "+textSize+ " gettextsize "+mLegend.n()+" densityDpi "+metrics.densityDpi+" width"+screenWidth+" height "+ screenHeight);
						lessonReplayPieChart.G();
						lessonReplayPieChart.y();
						
					}
					
					//画bar图
					if(unmergeList != null && unmergeList.size() >0){
						for(int j = 0;j<unmergeList.size();j++){
							AppLogger.logDebug(logTag, "unmergeList cmd = "+unmergeList.get(j).command+" duration "+unmergeList.get(j).duration);
						}
						// The bar layout comes from a freshly inflated view, so each dialog build
						// holds just one ReplayBarView.
						ReplayBarView mBarView = new ReplayBarView(context);
						mBarView.setData(unmergeList);
						replayBarChartlayout.addView(mBarView);
					}
					// If either list is empty, the pie and the handle are hidden and the error
					// text is shown, even if the bar view was already added.
					if(mergeList == null || mergeList.size() ==0 || unmergeList==null || unmergeList.size() ==0 ){
						nodataerrorTV.setVisibility(View.VISIBLE);
						nodataerrorTV.setText(R.string.lessonreplay_getdata_error);
						lessonReplayPieChart.setVisibility(View.GONE);
						downloadhandle.setVisibility(View.GONE);
					}
					
				}
				else{
					nodataerrorTV.setVisibility(View.VISIBLE);
					nodataerrorTV.setText(R.string.lessonreplay_getdata_error);
					lessonReplayPieChart.setVisibility(View.GONE);
					downloadhandle.setVisibility(View.GONE);
				}
			}
		}
		//download or play lessonreplay
		downloadhandle.setOnClickListener(new ReplayStartClickListener(this, lessonReplay,dialogRunTime,replayProgressTimerTask,dialog));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				dialogRunTime.cancel();
			}
		});
		// Sizes are scaled from a 1280x800 layout: on a 1920x1200 screen the dialog is
		// 1040*1920/1280 = 1560 by 640*1200/800 = 960 pixels. The custom view is installed after
		// show(), once the AlertDialog has set up its window.
		if (!LessonReplayListActivity.this.isFinishing() ) {
        	//show dialog
        	dialog.show();
    		
        	Window window = dialog.getWindow();
        	WindowManager.LayoutParams layoutPararms = window.getAttributes();
    		
    		window.setGravity(Gravity.CENTER);
    		layoutPararms.width = 1040*screenWidth/1280;
    		layoutPararms.height = 640*screenHeight/800;
    		window.setAttributes(layoutPararms);
    		window.setContentView(dialogView);
    		// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard serve input fields inside the
    		// custom view.
    		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else {
        	dialogRunTime.cancel();
        }
    	
    	// The close button uses the same 1280x800 proportions, for example 50*1920/1280 = 75
    	// pixels wide on a 1920-wide screen. This runs even when the dialog was not shown.
    	RelativeLayout.LayoutParams dialogDismissParams = new RelativeLayout.LayoutParams(50*screenWidth/1280, 50*screenHeight/800);
    	dialogDismissParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	dialogDismissParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	dialogDismissParams.rightMargin = 10*screenWidth/1280;
    	dialogDismissParams.topMargin = 10*screenHeight/800;
    	
    	dialogDismiss.setLayoutParams(dialogDismissParams);
    	
    	dialogDismiss.setOnClickListener(new CancelReplayClickListener(this, dialogRunTime, replayProgressTimerTask,dialog));
    }
    
	/**
	 * Resets the lists, keys and handler, then starts a LessonReplayLoadThread with the request
	 * code 71010. Because it runs on every create and every new intent, lessonList becomes a new
	 * empty list, and the adapter only sees the new list once showLessonList passes it in.
	 */
	private void initData() {
		dataManager = LocalDataManager.getInstance();
		handler = new LessonReplayHandler(this);
		lessonRecordList = new ArrayList<LessonRecord>();
		lessonList = new ArrayList<LessonInfo>();
		searchKey = "";
		filterKey = "";
		new LessonReplayLoadThread(this,71010).start();
	}

	/**
	 * Only items with a positive duration and a command of 82, 8, 7 or 93 become slices, colored
	 * with ReplayBarView's COLOR_ACTIVITY, COLOR_PRACTICE, COLOR_COURSEWARE and COLOR_GAME. The
	 * x-index m advances only for kept items. Example: commands with durations [7:30, 5:10, 8:0,
	 * 82:20] yield entries (30, 0) and (20, 1).
	 */
	final com.github.mikephil.charting.data.q buildPieData(List<ActionItem> mergeActionItemList) {
		ArrayList xVals = new ArrayList();
		ArrayList yVals = new ArrayList();
		ArrayList colorList = new ArrayList();
		int m = 0;
		for (int i = 0; i < mergeActionItemList.size(); i++) {
			if(mergeActionItemList.get(i).duration > 0){
				switch (mergeActionItemList.get(i).command) {
					case 82:
						xVals.add("活动");
						yVals.add(new Entry(mergeActionItemList.get(i).duration, m));
						colorList.add(Integer.valueOf(ReplayBarView.COLOR_ACTIVITY));
						break;
						
					case 8:
						xVals.add("练习");
						yVals.add(new Entry(mergeActionItemList.get(i).duration, m));
						colorList.add(Integer.valueOf(ReplayBarView.COLOR_PRACTICE));
						break;
						
					case 7:
						xVals.add("课件与资源");
						yVals.add(new Entry(mergeActionItemList.get(i).duration, m));
						colorList.add(Integer.valueOf(ReplayBarView.COLOR_COURSEWARE));
						break;
						
					case 93:
						xVals.add("游戏化学习");
						yVals.add(new Entry(mergeActionItemList.get(i).duration, m));
						colorList.add(Integer.valueOf(ReplayBarView.COLOR_GAME));
						break;
					  
					default:
						// continue skips m++ for unknown commands, so no gap appears in the
						// x-indices.
						continue;
				}
			  m++;
			}
		}
		// Labels, entries and colors are appended in the same order, so their positions line up.
		com.github.mikephil.charting.data.r mPieDataSet = new com.github.mikephil.charting.data.r(yVals, "");
		mPieDataSet.a();
		mPieDataSet.a(colorList);
		mPieDataSet.c();

		com.github.mikephil.charting.data.q mPieData = new com.github.mikephil.charting.data.q(xVals, mPieDataSet);
		mPieData.a(new com.github.mikephil.charting.d.e());
		mPieData.b(this.getResources().getColor(R.color.white));

		return mPieData;
	}
    
    /**
     * Sets the starting visibility (course list shown, lesson list hidden), the title texts from
     * resources, and the click listeners. The three title layouts get sort-mode listeners one, two
     * and three. Needs bindViews to have run.
     */
    private void bindListeners() {
    	//toggle back to mainmenu
    	backToMainTextView.setVisibility(View.VISIBLE);
    	defaultLessonTitleTextView.setVisibility(View.VISIBLE);
    	myLessonTitleTextView.setVisibility(View.VISIBLE);
    	customizeLessonTextView.setVisibility(View.VISIBLE);
    	
    	courseListView.setVisibility(View.VISIBLE);
    	lessonListView.setVisibility(View.GONE);
    	backToMainTextView.setText(context.getResources().getString(R.string.back));
		defaultLessonTitleTextView.setText(context.getResources().getString(R.string.lessonreplay_defaultlesson_title));
		myLessonTitleTextView.setText(context.getResources().getString(R.string.lessonreplay_mylesson_title));
		customizeLessonTextView.setText(context.getResources().getString(R.string.lessonreplay_customizelesson_title));
		backToMainTextView.setOnClickListener(new ReturnToMainClickListener(this));
		defaultLessonTitleLayout.setOnClickListener(new SortModeOneClickListener(this));
		myLessonTitleLayout.setOnClickListener(new SortModeTwoClickListener(this));
		customizeLessonTitleLayout.setOnClickListener(new SortModeThreeClickListener(this));
		
    }

	/**
	 * Builds the filter dialog from resource arrays and lessonRecordList: schools in one row,
	 * grades in another, and courses across up to two rows, each row split into six equal cells.
	 * Each tag carries an id (school id, grade key or course key), and the tag matching the
	 * current selection is drawn in red on the selected drawable.
	 */
	void showCustomizeLessonDialog() {
		
		String[] schoolNameArray = context.getResources().getStringArray(R.array.lessonreplay_school);
		// schoolIdArray must be at least as long as schoolNameArray, because both are indexed by
		// the same i.
		int[] schoolIdArray = context.getResources().getIntArray(R.array.lessonreplay_school_id);
		String[] gradeNameArray = context.getResources().getStringArray(R.array.lessonreplay_grade);

		List courseIdList = new ArrayList();
		List courseNameList = new ArrayList();
		

		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.lessonreplay_selectcustomizelesson_dialog, null);
		

		LinearLayout mSchool_line0 = (LinearLayout) dialogView.findViewById(R.id.customize_select_school_layout);
		LinearLayout mCourse_line0 = (LinearLayout) dialogView.findViewById(R.id.customize_select_course_line1_layout);
		LinearLayout mGrade_line0 = (LinearLayout) dialogView.findViewById(R.id.customize_select_grade_line1_layout);
		LinearLayout mCourse_line1 = (LinearLayout) dialogView.findViewById(R.id.customize_select_course_line2_layout);
		final ImageButton dialogDismiss = (ImageButton)dialogView.findViewById(R.id.close_btn);


		float textsize = context.getResources().getDimension(R.dimen.dimen_20_dip);
		SchoolTagClickListener schoolClick = new SchoolTagClickListener(this, mSchool_line0);
		CourseTagClickListener mCourseTagClickListener = new CourseTagClickListener(this, mCourse_line0, mCourse_line1);
		GradeTagClickListener gradeClick = new GradeTagClickListener(this,mGrade_line0);

		LinearLayout.LayoutParams mListLeftparams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT);
		mListLeftparams.gravity = Gravity.CENTER;
		mListLeftparams.weight = 1;
		// Six zero-width, weight-1 cells per row. A tag is placed by cell index and dropped when
		// that index has no cell.
		for (int i = 0; i < 6; i++) {

			LinearLayout mSchool = new LinearLayout(context);
			mSchool.setOrientation(LinearLayout.HORIZONTAL);
			mSchool.setLayoutParams(mListLeftparams);
			mSchool_line0.addView(mSchool);

			LinearLayout mMycourse = new LinearLayout(context);
			mMycourse.setOrientation(LinearLayout.HORIZONTAL);
			mMycourse.setLayoutParams(mListLeftparams);
			mCourse_line0.addView(mMycourse);

			LinearLayout mGrade = new LinearLayout(context);
			mGrade.setOrientation(LinearLayout.HORIZONTAL);
			mGrade.setLayoutParams(mListLeftparams);
			mCourse_line1.addView(mGrade);

			LinearLayout mgradeline1 = new LinearLayout(context);
			mgradeline1.setOrientation(LinearLayout.HORIZONTAL);
			mgradeline1.setLayoutParams(mListLeftparams);
			mGrade_line0.addView(mgradeline1);

		}

		LinearLayout.LayoutParams mListparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mListparams.leftMargin = 10;
		mListparams.rightMargin = 10;
		mListparams.gravity = Gravity.CENTER;

		for (int i = 0; i < schoolNameArray.length; i++) {

			TextView school = new TextView(context);
			school.setGravity(Gravity.CENTER);
			school.setLayoutParams(mListparams);
			school.setPadding(0, 10, 0, 10);
			school.setText(schoolNameArray[i]);
			school.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			school.setTextColor(getResources().getColor(R.color.white));
			school.setTag(Integer.valueOf(schoolIdArray[i]));
			school.setBackgroundDrawable(settingItemDrawable);
			school.setOnClickListener(schoolClick);

			if (selectedSchoolId == schoolIdArray[i]) {
				school.setTextColor(getResources().getColor(R.color.red));
				school.setBackgroundDrawable(settingItemSelectedDrawable);
			}
			
			// School i goes into cell i, so schools past the sixth are not shown.
			LinearLayout mSchoolLine = (LinearLayout) mSchool_line0
					.getChildAt(i);
			if (mSchoolLine != null) {
				mSchoolLine.addView(school);
			}

		}

		// Tag 0 stands for all grades; allcourse below uses tag 0 the same way.
		TextView allGrade = new TextView(context);
		allGrade.setGravity(Gravity.CENTER);
		allGrade.setLayoutParams(mListparams);
		allGrade.setPadding(0, 10, 0, 10);
		allGrade.setTag(0);
		allGrade.setText("全部年级");
		allGrade.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		allGrade.setOnClickListener(gradeClick);
		allGrade.setTextColor(getResources().getColor(R.color.white));
		allGrade.setBackgroundDrawable(settingItemDrawable);
		if (selectedGradeId == 0) {
			allGrade.setTextColor(getResources().getColor(R.color.red));
			allGrade.setBackgroundDrawable(settingItemSelectedDrawable);
		}
		LinearLayout mgradeSchoolLine = (LinearLayout) mGrade_line0
				.getChildAt(0);
		if (mgradeSchoolLine != null) {
			mgradeSchoolLine.addView(allGrade);
		}

		TextView allcourse = new TextView(context);
		allcourse.setGravity(Gravity.CENTER);
		allcourse.setLayoutParams(mListparams);
		allcourse.setPadding(0, 10, 0, 10);
		allcourse.setTag(0);
		allcourse.setText("全部科目");
		allcourse.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		allcourse.setOnClickListener(mCourseTagClickListener);
		allcourse.setTextColor(getResources().getColor(R.color.white));
		allcourse.setBackgroundDrawable(settingItemDrawable);
		if (selectedCourseId == 0) {
			allcourse.setTextColor(this.getResources().getColor(R.color.red));
			allcourse.setBackgroundDrawable(settingItemSelectedDrawable);
		}
		LinearLayout mMycourseSchoolLine = (LinearLayout) mCourse_line0
				.getChildAt(0);
		if (mMycourseSchoolLine != null) {
			mMycourseSchoolLine.addView(allcourse);
		}

		if(lessonRecordList != null && lessonRecordList.size() >0){
			for (int i = 0; i < lessonRecordList.size(); i++) {
				LessonRecord lessonRecord = lessonRecordList.get(i);
				
				// courseIdList collects grade keys (sortOrder) and courseNameList collects course
				// keys (pageCount), both as strings, so each value gets one tag.
				if (!containsString(courseIdList, String.valueOf(lessonRecord.sortOrder))) {
					
					TextView grades = new TextView(context);
					grades.setGravity(Gravity.CENTER);
					grades.setLayoutParams(mListparams);
					grades.setPadding(0, 10, 0, 10);
					grades.setTag(lessonRecord.sortOrder);
					// CommonUtils.getGradeIndex must return a value from 1 to
					// gradeNameArray.length. Any other value shows a message instead of a tag, and
					// because that key is not recorded, each later record with the same key shows
					// the message again.
					int gradeid =CommonUtils.getGradeIndex(lessonRecord.sortOrder);
					if(gradeid > 0 && gradeid <= gradeNameArray.length){
						grades.setText(gradeNameArray[gradeid -1]);
						grades.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
						grades.setOnClickListener(gradeClick);
						grades.setTextColor(getResources().getColor(R.color.white));
						grades.setBackgroundDrawable(settingItemDrawable);
						courseIdList.add(String.valueOf(lessonRecord.sortOrder));
						//selectedGradeId marks the grade chosen by default
						if (selectedGradeId == lessonRecord.sortOrder) {
							grades.setTextColor(this.getResources().getColor(R.color.red));
							grades.setBackgroundDrawable(settingItemSelectedDrawable);
						}
						// The key is added before placement, so the first grade lands in cell 1
						// after the all-grades cell 0, and only five grades fit.
						if (courseIdList.size() <= 5) {
							LinearLayout mGradeLine1 = (LinearLayout) mGrade_line0
									.getChildAt(courseIdList.size());
							if (mGradeLine1 != null) {
								mGradeLine1.addView(grades);
							}
						}
					}else{
						CommonUtils.showMessage( "请检查平板电脑当前时间是否正确");
					}
				}
				if (!containsString(courseNameList, String.valueOf(lessonRecord.pageCount))) {
					TextView courses = new TextView(context);
					courses.setGravity(Gravity.CENTER);
					courses.setLayoutParams(mListparams);
					courses.setPadding(0, 10, 0, 10);
					courses.setTag(lessonRecord.pageCount);
					
					// The course label is the record's author, on one line ellipsized at the end.
					courses.setText(lessonRecord.author);
					courses.setSingleLine(true);
					courses.setEllipsize(TextUtils.TruncateAt.END);
					courses.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
					courses.setOnClickListener(mCourseTagClickListener);
					courses.setTextColor(getResources().getColor(R.color.white));
					courses.setBackgroundDrawable(settingItemDrawable);
					
					if (selectedCourseId == lessonRecord.pageCount) {
						courses.setTextColor(this.getResources().getColor(R.color.red));
						courses.setBackgroundDrawable(settingItemSelectedDrawable);
					}
					courseNameList.add(String.valueOf(lessonRecord.pageCount));
					// Courses 1 to 5 fill cells 1 to 5 of the first row, and courses 6 to 11 fill
					// cells 0 to 5 of the second row (size minus 6). Any further course is not
					// shown.
					if (courseNameList.size() <= 5) {
						LinearLayout mCourseLine = (LinearLayout) mCourse_line0
								.getChildAt(courseNameList.size());
						if (mCourseLine != null) {
							mCourseLine.addView(courses);
						}
					} else if (courseNameList.size() <= 11) {
						LinearLayout mCourseLine = (LinearLayout) mCourse_line1
								.getChildAt(courseNameList.size() - 6);
						if (mCourseLine != null) {
							mCourseLine.addView(courses);
						}
					}
				}
			}
		}

		// With five courses or fewer, the second row is hidden and the first row's weight is
		// raised to 120.
		if (courseNameList.size() <= 5) {
			mCourse_line1.setVisibility(View.GONE);
			LinearLayout.LayoutParams mCourseLineparams = (LinearLayout.LayoutParams) mCourse_line0
					.getLayoutParams();
			mCourseLineparams.weight = 120;
			mCourse_line0.setLayoutParams(mCourseLineparams);
		}

		final Button ok = (Button) dialogView.findViewById(R.id.customize_select_course_ok_btn);
		final Button cancel = (Button) dialogView.findViewById(R.id.customize_select_course_cancel_btn);

		final AlertDialog dialog = new AlertDialog.Builder(context).create();

		// The dialog is shown only while the activity is not finishing; the buttons and the close
		// button are wired either way. On a 1200-high screen the height is 480*1200/800 = 720
		// pixels.
		if (!LessonReplayListActivity.this.isFinishing()) {
			dialog.show();
			Window window = dialog.getWindow();
			WindowManager.LayoutParams layoutPararms = window.getAttributes();

			window.setGravity(Gravity.CENTER);
			layoutPararms.width = 1040*screenWidth/1280;
			layoutPararms.height = 480*screenHeight/800;

			window.setAttributes(layoutPararms);
			window.setContentView(dialogView);
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}

		ok.setOnClickListener(new DismissAndRequestClickListener(this,dialog));
		cancel.setOnClickListener(new CloseDialogClickListener(this,dialog));
		
		
		RelativeLayout.LayoutParams dialogDismissParams = new RelativeLayout.LayoutParams(50*screenWidth/1280, 50*screenHeight/800);
		dialogDismissParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		dialogDismissParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		dialogDismissParams.rightMargin = 10*screenWidth/1280;
		dialogDismissParams.topMargin = 10*screenHeight/800;
		
		dialogDismiss.setLayoutParams(dialogDismissParams);
    	
    	dialogDismiss.setOnClickListener(new DismissDialogClickListener2(this,dialog));

	}
	
	/**
	 * Switches from the course list to the lesson list. The adapter is created once with
	 * lessonList and a LessonReplayItemClickListener; later calls pass it the current lessonList
	 * and refresh it. A null or empty list hides the lesson list and shows the no-data text
	 * instead.
	 */
	void showLessonList() {
		
		courseListView.setVisibility(View.GONE);
		lessonListView.setVisibility(View.VISIBLE);
		
		noDataTextView.setVisibility(View.GONE);
		
		if(lessonListAdapter == null){
			lessonListAdapter = new LessonReplayLessonListAdapter(context, lessonList, new LessonReplayItemClickListener(this));
			lessonListView.setAdapter(lessonListAdapter);
			lessonListView.setOnItemClickListener(new LessonItemClickListener(this));
		}else{
			lessonListAdapter.setData(lessonList);
			lessonListAdapter.notifyDataSetChanged();
		}
		
		
		if(lessonList == null ||lessonList.size() ==0){
			lessonListView.setVisibility(View.GONE);
			noDataTextView.setVisibility(View.VISIBLE);
			noDataTextView.setText(R.string.lessonreplay_listview_data_null);
		}
	}

	/**
	 * Returns the handler created in initData; it is null until initData first runs.
	 */
	@Override
	public final Handler getHandler() {
		return handler;
	}
	
    @Override
	public void onBackPressed() {
		super.onBackPressed();
    	AppLogger.logDebug(logTag,"LessonReplayList onBackPressed finish to start NewMainActivity");
		Intent dataIntent = new Intent(context,NewMainActivity.class);
		dataIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(dataIntent);
		LessonReplayListActivity.this.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.logDebug(logTag, "LessonReplayListActivity onCreate begin");
		
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.lesson_replaylist);
		backgroundView = (LinearLayout) findViewById(R.id.lessonrepalay_courselist_bg);
		setBackgroundImage("courselist_bg.jpg");
		
		this.initData();
		this.bindViews();
		this.bindListeners();
		
		AppLogger.logDebug(logTag,"CourseListActivity onCreate end");
	}
	
	@Override
	protected void onDestroy() {
		AppLogger.logDebug(logTag, "LessonReplayListActivity onDestroy begin");
		super.onDestroy();
		AppLogger.logDebug(logTag, "LessonReplayListActivity onDestroy end");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		AppLogger.logDebug(logTag, "LessonReplayListActivity onNewIntent begin");
		super.onNewIntent(intent);
		setIntent(intent);
		setContentView(R.layout.lesson_replaylist);
		backgroundView = (LinearLayout) findViewById(R.id.lessonrepalay_courselist_bg);
		setBackgroundImage("courselist_bg.jpg");
		
		this.initData();
		this.bindViews();
		this.bindListeners();
		
		AppLogger.logDebug(logTag, "LessonReplayListActivity onNewIntent end");
	}

	@Override
	protected void onPause() {
		AppLogger.logDebug(logTag, "LessonReplayListActivity onPause begin");
		super.onPause();
		AppLogger.logDebug(logTag, "LessonReplayListActivity onPause end");
	}

	@Override
	protected void onRestart() {
		AppLogger.logDebug(logTag, "LessonReplayListActivity onRestart begin");
		super.onRestart();
		AppLogger.logDebug(logTag, "LessonReplayListActivity onRestart end");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		AppLogger.logDebug(logTag, "LessonReplayListActivity onResume begin");
		setBackgroundImage("courselist_bg.jpg");
		// When backgroundView is still null, it is looked up under the id courselist_bg.
		if (backgroundView == null) {
            backgroundView = (LinearLayout) findViewById(R.id.courselist_bg);
		}
		super.onResume();
		
		if(listBgBitmap != null && !listBgBitmap.isRecycled()&& FilePaths.recycleEnabled)
        {
			 listBgBitmap.recycle();
        }
		listBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"courselist_list_bg.png");
        if(listBgBitmap != null){
			BitmapDrawable bd = new BitmapDrawable(listBgBitmap);
			listViewLayout.setBackgroundDrawable(bd);
		}
		
        if(tvListBitmap != null && !tvListBitmap.isRecycled()&& FilePaths.recycleEnabled)
        {
			tvListBitmap.recycle();
        }
        tvListBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"courselist_tvlist.png");
        if(tvListBitmap != null){
			BitmapDrawable bd = new BitmapDrawable(tvListBitmap);
			backLayout.setBackgroundDrawable(bd);
		}
        
        if(typeBgBitmap != null && !typeBgBitmap.isRecycled()&& FilePaths.recycleEnabled)
        {
        	typeBgBitmap.recycle();
        }
        typeBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"lessonreplay_type_bg.png");
        if(typeBgBitmap != null){
			typeBgDrawable = new BitmapDrawable(typeBgBitmap);
			myLessonTitleLayout.setBackgroundDrawable(typeBgDrawable);
			customizeLessonTitleLayout.setBackgroundDrawable(typeBgDrawable);
		}
		
        if(typeSelectedBgBitmap != null && !typeSelectedBgBitmap.isRecycled()&& FilePaths.recycleEnabled)
        {
        	typeSelectedBgBitmap.recycle();
        }
        typeSelectedBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"lessonreplay_type_selected_bg.png");
        if(typeSelectedBgBitmap != null){
			typeSelectedBgDrawable = new BitmapDrawable(typeSelectedBgBitmap);
			defaultLessonTitleLayout.setBackgroundDrawable(typeSelectedBgDrawable);
		}
       
        // These two drawables are the tag backgrounds used by showCustomizeLessonDialog.
        settingItemBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"lessonreplay_settingdialog_item.png");
        if(settingItemBitmap != null){
			settingItemDrawable = new BitmapDrawable(settingItemBitmap);
		}
        
        
        settingItemSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"lessonreplay_settingdialog_item_selected.png");
        if(settingItemSelectedBitmap != null){
        	settingItemSelectedDrawable = new BitmapDrawable(settingItemSelectedBitmap);
		}
		
		AppLogger.logDebug(logTag, "LessonReplayListActivity onResume end");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AppLogger.logDebug(logTag, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}


	@Override
	protected void onStart() {
		AppLogger.logDebug(logTag, "LessonReplayListActivity onStart begin");
		super.onStart();
		AppLogger.logDebug(logTag, "LessonReplayListActivity onStart end");
	}

	@Override
	protected void onStop() {
		AppLogger.logDebug(logTag, "LessonReplayListActivity onStop begin");
		super.onStop();
		
		if( listViewLayout != null){
			listViewLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			if(listBgBitmap != null && !listBgBitmap.isRecycled())
			{
				if(FilePaths.recycleEnabled)
				listBgBitmap.recycle();
				listBgBitmap = null;
			}
		}
		
		if(backLayout != null){
			backLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			if(typeBgBitmap != null && !typeBgBitmap.isRecycled())
			{
				if(FilePaths.recycleEnabled)
				typeBgBitmap.recycle();
				typeBgBitmap = null;
			}
		}
		
		if(backLayout != null){
			backLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			if(tvListBitmap != null && !tvListBitmap.isRecycled())
			{
				if(FilePaths.recycleEnabled)
				tvListBitmap.recycle();
				tvListBitmap = null;
			}
		}

		// Requests a garbage collection once the bitmaps have been released.
		System.gc();
		AppLogger.logDebug(logTag, "LessonReplayListActivity onStop end");
	}
	
}

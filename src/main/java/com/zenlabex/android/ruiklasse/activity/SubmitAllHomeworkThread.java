/*
 * Background thread that tries to submit the pending exercises of one lesson for the session user
 * while showing progress on a dialog. All dialog changes go through Runnables posted to the
 * activity handler: SubmitDialogSetupTask opens the dialog with a maximum of totalCount times 100,
 * updateProgress posts ProgressUpdateTask and DismissDialogTask closes it. Each exercise owns a
 * band of 100 units, so submittedCount times 100 marks finished work and UploadCallback adds a
 * fraction inside the current band. Handwritten pictures get ids from the server, are copied to
 * waiting_upload under those ids and are uploaded before the paper's answers are sent; the
 * homework list is reloaded at the end.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Environment;
import android.util.Log;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.UploadManager;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.ExerciseInfo;
import com.zenlabex.android.ruiklasse.model.entity.MediaItem;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提交待提交的作业线程
 */
final class SubmitAllHomeworkThread extends Thread {
    public SubmitAllHomeworkThread(HomeworkListActivity activity, final String lessonId) {
        super();
        this.activity = activity;
        this.lessonId = lessonId;
    }

    /**
     * Posts the dismissal so the dialog is only touched on the handler's thread; calling it again
     * after the dialog has closed does nothing, since DismissDialogTask checks isShowing.
     */
    private void dismissProgress() {
        this.activity.handler.post(new DismissDialogTask(this));
    }

    /**
     * The value is on the 0 to totalCount times 100 scale: with 3 exercises and one handled,
     * callers pass 100 against a maximum of 300.
     */
    final void updateProgress(final int unfinishedSum) {
        this.activity.handler.post(new ProgressUpdateTask(this, unfinishedSum));
    }

    @Override
    public final void run() {
        Log.d(HomeworkListActivity.logTag, "SubmitAllHomeworkThread start");
        LocalDataManager.getInstance();
        new ArrayList<MediaItem>();
        // A null or empty list skips to the not-found toast, after which the dismissal and the
        // list reload at the end still run.
        List<ExerciseInfo> unfinishedExercises = this.activity.homeworkBiz.getPaperList(
                RuiKlasseApplication.session.userId, this.lessonId);
        if (unfinishedExercises != null && unfinishedExercises.size() > 0) {
            // totalCount is set before SubmitDialogSetupTask is posted because that task reads it
            // to size the dialog maximum.
            this.totalCount = unfinishedExercises.size();

            this.activity.handler.post(new SubmitDialogSetupTask(this));
            int i = 0;
            while (i < unfinishedExercises.size()) {
                String studentId = RuiKlasseApplication.session.userId;
                //获取并设置答案
                ExerciseInfo paper = LocalDataManager.loadPaper(unfinishedExercises.get(i).title,
                                                                unfinishedExercises.get(i).getName());

                if (paper != null) {
                    // The loaded paper takes the list entry's name, which the picture paths below
                    // are built from.
                    paper.setName(unfinishedExercises.get(i).getName());
                    Log.d(HomeworkListActivity.logTag,
                          "SubmitAllHomeworkThread submit paper id = " + paper.description
                                  + " name = " + paper.content);

                    Map<String, Integer> picCounts = new HashMap<String, Integer>();
                    List<MediaItem> answers = new ArrayList<MediaItem>();

                    if (paper.options != null && paper.options.size() > 0) {
                        boolean hasPicToUpload = false;
                        int j = 0;
                        while (j < paper.options.size()) {
                            // Type 1 options are handwritten: only whether answer.png exists in
                            // the option's folder is recorded, as a count of 1 under the option
                            // title; all other options become text answers here.
                            if (paper.options.get(j).type == 1) {

                                // The folder is external storage /RuiKlasse/Paper/<user>/<paper
                                // name>/<paper title>/<option title>, the same layout as fromPath
                                // used when copying below.
                                String pathName = Environment.getExternalStorageDirectory()
                                        + "/RuiKlasse/Paper/"
                                        + RuiKlasseApplication.session.userId + "/"
                                        + paper.getName() + "/" + paper.title + "/"
                                        + paper.options.get(j).title;

                                Log.d(HomeworkListActivity.logTag,
                                      "SubmitAllHomeworkThread found pic in question ,path = "
                                              + pathName);
                                int picCount = 0;
                                File answerFile = new File(pathName, "answer.png");
                                if (answerFile.exists()) {
                                    picCount = 1;
                                    Log.d(HomeworkListActivity.logTag,
                                          "SubmitAllHomeworkThread found pic in question , submitPicCount1");
                                }

                                if (picCount > 0) {
                                    picCounts.put(paper.options.get(j).title, picCount);
                                }

                            } else {
                                MediaItem textAnswer = new MediaItem();
                                textAnswer.title = paper.options.get(j).title;
                                //如果答案是选择题选项
                                if (paper.options.get(j).note.length() == 1) {
                                    if (paper.options.get(j).label == null) {
                                        paper.options.get(j).label = "";
                                    }
                                    textAnswer.url = paper.options.get(j).label;
                                } else {
                                    String multichoices = paper.options.get(j).label;
                                    if (multichoices == null) {
                                        multichoices = "";
                                    }

                                    // Normalises a multi-choice label: ",A,,,B," collapses to
                                    // ",A,B,", loses the leading comma to become "A,B," and the
                                    // trailing one to become "A,B".
                                    while (multichoices.indexOf(",,") >= 0) {
                                        multichoices = multichoices.replace(",,", ",");
                                    }

                                    if (multichoices.indexOf(",") == 0) {
                                        multichoices = multichoices.substring(1, multichoices
                                            .length());
                                    }

                                    // The length check matters for an empty string, where
                                    // lastIndexOf returns -1 and equals length minus 1; without it
                                    // substring(0, -1) would throw.
                                    if ((multichoices.lastIndexOf(",") == multichoices.length() - 1) &&
                                            (multichoices.length() > 0)) {
                                        multichoices = multichoices.substring(0,
                                                                              multichoices.length() -
                                                                                      1);
                                    }

                                    // The cleaned label is written back to the option as well as
                                    // used as the answer url.
                                    paper.options.get(j).label = multichoices;
                                    textAnswer.url = paper.options.get(j).label;
                                }

                                answers.add(textAnswer);
                            }
                            ++j;
                        }
                        new HashMap<String, List<String>>();
                        try {
                            // Papers with at least one existing handwritten picture go through the
                            // picture path; all others send only their text answers.
                            if (picCounts.entrySet().size() > 0) {
                                //提交的是手写作业并且手写作业不为空
                                Log.d(HomeworkListActivity.logTag,
                                      "SubmitAllHomeworkThread get pic id from server ");
                                // The server returns resource ids per question title for this
                                // submission; a null map counts the exercise and shows the error
                                // toast without sending anything.
                                Map<String, List<String>> picIdlist = this.activity.dataService
                                    .getQuestionPictureIdList(paper.description, picCounts);
                                if (picIdlist != null) {
                                    for (int k = 0; k < paper.options.size(); k++) {
                                        QuestionData question = paper.options.get(k);
                                        if (question.type == 1) {
                                            //判断是手写作业才进行下面的操作 resourceIds是本次提交的手写图片
                                            List<String> resourceIds = picIdlist.get(question.title);
                                            Log.d(HomeworkListActivity.logTag,
                                                  "SubmitAllHomeworkThread get pic id to question qid = " +
                                                          question.title + " resourceIdlist == null " +
                                                          (resourceIds == null));
                                            // Handwritten questions without returned ids add no
                                            // picture answer.
                                            if (resourceIds != null && resourceIds.size() > 0) {
                                                MediaItem picAnswer = new MediaItem();
                                                //本次需要上传手写文件
                                                final String fromPath = "Paper/"
                                                        + RuiKlasseApplication.session.userId + "/"
                                                        + paper.getName() + "/" + paper.title + "/"
                                                        + question.title;
                                                String hasUpload = "";
                                                //本次手写文件有几个文件
                                                int fileIndex = 0;
                                                // The same answer.png is copied once per returned id
                                                // into waiting_upload as <id>.png, and the ids are
                                                // joined with semicolons: ids a and b give "a;b;",
                                                // then "a;b" once the trailing separator is cut.
                                                while (fileIndex < resourceIds.size()) {
                                                    Log.d(HomeworkListActivity.logTag,
                                                          "SubmitAllHomeworkThread copy file from " +
                                                                  fromPath +
                                                                  " to waiting_upload file name = " +
                                                                  resourceIds.get(fileIndex) + ".png");
                                                    LocalDataManager.getInstance();
                                                    LocalDataManager.copyFile(
                                                        fromPath,
                                                        "answer.png",
                                                        "waiting_upload",
                                                        new StringBuilder().append(resourceIds.get(fileIndex))
                                                            .append(".png").toString());//服务器端生成的文件名称
                                                    hasUpload += resourceIds.get(fileIndex);
                                                    hasUpload += ";";
                                                    ++fileIndex;
                                                    hasPicToUpload = true;
                                                }

                                                // The question's options now hold the resource ids
                                                // and the question is written back at index k of the
                                                // paper.
                                                question.options = resourceIds;
                                                paper.options.set(k, question);
                                                if (hasUpload.length() > 0) {
                                                    hasUpload = hasUpload.substring(0,
                                                                                    hasUpload
                                                                                            .length
                                                                                                    () -
                                                                                            1);
                                                }
                                                // The picture answer carries the joined ids in
                                                // mimeType and the question label as url.
                                                picAnswer.title = question.title;
                                                picAnswer.mimeType = hasUpload;
                                                picAnswer.url = question.label;
                                                answers.add(picAnswer);
                                            }
                                        }
                                    }

                                    // When the map came back but no question received ids, nothing
                                    // is uploaded or submitted and submittedCount stays unchanged.
                                    if (hasPicToUpload) {
                                        UploadManager uploadManager = UploadManager.getInstance();
                                        // The listener is set before uploadWaitingFiles so its
                                        // progress callbacks fill the current exercise's band; the
                                        // shared UploadManager also gets exam answer mode and this
                                        // paper's id first.
                                        uploadManager.setListener(new UploadCallback(this));
                                        uploadManager.setExamAnswerMode();
                                        uploadManager.setExamId(paper.description);//设置当前作业的Id
                                        // Answers are submitted only after uploadWaitingFiles
                                        // returns true; a false result counts the exercise and
                                        // shows the error toast instead.
                                        boolean uploaded = uploadManager.uploadWaitingFiles();
                                        if (uploaded) {
                                            if (this.activity.dataService.submitPaper(
                                                    paper.description, answers).selected) {
                                                // The exercise is counted on success and on failure
                                                // alike, so the bar always moves one step. Only
                                                // success calls updatePaperStatus with 2.
                                                ++this.submittedCount;
                                                Log.d(HomeworkListActivity.logTag,
                                                      "SubmitAllHomeworkThread submit the answer to server successful!!! ");
                                                this.activity.homeworkBiz.updatePaperStatus(
                                                    paper.description, 2);
                                            } else {
                                                CommonUtils.showToastById(R.string
                                                                            .hw_submit_to_server_error);

                                                ++this.submittedCount;
                                                Log.d(HomeworkListActivity.logTag,
                                                      "SubmitAllHomeworkThread submit the answer to server error!!! ");
                                            }
                                            this.updateProgress(this.submittedCount * 100);
                                        } else {
                                            ++this.submittedCount;
                                            this.updateProgress(this.submittedCount * 100);
                                            CommonUtils.showToastById(R.string
                                                                            .hw_submit_to_server_error);
                                        }
                                    }
                                } else {
                                    ++this.submittedCount;
                                    CommonUtils.showToastById(R.string.hw_submit_to_server_error);
                                    Log.d(HomeworkListActivity.logTag,
                                          "SubmitAllHomeworkThread get submit pic id from  server error!!! ");
                                    this.updateProgress(this.submittedCount * 100);
                                }
                            } else {
                                //提交非手写纯文字答案
                                if (this.activity.dataService.submitPaper(
                                        paper.description, answers).selected) {
                                    ++this.submittedCount;
                                    this.updateProgress(this.submittedCount * 100);
                                    this.activity.homeworkBiz.updatePaperStatus(paper.description, 2);
                                    Log.d(HomeworkListActivity.logTag,
                                          "SubmitAllHomeworkThread submit the answer to server successful!!! ");
                                } else {
                                    ++this.submittedCount;
                                    CommonUtils.showToastById(R.string.hw_submit_to_server_error);
                                    this.updateProgress(this.submittedCount * 100);
                                    Log.d(HomeworkListActivity.logTag,
                                          "SubmitAllHomeworkThread submit the answer to server error!!! ");
                                }
                            }
                        } catch (AppException e) {
                            // An AppException fills the bar and dismisses the dialog, but the loop
                            // goes on to the next exercise; later ProgressUpdateTask posts then
                            // find the dialog not showing and change nothing.
                            this.updateProgress(this.totalCount * 100);
                            this.dismissProgress();
                            CommonUtils.showToastById(R.string.hw_submit_to_server_error);
                            e.printStackTrace();
                        }
                    }
                }

                ++i;
            }
        } else {
            this.activity.handler.post(new NotFoundNotifyTask(this));
        }

        // Runs on every path, including the empty-list one, before a SubjectLoadThread reloads the
        // homework list.
        this.dismissProgress();
        // 刷新作业列表
        new SubjectLoadThread(this.activity, (byte) 0).start();
    }

    final HomeworkListActivity activity;
    public String lessonId;
    /**
     * Number of exercises handled so far, whether they succeeded or failed; times 100 it is the
     * start of the current exercise's band on the dialog.
     */
    public int submittedCount = 0;
    /**
     * Number of pending exercises found at the start; times 100 it is the dialog maximum.
     */
    public int totalCount = 0;
}

/*
 * Background thread that prepares one wrong question, picked by matching its title against
 * questionId. It reports to the activity handler with what 5 plus the list index on success, or
 * with what 6 on failure. For userRole 1 it fills in missing content from dataService and replaces
 * the list entry. It then either queues missing picture downloads under a
 * ResourceDownloadCallback, or saves the question as HTML and XML under the user's WrongQuestion
 * folder before reporting. For userRole 0 it only checks the list already loaded. The thread
 * writes activity.currentQuestion and activity.questions directly, and the handler message is how
 * the UI side learns the result.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.data.paper.DownloadTaskInfo;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.util.ArrayList;
import java.util.List;

final class QuestionLoader extends Thread {
    final WrongQuestionActivity activity;
    /**
     * Compared with equals against each question's title; only the constructor sets it.
     */
    private String questionId;

    public QuestionLoader(final WrongQuestionActivity activity, final String questionId) {
        super();
        this.activity = activity;
        this.questionId = questionId;
    }
    /**
     * Offline path that acts only on the first entry whose title matches. If that entry's content
     * and note are both non-empty, it sets currentQuestion and sends what 5 with the index. If
     * either is null or empty, it sends what 6 without looking further. A null, empty or
     * non-matching list also ends in what 6.
     */
    private void loadQuestionFromLocal() {

        if ((activity.questions != null) && (activity.questions.size() > 0)) {
            for (int i = 0; i < activity.questions.size(); i++) {
                Log.d("WrongQuestionActivity", "getQuestionFromLocal questionId = " + questionId
                        + " questionList.get(i).templateQuestionId = "
                        + activity.questions.get(i).title + "stemInfo = "
                        + activity.questions.get(i).content);
                // title must be non-null for every entry scanned, since equals is called on it.
                if (activity.questions.get(i).title.equals(questionId)) {
                    if (((activity.questions.get(i).content == null)
                             || (activity.questions.get(i).content
                                 .length() <= 0))
                            || ((activity.questions.get(i).note == null)
                                || (activity.questions.get(i).note
                                    .length() <= 0))) {
                        Message.obtain(
                        		activity.handler,
                                6)
                                .sendToTarget();
                    } else {
                    	activity.currentQuestion = activity.questions.get(i);
                        Message.obtain(
                        		activity.handler,
                                5,
                                Integer.valueOf(i))
                                .sendToTarget();
                    }
                    return;
                }
            }
        }
        Message.obtain(
        		activity.handler,
                6).sendToTarget();
    }

    // Copies a finished download from the downloads folder into its resource folder
    static boolean copyDownloadedFile(final String fileName) {
        LocalDataManager.getInstance();
        // The resource folder is chosen by the file's extension through LocalDataManager. The
        // external storage path plus /RuiKlasse/ is then cut out, leaving the part below that
        // root, the same relative form as the downloads source folder.
        final String resourcePath = LocalDataManager.getLocalDataDir("resource",
                new String[]{LocalDataManager.getResourceTypeDir(LocalDataManager.getFileExtension(fileName))})
                .replaceAll(Environment.getExternalStorageDirectory() + "/RuiKlasse/", "");
        // Drops the last character, e.g. a/b/ becomes a/b; an empty path would make substring
        // throw.
        final String targetDir = resourcePath.substring(0, resourcePath.length() - 1);
        Log.d("WrongQuestionActivity", "copy file from downloads to " + targetDir);
        return LocalDataManager.copyFile("downloads", fileName, targetDir, fileName);
    }

    @Override
    public final void run() {
        String questionDirectory;
        String saveDir;
        // Only roles 1 and 0 are handled. Under any other role, or under role 1 when questions is
        // null or no title matches, the thread ends without posting a message.
        if (RuiKlasseApplication.userRole == 1) {
            if (activity.questions != null) {
                // Each entry with a matching title is processed until one of the return statements
                // runs; only the AppException path goes on to the next entry.
                for (int i = 0; i < activity.questions.size(); i++) {
                    if (activity.questions.get(i).title
                            .equals(questionId)) {
                    	activity.currentQuestion = activity.questions.get(i);
                        final String qId = activity.currentQuestion.title;
                        // createdAt is kept from the list entry because a question fetched from
                        // dataService replaces currentQuestion and gets this value copied back.
                        final Long time = activity.currentQuestion.createdAt;
                        try {
                            // Content is fetched only when the listed entry has none; a null fetch
                            // result falls through to the what 6 message below.
                            if ((activity.currentQuestion.content == null)
                                 || (activity.currentQuestion.content.length() <= 0)) {
                            	activity.currentQuestion = activity.dataService
                                        .getQuestionByQuestionId(qId);
                                if(activity.currentQuestion != null) {
                                	activity.currentQuestion.createdAt = time;
                                }
                            }
                            if (activity.currentQuestion != null) {
                                // The entry at i is replaced, so a later load of the same title
                                // finds content present and skips the fetch.
                                activity.questions.set(
                                        i,
                                        activity.currentQuestion);
                                // Example: for userId 42 and title q1, questionDirectory is
                                // <external storage>/RuiKlasse/Paper/42/WrongQuestion/q1, and
                                // saveDir is the same path without /q1.
                                questionDirectory = android.os.Environment.getExternalStorageDirectory()
                                        + "/RuiKlasse/Paper/"
                                        + RuiKlasseApplication.session.userId
                                        + "/WrongQuestion/"
                                        + activity.currentQuestion.title;
                                saveDir = android.os.Environment.getExternalStorageDirectory()
                                        + "/RuiKlasse/Paper/"
                                        + RuiKlasseApplication.session.userId
                                        + "/WrongQuestion";
                                // Three outcomes follow. Pictures missing locally are queued and
                                // the method returns without a message; pictures all present are
                                // resolved and sized before saving; no pictures at all means the
                                // question is saved as it is.
                                final List<String> resUrls = QuestionData.collectPicUrls(activity.currentQuestion);
                                if ((resUrls != null) && (resUrls.size() > 0)) {
                                    Log.d("WrongQuestionActivity",
                                            "get res urls from question , res count = "
                                                              + resUrls.size());
                                    LocalDataManager.getInstance();
                                    final List<String> needDownloadResUrls = LocalDataManager
                                            .findMissingMediaUrls(resUrls);
                                    if ((needDownloadResUrls != null)
                                            && (needDownloadResUrls.size() > 0)) {
                                        Log.d("WrongQuestionActivity",
                                                "need download res urls from question , count = "
                                                                 + needDownloadResUrls
                                                                         .size());
                                        // Ids of tasks created in this loop; each URL is passed
                                        // for all three string arguments of addDownloadTask, the
                                        // same value looked up with findTaskByIdentifyCode.
                                        final List<String> listId = new ArrayList<String>();
                                        for (int j = 0; j < needDownloadResUrls
                                                .size(); j++) {

                                            Log.d("WrongQuestionActivity",
                                                    "need download res url  = "
                                                                     + needDownloadResUrls
                                                                             .get(j));
                                            final DownloadTaskInfo downloadTaskInfo = activity.appState
                                                    .findTaskByIdentifyCode(needDownloadResUrls
                                                            .get(j));
                                            // A task with status 1 or 2 is left alone and not
                                            // added to listId, matching the log text about being
                                            // already in the download list.
                                            if ((downloadTaskInfo != null)
                                                    && ((downloadTaskInfo
                                                            .getStatus() == 1)
                                                            || (downloadTaskInfo
                                                                    .getStatus() == 2))) {
                                                Log.d("WrongQuestionActivity",
                                                        needDownloadResUrls
                                                                .get(j)
                                                                + " is already in download list");
                                                continue;
                                            }
                                            // With no task yet, a new one is added and its id
                                            // kept.
                                            if (downloadTaskInfo == null) {
                                                final String id = activity.appState
                                                        .addDownloadTask(
                                                                needDownloadResUrls
                                                                        .get(j),
                                                                needDownloadResUrls
                                                                        .get(j),
                                                                0,
                                                                needDownloadResUrls
                                                                        .get(j));
                                                listId.add(id);
                                                Log.d("WrongQuestionActivity",
                                                        needDownloadResUrls
                                                                .get(j)
                                                                + " add in download list , id = "
                                                                + id);
                                                continue;
                                            } else if (downloadTaskInfo.getStatus() == 0) {
                                                // Status 0 is handled as the log's error case: the
                                                // old task is deleted with false as the second
                                                // argument and the URL is queued anew. Any other
                                                // status is neither skipped above nor re-added, so
                                                // its URL stays out of listId.
                                                activity.appState
                                                        .deleteTask(
                                                                downloadTaskInfo
                                                                        .getTaskId(),
                                                                false);
                                                final String id = activity.appState
                                                        .addDownloadTask(
                                                                needDownloadResUrls
                                                                        .get(j),
                                                                needDownloadResUrls
                                                                        .get(j),
                                                                0,
                                                                needDownloadResUrls
                                                                        .get(j));
                                                listId.add(id);
                                                Log.d("WrongQuestionActivity",
                                                        needDownloadResUrls
                                                                .get(j)
                                                                + " in download list but error, add again id = "
                                                                + id);
                                            }

                                        }
                                        // paperInfo is replaced even when listId is empty; it
                                        // receives this loader, the new task ids, both folders and
                                        // the list index i.
                                        activity.paperInfo = new ResourceDownloadCallback(
                                                this,
                                                listId,
                                                questionDirectory,
                                                saveDir,
                                                i);
                                        // Only the first id is started here; when no task was
                                        // created, no listener is set and nothing starts.
                                        if (listId.size() > 0) {
                                            activity.appState
                                                    .setListener(activity.paperInfo);
                                            activity.appState
                                                    .startTask(
                                                            listId.get(0));
                                        }

                                        // No handler message is sent on this path.
                                        return;
                                    } else {
                                    	// currentQuestion is replaced by the result of
                                    	// resolveMediaUrls before its content is resized.
                                    	activity.currentQuestion = QuestionData.resolveMediaUrls(activity.currentQuestion);
										 //处理题干html格式中img标签宽度
                                        int width = activity.context.getResources().getDisplayMetrics().heightPixels;
                                        // The width comes from the display height in pixels:
                                        // exactly 720 gives 400, any other height gives 520, and
                                        // that value goes to formatStemInfoPicSize.
                                        if (width == 720)
                                        {
                                        	width = 400;
                                        } else
                                        {
                                        	width = 520;
                                        }
										LocalDataManager.getInstance();
										activity.currentQuestion.content = LocalDataManager.formatStemInfoPicSize(activity.currentQuestion.content, width);
                                    	LocalDataManager.getInstance();
                                        // HTML goes into the per-question folder and XML into the
                                        // shared WrongQuestion folder, both before what 5 is sent.
                                        LocalDataManager.saveQuestionContentHtml(
                                        		activity.currentQuestion,
                                                questionDirectory);
                                        LocalDataManager.getInstance();
                                        LocalDataManager
                                                .saveWrongQuestionToXml(
                                                		activity.currentQuestion,
                                                        saveDir);
                                        // what 5 carries the list index i as an Integer in obj.
                                        Message.obtain(
                                                activity.handler,
                                                5,
                                                Integer.valueOf(i))
                                                .sendToTarget();
                                        return;
                                    }
                                } else {
                                    // No picture URLs: the content is saved without resolving or
                                    // resizing.
                                    LocalDataManager.getInstance();
                                    LocalDataManager.saveQuestionContentHtml(
                                    		activity.currentQuestion,
                                            questionDirectory);
                                    LocalDataManager.getInstance();
                                    LocalDataManager.saveWrongQuestionToXml(
                                    		activity.currentQuestion,
                                            saveDir);
                                    Message.obtain(
                                            activity.handler,
                                            5,
                                            Integer.valueOf(i)).sendToTarget();
                                    return;
                                }
                            }
                            // Reached only when the fetched question is null, since every non-null
                            // branch returns.
                            Message.obtain(
                            		activity.handler,
                                    6)
                                    .sendToTarget();
                            return;
                        } catch (final AppException e) {
                            // After an AppException, what 6 is sent but the loop continues, so a
                            // later entry with the same title is tried and can post another
                            // message.
                            e.printStackTrace();
                            Message.obtain(
                            		activity.handler,
                                    6)
                                    .sendToTarget();
                        }
                    }
                }
            }
        } else if (RuiKlasseApplication.userRole == 0) {
            // Role 0 never calls dataService or queues downloads.
            loadQuestionFromLocal();
        }

    }
}

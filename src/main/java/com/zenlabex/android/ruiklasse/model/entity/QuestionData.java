/*
 * Holds one question as public fields, plus static helpers that work on its HTML-like text. The
 * helpers find server paths of the form upload/question/<9 chars>/<9 chars>.<3 letters> and either
 * rewrite them to folders under external storage or collect them into a list. Another helper turns
 * those local picture paths into content URIs. For types 0 and 2 the helpers also scan each answer
 * item's value, and another helper re-joins separator-delimited text with each part trimmed.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import android.os.Environment;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class QuestionData {
	public String stemInfoWithUserAnswer;
	public String mediaFiles;
	public int state;
	public long spentTime;
	public int type;

	public String title;
	public String content;//题目内容
	public String answer;
	/**
	 * When type is 0 or 2, the media helpers also scan and rewrite each item's value.
	 */
	public List<AnswerItem> answerItems;

	public List<String> options;

	public String label = "";

	public String note;
	public String analysis;
	public String explanation;
	public int score;
	public List mediaUrls;
	public int columnCount;

	public String remark = "";
	public boolean isMultiple = false;
	public int totalScore;
	public int level = 0;
	public boolean isLocked = false;
	public List tags = null;
    public String hint = "";
    public String source = "";
    public long createdAt = 0;
    public String subtitle;
    public List pictureUrls;
    public String audioUrl;
    public int difficulty = 0;
    public long startTime = 0;
    public long endTime = 0;
    public String author = "";
    public String category = "";

    /**
     * Mutates the given instance in place and returns it, or returns null for null input. Example:
     * "upload/question/abcdefghi/jklmnopqr.png" becomes the pic folder path plus "jklmnopqr.png".
     * An mp3 goes to the video folder, and any other extension is left untouched.
     */
    public static QuestionData resolveMediaUrls(QuestionData questionData) {
		if(questionData != null) {
			//resolve the content
			Matcher fileContentMatcher; //通过正则筛选文件路径，文件拓展名等信息
			String imageFileRootFolder = Environment.getExternalStorageDirectory() + "/RuiKlasse/resource/pic/";
			String videoFileRootFolder = Environment.getExternalStorageDirectory() + "/RuiKlasse/resource/video/";
			Pattern fileContentPattern = Pattern.compile("upload/question/[a-z0-9A-Z_-]{9}/[a-z0-9A-Z_-]{9}.[a-zA-Z]{3}");
			QuestionData question = questionData;
			fileContentMatcher = fileContentPattern.matcher(question.content);
			String resourceUrlContent;
			while(fileContentMatcher.find()) {
				//题目内容
				resourceUrlContent = fileContentMatcher.group();
				// Skips 26 characters: "upload/question/" (16) plus the 9-character folder and its
				// slash (10), which leaves just the file name and extension.
				String fileRelativePath = resourceUrlContent.substring(26,resourceUrlContent.length());
				// Despite its name, this holds only the last three characters, the extension that
				// picks the target folder.
				String fileName = fileRelativePath.substring(fileRelativePath.length()-3, fileRelativePath.length());
				if(fileName.equalsIgnoreCase("png") || fileName.equalsIgnoreCase("jpg")) { // .png 或者jpg
					question.content = question.content.replaceAll(resourceUrlContent, imageFileRootFolder + fileRelativePath);
				} else if(fileName.equalsIgnoreCase("mp3")) { // .mp3
					question.content = question.content.replaceAll(resourceUrlContent, videoFileRootFolder + fileRelativePath);
				}
				// This sits inside the loop, so "<embed" is rewritten only when at least one path
				// matched.
				question.content = question.content.replaceAll("<embed", "<h");
			}
			//resolve the answer
			if((question.type == 0 || question.type == 2) && question.answerItems != null) {
				for(int i = 0; i < question.answerItems.size(); i ++){
					Matcher fileAnswerContentMatcher = fileContentPattern.matcher(((AnswerItem)question.answerItems.get(i)).value);
					while(fileAnswerContentMatcher.find()) {
						String optionContent = fileAnswerContentMatcher.group();
						String fileRelativePath = optionContent.substring(26, optionContent.length());
						String fileName = fileRelativePath.substring(fileRelativePath.length() - 3, fileRelativePath.length());
						if(fileName.equalsIgnoreCase("png") || fileName.equalsIgnoreCase("jpg")) { // .png 或者jpg
							((AnswerItem)question.answerItems.get(i)).value = ((AnswerItem)question.answerItems.get(i)).value.replaceAll(optionContent, imageFileRootFolder + fileRelativePath);
						} else if(fileName.equalsIgnoreCase("mp3")) {
							((AnswerItem)question.answerItems.get(i)).value = ((AnswerItem)question.answerItems.get(i)).value.replaceAll(optionContent, videoFileRootFolder + fileRelativePath);
						}
					}
				}
			}
			// The same object that was passed in, now modified.
			return question;

		}
		return null;
	}

	/**
	 * Sends every matched path to the pic folder whatever its extension. Null or empty input
	 * returns "" rather than null, and "<embed" is rewritten even when nothing matched.
	 */
	public static String resolveContentPicUrls(String content) {
		if(content != null && content.length() != 0) {
			//resolve pic
			Matcher fileContentMatcher;
			String fileRootFolder = Environment.getExternalStorageDirectory() + "/RuiKlasse/resource/pic/";
			Pattern fileContentPattern = Pattern.compile("upload/question/[a-z0-9A-Z_-]{9}/[a-z0-9A-Z_-]{9}.[a-zA-Z]{3}");
			fileContentMatcher = fileContentPattern.matcher(content);
			String questionTitle;
			while(fileContentMatcher.find()) {
				//题目内容
				questionTitle = fileContentMatcher.group();
				String fileRelativePath = questionTitle.substring(26,questionTitle.length());
				content = content.replaceAll(questionTitle, fileRootFolder + fileRelativePath);
			}
            return content.replace("<embed", "<h");
		}
		return "";
	}

	public static String toTeacherPicUrls(String content) {
        Log.i("formatPicUrlForTeacher", "before formatPicUrlForTeacher,content is " + content);
        // Matches local pic paths built by the helpers above and swaps the external-storage root
        // for the provider URI prefix followed by "/sdcard/". For example,
        // <root>/RuiKlasse/resource/pic/abcdefghi.png becomes
        // <prefix>/sdcard/RuiKlasse/resource/pic/abcdefghi.png.
        Matcher matcher = Pattern.compile(Environment.getExternalStorageDirectory() + "/RuiKlasse/resource/pic/" + "[a-z0-9A-Z_-]{9}.[a-zA-Z]{3}").matcher(content);
        while(matcher.find()) {
            String url = matcher.group();
            String baseUrl = Environment.getExternalStorageDirectory() + "/";
            content = content.replaceAll(url, "content://com.zenlabex.android.ruiklasse.model.biz" + "/sdcard/" + url.substring(baseUrl.length(), url.length()));
        }
        Matcher matcherRepeat = Pattern.compile("/content://com.zenlabex.android.ruiklasse.model.biz").matcher(content);
        while(matcherRepeat.find()) {
            String url = matcherRepeat.group();
            Log.i("formatPicUrlForTeacher","there is my regex in the content");
            content = content.replaceAll(url, "content://com.zenlabex.android.ruiklasse.model.biz");
        }
        Log.i("formatPicUrlForTeacher", "after formatPicUrlForTeacher,content is " + content);
        return content;
    }

	/**
	 * Returns null for null input; otherwise it returns the raw server paths in order, first from
	 * content and then from each answer value for types 0 and 2. Duplicates are kept, and every
	 * extension is included.
	 */
	public static List collectPicUrls(QuestionData questionData) {
		List list = null;
		if(questionData != null) {
			list = new ArrayList();
			Matcher fileContentMatcher; //通过正则筛选文件路径，文件拓展名等信息
			Pattern fileContentPattern = Pattern.compile("upload/question/[a-z0-9A-Z_-]{9}/[a-z0-9A-Z_-]{9}.[a-zA-Z]{3}");
			QuestionData question = questionData;
			fileContentMatcher = fileContentPattern.matcher(question.content);
			while(fileContentMatcher.find()) {
				list.add(fileContentMatcher.group());
			}
			if((question.type == 0 || question.type == 2) && question.answerItems != null) {
				for(int i = 0; i < question.answerItems.size(); i++) {
					Matcher fileAnswerContentMatcher = fileContentPattern.matcher(((AnswerItem)question.answerItems.get(i)).value);
					while(fileAnswerContentMatcher.find()) {
						list.add(fileAnswerContentMatcher.group());
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Trims each part between separator tokens and re-joins the parts. Example: "a <sep> b " gives
	 * "a<sep>b". Null or empty input is returned as is, and String.split drops trailing empty
	 * parts.
	 */
	public static String normalizeSeparated(String name) {
		String result = "";
		if(name != null && name.length() > 0) {
			String[] components = name.split("<rUIfIlLiN>");
			if(components != null && components.length > 0) {
				for(int i = 0; i < components.length; i ++) {
					result += components[i].trim() + "<rUIfIlLiN>";
				}
				// Removes the separator that the loop appended after the last part.
				name = result.substring(0, result.length() - "<rUIfIlLiN>".length());
			}
		}
		return name;
	}

}

/*
 * Routes every data request from the app to the server through one object. At construction, API
 * definitions are loaded and indexed by number. Each public method looks up its definition by an
 * R.id value, fills a parameter map and hands both to executeJsonApi. executeJsonApi validates the
 * parameters against the definition, fills URL placeholders, builds string request fields or a
 * single JSON body, creates the definition's resolver and dispatches by HTTP verb through the
 * shared HttpClientManager, turning transport and parse errors into AppException. Many methods
 * read the static application session for userId or role, so a login that sets it must come before
 * them; logout clears it.
 */
package com.zenlabex.android.ruiklasse.model.biz;

import android.os.Process;
import android.util.Base64;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.biz.resolver.BaseResponseResolver;
import com.zenlabex.android.ruiklasse.model.entity.ActResult;
import com.zenlabex.android.ruiklasse.model.entity.Activity2;
import com.zenlabex.android.ruiklasse.model.entity.Account;
import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;
import com.zenlabex.android.ruiklasse.model.entity.Blob;
import com.zenlabex.android.ruiklasse.model.entity.ErrorInfo;
import com.zenlabex.android.ruiklasse.model.entity.Exercise;
import com.zenlabex.android.ruiklasse.model.entity.ExerciseInfo;
import com.zenlabex.android.ruiklasse.model.entity.ImageData;
import com.zenlabex.android.ruiklasse.model.entity.LessonContent;
import com.zenlabex.android.ruiklasse.model.entity.LessonInfo2;
import com.zenlabex.android.ruiklasse.model.entity.MediaItem;
import com.zenlabex.android.ruiklasse.model.entity.Player;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.model.entity.Range;
import com.zenlabex.android.ruiklasse.model.entity.Record;
import com.zenlabex.android.ruiklasse.model.entity.ToggleItem;
import com.zenlabex.android.ruiklasse.model.entity.UserInfo;
import com.zenlabex.android.ruiklasse.net.HttpClientManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Most public methods follow one pattern: findApiInfo with an R.id value, a fresh HashMap whose
 * keys must match the definition's declared parameter names exactly, case included, then
 * executeJsonApi with the definition's getType() resolver class, with the result cast to the
 * method's return type. addTopLevelComment delegates instead, and logout swallows errors.
 */
public final class RKlasseApiImpl implements RuiKlasseDataService {

	/**
	 * Maps each loaded definition's getNumber() to the definition itself. It is filled once in the
	 * constructor; a later definition with the same number replaces an earlier one, because
	 * HashMap.put overwrites.
	 */
	private Map apiInfoMap;
	private DatabaseHelper config;
	/**
	 * Shared HttpClientManager singleton; all four HTTP verbs in executeJsonApi go through it.
	 */
	private HttpClientManager httpClient;

	/**
	 * 单例实现
	 */
	private static RKlasseApiImpl instance;

	/**
	 * Creates the single instance on the first call, which runs the constructor and so loads every
	 * API definition; later calls return the same object.
	 */
	public static RKlasseApiImpl getInstance() {
		if (instance == null) {
			instance = new RKlasseApiImpl();
        }
        return instance;
    }

	/**
	 * Loads the definitions with ApiParser using the application context, indexes them by number
	 * into apiInfoMap, then fetches the DatabaseHelper singleton.
	 */
	private RKlasseApiImpl() {
		AppLogger.logDebug("RKlasseApiImpl", "DataManager initralization begin.");
		httpClient = HttpClientManager.getInstance();
		ApiParser apiParser = new ApiParser(RuiKlasseApplication.getAppContext());
		List apis = null;
		try {
			apis = apiParser.loadApis();
		} catch (AppException e) {
			AppLogger.logError("RKlasseApiImpl", "DataManager inite failed.", e);
			// Without the definitions no API call could be resolved, so the process is killed;
			// apis stays null on this path, which the null check below covers.
			Process.killProcess(Process.myPid());
		}
		apiInfoMap = new HashMap();
		if (apis != null) {
			Exercise each;
			Iterator localIterator = apis.iterator();
			while (localIterator.hasNext()) {
				// Each element is cast to Exercise, so loadApis has to return only Exercise
				// objects, or a ClassCastException ends construction.
				each = (Exercise)localIterator.next();
				apiInfoMap.put(each.getNumber(), each);
			}
		}
		config = DatabaseHelper.getInstance();
		AppLogger.logDebug("RKlasseApiImpl", "DataManager initralization end.");
	}

	/**
	 * 根据编号获取Api信息
	 */
	private Exercise findApiInfo(int number) throws AppException {
		// The int id is boxed as the map key. An id with no loaded definition is logged and raised
		// as AppException, so callers never receive null.
		Exercise apiInfo = (Exercise)apiInfoMap.get(number);
		if (apiInfo == null) {
			AppLogger.logError("RKlasseApiImpl", "Api Info not found:" + number);
			throw new AppException("api not found: " + number);
		}
		return apiInfo;
	}

	/**
	 * API调用过程
	 */
	private Object executeJsonApi(Exercise apiInfo, Map params, Class<? extends BaseResponseResolver> resolverClass) throws AppException {
        // The definition's getQuestions list holds the required parameter names and getAnswers the
        // optional ones; either may be null, meaning none of that kind.
        List requiredParams = apiInfo.getQuestions();
        List optionalParams = apiInfo.getAnswers();
        // Collects every name the definition allows: first the required names, added by
        // S_throwParameterException, then the optional list. It must be complete before
        // S_checkUnknowParameter runs.
        ArrayList knownParams = new ArrayList();
        // 校验必需参数和未定义参数
        if (params != null) {
            if (requiredParams != null) {
                S_throwParameterException(params, requiredParams, knownParams);
            }
            if (optionalParams != null) {
                knownParams.addAll(optionalParams);
            }
            S_checkUnknowParameter(params, knownParams);
        } else if (requiredParams != null) {
            throw new AppException("Parameters " + requiredParams + " is required, But not found in the given params.");
        }
        // getTitle holds the HTTP verb, upper-cased here so definitions may use any case;
        // getSubtitle holds the URL or URL template.
        String httpMethod = apiInfo.getTitle().toUpperCase();
        String url = apiInfo.getSubtitle();
        // Placeholders are filled after validation, so each placeholder name must also be declared
        // as a parameter. S_fillTempParams removes the names it uses from params, so they appear
        // only in the path and not again in the query or JSON body; the removal changes the map
        // the calling method built.
        if (url.contains("{")) {
          StringBuffer urlBuffer = new StringBuffer();
          S_fillTempParams(url, params, urlBuffer);
          url = urlBuffer.toString();
        }
        // Built from what remains of params after any placeholder names were removed.
        Map requestParams = S_buildRequestParams(httpMethod, params);
        BaseResponseResolver resolver;
        try {
          // A new resolver is created on every call through its no-argument constructor, so
          // resolver classes need an accessible one. Either reflection failure is logged and
          // rethrown as AppException carrying the cause.
          resolver = resolverClass.newInstance();
        } catch (InstantiationException localInstantiationException) {
          AppLogger.logError("RKlasseApiImpl", "executeJsonApi failed: create resolver object failed.", localInstantiationException);
          throw new AppException("Resolver object is not created. The default constructor is private?", localInstantiationException);
        } catch (IllegalAccessException localIllegalAccessException) {
          AppLogger.logError("RKlasseApiImpl", "executeJsonApi, " + resolverClass.getName() + " not found.", localIllegalAccessException);
          throw new AppException("Resolver object is not created. The default constructor throws an Exception?", localIllegalAccessException);
        }
        Object result;
        try {
          // Dispatch uses exact matches on the upper-cased verb. Each branch passes the same
          // string map, UTF-8 charset and resolver, and the resolver's output becomes the result;
          // any other verb throws AppException.
          if (httpMethod.equals("GET"))
            result = httpClient.get(url, (Map<String, String>)requestParams, "UTF-8", resolver);
          else if (httpMethod.equals("POST"))
            result = httpClient.post(url, (Map<String, String>)requestParams, "UTF-8", resolver);
          else if (httpMethod.equals("PUT"))
            result = httpClient.put(url, (Map<String, String>)requestParams, "UTF-8", resolver);
          else if (httpMethod.equals("DELETE")) {
            result = httpClient.delete(url, (Map<String, String>)requestParams, "UTF-8", resolver);
          }
          else throw new AppException("Unknow http method " + httpMethod);

        } catch (ClientProtocolException localClientProtocolException) {
          // ClientProtocolException and ConnectTimeoutException both extend IOException, so these
          // two clauses have to stay ahead of the IOException clause; Java rejects a subclass
          // catch placed after its superclass.
          AppLogger.logError("RKlasseApiImpl", "Ingernal ClientProtocolException > " + 
            getClass().getCanonicalName(), localClientProtocolException);
          // A protocol error is logged and reported as an I/O error.
          throw new AppException(R.string.connection_io_error, localClientProtocolException.getMessage());
        } catch (ConnectTimeoutException localConnectTimeoutException) {
          AppLogger.logError("RKlasseApiImpl", "ConnectTimeout > " + 
            getClass().getCanonicalName(), localConnectTimeoutException);
          // Timeouts get their own message resource, connection_timeout, distinct from the generic
          // I/O message.
          throw new AppException(R.string.connection_timeout, localConnectTimeoutException.getMessage());
        } catch (IOException ioException) {
          // ApiException is an IOException subtype raised while resolving a response. Its own
          // error code, message and cause are carried into AppException, so callers see that error
          // rather than a generic connection failure.
          if ((ioException instanceof ApiException)) {
            AppLogger.logError("RKlasseApiImpl", "response parse error > " + 
              getClass().getCanonicalName(), ioException);
            ApiException apiException = (ApiException)ioException;
            throw new AppException(apiException.getErrorCode(), apiException.getErrorMessage(), apiException.getCause());
          }
          // Any other I/O failure maps to connection_io_error with the exception's message.
          AppLogger.logError("RKlasseApiImpl", "IOError occured > " + 
            getClass().getCanonicalName(), ioException);
          throw new AppException(R.string.connection_io_error, ioException.getMessage());
        }
        return result;
		
	}

	/**
	 * Walks the required names in list order, adding each to target before checking it, and stops
	 * at the first name that is absent or mapped to null. Names after that point never reach
	 * target, which does not matter because the exception ends the call.
	 */
	private static void S_throwParameterException(Map params, List requiredParams, List target) throws AppException {
        Iterator localIterator = requiredParams.iterator();
        while (localIterator.hasNext()) {
          String each = (String)localIterator.next();
          target.add(each);
          if ((!(params.containsKey(each))) || (params.get(each) == null)) {
              throw new AppException("Parameter " + each
                      + " is required, But not found or is null in the given params.");
          }
        }
    }

	/**
	 * Returns normally once every key of paramMap is found in knownParams, and an empty map always
	 * passes. Matching uses String equality, so "activityID" and "activityId" count as different
	 * names.
	 */
	private static void S_checkUnknowParameter(Map paramMap, List knownParams) throws AppException {
		Iterator localIterator = paramMap.keySet().iterator();
		String paramName;
		// The do-while only keeps looping while the current key is known. It falls through to the
		// throw on the first unknown key, which the message names.
		do {
			if (!localIterator.hasNext())
				return;
			paramName = (String) localIterator.next();
		} while (knownParams.contains(paramName));
		throw new AppException("Parameter " + paramName + " unknow! Forget to define in api.xml?");
	}

	/**
	 * 填充路径模板
	 */
	private static void S_fillTempParams(String urlTemplate,Map<String, String> params,StringBuffer urlBuffer) {
		// The regex is a character class, so the template splits at every '{', '}' and also '|'.
		// Example: "/lesson/{lessonId}/detail" with lessonId "L1" gives the pieces "/lesson/",
		// "lessonId" and "/detail", and the buffer "/lesson/L1/detail".
		String[] pieces = urlTemplate.split("[{|}]");
		int k = pieces.length;
		for (int j = 0; j < k; j++) {
			String each = pieces[j];
			// A piece counts as literal text only if it contains '/'. Every other piece, including
			// literal text without a slash, is looked up as a parameter name.
			if (each.contains("/"))
				urlBuffer.append(each);
			else if (params != null) {
				// When params is null, placeholder pieces are dropped from the URL entirely. A
				// name missing from params appends the text "null", since StringBuffer.append
				// writes that for a null reference.
				urlBuffer.append(params.get(each));
				// Removing the name keeps it out of the request fields that S_buildRequestParams
				// builds next.
				params.remove(each);
			}
		}
	}

	/**
	 * 根据请求方法和参数构建具体参数列表
	 */
	private static Map S_buildRequestParams(String httpMethod, Map params) {
		// Returns a new string-to-string map and leaves params itself unchanged.
		Map target = new HashMap();
		Iterator iterator = null;
		// For POST and PUT, the whole params map, nested lists and maps included, is serialized by
		// CommonUtils.mapToJsonString and sent as one "jsonData" field. Comparing against
		// upper-case names works because executeJsonApi upper-cased the verb first.
		if ((httpMethod.equals("POST")) || (httpMethod.equals("PUT"))) {
			target.put("jsonData", CommonUtils.mapToJsonString(params));
		} else if (params != null) {
			iterator = params.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				Object value = entry.getValue();
				// Strings pass through unchanged, and Integer, Long and Boolean become their
				// decimal or "true"/"false" text.
				if ((value instanceof String)) {
					target.put((String) entry.getKey(), (String) value);
				} else if (((value instanceof Integer))
						|| ((value instanceof Long))
						|| ((value instanceof Boolean))) {
					target.put((String) entry.getKey(),
							String.valueOf(value));
				} else {
					// Any other type, such as the Byte lessonType or a List value, is logged as
					// unusual and still converted with String.valueOf, so the request carries that
					// value's toString text.
					AppLogger.logError("RKlasseApiImpl",
							"a strange parameter:key="
									+ (String) entry.getKey()
									+ ", value type:"
									+ value.getClass().getCanonicalName());
					target.put((String) entry.getKey(),
							String.valueOf(value));
				}
			}
		}
		AppLogger.logDebug("HTTP",
				"Request(" + httpMethod.toUpperCase() + "):" + target);
		return target;
	}

	/**
	 * Sends the range's row as pageSize and its column as pageIndex, plus the session's userId, so
	 * a session must exist first. Example: a Range with row 20 and column 1 requests pageSize 20,
	 * pageIndex 1. publisherName is added only when non-null, so the key is absent otherwise.
	 */
	@Override
	public final ActResult getComments(String activityId, Range range,int order, int groupsNum, int flag, int sort, String publisherName) throws AppException {
		Exercise find = findApiInfo(R.id.get_comments);
		Map params = new HashMap();
		params.put("activityId", activityId);
		params.put("userId",RuiKlasseApplication.session.userId);
		params.put("pageSize",range.row);
		params.put("pageIndex", range.column);
		params.put("order", order);
		params.put("groupsNum", groupsNum);
		params.put("flag", flag);
		params.put("sort", sort);
		if (publisherName != null) {
			params.put("publisherName", publisherName);
		}
		return (ActResult)executeJsonApi(find,params,find.getType());
	}

	/**
	 * Uses the same paging mapping as getComments, narrowed to one commentId, without groupsNum or
	 * publisherName.
	 */
	@Override
	public final ActResult getChildComments(String activityId, String commentId,Range range, int order, int flag, int sort) throws AppException {
		Exercise find = findApiInfo(R.id.get_child_comments);
		Map params = new HashMap();
		params.put("activityId", activityId);
		params.put("commentId", commentId);
		params.put("userId",RuiKlasseApplication.session.userId);
		params.put("pageSize",range.row);
		params.put("pageIndex", range.column);
		params.put("order", order);
		params.put("flag", flag);
		params.put("sort", sort);
		return (ActResult)executeJsonApi(find,params, find.getType());
	}

	/**
	 * fetchContent goes out as a Boolean under "fetchContentFlag"; for GET or DELETE it becomes
	 * "true" or "false".
	 */
	@Override
	public final ActivityCache getComment(String activityId, String commentId,boolean fetchContent) throws AppException {
		Exercise find = findApiInfo(R.id.get_comment);
		Map params = new HashMap();
		params.put("activityId", activityId);
		params.put("commentId", commentId);
		params.put("userId",RuiKlasseApplication.session.userId);
		params.put("fetchContentFlag", fetchContent);
		return (ActivityCache)executeJsonApi(find,params, find.getType());
	}

	/**
	 * The keys use the "ID" spelling (lessonID, paperTemplateID, questionID) and must appear in
	 * the definition in exactly that form.
	 */
	@Override
	public final Account getSubjectiveAnswer(String lessonId, String paperTemplateId,String userName, String questionId) throws AppException {
		Exercise find = findApiInfo(R.id.get_subjective_answer);
		Map params = new HashMap();
		params.put("lessonID", lessonId);
		params.put("paperTemplateID", paperTemplateId);
		params.put("userName", userName);
		params.put("questionID", questionId);
		return (Account)executeJsonApi(find,params, find.getType());
	}

	/**
	 * On a non-null result, the returned user becomes the application session and userRole is set
	 * to 1. On null, only a debug line is logged and the previous session is left as it was.
	 */
	@Override
	public final UserInfo quickLogin(String loginName) throws AppException {
		AppLogger.logDebug("RKlasseApiImpl", ">> start to quicklogin: " + loginName);
		Exercise find = findApiInfo(R.id.quicklogin);
		Map params = new HashMap();
		params.put("quickLoginName", loginName);
		UserInfo user = (UserInfo)executeJsonApi(find,params, find.getType());
		if (user != null) {
			AppLogger.logDebug("RKlasseApiImpl", ">> quicklogin successfully.");
			RuiKlasseApplication.session = user;
			RuiKlasseApplication.userRole = 1;
		} else
			AppLogger.logDebug("RKlasseApiImpl", ">> quicklogin failed.");
		return user;
	}

	/**
	 * Logs the name and only asterisks for a non-null password. On success, the plain password is
	 * stored on the returned user before it becomes the session and userRole is set to 1; a null
	 * result leaves the session unchanged.
	 */
	@Override
	public final UserInfo loginUser(String loginName, String password) throws AppException {
		AppLogger.logDebug("RKlasseApiImpl", ">> start to login: " + (loginName == null ? "null": loginName) + " " + (password == null ? "null": "******"));
		Exercise find = findApiInfo(R.id.login);
		Map params = new HashMap();
		params.put("username", loginName);
		params.put("password", password);
		UserInfo user = (UserInfo)executeJsonApi(find,params, find.getType());
		if (user != null) {
			AppLogger.logDebug("RKlasseApiImpl", ">> login successfully.");
			user.password = password;
			RuiKlasseApplication.session = user;
			RuiKlasseApplication.userRole = 1;
		} else {
			AppLogger.logDebug("RKlasseApiImpl", ">> login failed.");
		}
		return user;
	}

	/**
	 * answerList is put into params before it is filled, and since the map holds the reference,
	 * the filled list is what is sent. Each MediaItem maps title to templateQuestionId, url to
	 * answer and mimeType to answerFile. With null answers, the answerList key is left out.
	 */
	@Override
	public final ToggleItem submitPaper(String paperId, List answers) throws AppException {
		Exercise find = findApiInfo(R.id.submit_paper);
		Map params = new HashMap();
		params.put("paperId", paperId);
		if (answers != null) {
			ArrayList answerList = new ArrayList();
			params.put("answerList", answerList);
			Iterator localIterator = answers.iterator();
			while (localIterator.hasNext()) {
				MediaItem answer = (MediaItem)localIterator.next();
				HashMap answerDetail = new HashMap();
				answerDetail.put("templateQuestionId", answer.title);
				answerDetail.put("answer", answer.url);
				answerDetail.put("answerFile", answer.mimeType);
				answerList.add(answerDetail);
			}
		}
		return (ToggleItem)executeJsonApi(find,params, find.getType());
	}

	/**
	 * idea and understand may be null only if the definition lists them as optional; userId comes
	 * from the session.
	 */
	@Override
	public final Boolean submitSatisfactionForLesson(String lessonId, Boolean idea,
			Boolean understand) throws AppException {
		Exercise find = findApiInfo(R.id.submit_satisfaction_for_lesson);
		Map params = new HashMap();
		params.put("lessonId", lessonId);
		params.put("idea", idea);
		params.put("understand", understand);
		params.put("userId", RuiKlasseApplication.session.userId);
		return (Boolean)executeJsonApi(find,params, find.getType());
	}

	/**
	 * fileLength is boxed as a Long, which becomes decimal text for GET or DELETE and a JSON
	 * number under POST or PUT.
	 */
	@Override
	public final String getUploadFileAttachmentId(long fileLength, String md5) throws AppException {
		Exercise find = findApiInfo(R.id.get_uploadfile_attachment_id);
		Map params = new HashMap();
		params.put("filesize", fileLength);
		params.put("filemd5", md5);
		return (String)executeJsonApi(find,params, find.getType());
	}

	/**
	 * Returns whatever addComment returns, so the same session and validation rules apply.
	 */
	@Override
	public final String addTopLevelComment(String activityId, ActivityCache comment,
			int commentType, int groupsNum, String struct) throws AppException {
		// The arguments are passed on to addComment with a null parentCommentId, which marks a
		// top-level comment.
		return addComment(activityId, null, comment, commentType, groupsNum,struct);
	}

	/**
	 * parentCommentId is put even when null, so the definition must list it as optional, because a
	 * required name mapped to null is rejected. publisherId and userType come from the session,
	 * and the comment's raw bytes go out Base64-encoded as content.
	 */
	@Override
	public final String addComment(String activityId, String parentCommentId,
			ActivityCache comment, int commentType, int groupsNum, String struct) throws AppException {
		Exercise find = findApiInfo(R.id.add_comment);
		Map params = new HashMap();
		params.put("activityId", activityId);
		params.put("parentCommentId", parentCommentId);
		params.put("publisherId", RuiKlasseApplication.session.userId);
		params.put("userType", RuiKlasseApplication.session.role);
		// Base64.DEFAULT puts line breaks into long encoded output.
		params.put("content", Base64.encodeToString(comment.data, Base64.DEFAULT));
		params.put("commentType", commentType);
		params.put("groupsNum", groupsNum);
		params.put("struct", struct);
		return (String)executeJsonApi(find,params, find.getType());
	}

	/**
	 * The image bytes are Base64-encoded the same way as in addComment, and the session user is
	 * sent as teacherId.
	 */
	@Override
	public final String addTeacherComment(String activityId, String commentId, ImageData image) throws AppException {
		Exercise find = findApiInfo(R.id.add_teacher_comment);
		Map params = new HashMap();
		params.put("activityId", activityId);
		params.put("commentId", commentId);
		params.put("teacherId", RuiKlasseApplication.session.userId);
		params.put("content", Base64.encodeToString(image.data, Base64.DEFAULT));
		return (String)executeJsonApi(find,params, find.getType());
	}

	/**
	 * The id list is put as it is: under POST or PUT it becomes a JSON array inside jsonData, and
	 * under GET or DELETE it becomes its toString text.
	 */
	@Override
	public final String getDownloadResourceUrl(List resourceIds, String lessonId) throws AppException {
		Exercise find = findApiInfo(R.id.get_download_resource_url);
		Map params = new HashMap();
		params.put("resourceIdList", resourceIds);
		params.put("lessonId", lessonId);
		return (String)executeJsonApi(find,params, find.getType());
	}

	/**
	 * Sends the three ints together with the session's userId.
	 */
	@Override
	public final List getLessonReplayListByCustomize(int schoolType, int startYear, int subjectType) throws AppException {
		Exercise find = findApiInfo(R.id.get_lessonreplaylist_by_customize);
		Map params = new HashMap();
		params.put("startYear", startYear);
		params.put("subjectType", subjectType);
		params.put("schoolType", schoolType);
		params.put("userId", RuiKlasseApplication.session.userId);
		return (List)executeJsonApi(find,params, find.getType());
	}

	/**
	 * isImportExtRes is always sent as 0. userId is taken from the argument, not from the session,
	 * and the key spellings such as activity1count and outlineID must match the definition.
	 */
	@Override
	public final List getQuickPrepareLessonList(String classId, String courseId,
			int activity1Count, int groupsCount1, int activity3Count, int groupsCount3, String userId,
			String outlineId) throws AppException {
		Exercise find = findApiInfo(R.id.get_quick_prepare_lesson_list);
		Map params = new HashMap();
		params.put("classId", classId);
		params.put("courseId", courseId);
		params.put("activity1count", activity1Count);
		params.put("groupsCount1", groupsCount1);
		params.put("activity3count", activity3Count);
		params.put("groupsCount3", groupsCount3);
		params.put("userId", userId);
		params.put("outlineID", outlineId);
		params.put("isImportExtRes", 0);
		return (List)executeJsonApi(find,params, find.getType());
	}

	/**
	 * Each entry of picCounts becomes {questionId: key, answerPicNum: value}. Example: {"q1": 2}
	 * gives questionList [{questionId:"q1", answerPicNum:2}]. With null picCounts, questionList is
	 * omitted.
	 */
	@Override
	public final Map getQuestionPictureIdList(String paperId, Map picCounts) throws AppException {
		Exercise find = findApiInfo(R.id.get_questionpictureid_list);
		Map params = new HashMap();
		params.put("paperId", paperId);
		if (picCounts != null) {
			ArrayList questionList = new ArrayList();
			params.put("questionList", questionList);

			Iterator localIterator = picCounts.entrySet().iterator();
			while (localIterator.hasNext()) {
				Map.Entry entry = (Map.Entry) localIterator.next();
				HashMap questionMap = new HashMap();
				questionMap.put("questionId", entry.getKey());
				questionMap.put("answerPicNum", entry.getValue());

				questionList.add(questionMap);
			}
		}
		return (Map) executeJsonApi(find, params,find.getType());
	}

	/**
	 * Sends no parameters and never throws: any AppException is swallowed, and it is logged unless
	 * its code is response_empty. The session is cleared and userRole set to -1 whether or not the
	 * server call succeeded.
	 */
	@Override
	public final void logout() {
		AppLogger.logDebug("RKlasseApiImpl", ">> start to logout");
		try {
			Exercise find = findApiInfo(R.id.logout);
			executeJsonApi(find, null, find.getType());
		} catch (AppException e) {
			if (e.getErrorCode() != R.string.response_empty)
				AppLogger.logError("RKlasseApiImpl", "Logout failed", e);
		}
		RuiKlasseApplication.session = null;
		RuiKlasseApplication.userRole = -1;
	}

	/**
	 * The resolver named by the definition has to produce an int[] for the cast to hold.
	 */
	@Override
	public final int[] vote(String activityId, String commentId, int vote) throws AppException {
		Exercise find = findApiInfo(R.id.vote);
		Map params = new HashMap();
		params.put("activityId", activityId);
		params.put("commentId", commentId);
		params.put("userId", RuiKlasseApplication.session.userId);
		params.put("vote", vote);
		return (int[]) executeJsonApi(find,params, find.getType());
	}

	/**
	 * Sends the session's role as userType alongside its userId.
	 */
	@Override
	public final Activity2 getActivity(String activityId) throws AppException {
		Exercise find = findApiInfo(R.id.get_activity);
		Map params = new HashMap();
		params.put("activityId", activityId);
		params.put("userType", RuiKlasseApplication.session.role);
		params.put("userId", RuiKlasseApplication.session.userId);
		return (Activity2) executeJsonApi(find,params, find.getType());
	}

	/**
	 * Role 3 selects the student course API and role 2 the teacher one; any other role throws
	 * before a request is made. No parameters are sent, so validation passes only if the chosen
	 * definition has a null required list.
	 */
	@Override
	public final List getCourses() throws AppException {
		Exercise find;
		if (RuiKlasseApplication.session.role == 3) {
			find = findApiInfo(R.id.get_student_courses);
		} else if (RuiKlasseApplication.session.role == 2) {
			find = findApiInfo(R.id.get_teacher_courses);
		} else {
			throw new AppException("Invalide role");
		}
		return (List) executeJsonApi(find, null, find.getType());
	}

	@Override
	public final List getWrongQuestionList(String userId, String subjectId,
			int timeFlag) throws AppException {
		Exercise find = findApiInfo(R.id.get_wrongquestion_list);
		Map params = new HashMap();
		params.put("userID", userId);
		params.put("subjectID", subjectId);
		params.put("timeFlag", timeFlag);
		return (List) executeJsonApi(find,params, find.getType());
	}

	/**
	 * phases and statuses are each passed as a single string, unchanged.
	 */
	@Override
	public final List getHomeworkListByUseridPhasesStatuses(String userId, String phases,
			String statuses, String courseId) throws AppException {
		Exercise find = findApiInfo(R.id.get_homeworklist_by_userid_phases_statuses);
		Map params = new HashMap();
		params.put("userId", userId);
		params.put("phases", phases);
		params.put("statuses", statuses);
		params.put("courseId", courseId);
		return (List) executeJsonApi(find,params, find.getType());
	}

	/**
	 * The Boolean result is unboxed to boolean, so a null result from the resolver throws
	 * NullPointerException here.
	 */
	@Override
	public final boolean deleteComment(String activityId, String commentId) throws AppException {
		Exercise find = findApiInfo(R.id.delete_comment);
		Map params = new HashMap();
		params.put("activityId", activityId);
		params.put("commentId", commentId);
		return (Boolean) executeJsonApi(find,params, find.getType());
	}

	@Override
	public final ExerciseInfo getPaperDetail(String paperId) throws AppException {
		Exercise find = findApiInfo(R.id.get_paper_detail);
		Map params = new HashMap();
		params.put("paperId", paperId);
		return (ExerciseInfo)executeJsonApi(find,params, find.getType());
	}

	/**
	 * Sends the same keys as getSubjectiveAnswer but to a different API id.
	 */
	@Override
	public final Account getFillinAndMatchcolumnQuestionAnswer(String lessonId, String paperTemplateId,
			String userName, String questionId) throws AppException {
		Exercise find = findApiInfo(R.id.get_fillin_matchcolumn_question_answer);
		Map params = new HashMap();
		params.put("lessonID", lessonId);
		params.put("paperTemplateID", paperTemplateId);
		params.put("userName", userName);
		params.put("questionID", questionId);
		return (Account)executeJsonApi(find,params, find.getType());
	}

	@Override
	public final ImageData getTeacherComment(String activityId, String commentId) throws AppException {
		Exercise find = findApiInfo(R.id.get_teacher_comment);
		Map params = new HashMap();
		params.put("activityId", activityId);
		params.put("commentId", commentId);
		return (ImageData)executeJsonApi(find,params, find.getType());
	}

	/**
	 * Passes an empty map rather than null. It passes validation when the required list is null or
	 * empty, whereas null params with an empty required list would throw.
	 */
	@Override
	public final Record getUpdateInfo() throws AppException {
		Exercise find = findApiInfo(R.id.get_update_info);
		HashMap params = new HashMap();
		return (Record) executeJsonApi(find,params, find.getType());
	}

	/**
	 * lessonCount is boxed as an Integer, and the resolver's result must also be an Integer for
	 * the cast.
	 */
	public final Integer recordStudentAction(String lessonId, String data, int lessonCount) throws AppException {
		Exercise find = findApiInfo(R.id.record_student_action);
		Map params = new HashMap();
		params.put("lessonId", lessonId);
		params.put("data", data);
		params.put("lessonCount", lessonCount);
		return (Integer)executeJsonApi(find,params, find.getType());
	}

	/**
	 * Depends only on the session's userId.
	 */
	@Override
	public final List getLessonReplayListByServerPush() throws AppException {
		Exercise find = findApiInfo(R.id.get_lessonreplaylist_by_serverpush);
		Map params = new HashMap();
		params.put("userId", RuiKlasseApplication.session.userId);
		return (List) executeJsonApi(find,params, find.getType());
	}

	@Override
	public final List getQuestionListByTemplateId(String paperTemplateId) throws AppException {
		Exercise find = findApiInfo(R.id.get_question_list_by_templateid);
		Map params = new HashMap();
		params.put("paperTemplateId", paperTemplateId);
		return (List) executeJsonApi(find,params, find.getType());
	}

	/**
	 * Unboxes the result the same way as deleteComment, so a null resolver result throws.
	 */
	@Override
	public final boolean deleteTeacherComment(String activityId, String commentId) throws AppException {
		Exercise find = findApiInfo(R.id.delete_teacher_comment);
		Map params = new HashMap();
		params.put("activityId", activityId);
		params.put("commentId", commentId);
		return (Boolean) executeJsonApi(find,params, find.getType());
	}

	/**
	 * The student is always the session user, sent as studentId.
	 */
	@Override
	public final ExerciseInfo getExerciseContent(String paperTemplateId, String lessonId) throws AppException {
		Exercise find = findApiInfo(R.id.get_exercise_content);
		Map params = new HashMap();
		params.put("paperTemplateId", paperTemplateId);
		params.put("lessonId", lessonId);
		params.put("studentId", RuiKlasseApplication.session.userId);
		return (ExerciseInfo)executeJsonApi(find,params, find.getType());
	}

	@Override
	public final List getRecordMicrolessonList() throws AppException {
		Exercise find = findApiInfo(R.id.get_record_microlesson_list);
		Map params = new HashMap();
		params.put("userId", RuiKlasseApplication.session.userId);
		return (List) executeJsonApi(find,params, find.getType());
	}

	/**
	 * lessonType is fixed at (byte) 7. Being a Byte, under GET or DELETE S_buildRequestParams logs
	 * it as unusual but still sends "7".
	 */
	@Override
	public final List getLessonByCourse(String courseId) throws AppException {
		Exercise find = findApiInfo(R.id.get_lesson_by_course);
		Map params = new HashMap();
		params.put("courseId", courseId);
		params.put("lessonType", (byte) 7);
		return (List) executeJsonApi(find,params, find.getType());
	}

	@Override
	public final LessonContent getLessonStruct(String lessonId) throws AppException {
		Exercise find = findApiInfo(R.id.get_lesson_struct);
		Map params = new HashMap();
		params.put("lessonId", lessonId);
		return (LessonContent)executeJsonApi(find,params, find.getType());
	}

	@Override
	public final LessonInfo2 getLessonSummaryInfoForStudent(String lessonId, String studentId) throws AppException {
		Exercise find = findApiInfo(R.id.get_lesson_summary_info_for_student);
		Map params = new HashMap();
		params.put("lessonId", lessonId);
		params.put("studentId", studentId);
		return (LessonInfo2)executeJsonApi(find,params, find.getType());
	}

	/**
	 * fileContent is sent as the given string without further encoding, and the session user goes
	 * under "userID".
	 */
	@Override
	public final ToggleItem uploadHomeworkResultPic(String fileId, String fileContent) throws AppException {
		Exercise find = findApiInfo(R.id.upload_homeworkresult_pic);
		Map params = new HashMap();
		params.put("fileID", fileId);
		params.put("fileContent", fileContent);
		params.put("userID", RuiKlasseApplication.session.userId);
		return (ToggleItem) executeJsonApi(find,params, find.getType());
	}

	@Override
	public final List getResourceListByLesson(String lessonId) throws AppException {
		Exercise find = findApiInfo(R.id.get_resourcelist_by_lesson);
		Map params = new HashMap();
		params.put("lessonId", lessonId);
		return (List) executeJsonApi(find,params, find.getType());
	}
	
	@Override
	public final Blob getCommentThumbnail(String activityId, String commentId) throws AppException {
		Exercise find = findApiInfo(R.id.get_comment_thumbnail);
		Map params = new HashMap();
		params.put("activityId", activityId);
		params.put("commentId", commentId);
		return (Blob)executeJsonApi(find,params, find.getType());
	}

	@Override
	public final LessonInfo2 getLessonSummaryInfoForTeacher(String lessonId) throws AppException {
		Exercise find = findApiInfo(R.id.get_lesson_summary_info_for_teacher);
		Map params = new HashMap();
		params.put("lessonId", lessonId);
		return (LessonInfo2)executeJsonApi(find,params, find.getType());
	}

	@Override
	public final String getCoursewareUrl(String coursewareId) throws AppException {
		Exercise find = findApiInfo(R.id.get_courseware_url);
		Map params = new HashMap();
		params.put("coursewareId", coursewareId);
		return (String)executeJsonApi(find,params, find.getType());
	}
	
	@Override
	public final Account getSubjectiveAnswerByTemplateQuestionId(String paperId, String templateQuestionId) throws AppException {
		Exercise find = findApiInfo(R.id.get_subjective_answer_by_templatequestionid);
		Map params = new HashMap();
		params.put("paperId", paperId);
		params.put("templateQuestionId", templateQuestionId);
		return (Account)executeJsonApi(find,params, find.getType());
	}

	@Override
	public final ToggleItem submitMicrolessonRecord(String miniLessonId, String attachmentId) throws AppException {
		Exercise find = findApiInfo(R.id.submit_microlesson_record);
		Map params = new HashMap();
		params.put("miniLessonId", miniLessonId);
		params.put("attachmentId", attachmentId);
		return (ToggleItem)executeJsonApi(find,params, find.getType());
	}

	/**
	 * audioContent is sent as the given string under "audioContent".
	 */
	@Override
	public final ToggleItem uploadLessonAudioByLessonId(String lessonId, String audioContent) throws AppException {
		Exercise find = findApiInfo(R.id.upload_lesson_audio_by_lesson_id);
		Map params = new HashMap();
		params.put("lessonId", lessonId);
		params.put("audioContent", audioContent);
		return (ToggleItem)executeJsonApi(find,params, find.getType());
	}

	@Override
	public final List getLessonReplayListByCourse(String courseId) throws AppException {
		Exercise find = findApiInfo(R.id.get_lessonreplaylist_by_course);
		Map params = new HashMap();
		params.put("courseId", courseId);
		return (List) executeJsonApi(find,params, find.getType());
	}

	@Override
	public final List getLessonReplayByLessonId(String lessonId) throws AppException {
		Exercise find = findApiInfo(R.id.get_lessonreplay_by_lessonid);
		Map params = new HashMap();
		params.put("lessonId", lessonId);
		return (List) executeJsonApi(find,params, find.getType());
	}

	/**
	 * The window is fixed at 7 days; only loginName varies.
	 */
	@Override
	public final List getUpdateLessonByDays(String loginName) throws AppException {
		Exercise find = findApiInfo(R.id.get_update_lesson_by_days);
		Map params = new HashMap();
		params.put("loginName", loginName);
		params.put("days", 7);
		return (List) executeJsonApi(find,params, find.getType());
	}

	/**
	 * The time pattern separates its fields with hyphens, and the space between date and time is
	 * replaced by 'T', giving a yyyy-MM-ddTHH-mm-ss string in the default time zone. machineCode
	 * is fixed as "Android" and userName comes from the session. The logged time comes from a
	 * second Date, so it can differ slightly from the sent one.
	 */
	@Override
	public final Boolean uploadCrashLog(String logInfo) throws AppException {
		Exercise find = findApiInfo(R.id.upload_crashlog);
		Map params = new HashMap();
		params.put("machineCode", "Android");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		params.put("machineTime", format.format(new Date()).replace(" ", "T"));
		params.put("logContent", logInfo);
		params.put("userName", RuiKlasseApplication.session.userName);
		AppLogger.logDebug("uploadCrashLog :" + "machineTime is :"
				+ format.format(new Date()));
		return (Boolean) executeJsonApi(find,params, find.getType());
	}

	@Override
	public final QuestionData getQuestionByQuestionId(String questionId) throws AppException {
		Exercise find = findApiInfo(R.id.get_question_by_questionid);
		Map params = new HashMap();
		params.put("questionID", questionId);
		return (QuestionData) executeJsonApi(find, params, find.getType());
	}

	@Override
	public final List getPluginInfoListByUserId(String userId) throws AppException {
		Exercise find = findApiInfo(R.id.get_plugininfolist_by_userID);
		Map params = new HashMap();
		params.put("userID", userId);
		return (List) executeJsonApi(find,params, find.getType());
	}

	@Override
	public final List getWrongQuestionCourseList(String userId) throws AppException {
		Exercise find = findApiInfo(R.id.get_wrongquestion_course_list);
		Map params = new HashMap();
		params.put("userID", userId);

		return (List) executeJsonApi(find,params, find.getType());
	}

	/**
	 * paperIds is a single string sent unchanged, not a list.
	 */
	@Override
	public final List getPapersInfoByPaperIds(String paperIds) throws AppException {
		Exercise find = findApiInfo(R.id.get_papersinfo_by_paperIds);
		Map params = new HashMap();
		params.put("paperIds", paperIds);
		return (List) executeJsonApi(find,params, find.getType());
	}

	@Override
	public final List getResourceListByPaperId(String paperId) throws AppException {
		Exercise find = findApiInfo(R.id.get_resourcelist_by_paperId);
		Map params = new HashMap();
		params.put("paperId", paperId);
		return (List) executeJsonApi(find,params, find.getType());
	}
	
	@Override
	public final ErrorInfo submitSignInfo(String paperId) throws AppException {
		Exercise find = findApiInfo(R.id.submit_sign_info);
		Map params = new HashMap();
		params.put("paperId", paperId);
		return (ErrorInfo)executeJsonApi(find,params, find.getType());
	}

	/**
	 * Returns the resolver's String result for the given userId.
	 */
	@Override
	public final String getParentPwdMd5(String userId) throws AppException {
		Exercise find = findApiInfo(R.id.get_parentpwd_md5);
		Map params = new HashMap();
		params.put("userId", userId);
		return (String)executeJsonApi(find,params, find.getType());
	}

	@Override
	public final List getCommentsStatistics(String activityId) throws AppException {
		Exercise find = findApiInfo(R.id.get_comments_statistics);
		Map params = new HashMap();
		params.put("activityId", activityId);
		return (List) executeJsonApi(find,params, find.getType());
	}

	/**
	 * The key is spelled "activityID" here, unlike the "activityId" used elsewhere, and must match
	 * this definition exactly.
	 */
	@Override
	public final List getSubmittedStudentIdByActId(String activityId) throws AppException {
		Exercise find = findApiInfo(R.id.get_submited_stuendtid_by_act_id);
		Map params = new HashMap();
		params.put("activityID", activityId);
		return (List) executeJsonApi(find,params, find.getType());
	}

	/**
	 * activityType is fixed at 1 and the title is a fixed string; publisherId comes from the
	 * session.
	 */
	@Override
	public final String createActivityInTeaching(String lessonId) throws AppException {
		Exercise find = findApiInfo(R.id.create_activity_in_teaching);
		Map params = new HashMap();
		params.put("lessonId", lessonId);
		params.put("activityType", 1);
		params.put("title", "临时活动");
		params.put("publisherId", RuiKlasseApplication.session.userId);	
		return (String)executeJsonApi(find,params, find.getType());
	}

	/**
	 * Sends only lessonId, and the result is cast to ToggleItem.
	 */
	@Override
	public final ToggleItem resetLesson(String lessonId) throws AppException {
		Exercise find = findApiInfo(R.id.reset_lesson);
		Map params = new HashMap();
		params.put("lessonId", lessonId);
		return (ToggleItem)executeJsonApi(find,params, find.getType());
	}
	
	/**
	 * classId is sent under the key "rklasseId", and the resolver must return a two-dimensional
	 * Player array.
	 */
	public final Player[][] getSeatingChartByClassId(String classId) throws AppException {
		Exercise find = findApiInfo(R.id.get_seatingchart_by_classId);
		HashMap hashMap = new HashMap();
		hashMap.put("rklasseId", classId);
		return (Player[][])executeJsonApi(find,hashMap, find.getType());
	}
}

/*
 * Keeps the app's local state in one singleton: simple settings in a private SharedPreferences
 * file, plus static helpers for files under the RuiKlasse folder on external storage. Settings
 * work in pairs: a save method writes one key and commits, and a getter reads the same key with a
 * fixed default. The static helpers build typed data folders, find resources, media, replay audio
 * and courseware missing on disk, unzip downloads into typed folders and delete files. They also
 * read and write XML for wrong-question books, papers and offline lessons using DOM, XPath and a
 * Transformer, and several writers check each target with isWithinDir before touching disk.
 */
package com.zenlabex.android.ruiklasse.model.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.net.HttpClientManager;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.common.ZipExtractor;
import com.zenlabex.android.ruiklasse.io.ByteReader;
import com.zenlabex.android.ruiklasse.model.entity.Address;
import com.zenlabex.android.ruiklasse.model.entity.BookInfo;
import com.zenlabex.android.ruiklasse.model.entity.ExerciseInfo;
import com.zenlabex.android.ruiklasse.model.entity.LessonContent;
import com.zenlabex.android.ruiklasse.model.entity.LessonInfo2;
import com.zenlabex.android.ruiklasse.model.entity.LessonPart;
import com.zenlabex.android.ruiklasse.model.entity.LessonRecord;
import com.zenlabex.android.ruiklasse.model.entity.LessonShortcut;
import com.zenlabex.android.ruiklasse.model.entity.LessonUrl;
import com.zenlabex.android.ruiklasse.model.entity.Point2D;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.model.entity.UserInfo;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * 本地数据管理器
 *
 */

public final class LocalDataManager {
	/**
	 * Opened once in the private constructor; every save and get method in the class reads or
	 * writes through this one file.
	 */
	private SharedPreferences prefs;
	/**
	 * Held only in memory on the singleton, so it is false again in every new process; nothing
	 * writes it to prefs.
	 */
	private boolean loadStarted = false;

	/**
	 * Created lazily by getInstance and reused for the life of the process.
	 */
	private static LocalDataManager instance;

	/**
	 * Built once when the class loads, from the external storage directory that exists at that
	 * moment.
	 */
	public static final String downloadTmpPath = Environment.getExternalStorageDirectory()+ "/"+"RuiKlassedownTmp";
	public static final String unzipTmpPath = Environment.getExternalStorageDirectory()+ "/"+"RuiKlasseunzipTmp";
	

	/**
	 * Reads the application context statically, so RuiKlasseApplication must have its context
	 * ready before the first getInstance call.
	 */
	private LocalDataManager() {
		Context context = RuiKlasseApplication.getAppContext();

		// 用于保存App参数的配置文件
		prefs = context.getSharedPreferences(
				context.getPackageName() + "_preferences",
				Context.MODE_PRIVATE);
	}

	/**
	 * 保存服务器信息（IP+端口）
	 */
	public final void saveServerInfo(String ip, int port) {
		// Writes nothing unless the ip is non-empty and the port is positive; on bad input it only
		// logs, so the stored host and port stay as they were.
		if (ip != null && !ip.equals("") && port > 0) {
			Editor editor = prefs.edit();
			editor.putString("server_host", ip);
			editor.putInt("server_port", port);
			// The protocol is always stored as "http", whatever was saved before;
			// getServerProtocol reads this key.
			editor.putString("server_protocol", "http");
			// commit writes synchronously, so the new host, port and protocol are stored before
			// loadBaseUrl is called on the next line.
			editor.commit();
			HttpClientManager.getInstance().loadBaseUrl();
			AppLogger.logInfo("LocalDataManager", " ServerInfo updated");
		} else {
			AppLogger.logError("LocalDataManager",
					"setServerInfo parameters are invalid");
		}
	}

	/**
	 * 设备异常退出次数
	 * 
	 * @param value
	 */
	public final void saveCrashCount(int value) {
		// Stores the value exactly as given, so the caller must read getCrashCount, change it and
		// save it back; the getter's default is 0.
		Editor editor = prefs.edit();
		editor.putInt("crash_count", value);
		editor.commit();
	}

	/**
	 * 代理主机
	 */
	public final void saveProxyHost(String host) {
		// Only null is rejected; an empty string is stored and will be returned by both proxy host
		// getters.
		if (host != null) {
			Editor editor = prefs.edit();
			editor.putString("proxy_host", host);
			editor.commit();
			AppLogger.logInfo("LocalDataManager", "setProxyHost is called ");
		} else {
			AppLogger.logError("LocalDataManager", "Proxy ip is invalid");
		}
	}
	/**
	 * @param userInfo
	 *            用户信息 
	 */
	public final void saveUserInfo(UserInfo userInfo) {
		// A null user is ignored entirely and the old name and password stay.
		if (userInfo != null) {
			Editor editor = prefs.edit();
			// Null fields are stored as empty strings, so getUserInfo then returns "" for them
			// rather than its own defaults.
			editor.putString("user_name", userInfo.userName == null ? "":userInfo.userName);
			editor.putString("user_password", userInfo.password== null ? "":userInfo.password);
			
			editor.commit();
		}
	}

	/**
	 * 拓展Url
	 */
	public final void saveExpandUrl(String url) {
		// Only a null url is rejected; an empty string is kept and returned by getExpandUrl
		// instead of its default.
		if (url != null) {
			Editor editor = prefs.edit();
			editor.putString("expand_url", url);
			editor.commit();
			AppLogger.logInfo("LocalDataManager", "setExpandUrl is called ");
		} else {
			AppLogger.logError("LocalDataManager", "expandUrl is invalid");
		}
	}

	/**
	 * 
	 * 应用启动画面
	 */
	public final void saveLoginSkin(String skinId) {
		// No null check here; Android treats putString with a null value as removing the key, so
		// getLoginSkin then returns its null default.
		Editor editor = prefs.edit();
		editor.putString("login_skin", skinId);
		editor.commit();
		AppLogger.logInfo("LocalDataManager", "setLoginSkin sAttachmentId updated");
	}
	
	/**
	 * 
	 * 验证码
	 */
	public final void saveVerCode(String verCode) {
		// Same rule as saveLoginSkin: a null code removes the key, and getVerCode falls back to
		// null.
		Editor editor = prefs.edit();
		editor.putString("vercode", verCode);
		editor.commit();
		AppLogger.logInfo("LocalDataManager", "setVerCode sAttachmentId updated");
	}

	/**
	 * 常用皮肤
	 */
	public final void saveSkin(String skin) {
		// A null skin is logged and not stored, so getSkin keeps returning the previous value or
		// its default.
		if (skin != null) {
			Editor editor = prefs.edit();
			editor.putString("skin", skin);
			editor.commit();
		} else {
			AppLogger.logError("LocalDataManager", "skin is not set");
		}
	}

	/**
	 * @param normalExit
	 *            软件是否是正常退出
	 */
	public final void saveNormalExit(boolean normalExit) {
		// Read back by isNormalExit, which defaults to true when this has never been written.
		Editor editor = prefs.edit();
		editor.putBoolean("normal_exit", normalExit);
		editor.commit();
	}

	/**
	 * 是否保存口令
	 */
	public final void saveSavePassword(boolean savePassword) {
		// isSavePassword defaults to true when this key is missing.
		Editor editor = prefs.edit();
		editor.putBoolean("save_password", savePassword);
		editor.commit();
	}

	/**
	 * 保存是否为第一次启动
	 */
	public final void markFirstLaunchDone() {
		// Only ever writes false; no method in this class writes true, so isFirstLaunch reports
		// true until this has run once.
		Editor editor = prefs.edit();
		editor.putBoolean("first_launch", false);
		editor.commit();
	}

	/**
	 * 投票次数
	 */
	public final void saveBallotCount(int ballot) {
		// getBallotCount returns 1 until this has been written.
		Editor editor = prefs.edit();
		editor.putInt("ballot_count", ballot);
		editor.commit();
	}

	/**
	 * 投票被选项的个数
	 * 
	 * @param candidate
	 *            被选择的选项
	 */
	public final void saveCandidatesCount(int candidate) {
		// getCandidatesCount returns 4 until this has been written.
		Editor editor = prefs.edit();
		editor.putInt("candidates_count", candidate);
		editor.commit();
	}

	/**
	 * 保存问卷得分
	 * 
	 * @param score
	 *            问卷得分
	 */
	public final void saveInvestigationOptionScore(int score) {
		// getInvestigationOptionScore returns 10 until this has been written.
		Editor editor = prefs.edit();
		editor.putInt("investigation_option_score", score);
		editor.commit();
	}

	/**
	 * 保存问卷回答
	 * 
	 * @param count
	 *            问卷选项个数
	 */
	public final void saveInvestigationOptionCount(int count) {
		// getInvestigationOptionCount returns 4 until this has been written.
		Editor editor = prefs.edit();
		editor.putInt("investigation_option_count", count);
		editor.commit();
	}

	/**
	 * 设置更新最新版本下载完成标志
	 * 
	 * @param value
	 */
	public final void saveUpdateDownloadComplete(boolean value) {
		// Paired with saveUpdateApkFileName; isUpdateApkDownloadComplete reads this flag with a
		// false default.
		Editor editor = prefs.edit();
		editor.putBoolean("update_apk_download_complete", value);
		editor.commit();
	}

	/**
	 * getUpdateApkFileName returns the four-letter text "null" until a name is saved here.
	 */
	public final void saveUpdateApkFileName(String name) {
		Editor editor = prefs.edit();
		editor.putString("update_apk_download_file_name", name);
		editor.commit();
	}

	/**
	 * 是否为第一次启动应用
	 * 
	 * @return true代表是第一次打开，false代表不是第一次打开
	 */
	public final boolean isFirstLaunch() {
		// The key is missing on a fresh install, so the default true is what reports a first
		// launch.
		return prefs.getBoolean("first_launch", true);
	}


	/**
	 * 获取被选项的个数
	 * 
	 * @return 被选项的个数
	 */
	public final int getCandidatesCount() {
		return prefs.getInt("candidates_count", 4);
	}

	/**
	 * 获取用户信息
	 * 
	 * @return
	 */
	public final UserInfo getUserInfo() {
		// Builds a UserInfo from stored credentials and, as a side effect, resolves the saved
		// proxy host into the static server fields of RuiKlasseApplication.
		UserInfo userInfo = null;
		String userId = prefs.getString("user_id", null);		
		// Name and password fall back to non-null defaults, so the check below passes even when
		// nothing was saved and a UserInfo is returned.
		String userName = prefs.getString("user_name", "guestteacher");		
		String password = prefs.getString("user_password", "YOUR_PASSWORD");
		// getProxyHost returns null when no proxy host was saved, which selects the logging branch
		// below and leaves the static server fields untouched.
		String interactive = getProxyHost();
		if (userId != null || userName != null || password != null) {			
			userInfo = new UserInfo();
			userInfo.userName = userName;				
			userInfo.password = password;
			if (interactive != null) {
				try {
					AppLogger.logInfo("LocalDataManager", "interactiveHost is " + interactive);
					// getByName may perform a name lookup; if it fails, only the exception is
					// logged and serverAddress and serverHost keep their earlier values.
					RuiKlasseApplication.serverAddress = InetAddress
							.getByName(interactive);
					// serverHost is set only after the lookup succeeds, so the two static fields
					// always change together.
					RuiKlasseApplication.serverHost = interactive;
				} catch (UnknownHostException e) {
					AppLogger.logError("LocalDataManager",
							"UnknownHostException " + e);
				}
			} else {
				AppLogger.logInfo("LocalDataManager", "interactiveHost is null");
			}			
		}
		
		return userInfo;
	}

	/**
	 * 是否保存口令
	 * 
	 * @return
	 */
	public final boolean isSavePassword() {
		// Defaults to true, so passwords count as saved until saveSavePassword(false) runs.
		return prefs.getBoolean("save_password", true);
	}

	/**
	 * 获取投票次数
	 * 
	 * @return 投票的次数
	 */
	public final int getBallotCount() {
		// Defaults to 1 when saveBallotCount has never run.
		return prefs.getInt("ballot_count", 1);
	}

	/**
	 * 获取问卷回答的选项个数
	 * 
	 * @return 问卷回答的选项个数
	 */
	public final int getInvestigationOptionCount() {
		// Defaults to 4 when saveInvestigationOptionCount has never run.
		return prefs.getInt("investigation_option_count", 4);
	}

	/**
	 * 获取问卷题得分
	 * 
	 * @return 问卷题得分
	 */
	public final int getInvestigationOptionScore() {
		// Defaults to 10 when saveInvestigationOptionScore has never run.
		return prefs.getInt("investigation_option_score", 10);
	}

	/**
	 * 是否显示欢迎页面
	 * 
	 * @return true表示显示，false表示不显示
	 */
	public final boolean isWelcomePage() {
		// Defaults to false, so the welcome page stays off until saveWelcomePage(true) runs.
		return prefs.getBoolean("welcome_page", false);
	}

	/**
	 * 保存是否显示欢迎页面
	 */
	public final void saveWelcomePage(boolean welcomePage) {
		Editor editor = prefs.edit();
		editor.putBoolean("welcome_page", welcomePage);
		editor.commit();
	}

	/**
	 * 设备崩溃的次数
	 * 
	 * @return 崩溃的次数
	 */
	public final int getCrashCount() {
		// Defaults to 0 when saveCrashCount has never run.
		return prefs.getInt("crash_count", 0);
	}

	/**
	 * 升级apk包下载完成标志位
	 * 
	 * @return true 完成，false未完成
	 */
	public final boolean isUpdateApkDownloadComplete() {
		// Defaults to false, so a download counts as unfinished until
		// saveUpdateDownloadComplete(true) runs.
		return prefs.getBoolean("update_apk_download_complete", false);
	}

	/**
	 * 获取下载的更新包apk文件名称
	 * 
	 * @return apk文件名称
	 */
	public final String getUpdateApkFileName() {
		// The default is the text "null", not a null reference, so callers must compare strings to
		// detect that no name was saved.
		return prefs.getString("update_apk_download_file_name", "null");
	}

	/**
	 * @return 设备是否正常退出 true表示正常退出 false表示未正常退出
	 */
	public final boolean isNormalExit() {
		// Defaults to true, so a fresh install counts as a normal exit.
		return prefs.getBoolean("normal_exit", true);
	}

	/**
	 * 获取启动画面
	 * 
	 * @return 启动画面
	 */
	public final String getLoginSkin() {
		// Returns null while no skin id is stored, including after saveLoginSkin(null).
		return prefs.getString("login_skin", null);
	}

	/**
	 * 获取验证码
	 * 
	 * @return 验证码
	 */
	public final String getVerCode() {
		// Returns null while no code is stored, including after saveVerCode(null).
		return prefs.getString("vercode", null);
	}

	/**
	 * 获取常用皮肤
	 * 
	 * @return 常用皮肤
	 */
	public final String getSkin() {
		// Returns a built-in skin name when saveSkin has never stored one.
		return prefs.getString("skin", "热带雨林");
	}

	/**
	 * 拓展Url
	 * 
	 * @return ExpandUrl
	 */
	public final String getExpandUrl() {
		// Falls back to a fixed name when no expand url was saved.
		return prefs.getString("expand_url", "RuiKlasse");
	}

	/**
	 * 获取代理地址
	 * 
	 * @return 代理地址
	 */
	public final String getProxyHost() {
		// Returns null when unset; getUserInfo relies on that null to skip the host lookup.
		return prefs.getString("proxy_host", null);
	}

	/**
	 * 获取代理地址
	 */
	public final String getProxyHostOrDefault() {
		// Reads the same key as getProxyHost but falls back to a fixed host instead of null.
		return prefs.getString("proxy_host", "192.168.1.100");
	}

	/**
	 * 获取代理端口
	 * 
	 * @return 代理端口
	 */
	public final int getProxyPort() {
		// -1 marks an unset port; no method in this class writes this key.
		return prefs.getInt("proxy_port", -1);
	}

	/**
	 * 获取服务器地址
	 */
	public final String getServerHost() {
		// Falls back to a built-in host name until saveServerInfo stores one.
		return prefs.getString("server_host", "server.example");
	}

	/**
	 * 获取锁屏解锁密码
	 */
	public final String getUnlockPassword() {
		// Falls back to a built-in value; no method in this class writes this key.
		return prefs.getString("unlock_password", "654321");
	}

	/**
	 * 获取服务器端口号
	 * 
	 * @return
	 */
	public final int getServerPort() {
		// Falls back to 8080 until saveServerInfo stores a positive port.
		return prefs.getInt("server_port", 8080);
	}

	/**
	 * 获取服务器通信协议
	 * 
	 * @return
	 */
	public final String getServerProtocol() {
		// saveServerInfo always stores "http", and the default is also "http".
		return prefs.getString("server_protocol", "http");
	}

	/**
	 * 获取代理通信开关
	 * 
	 * @return 开关标志 true表示打开 false表示关闭
	 */
	public final boolean isProxyEnabled() {
		// Reads the "proxy" key with a false default; no method in this class writes it.
		return prefs.getBoolean("proxy", false);
	}

	/**
	 * 获取用户自动登录标志
	 * 
	 * @return 自动登录标志 true表示自动登录 false表示不自动登录
	 */
	public final boolean isUserAutoLogin() {
		// Defaults to false; no method in this class writes this key.
		return prefs.getBoolean("user_auto_login", false);
	}

	/**
	 * 登录画面的初始化线程是否已启动（每个进程一次）
	 */
	public final boolean isLoadStarted() {
		// Reflects only this process, because the flag lives on the singleton and is never
		// persisted.
		return loadStarted;
	}

	public final void setLoadStarted(boolean loadStarted) {
		this.loadStarted = loadStarted;
	}

	/**
	 * Creates the instance on the first call and returns the same object on every later call.
	 */
	public static LocalDataManager getInstance(){
		if(instance==null){
			instance = new LocalDataManager();
		}
		return instance;
	}
	
	/**
	 * Returns the absolute path of a data folder under RuiKlasse, creating the folders on disk, or
	 * "" when dataType is null or not one of the four accepted values. Each non-null extra part is
	 * added as a folder with a trailing slash, so a result such as ".../RuiKlasse/resource/pic/"
	 * can have a file name appended directly.
	 */
	public static String getLocalDataDir(String dataType, String... subDirOrFile){
		String dir = "";
		
		if(dataType == null){
			AppLogger.logError("LocalDataManager", "local data type is null!");
			
		}else if (!dataType.equals("resource/rklasse") && !dataType.equals("lesson") && !dataType.equals("paper") && !dataType.equals("resource")) {
			AppLogger.logError("LocalDataManager", "wrong data type!");
			
		}else{
			// Every part, including a final one meant as a file name, is created as a directory by
			// mkdirs below.
			dir = Environment.getExternalStorageDirectory() + "/RuiKlasse/"+dataType;
			
			File fileDir = new File(dir);
			if(!fileDir.exists()){
				fileDir.mkdirs();
			}
			
			// With no extra arguments the varargs array is empty rather than null, so
			// getLocalDataDir("lesson") still gains a trailing slash: ".../RuiKlasse/lesson/".
			if(subDirOrFile != null){
				String tempDir = "";
				for(String str:subDirOrFile){
					if(str != null){
						// An empty part is non-null and adds "/" by itself; for example
						// ("resource", "") yields ".../RuiKlasse/resource//".
						tempDir +=str+"/";
					}
					
				}
				dir += "/"+tempDir;
				File file = new File(dir);
				if(!file.exists()){
					file.mkdirs();
				}
				
			}
		}
		
		return dir;
		
	}
	
	/**
	 * Maps a file extension, case-insensitively, to the folder name used under resource; mp3
	 * shares "video" with mp4, and null or an unknown extension gives "", which places files
	 * straight in the resource folder.
	 */
	public static String getResourceTypeDir(String extension){
		String typeDir = "";
		if(extension != null){
			if(extension.toLowerCase().equalsIgnoreCase("swf")){
				typeDir = "flash";
						
			}else if(extension.toLowerCase().equalsIgnoreCase("mp4") || extension.toLowerCase().equalsIgnoreCase("mp3")){
						typeDir = "video";
									
			}else if(extension.toLowerCase().equalsIgnoreCase("jpg") || extension.toLowerCase().equalsIgnoreCase("jpeg") || extension.toLowerCase().equalsIgnoreCase("png") || extension.toLowerCase().equalsIgnoreCase("gif") || extension.toLowerCase().equalsIgnoreCase("bmp")){
							typeDir = "pic";
						
			}else if(extension.toLowerCase().equalsIgnoreCase("txt")){
				typeDir = "txt";
			
			}else if(extension.toLowerCase().equalsIgnoreCase("bnu")){
				typeDir = "bnu";
				
			}else if(extension.toLowerCase().equalsIgnoreCase("doz")){
				typeDir = "doz";
				
			}else if(extension.toLowerCase().equalsIgnoreCase("rklasse")){
				typeDir = "rklasse";
			}
		}
		
		return typeDir;
	}
	
	/**
	 * 在本地查找是否已经存在文件
	 * 
	 * @param resourceList
	 * @return
	 */
	public static List findMissingResourceNames(List<BookInfo> resourceList){
		// Returns the titles of resources with no matching file on disk, or an empty list for a
		// null input. For each entry the isbn field serves as the extension and title as the base
		// name; an "rklasse" entry is looked up as a folder named by title alone, any other as
		// title + "." + isbn inside its type folder.
		List<String> missingfileList = new ArrayList<String>();
		if(resourceList != null){
			for(int i=0;i<resourceList.size();i++){
				// The trailing slash from getLocalDataDir lets the title be appended directly
				// below.
				String resourcePath = LocalDataManager.getLocalDataDir("resource", LocalDataManager.getResourceTypeDir(resourceList.get(i).isbn));
				
				AppLogger.logDebug("LocalDataManager", "check local path = "+resourcePath+resourceList.get(i).title+"."+resourceList.get(i).isbn);
				File file;
				if(LocalDataManager.getResourceTypeDir(resourceList.get(i).isbn).equals("rklasse")){
					file  = new File(resourcePath+resourceList.get(i).title);
						
				}else{
					file = new File(resourcePath+resourceList.get(i).title+"."+resourceList.get(i).isbn);
				}
				
				if(!file.exists()){
					missingfileList.add(resourceList.get(i).title);
					AppLogger.logDebug("LocalDataManager", "file not exists"+resourceList.get(i).title);
				}else{
					AppLogger.logDebug("LocalDataManager", "file exists "+resourceList.get(i).title);
				}
			}
			return missingfileList;
		}else{
			return missingfileList;
		}
	}
	
	/**
	 * 查找本地不存在的媒体文件，返回路径列表
	 * 
	 * @param mediaUrlList
	 * @return
	 */
	public static List findMissingMediaUrls(List<String> mediaUrlList){
		// Returns the URLs whose file is missing locally, each with its last three characters
		// lower-cased. The local file name is the last 13 characters of the URL, and its last 3
		// give the type: "...x/abcdefgh1.JPG" is checked as resource/pic/abcdefgh1.JPG and, if
		// absent, returned ending in ".jpg". URLs of 13 characters or fewer, and null entries, are
		// skipped and never reported.
		List<String> finalList = new ArrayList<String>();
		if(mediaUrlList != null && mediaUrlList.size() > 0){
			for(int i=0;i<mediaUrlList.size();i++){
				String url  = mediaUrlList.get(i);
				if(url != null && url.length() > 13){
					String fileName = url.substring(url.length() - 13, url.length());
					String type = fileName.substring(fileName.length() - 3, fileName.length());
					String localMediaDir = Environment.getExternalStorageDirectory() + "/RuiKlasse/resource/";
					// Only jpg, png and mp3 pick a subfolder; any other type is looked up directly
					// in the resource folder.
					if(type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("png")){
						localMediaDir += "pic";
						
					}else if(type.equalsIgnoreCase("mp3")){
						localMediaDir += "video";
						
					}
					File file = new File(localMediaDir, fileName);
					if(!file.exists()){
						url = url.substring(0, url.length() - 3) + url.substring(url.length() - 3, url.length()).toLowerCase();
						finalList.add(url);
						
					}
				}
			}
			
			return finalList;
		}else {
            return finalList;
		}
	}

	/**
	 * 查找本地不存在的音频文件，返回路径列表
	 * 
	 * @param audioIds
	 * @return
	 */
	public static List findMissingReplayAudio(String audioIds){
		// Splits a ";"-separated list of audio ids and returns those lacking
		// resource/replayaudio/<id>.mp3; "a1;b2" checks a1.mp3 and b2.mp3. A null or empty string
		// gives an empty list, and an empty segment such as the middle of "a;;b" is checked as
		// ".mp3".
		List<String> finalList = new ArrayList<String>();
		if(audioIds != null && audioIds.length() > 0){
			String[] audioIdArray = audioIds.split(";");
			if(audioIdArray != null && audioIdArray.length > 0){
				for(int i=0;i<audioIdArray.length;i++){
					String audioId  = audioIdArray[i];
					// Called on every pass, so the replayaudio folder is created even when no
					// files exist yet.
					String localMediaDir = LocalDataManager.getLocalDataDir("resource", "replayaudio");
					AppLogger.logDebug("LocalDataManager", "check replayAudio file path:"+localMediaDir+audioId);
					File file;
                    file = new File(localMediaDir+audioId+".mp3");
					if(!file.exists()){
						finalList.add(audioId);
						AppLogger.logDebug("LocalDataManager", "file not exists"+audioId);
					}else{
						AppLogger.logDebug("LocalDataManager", "file exists"+audioId);
					}
				}
				
				return finalList;
			}else{
                return finalList;
			}
		}else {
            return finalList;
		}
	}

	/**
	 * Keeps only the entries with position 4 whose resource/rklasse/<key>/xml.xml is missing;
	 * entries with any other position are never returned.
	 */
	public static List filterMissingCoursewares(List<LessonShortcut> resourcelist){
		List<LessonShortcut> finalList = new ArrayList<LessonShortcut>();
		// The path already ends in a slash, so the extra "/" below gives a double separator, which
		// File accepts.
		String sdCardPath = LocalDataManager.getLocalDataDir("resource", "rklasse");
		if(resourcelist != null && resourcelist.size() > 0){
			for(int i=0;i<resourcelist.size();i++){
				if(resourcelist.get(i).position == 4){
					File file = new File(sdCardPath+"/"+resourcelist.get(i).key+"/xml.xml");
					if(!file.exists()){
						finalList.add(resourcelist.get(i));
					}
				}
			}
			
			return finalList;
		}else{
			return finalList;
		}
	}
	
	/**
	 * Empties Paper/<userId>/<parent>/<fileName> when it is a directory but leaves the directory
	 * itself, since deleteDirContents removes only what is inside; RuiKlasseApplication.session
	 * must be set.
	 */
	public static void deletePaperDir(String fileName, String parent) {
		String paperDirPath = Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/" + RuiKlasseApplication.session.userId + "/" + parent + "/" + fileName;
		
		File paperDir = new File(paperDirPath);
		if (paperDir.exists() && paperDir.isDirectory()) {
			try {
				// deleteDirContents takes a path relative to RuiKlasse, so the absolute path above
				// serves only for the existence check.
				LocalDataManager.deleteDirContents("/Paper/" + RuiKlasseApplication.session.userId + "/" + parent + "/" + fileName);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除本地存在的course文件夹及内容
	 * 
	 * @param lessonShortcuts
	 */
	public static void deleteCoursewareFiles(List<LessonShortcut> lessonShortcuts) {
		// Removes the courseware folder resource/rklasse/<key> of each position-4 entry: the
		// contents are deleted first because File.delete fails on a non-empty directory, and then
		// the folder itself. A key that resolves outside the rklasse folder, such as one with
		// "..", is logged and skipped.
		if (lessonShortcuts != null && lessonShortcuts.size() > 0) {
			for (int i = 0; i < lessonShortcuts.size(); i++) {

				if (lessonShortcuts.get(i).position == 4) {
					File coursewareDir = new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/resource/rklasse");
					if (!isWithinDir(coursewareDir, new File(coursewareDir, lessonShortcuts.get(i).key))) {
						AppLogger.logWarn("LocalDataManager", "delLocalCoursewareFiles invalid key = " + lessonShortcuts.get(i).key);
						continue;
					}
					try {
						AppLogger.logDebug("LocalDataManager", "delLocalCoursewareFiles path = resource/rklasse/" + lessonShortcuts.get(i).key);
						LocalDataManager.deleteDirContents("resource/rklasse/" + lessonShortcuts.get(i).key);
						LocalDataManager.deleteFile("resource/rklasse/", lessonShortcuts.get(i).key);
					} catch (IOException e) {
						// An IOException, thrown when storage is not mounted, is only printed, and
						// the loop moves on to the next entry.
						e.printStackTrace();
					}
				}
			}
		}

	}


	/**
	 * 抽取xml文件中的音频地址
	 * 
	 * @param filePath
	 * @return
	 */
	public static List extractAudioSrcs(String filePath){
		// Collects the src value of every audio element in a UTF-8 text file by plain string
		// search. The whole file is memory-mapped and decoded; each pass cuts from "<audio" up to
		// "</audio>", skips five characters past "src=" and reads up to the first quote followed
		// by a space. Any exception, including bad UTF-8, returns the sources gathered so far.
		List<String> result = new ArrayList<String>();
		FileInputStream inputStream = null;
		FileChannel channel = null;
		
		try {
			CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();
			
			inputStream = new FileInputStream(filePath);
			channel = inputStream.getChannel();
			int byteNumbers = (int) channel.size();
			MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, byteNumbers);
			CharBuffer charBuffer = decoder.decode(buffer);
			String s = String.valueOf(charBuffer);
			
			// Example: `<audio src="a/b.mp3" controls></audio>` leaves `a/b.mp3" controls>` after
			// the cut below, and the text before `" ` yields "a/b.mp3".
			while(s.indexOf("<audio") >= 0){
				int startIndex = s.indexOf("<audio");
				int endIndex = s.indexOf("</audio>");
				String current = s.substring(startIndex, endIndex);
				// Dropping everything through the closing tag, which is 8 characters, lets the
				// next pass find the following audio element.
				s = s.substring(endIndex+8);
				
				if(startIndex >= 0){
					System.out.println("exist in "+current);
					
				}else{
					System.out.println("not exist in ");
					
				}
				
				// The +5 skips `src="`, so a src value wrapped in single quotes is read wrongly.
				current = current.substring(current.indexOf("src=")+5);
				int srcEnd = current.indexOf("\" ");
				String src = current.substring(0, srcEnd);
				System.out.println(current + "---"+src);
				
				result.add(src);
				
			}
			
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(channel != null){
				try {
					channel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			return result;
			
		} catch (Exception e) {
			e.printStackTrace();
			
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if(channel != null){
				try {
					channel.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			
			return result;
			
		}finally{
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(channel != null){
				try {
					channel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * 解析音频文件的类型
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getMediaMimeType(String filePath){
		// Returns the MIME type the platform retriever reports, or "text/plain" when the path is
		// null or the retriever throws; extractMetadata itself returns null when the file carries
		// no MIME metadata.
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		String type = "text/plain";
		if(filePath != null) {
			try {
				mmr.setDataSource(filePath);
				type = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
				
			} catch (IllegalStateException e1) {
				
			} catch (IllegalArgumentException e2) {
				
			} catch(RuntimeException e){
				
			}
		}
		// The retriever is released on every path, and any error from release is ignored.
		try {
			mmr.release();
		} catch (Exception e) {
		}
		
		return type;
	}

	/**
	 * 将前景图按指定模式绘制到背景图上
	 */
	public static Bitmap drawBitmapWithMode(Bitmap background, Bitmap foreground, int mode){
		// Paints the foreground onto the background bitmap itself and returns that same object, or
		// null when the background is null or recycled. The background is first filled white, so
		// its old pixels are lost. Mode 0 draws at native size, mode 1 stretches to fill, and mode
		// 2 scales to fit while keeping the aspect ratio; every mode anchors at the top-left
		// corner.
		Bitmap bm = null;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		
		if(background != null && !background.isRecycled()){
			bm = background;
			// A null, recycled or zero-sized foreground leaves the background untouched, neither
			// drawn on nor cleared.
			if(foreground != null && !foreground.isRecycled() && foreground.getWidth() != 0 && foreground.getHeight() != 0){
				Canvas canvas = new Canvas(background);
				canvas.drawColor(Color.WHITE);
				Rect src = new Rect(0, 0, foreground.getWidth(), foreground.getHeight());
				RectF dst = null;
				
				if(mode == 0){
					dst = new RectF(0, 0, foreground.getWidth(), foreground.getHeight());
					
				}else if(mode == 1){
					dst = new RectF(0f, 0f, background.getWidth(), background.getHeight());
					
				}else if(mode == 2){
					// Example: a 400x200 foreground on an 800x600 background gives ratios 0.5 and
					// 0.33, so the width wins and dst is 800 by 200*800/400 = 400; this is integer
					// arithmetic, so fractions are truncated.
					float widthRatio = foreground.getWidth()*1.0f/background.getWidth();
					float heightRatio = foreground.getHeight()*1.0f/background.getHeight();
					
					if(widthRatio >= heightRatio){
						dst = new RectF(0f, 0f, background.getWidth(), foreground.getHeight()*background.getWidth()/foreground.getWidth());
						
					}else{
						dst = new RectF(0f, 0f, foreground.getWidth()*background.getHeight()/foreground.getHeight(), background.getHeight());

					}
					
				}
				
				//画图像内容
				canvas.drawBitmap(foreground, src, dst, paint);
				// The save followed at once by restore leaves the canvas state as it was after
				// drawing.
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();
			}
			
		}
		
		return bm;
	}
		
    /**
     * 删除单个文件
     * @param   path     文件所在目录
     * @param   fileName 被删除文件的文件名
     * @return true 如果删除成功，否则false
     */
    public static boolean deleteFile(String path, String fileName) throws IOException {
    	// Deletes path/fileName under RuiKlasse and returns File.delete's result; it throws
    	// IOException when storage is not mounted, and it returns false for a directory that still
    	// holds files.
    	if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		throw new IOException("SD card unavailable");
    	}
    	File file = new File(Environment.getExternalStorageDirectory() + "/"+"RuiKlasse"+"/"+path,fileName);
    	return file.delete();
    }
    
    /**
     * 删除目录（文件夹）以及目录下的文件
     * @param   path 被删除目录的文件路径
     * @return  目录删除成功返回true，否则返回false
     */
	public static boolean deleteDirContents(String path) throws IOException{
		// Recursively deletes everything inside RuiKlasse/<path> but not that directory itself. It
		// returns false only when the path is missing or not a directory, and true otherwise, even
		// if some deletes fail. It throws IOException when storage is not mounted, and each
		// recursive call checks again.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD card unavailable");
		}
	    boolean flag = false;
		File dirFile = new File(Environment.getExternalStorageDirectory() + "/"+"RuiKlasse"+"/"+path);
	    // 如果dir对应的文件不存在，或者不是一个目录，则退出
	    if (!dirFile.exists() || !dirFile.isDirectory()) {
      	  return flag;
	    }
	    String[] fileStringArray = dirFile.list();
	    for (int i = 0; i < fileStringArray.length; i++) {  // 循环删除文件夹下的所有文件(包括子目录)
	    	File file = new File(Environment.getExternalStorageDirectory() + "/"+"RuiKlasse"+"/"+path+ "/" + fileStringArray[i]);
	    	if (file.isFile()) {
	    		file.delete();
	        }
	        if (file.isDirectory()) {
	        	// The subdirectory has to be emptied first, or the delete on the next line would
	        	// fail on a non-empty directory.
	        	deleteDirContents(path + "/" + fileStringArray[i]);  // 递归删除目录中的子目录下
	        	// 删除完里面所有的内容
	        	file.delete();
	        }
	    }
	        
	    flag = true;
	    return flag;
	 }	
	
	/**
	 * 压缩文件夹
	 * @param dirPath
	 * @param zipFilePath
	 * @throws IOException
	 */
	public static void zipDirectory(String dirPath, String zipFilePath) throws IOException{
		// Zips a folder with entries rooted at the folder's own name: a directory "lesson" holding
		// a.txt and an empty folder sub gives "lesson/a.txt" and "lesson/sub/". The zip file is
		// overwritten, and closing zos also closes fos.
		File inputFile = new File(dirPath);
        FileOutputStream fos = new FileOutputStream(zipFilePath);
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos, 1024));
        LocalDataManager.zipFileRecursive(inputFile, zos, null);
        zos.close();
	}
	
	/**
	 * 递归地对指定的目录进行压缩
	 * @param file
	 * @param zos
	 * @param parent
	 * @throws IOException
	 */
	private static void zipFileRecursive(File file, ZipOutputStream zos, String parent) throws IOException{
		// Writes one file entry, or walks a directory. A non-empty directory gets no entry of its
		// own because its files carry its path prefix; an empty one gets a "name/" entry so it
		// still exists after unzipping. The parent is null only for the top-level call.
		if(!file.isDirectory()){
			//当前是一个文件而不是一个目录
			String name = parent + file.getName();
			ZipEntry zipEntry = new ZipEntry(name);
			zos.putNextEntry(zipEntry);
			InputStream is = new FileInputStream(file);
			//读取
			byte[] bs = new byte[512];
			int temp = -1;
			while((temp = is.read(bs)) != -1){
				zos.write(bs, 0, temp);
			}
			// Flushing here pushes the entry data through before the next putNextEntry closes this
			// entry.
			zos.flush();
			
			is.close();
			return;
		}else{
			//当前是一个目录
			File[] files = file.listFiles();
			//创建当前目录的路径
			String entryPath = null;
			if(parent == null){
				entryPath = file.getName() + "/";
			}else{
				entryPath = parent + file.getName() + "/";
			}
			//创建ZipEntry
			ZipEntry zipEntry = null;
			if(files.length != 0){
				//递归进行操作
				for(File f : files){
					zipFileRecursive(f, zos, entryPath);
				}
			}else{
				zipEntry = new ZipEntry(entryPath);
				zos.putNextEntry(zipEntry);
				return;
			}
		}
	}
	
	/**
	 * 解压从服务器下载到sdcard上的压缩文件
	 * 
	 * @param fileName
	 * @throws AppException
	 */
	public static void unzipResourceFile(String fileName) throws AppException{
		// Unpacks a downloaded archive and sorts its contents. It extracts download/<fileName>
		// into a temporary folder named after the base name ("null" when there is none), then
		// moves each top-level file into resource/<type>/ chosen by its extension. An "rklasse"
		// file found inside is extracted again into a folder named by its first nine characters,
		// and that inner archive is deleted.
		String zipFilePath = Environment.getExternalStorageDirectory() + FilePaths.downloadDirPath;
		String tempKey = getFileNameWithoutExt(fileName);
		if(tempKey == null){
			tempKey = "null";
		}
		
		String unzipTmpPath = Environment.getExternalStorageDirectory() + FilePaths.unzipTmpDirPath + tempKey;
		ZipExtractor extractor = new ZipExtractor(zipFilePath, fileName, unzipTmpPath);
		try {
			extractor.extractArchive();
			
		} catch (IOException e) {
			e.printStackTrace();
			// Any extraction failure is rethrown as AppException, and nothing has been moved yet
			// at this point.
			throw new AppException("unzip Resource file failed 1111", e);
		}
		
		//将解压出来的文件拷出来
		File tempFile = new File(unzipTmpPath);
		File[] innerFiles = tempFile.listFiles();
		for(int i=0;i<innerFiles.length;i++){
			String fileNameExt = getFileExtension(innerFiles[i].getName());
			
			// A failed move is only logged; the loop carries on with the remaining files.
			if(!innerFiles[i].renameTo(new File(LocalDataManager.getLocalDataDir("resource", LocalDataManager.getResourceTypeDir(fileNameExt))+"/"+innerFiles[i].getName()))){
				AppLogger.logWarn("LocalDataManager", "Filed to save file "+innerFiles[i].getName());
			}
			
			//如果是rklasse文件，需要再对其进行解压
			if(fileNameExt != null && fileNameExt.equals("rklasse")){
				String coursewareDir = LocalDataManager.getLocalDataDir("resource", LocalDataManager.getResourceTypeDir(fileNameExt));
				// The file has just been moved into coursewareDir, which is why this extractor
				// reads it from there. For "ab12cd34e.rklasse" the output folder is
				// resource/rklasse/ab12cd34e; coursewareDir already ends in a slash.
				ZipExtractor coursewareExtractor = new ZipExtractor(coursewareDir, innerFiles[i].getName(), coursewareDir+innerFiles[i].getName().substring(0, 9));
				try {
					coursewareExtractor.extractArchive();
					AppLogger.logError("LocalDataManager", "unzip OK!!!!!!!!!!!!!!!!!!!!!!!");
					File archiveFile = new File(coursewareDir+innerFiles[i].getName());
					// The inner archive is removed only after a successful extraction, and a
					// failure aborts the remaining files with AppException.
					archiveFile.delete();
					
				} catch (IOException e) {
					e.printStackTrace();
					AppLogger.logError("LocalDataManager", "unzip error!!!!!!!!!!!!!!!!!!!!!!!");
					throw new AppException("unzip Resource file failed ", e);
				}
			}
			
		}
	}

	/**
	 * 解压从服务器下载到sdcard上的课件压缩包
	 * 
	 * @param fileName
	 * @throws AppException
	 */
	public static void unzipCourseware(String fileName) throws AppException{
		// Moves download/<fileName> into resource/rklasse/<base>/, extracts it there and deletes
		// the archive. For example "L123.zip" ends up unpacked in resource/rklasse/L123/. A base
		// name that is null, as for "" or "abc.", throws AppException before anything is moved.
		AppLogger.logInfo("LocalDataManager", "ENTER unzipAndSaveCourseware");
		
		String zipFilePath = Environment.getExternalStorageDirectory() + FilePaths.downloadDirPath;
		zipFilePath = zipFilePath+fileName;
		
		File tempFile = new File(zipFilePath);
		
		//解压压缩包中的文件，并放在以zip包相同名称的文件夹中
		String tempKey = getFileNameWithoutExt(fileName);
		if(tempKey == null){
			throw new AppException("getFileNameWithoutExt(fileName) is null "+" fileName = "+fileName);
			
		}else{
			
			// getLocalDataDir creates the folder and returns it with a trailing slash, so fileName
			// can be appended directly.
			String coursewarePath = LocalDataManager.getLocalDataDir("resource", "rklasse/"+tempKey);
			AppLogger.logInfo("LocalDataManager", "unzipAndSaveCourseware coursewarePath = "+coursewarePath);
			// A failed move is only logged; the extractor below then looks for the archive in the
			// new folder and throws if it is not there.
			if(!tempFile.renameTo(new File(coursewarePath+fileName))){
				AppLogger.logWarn("LocalDataManager", "!!!!!!!!!!Filed to save file "+fileName);
			}
			
			ZipExtractor extractor = new ZipExtractor(coursewarePath, fileName, coursewarePath);
			try {
				extractor.extractArchive();
				AppLogger.logError("LocalDataManager", "unzip OK!!!!!!!!!!!!!!!!!!!!!!!");
				File archiveFile = new File(coursewarePath+fileName);
				archiveFile.delete();
				
			} catch (IOException e) {
				e.printStackTrace();
				AppLogger.logError("LocalDataManager", "unzip error!!!!!!!!!!!!!!!!!!!!!!!");
				throw new AppException("unzip Courseware zip failed ", e);
			}
		}
	}

	/**
	 * 解压从服务器下载到sdcard上的问题录音压缩文件
	 *
	 * @param fileName
	 * @throws AppException
	 */
	public static void unzipReplayAudio(String fileName) throws AppException{
		// Follows the same first steps as unzipResourceFile, but every extracted file goes into
		// resource/replayaudio whatever its extension, which is the folder findMissingReplayAudio
		// checks for <id>.mp3.
		String zipFilePath = Environment.getExternalStorageDirectory() + FilePaths.downloadDirPath;
		String tempKey = getFileNameWithoutExt(fileName);
		if(tempKey == null){
			tempKey = "null";
		}

		String unzipTmpPath = Environment.getExternalStorageDirectory() + FilePaths.unzipTmpDirPath + tempKey;
		ZipExtractor extractor = new ZipExtractor(zipFilePath, fileName, unzipTmpPath);
		try {
			extractor.extractArchive();

		} catch (IOException e) {
			e.printStackTrace();
			throw new AppException("unzip Resource file failed 1111", e);
		}

		//将解压出来的文件拷出来
		File tempFile = new File(unzipTmpPath);
		File[] innerFiles = tempFile.listFiles();
		for(int i=0;i<innerFiles.length;i++){
			if(!innerFiles[i].renameTo(new File(LocalDataManager.getLocalDataDir("resource", "replayaudio")+"/"+innerFiles[i].getName()))){
				AppLogger.logWarn("LocalDataManager", "Filed to save file "+innerFiles[i].getName());
			}

		}
	}
	
	/**
	 * 文件拷贝
	 */
	public static boolean copyFile(String oldPath, String oldName,String newPath,String newName) {
		 // Copies RuiKlasse/oldPath/oldName to RuiKlasse/newPath/newName, creating the target
		 // folder and overwriting any existing file. It returns false when the source is missing
		 // or any read or write fails; a partly written target is then left in place.
		 boolean copied = false;
		 if (new File(Environment.getExternalStorageDirectory() + "/"+"RuiKlasse"+"/"+oldPath+"/"+oldName).exists()){//文件存在时
			 File newdir = new File(Environment.getExternalStorageDirectory() + "/"+"RuiKlasse"+"/"+newPath);
			 if(!newdir.exists()){
				 newdir.mkdirs();
			 }
			 int byteread = 0;
			 InputStream inStream = null;
			 FileOutputStream outStream = null;
			 try {
				 inStream = new FileInputStream(Environment.getExternalStorageDirectory() + "/"+"RuiKlasse"+"/"+oldPath+"/"+oldName); //读入原文件
				 outStream = new FileOutputStream(Environment.getExternalStorageDirectory() + "/"+"RuiKlasse"+"/"+newPath+"/"+newName);
				 byte[] buffer = new byte[1024];
				 while ( (byteread = inStream.read(buffer)) != -1) {
					 outStream.write(buffer, 0, byteread);
				}
				 copied = true;
			 } catch (Exception e) {
				 copied = false;
				 e.printStackTrace();
			} finally{
				 if(inStream != null){
					 try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				 }
				 if(outStream != null){
					 try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				 }
			 }
		}else{
			AppLogger.logDebug("LocalDataManager", "copyFile oldfile not exists");
		}
		return copied;
    }
	
	/**
	 * 保存课程的xml到sdcard中
	 * 
	 * @param list
	 * @param parentPath
	 * 	保存路径
	 * @return
	 */
	public static boolean saveCourseListToXml(List list, String parentPath){
		
		// Adds one course element per LessonRecord to questionList.xml, creating the file with a
		// wrongQuestion root if needed. The record's name becomes the id and its author the name
		// attribute, and an id already present is skipped. Courses must exist here before
		// saveWrongQuestionListToXml can add questions under them. An empty or null list returns
		// false without touching disk.
		if(list == null || list.size() == 0){
			return false;
			
		}else{
			AppLogger.logDebug("LocalDataManager", "saveWrongQuestionCourseList, save courseList");
			//由于我们所指定的某个目录可能不存在,故这里在创建该文件前首先判断该目录是否存在,如果不存在，则调用mkdirs方法自动创建目录
			File fileDir = new File(parentPath);
			if(!fileDir.exists()){
				fileDir.mkdirs();
			}
			
			File xmlFile = new File(parentPath+"/questionList.xml");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			
			DocumentBuilder builder = null;
			Document doc = null; 
			Element root = null;
			try {
				builder = dbf.newDocumentBuilder();
				if(!xmlFile.exists()){
					AppLogger.logDebug("LocalDataManager", "saveWrongQuestionCourseList, create new questionList.xml, path = "+parentPath);
					doc = builder.newDocument();
					root = doc.createElement("wrongQuestion");
					doc.appendChild(root);
					
				}else{
					AppLogger.logDebug("LocalDataManager", "saveWrongQuestionCourseList, questionList.xml is already exists, path = "+parentPath);
					// An existing file is parsed and extended rather than replaced, so courses
					// saved earlier are kept.
					doc =builder.parse(xmlFile);
					root = doc.getDocumentElement();
				}
				
				for(int j=0;j<list.size();j++){
					// Every element must be a LessonRecord; any other type throws a
					// ClassCastException that none of the catches below handle.
					LessonRecord singleCourse = (LessonRecord) list.get(j);
					
					String xpath = new StringBuilder("/").append("wrongQuestion")
					.append("/").append("course")
					.append("[@id='")
					.append(singleCourse.name)
					.append("']")
					.toString();
					
					Element element = (Element)LocalDataManager.evaluateXPathNode(xpath, root);
					
					if(element == null){
						AppLogger.logDebug("LocalDataManager", "saveWrongQuestionCourseList, not found couse = "+singleCourse.name+" "+singleCourse.author);
						Element temp = doc.createElement("course");
						
						temp.setAttribute("id", singleCourse.name);
						temp.setAttribute("name", singleCourse.author);
						
						root.appendChild(temp);
						
						
					}else{
						AppLogger.logDebug("LocalDataManager", "saveWrongQuestionCourseList, couse = "+singleCourse.name+" "+singleCourse.author+" is already in xml");
					}
					
				}
				
				// The whole document is written back, so the result depends only on whether that
				// write succeeds.
				if(LocalDataManager.writeDomToFile(doc, parentPath+"/questionList.xml")){
					return true;
				}else{
					return false;
				}
				
				
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				return false;
				
			} catch (SAXException e) {
				e.printStackTrace();
				return false;
				
			} catch (IOException e) {
				e.printStackTrace();
				return false;
				
			}
		}
	}
	
	/**
	 * 保存错题到sdcard中
	 *
	 * @param questionList
	 * @param courseId
	 * @param parentPath   保存路径
	 * @return
	 */
	public static boolean saveWrongQuestionListToXml(List questionList, String courseId, String parentPath) {

		// Adds or refreshes question elements under an existing course in questionList.xml. It
		// returns false when the list is empty, the file is missing or the course id is not found,
		// so saveCourseListToXml has to run first. An existing question keeps its position and
		// gets its type and lastWrongTime updated from title, type and createdAt; a new one is
		// appended.
		if (questionList == null || questionList.size() == 0) {
			return false;
		} else {

			AppLogger.logDebug("LocalDataManager", "saveWrongQuestionListToLocal, save questionList");
			//由于我们所指定的某个目录可能不存在,故这里在创建该文件前首先判断该目录是否存在,如果不存在，则调用mkdirs方法自动创建目录
			File fileDir = new File(parentPath);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}


			File xmlFile = new File(parentPath + "/questionList.xml");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

			DocumentBuilder builder = null;
			Document doc = null;

			try {
				builder = dbf.newDocumentBuilder();
				if (xmlFile.exists()) {
					AppLogger.logDebug("LocalDataManager", "saveWrongQuestionListToLocal, xml exists");
					doc = builder.parse(xmlFile);

					Element root = doc.getDocumentElement();

					//判断这个节点是不是已经存在
					String nodeName = "/wrongQuestion/course[@id='" + courseId + "']";

					Element courseNode = (Element) LocalDataManager.evaluateXPathNode(nodeName, root);
					if (courseNode == null) {
						return false;

					} else {

						for (int j = 0; j < questionList.size(); j++) {
							QuestionData singleQuestion = (QuestionData) questionList.get(j);

							// The course's absolute XPath is reused, so the question is looked up
							// only inside that course.
							String xpath = nodeName + "/question[@id='" + singleQuestion.title + "']";

							Element element = (Element) LocalDataManager.evaluateXPathNode(xpath, root);

							if (element != null) {
								AppLogger.logDebug("LocalDataManager", "saveWrongQuestionListToLocal, question node id = " + singleQuestion.title + " is already in xml");
								element.setAttribute("id", singleQuestion.title);
								element.setAttribute("type", String.valueOf(singleQuestion.type));
								element.setAttribute("lastWrongTime", String.valueOf(singleQuestion.createdAt));
								continue;

							} else {
								AppLogger.logDebug("LocalDataManager", "saveWrongQuestionListToLocal, add question node id = " + singleQuestion.title);
								Element temp = doc.createElement("question");

								temp.setAttribute("id", singleQuestion.title);
								temp.setAttribute("type", String.valueOf(singleQuestion.type));
								temp.setAttribute("lastWrongTime", String.valueOf(singleQuestion.createdAt));

								courseNode.appendChild(temp);
							}
						}

						if (LocalDataManager.writeDomToFile(doc, parentPath + "/questionList.xml")) {
							return true;
						} else {
							return false;
						}
					}
				} else {
					AppLogger.logDebug("LocalDataManager", "saveWrongQuestionListToLocal, xml not exists");
					return false;
				}
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				return false;
			} catch (SAXException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;

			}
		}
	}
	
	/**
	 * 保存单个错题到sdcard中
	 * 
	 * @param question
	 * @param parentPath
	 * 	保存路径
	 * @return
	 */
	public static boolean saveWrongQuestionToXml(QuestionData question, String parentPath){
		
		// Fills in the details of a question already listed in questionList.xml, taking the first
		// match by id in any course. It returns false when the file or the question is missing.
		// Details are written only while stemInfo is empty; a missing attribute reads as "" in
		// DOM, so the first call writes, and later calls return true without changing anything.
		if(question == null){
			return false;
			
		}else{
			AppLogger.logDebug("LocalDataManager", "saveWrongQuestionToLocal, save question");
			//由于我们所指定的某个目录可能不存在,故这里在创建该文件前首先判断该目录是否存在,如果不存在，则调用mkdirs方法自动创建目录
			File fileDir = new File(parentPath);
			if(!fileDir.exists()){
				fileDir.mkdirs();
			}
			
			File xmlFile = new File(parentPath+"/questionList.xml");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			
			DocumentBuilder builder = null;
			Document doc = null; 
			
			try {
				builder = dbf.newDocumentBuilder();
				if(xmlFile.exists()){
					AppLogger.logDebug("LocalDataManager", "saveWrongQuestionToLocal, xml exists");
					doc =builder.parse(xmlFile);
					
					Element root = doc.getDocumentElement();
					
					String xpath = "/wrongQuestion/course/question[@id='"+question.title+"']";
					
					Element element = (Element)LocalDataManager.evaluateXPathNode(xpath, root);
					
					if(element != null){
						AppLogger.logDebug("LocalDataManager", "saveWrongQuestionToLocal, questionElement exists");
						String stemInfo = element.getAttribute("stemInfo");
						if(stemInfo == null || stemInfo.length() == 0){
							AppLogger.logDebug("LocalDataManager", "saveWrongQuestionToLocal, stemInfo is null");
							// Field mapping: columnCount becomes marks, level becomes
							// subjectiveInputMode, note becomes standardAnswer and source becomes
							// extraFileName, with "" used for a null note or source.
							element.setAttribute("marks", String.valueOf(question.columnCount));
							element.setAttribute("score", String.valueOf(question.score));
							element.setAttribute("stemInfo", question.content);
							if(question.note != null){
								element.setAttribute("standardAnswer", question.note);
								
							}else{
								element.setAttribute("standardAnswer", "");
								
							}
							element.setAttribute("subjectiveInputMode", String.valueOf(question.level));
							if(question.source != null){
								element.setAttribute("extraFileName", question.source);
								
							}else{
								element.setAttribute("extraFileName", "");
								
							}
							
							// Only types 0 and 2 get option children, each built from an answer
							// item's key, suffix and value.
							if(question.type == 0 || question.type == 2){
								AppLogger.logDebug("LocalDataManager", "saveWrongQuestionToLocal, type is EXTERNAL_QUESTION");
								for(int i=0; i<question.answerItems.size();i++){
									Element temp = doc.createElement("option");
									
									temp.setAttribute("serialNo", question.answerItems.get(i).key);
									if(question.answerItems.get(i).suffix != null){
										temp.setAttribute("extraFileName", question.answerItems.get(i).suffix);
										
									}else{
										temp.setAttribute("extraFileName", "");
										
									}
									temp.setAttribute("content", question.answerItems.get(i).value);
									
									element.appendChild(temp);
								}
								
							}
							if(LocalDataManager.writeDomToFile(doc, parentPath+"/questionList.xml")){
								return true;
							}else{
								return false;
							}
							
						}else{
							AppLogger.logDebug("LocalDataManager", "saveWrongQuestionToLocal, stemInfo is not null "+stemInfo);
							return true;
						}
						
					}else{
						AppLogger.logDebug("LocalDataManager", "saveWrongQuestionToLocal, questionElement not exists");
						return false;
						
					}
					
				}else{
					AppLogger.logDebug("LocalDataManager", "saveWrongQuestionToLocal, xml not exists");
					return false;
					
				}
				
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				return false;
				
			} catch (SAXException e) {
				e.printStackTrace();
				return false;
				
			} catch (IOException e) {
				e.printStackTrace();
				return false;
				
			}
		}
	}
	
	/**
	 * 保存输入框试卷xml
	 * @param paper
	 * @param path
	 * @return
	 */
	public static boolean savePaperToXml(ExerciseInfo paper, String path) {
		// Builds a new paper document from scratch and writes it to path/<title>.xml, replacing
		// any earlier file. The paper's description becomes paperId, title becomes paperTemplateId
		// and file name, content becomes title and score becomes status. Each option becomes a
		// question element; types 0 and 2 add option children, type 1 adds picAnswer urls, and
		// type 3 adds stemInfoWithPlaceHolder from analysis.
		if (paper == null) {
			AppLogger.logDebug("LocalDataManager", "savePaperQuestionToXml, paper is null");
			return false;

		} else {
			AppLogger.logDebug("LocalDataManager", "savePaperQuestionToXml, paper templateid = " + paper.title);

			// 由于我们所指定的某个目录可能不存在,故这里在创建该文件前首先判断该目录是否存在,如果不存在，则调用mkdirs方法自动创建目录
			File fileDir = new File(path);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

			DocumentBuilder builder = null;
			Document doc = null;
			Element root = null;
			try {
				builder = dbf.newDocumentBuilder();

				doc = builder.newDocument();
				root = doc.createElement("paper");
				root.setAttribute("paperId", paper.description);
				root.setAttribute("paperTemplateId", paper.title);
				root.setAttribute("title", paper.content);
				root.setAttribute("status", String.valueOf(paper.score));
				if (paper.hint != null) {
					root.setAttribute("teacherComment", String.valueOf(paper.hint));
				} else {
					root.setAttribute("teacherComment", "");
				}
				if (paper.options != null && paper.options.size() > 0) {
					for (int i = 0; i < paper.options.size(); i++) {
						Element temp = doc.createElement("question");
						AppLogger.logDebug("LocalDataManager", "savePaperQuestionToXml, question id = " + paper.options.get(i).title);
						temp.setAttribute("id", paper.options.get(i).title);
						temp.setAttribute("type", String.valueOf(paper.options.get(i).type));
						temp.setAttribute("marks", String.valueOf(paper.options.get(i).columnCount));
						temp.setAttribute("score", String.valueOf(paper.options.get(i).score));
						temp.setAttribute("stemInfo", paper.options.get(i).content);
						if (paper.options.get(i).note != null) {
							temp.setAttribute("standardAnswer", paper.options.get(i).note);

						} else {
							temp.setAttribute("standardAnswer", "");

						}
						if (paper.options.get(i).label != null) {
							temp.setAttribute("answer", paper.options.get(i).label);

						} else {
							temp.setAttribute("answer", "");

						}
						temp.setAttribute("subjectiveInputMode", String.valueOf(paper.options.get(i).level));
						if (paper.options.get(i).source != null) {
							temp.setAttribute("extraFileName", paper.options.get(i).source);

						} else {
							temp.setAttribute("extraFileName", "");

						}
						temp.setAttribute("lastWrongTime", String.valueOf(paper.options.get(i).createdAt));
						if (paper.options.get(i).subtitle != null) {
							temp.setAttribute("questionTeacherComment", paper.options.get(i).subtitle);

						} else {
							temp.setAttribute("questionTeacherComment", "");

						}

						// Types 0 and 2 need a non-null answerItems list, since it is iterated
						// without a check.
						if (paper.options.get(i).type == 0 || paper.options.get(i).type == 2) {
							for (int j = 0; j < paper.options.get(i).answerItems.size(); j++) {
								Element optionTemp = doc.createElement("option");

								optionTemp.setAttribute("serialNo", paper.options.get(i).answerItems.get(j).key);
								if (paper.options.get(i).answerItems.get(j).suffix != null) {
									optionTemp.setAttribute("extraFileName", paper.options.get(i).answerItems.get(j).suffix);

								} else {
									optionTemp.setAttribute("extraFileName", "");

								}
								optionTemp.setAttribute("content", paper.options.get(i).answerItems.get(j).value);

								temp.appendChild(optionTemp);
							}
						}

						if (paper.options.get(i).type == 1) {
							if (paper.options.get(i).options != null) {
								for (int j = 0; j < paper.options.get(i).options.size(); j++) {
									Element optionTemp = doc.createElement("picAnswer");

									optionTemp.setAttribute("url", paper.options.get(i).options.get(j));

									temp.appendChild(optionTemp);
								}
							}
						}

						if (paper.options.get(i).type == 3) {
							if (paper.options.get(i).analysis != null && paper.options.get(i).analysis.length() > 0) {
								temp.setAttribute("stemInfoWithPlaceHolder", paper.options.get(i).analysis);

							} else {
								temp.setAttribute("stemInfoWithPlaceHolder", "");

							}
						}

						root.appendChild(temp);
					}
				}
				doc.appendChild(root);
				// The containment check runs after the document is built: a title such as "../x"
				// resolves outside path, so the method returns false and nothing is written.
				if (!isWithinDir(new File(path), new File(path, paper.title + ".xml"))) {
					AppLogger.logWarn("LocalDataManager", "savePaperQuestionToXml, invalid templateid = " + paper.title);
					return false;
				}
				if (LocalDataManager.writeDomToFile(doc, path + "/" + paper.title + ".xml")) {
					return true;
				} else {
					return false;
				}

			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				return false;

			}
		}
	}

	/**
	 * 加载错题本
	 *
	 */
	public static List loadWrongQuestionList() {
		// Parses Paper/<userId>/WrongQuestion/questionList.xml into a course list; it returns null
		// when the file is missing or parsing throws AppException.
		List list = null;

		File file = new File(Environment.getExternalStorageDirectory()+"/RuiKlasse/Paper/"+RuiKlasseApplication.session.userId+"/"+"WrongQuestion");
		// 存在问题xml，则进行加载
		if(new File(file,"questionList.xml").exists()) {
			RuiKlasseApplication.getCurrentActivity();
			WrongQuestionParser parser = new WrongQuestionParser();
			try {
				list = parser.parseCourses("file://"+Environment.getExternalStorageDirectory()+"/RuiKlasse/Paper/"+RuiKlasseApplication.session.userId+"/"+"WrongQuestion"+"/questionList.xml");
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 解析提示发送过来byte数组为点的链表
	 */
	public static List parsePointList(byte[] contentInfo){
		// Decodes 3-byte little-endian unsigned values into points: even-indexed values are x and
		// odd-indexed ones are y, each divided by 1000. The bytes 0x10 0x27 0x00 give 0x002710 =
		// 10000, so 10.0. Input whose length is not a multiple of 3, or null input, yields an
		// empty list.
		List pointList = new ArrayList();
		if(contentInfo != null){
			ByteReader infoReader = new ByteReader(contentInfo);

			if(contentInfo.length % 3 == 0){//数据应该为3的倍数，需要检查
				// x is declared outside the loop so it survives from the value that sets it to the
				// next one, where y completes the point; a trailing x with no y is dropped.
				float x = 0.0f;
				for(int k=0;k<contentInfo.length/3;k++){
					float y = 0.0f;
					int num = 0;
					byte[] bytes = new byte[3];

					try {
						infoReader.readFully(bytes, 0, 3);
						int num1 = (bytes[2]&0xff) << 16 ;
						int num2 = (bytes[1]&0xff) << 8 ;
						int num3 = bytes[0]&0xff ;
						num = num1 | num2 | num3;

						if(k%2 == 0){
							x = num / 1000.0f;
						}else{
							y = num / 1000.0f;
							Point2D point = new Point2D(x, y);
							// A pair with either coordinate equal to 16000.0 discards every point
							// collected so far and is not added itself.
							if(x == 16000.0f || y == 16000.0f){
								pointList = new ArrayList();
								AppLogger.logDebug("byteToPointList", "byteToPointList clean pointList");
							}else{
								pointList.add(point);
								AppLogger.logDebug("byteToPointList", "byteToPointList add pointList x "+x+" y "+y);
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				AppLogger.logDebug("byteToPointList", "receive the comment broadcast data from server, data length = "+ contentInfo.length + " pointlist size = "+pointList.size());
				return pointList;
			}
		}
		return pointList;


	}

	/**
	 * Evaluates an XPath expression against the given node and returns the first match, or null
	 * when nothing matches or the expression is invalid; a new XPath object is created on every
	 * call.
	 */
	private static Node evaluateXPathNode(String xpath,Object parent) {
		XPath xpathFactory= XPathFactory.newInstance().newXPath();
		try {
			return (Node)xpathFactory.evaluate(xpath, parent, XPathConstants.NODE);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 保存输入框试卷html到本地
	 * @param paper
	 * @param fileName
	 * @param parent
	 */
	public static void savePaperHtmlFiles(ExerciseInfo paper, String fileName, String parent) {
		// Writes each question of a paper into its own folder
		// Paper/<userId>/<parent>/<fileName>/<title>/ as content.html and standardAnswer.html. A
		// title that resolves outside the paper folder is logged and skipped. An empty note is
		// replaced by the localized no-answer text, so standardAnswer.html is never empty.
		// getBytes uses the platform charset.
		if (paper != null) {
			String path = Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/" + RuiKlasseApplication.session.userId + "/" + parent + "/" + fileName;

			if (paper.options != null) {
				for (int i = 0; i < paper.options.size(); i++) {
					String currDirPath = path + "/" + paper.options.get(i).title;
					if (!isWithinDir(new File(path), new File(currDirPath))) {
						AppLogger.logWarn("LocalDataManager", "savePaperToLocalHTML invalid question id = " + paper.options.get(i).title);
						continue;
					}

					File fileDir = new File(currDirPath);
					if (!fileDir.exists()) {
						fileDir.mkdirs();
					}

					FileOutputStream file = null;
					File fileHtml = null;
					try {
						AppLogger.logDebug("LocalDataManager", "save question to local qNo. = " + i + " path = " + currDirPath + " stemInfo = " + paper.options.get(i).content);
						fileHtml = new File(currDirPath, "content.html");
						file = new FileOutputStream(fileHtml);
						file.write(paper.options.get(i).content.getBytes());
						file.flush();

					} catch (FileNotFoundException e) {
						AppLogger.logError("LocalDataManager", "savePaperToLocalHTML error", e);
						e.printStackTrace();
					} catch (IOException e) {
						AppLogger.logError("LocalDataManager", "savePaperToLocalHTML error", e);
						e.printStackTrace();
					} finally {
						// Each stream is closed in its own finally block, so a failed write of one
						// file does not stop the answer file or later questions.
						if (file != null) {
							try {
								file.close();
							} catch (IOException e) {
							}
						}
					}

					file = null;
					File fileAnswerHtml = null;

					try {
						AppLogger.logDebug("LocalDataManager", "save question answer to local qNo. = " + i + " path = " + currDirPath + " answer = " + paper.options.get(i).note);
						fileAnswerHtml = new File(currDirPath, "standardAnswer.html");
						file = new FileOutputStream(fileAnswerHtml);
						if (paper.options.get(i).note != null && paper.options.get(i).note.length() > 0) {
							file.write(paper.options.get(i).note.getBytes());
						} else {
							file.write(RuiKlasseApplication.getAppContext().getString(R.string.hw_standard_answer_null).getBytes());
						}
						file.flush();

					} catch (FileNotFoundException e) {
						AppLogger.logError("LocalDataManager", "savePaperToLocalHTML error", e);
						e.printStackTrace();
					} catch (IOException e) {
						AppLogger.logError("LocalDataManager", "savePaperToLocalHTML error", e);
						e.printStackTrace();
					} finally {
						if (file != null) {
							try {
								file.close();
							} catch (IOException e) {
							}
						}
					}

				}
			}
		}
	}

	/**
	 * Deletes a file, or a directory with all its contents, recursively, and then the entry
	 * itself. It throws IOException when storage is not mounted, checking again at every level. A
	 * missing target is only logged.
	 */
	public static void deleteFileOrDir(File f) throws IOException{
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD card unavailable");
		}
		if(f.exists()){
			if(f.isFile()){
				// A plain file is deleted here and again by the delete after the branch; the
				// second call only returns false.
				f.delete();
			}else if(f.isDirectory()){
				for(File child: f.listFiles())
				{
					deleteFileOrDir(child);
				}
			}
			f.delete();
		}else{
			AppLogger.logInfo("LocalDataManager","要删的文件不存在");
		}
	}

	/**
	 * 保存用户答案到本地
	 * @param fileName
	 * @param parent
	 * @param question
	 */
	public static void saveUserAnswerHtml(String fileName, String parent, QuestionData question) {

		// Writes question.explanation to userAnswer.html in the question's folder under the paper;
		// a title that resolves outside the paper folder writes nothing.
		String path = Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/" + RuiKlasseApplication.session.userId + "/" + parent + "/" + fileName;

		String currDirPath = path + "/" + question.title;
		if (!isWithinDir(new File(path), new File(currDirPath))) {
			AppLogger.logWarn("LocalDataManager", "saveUserAnswerHtml invalid question id = " + question.title);
			return;
		}

		File fileDir = new File(currDirPath);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}

		FileOutputStream file = null;
		File fileHtml = null;
		try {
			AppLogger.logDebug("LocalDataManager", "save question to local qID = " + question.title + " path = " + currDirPath + " stemInfo = " + question.explanation);
			fileHtml = new File(currDirPath, "userAnswer.html");
			file = new FileOutputStream(fileHtml);
			file.write(question.explanation.getBytes());
			file.flush();

		} catch (FileNotFoundException e) {
			AppLogger.logError("LocalDataManager", "savePaperToLocalHTML error", e);
			e.printStackTrace();
		} catch (IOException e) {
			AppLogger.logError("LocalDataManager", "savePaperToLocalHTML error", e);
			e.printStackTrace();
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 保存图像输入题大题html列表到本地
	 * @param parent
	 * @param fileName
	 * @param questionList
	 */
	public static void saveQuestionHtmlList(String parent, String fileName, List questionList) {
		// Writes content.html for each question and, only when its answer text is non-empty,
		// contentwithanswer.html next to it. An older contentwithanswer.html is not removed when
		// the answer is now empty. Titles that resolve outside the paper folder are skipped.
		String path = Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/" + RuiKlasseApplication.session.userId + "/" + parent + "/" + fileName;

		if (questionList != null) {
			for (int i = 0; i < questionList.size(); i++) {
				String currDirPath = path + "/" + ((QuestionData)questionList.get(i)).title;
				if (!isWithinDir(new File(path), new File(currDirPath))) {
					AppLogger.logWarn("LocalDataManager", "saveQuestionHtmlList invalid question id = " + ((QuestionData)questionList.get(i)).title);
					continue;
				}

				File fileDir = new File(currDirPath);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}

				FileOutputStream file = null;
				File fileHtml = null;
				try {
					AppLogger.logDebug("LocalDataManager", "save question to local qNo. = " + i + " path = " + currDirPath + " stemInfo = " + ((QuestionData)questionList.get(i)).content);
					fileHtml = new File(currDirPath, "content.html");
					file = new FileOutputStream(fileHtml);
					file.write(((QuestionData)questionList.get(i)).content.getBytes());
					file.flush();

				} catch (FileNotFoundException e) {
					AppLogger.logError("LocalDataManager", "savePaperToLocalHTML error", e);
					e.printStackTrace();
				} catch (IOException e) {
					AppLogger.logError("LocalDataManager", "savePaperToLocalHTML error", e);
					e.printStackTrace();
				} finally {
					if (file != null) {
						try {
							file.close();
						} catch (IOException e) {
						}
					}
				}

				if (((QuestionData)questionList.get(i)).answer != null && ((QuestionData)questionList.get(i)).answer.length() > 0) {
					FileOutputStream file2 = null;
					File file2Html = null;

					try {
						AppLogger.logDebug("LocalDataManager", "save question to local qNo. = " + i + " path = " + currDirPath + " stemInfoWithAnswer = " + ((QuestionData)questionList.get(i)).answer);
						file2Html = new File(currDirPath, "contentwithanswer.html");
						file2 = new FileOutputStream(file2Html);
						file2.write(((QuestionData)questionList.get(i)).answer.getBytes());
						file2.flush();

					} catch (FileNotFoundException e) {
						AppLogger.logError("LocalDataManager", "savePaperToLocalHTML error", e);
						e.printStackTrace();
					} catch (IOException e) {
						AppLogger.logError("LocalDataManager", "savePaperToLocalHTML error", e);
						e.printStackTrace();
					} finally {
						if (file2 != null) {
							try {
								file2.close();
							} catch (IOException e) {
							}
						}
					}

				}

			}
		}
	}


	/**
	 * Writes bytes to RuiKlasse/parentPath/fileName, creating folders and overwriting any existing
	 * file. Null content only logs and returns, without even checking storage. Write errors are
	 * logged and rethrown.
	 */
	public static void writeBytesToFile(String parentPath , String fileName, byte[] content) throws IOException {
		if (content != null) {
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				throw new IOException("SD card unavailable");
			}

			File fileParentDir  = new File(Environment.getExternalStorageDirectory() + "/" + "RuiKlasse" + "/" + parentPath);
			if (!fileParentDir.exists()) {
				fileParentDir.mkdirs();
			}
			File file = null;
			FileOutputStream outputStream = null;
			try {
				file = new File(fileParentDir, fileName);
				outputStream = new FileOutputStream(file);
				outputStream.write(content);
				outputStream.flush();
			} catch (IOException e) {
				AppLogger.logError("LocalDataManager", "Write file failed", e);
				throw e;
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						// Left blank intentionally
					}
				}
			}

		} else {
			AppLogger.logError("LocalDataManager", "Write file failed, bytes is null");
		}
	}

	/**
	 * 计算文件的MD5值
	 */
	public static String computeFileMd5(File file) {
		// Returns the file's MD5 as 32 lowercase hex digits, or null for something that is not a
		// regular file or on any read or digest error.
		String md5 = null;
		if (file.isFile()) {
			byte[] buffer = new byte[1024];
			MessageDigest digest = null;
			FileInputStream in = null;
			try {
				digest = MessageDigest.getInstance("MD5");
				in = new FileInputStream(file);
				int len;
				while ((len = in.read(buffer, 0, 1024)) != -1) {
					digest.update(buffer, 0, len);
				}
				in.close();

				// Signum 1 keeps the number positive, and %032x restores the leading zeros
				// BigInteger drops: a digest starting 0x0f prints as "0f..." rather than "f...".
				BigInteger bigInt = new BigInteger(1, digest.digest());
				md5 = String.format("%032x", bigInt);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return md5;
	}

	/**
	 * 加载一定时间范围内的错题本
	 */
	public static List loadWrongQuestionsWithin(String courseId, int timeFlag) {

		// Parses the wrong questions of one course from questionList.xml, passing the parser a
		// cutoff in epoch seconds. It returns null when the file is missing or parsing fails.
		List list = null;

		File file = new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/" + RuiKlasseApplication.session.userId + "/WrongQuestion");
		// 存在问题xml，则进行加载
		if (new File(file, "questionList.xml").exists()) {
			Long compareTime =  Long.valueOf(0);
			switch (timeFlag) {//最后一次做过这道题时间（时间戳）
				case 1:
					// 604800 is the number of seconds in a week, 7*24*3600, so flags 1 to 4 reach
					// back 1, 4, 12 and 24 weeks; flag 5 and any other value leave the cutoff at
					// 0.
					compareTime = (System.currentTimeMillis() / 1000) - 604800l;// 当前时间-一星期的时长(秒);
					break;
				case 2:
					compareTime = (System.currentTimeMillis() / 1000) - 604800l * 4;// 当前时间-四星期的时长(秒);
					break;
				case 3:
					compareTime = (System.currentTimeMillis() / 1000) - 604800l * 12;// 当前时间-十二星期的时长(秒);
					break;
				case 4:
					compareTime = (System.currentTimeMillis() / 1000) - 604800l * 24;// 当前时间-二十四星期的时长(秒);
					break;
				case 5:
					compareTime = Long.valueOf(0);
					break;
				default:
					break;
			}
			RuiKlasseApplication.getCurrentActivity();
			WrongQuestionParser parser = new WrongQuestionParser();
			try {
				list = parser.parseWrongQuestions("file://" + Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/" + RuiKlasseApplication.session.userId + "/" + "WrongQuestion" + "/questionList.xml", courseId, compareTime);
			} catch (AppException  e) {
				e.printStackTrace();
				list = null;
			}
		}
		return list;
	}

	/**
	 * Writes question.content to path/content.html. It first rewrites every "//" in the caller's
	 * question object to "/", so "a//b" becomes "a/b" there too. A null question writes nothing.
	 */
	public static void saveQuestionContentHtml(QuestionData question, String path){
		if (question != null) {
			question.content = question.content.replace("//", "/");
			File fileDir = new File(path);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}

			FileOutputStream file = null;
			File fileHtml = null;

			try {
				fileHtml = new File(path, "content.html");
				file = new FileOutputStream(fileHtml);
				file.write(question.content.getBytes());
				file.flush();

			} catch (FileNotFoundException e) {
				AppLogger.logError("LocalDataManager", "savePaperToLocalHTML error", e);
				e.printStackTrace();
			} catch (IOException e) {
				AppLogger.logError("LocalDataManager", "savePaperToLocalHTML error", e);
				e.printStackTrace();
			} finally {
				if (file != null) {
					try {
						file.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * 获取完整文件名的后缀名
	 */
	public static String getFileExtension(String fileName){
		// Returns the text after the last dot: "a.b.mp3" gives "mp3" and ".mp3" gives "mp3", while
		// "abc", "abc." and null or empty input give null.
		String temp = null;
		if(fileName != null && fileName.length() > 0){
			int lastIndex = fileName.lastIndexOf(".");
			if(lastIndex >= 0 && lastIndex < fileName.length()-1){
				temp = fileName.substring(lastIndex+1);
			}
		}

		return temp;
	}

	/**
	 * 获取相对路径中的文件名
	 */
	public static String getFileName(String path){
		// Returns the text after the last slash: "a/b/c.mp3" gives "c.mp3", while a path with no
		// slash, or one ending in "/", gives null.
		String temp = null;
		if(path != null && path.length() > 0){
			int lastIndex = path.lastIndexOf("/");
			if(lastIndex >= 0 && lastIndex < path.length()-1){
				temp = path.substring(lastIndex+1);
			}
		}

		return temp;
	}

	/**
	 * @return 文件名
	 */
	private static String getFileNameWithoutExt(String fileName) {
		// Strips the last extension: "L123.zip" gives "L123", "abc" stays "abc", ".zip" gives "",
		// and "abc." or null or empty input give null. The unzip methods depend on this null case.
		String ret = null;
		if(fileName != null && fileName.length() > 0){
			ret = fileName;
			int dotPos = fileName.lastIndexOf(".");
			if(dotPos != -1){
				if(dotPos >= 0 && dotPos < fileName.length()-1){
					ret = fileName.substring(0, dotPos);
				}else{
					ret = null;
				}
			}
		}
		return ret;
	}

	/**
	 * 保存签名的密码到本地
	 * @param password
	 */
	public static void saveSignPassword(String password) {

		// Stores the given string unchanged in Paper/<userId>/sign. verifyParentPassword compares
		// that content with the MD5 hex of the entered password, so callers must pass the MD5 hex
		// string here for verification to succeed.
		String path = Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/" + RuiKlasseApplication.session.userId ;

		// 由于我们所指定的某个目录可能不存在,故这里在创建该文件前首先判断该目录是否存在,如果不存在，则调用mkdirs方法自动创建目录
		File fileDir = new File(path);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}

		FileOutputStream file = null;
		File fileHtml = null;
		try {

			AppLogger.logDebug("LocalDataManager", "save pwd, userId = " + RuiKlasseApplication.session.userId);
			fileHtml = new File(fileDir, "sign");
			file = new FileOutputStream(fileHtml);
			file.write(password.getBytes());
			file.flush();

		} catch (FileNotFoundException e) {
			AppLogger.logError("LocalDataManager", "savePaperToLocalHTML error", e);
			e.printStackTrace();
		} catch (IOException e) {
			AppLogger.logError("LocalDataManager", "savePaperToLocalHTML error", e);
			e.printStackTrace();
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/**
	 *
	 *验证家长签名密码是否正确
	 * @return boolean
	 */
	public static boolean verifyParentPassword(String pwd) {
		// Hashes the entered password and compares it, ignoring case, with the stored sign file.
		// It returns false when the file is missing, the hash is null or reading fails.
		String pwdMd5 = CommonUtils.md5HexOfString(pwd);
		AppLogger.logDebug("LocalDataManager", "verifyParentPwdByMd5 md5 is " + (pwdMd5 != null ? "not null" : "null"));
		String path = Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/" + RuiKlasseApplication.session.userId ;
		File pwdFile = new File(path,"sign");

		if (!pwdFile.exists()) {
			AppLogger.logDebug("LocalDataManager", "pwdFile userid = " + RuiKlasseApplication.session.userId + " is not exists ");
			return false;
		}else{
			try {
				// readFileBytes takes a path relative to RuiKlasse; the file's existence was
				// already checked above, so null bytes are not expected here.
				byte[] bytes = LocalDataManager.readFileBytes("Paper/"+RuiKlasseApplication.session.userId, "sign");
				String pwdMd5Local = new String(bytes,"utf-8");

				if (pwdMd5 != null && pwdMd5.equalsIgnoreCase(pwdMd5Local)) {
					return true;
				} else {
					return false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Records a lesson in offline/xml.xml, first copying that file from templet/ when it is
	 * missing, and returns false if the copy fails. An empty marker file offline/<id> separates a
	 * first save from a later one. A first save appends a lesson element and creates the marker; a
	 * later save only updates lessonName and loginUserId on the matching /Lessons/lesson element.
	 */
	private static boolean saveLessonOfflineXml(LessonInfo2 lesson) throws IOException{
		String currId = RuiKlasseApplication.session.userId;
		boolean success = false;
		File file = new File(Environment.getExternalStorageDirectory()+"/RuiKlasse/offline/"+ "xml.xml");
		if(!file.exists()&&!Boolean.valueOf(copyFile("/templet/", "xml.xml", "/offline/", "xml.xml"))){
			return false;
		}

		File lessonFile = new File(Environment.getExternalStorageDirectory()+"/RuiKlasse/offline/"+lesson.id);
		success = true;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document doc = null;
		Element root = null;
		try {
			builder = dbf.newDocumentBuilder();
			doc = builder.parse(file);
			doc.normalize();
			root = doc.getDocumentElement();

			if (!lessonFile.exists()){
				Element temp = doc.createElement("lesson");
				temp.setAttribute("id", lesson.id);
				temp.setAttribute("lessonName", lesson.lessonName);
				temp.setAttribute("courseID", lesson.courseId);
				temp.setAttribute("outlineID", lesson.outlineId);
				temp.setAttribute("publishTime", String.valueOf(lesson.publishTime));
				temp.setAttribute("teachTime", String.valueOf(lesson.teachTime));
				temp.setAttribute("finishTime", String.valueOf(lesson.finishTime));
				temp.setAttribute("loginUserId", RuiKlasseApplication.session.userId);
				root.appendChild(temp);
				// The marker is created after the XML is written, so an exception in between
				// leaves no marker and the next call appends the lesson again.
				LocalDataManager.writeDomToFile(doc, Environment.getExternalStorageDirectory()+"/RuiKlasse/offline/"+ "xml.xml");
				lessonFile.createNewFile();

			}else{
				String xpath = "/Lessons/lesson[@id='"+lesson.id+"']";
				Element element = (Element)LocalDataManager.evaluateXPathNode(xpath, root);
			    if(element!=null){
			    	element.setAttribute("lessonName", lesson.lessonName);
			    	element.setAttribute("loginUserId", RuiKlasseApplication.session.userId);
			    }
				LocalDataManager.writeDomToFile(doc,  Environment.getExternalStorageDirectory()+"/RuiKlasse/offline/"+ "xml.xml");
			}

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			success = false;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			success = false;

		} catch (SAXException e) {
			e.printStackTrace();
			success = false;
		}

		return success;
	}

	/**
	 * Serialises a whole lesson to lesson/<id>.xml, replacing any earlier file; synchronized on
	 * the singleton so saves do not overlap. pages become question elements, questions become URL
	 * elements, units become phase elements with component children, and resources supply the
	 * per-component resource files. The offline index result from saveLessonOfflineXml is only
	 * logged and does not change the return value.
	 */
	public final synchronized boolean saveOfflineLesson(LessonContent lessonContent) throws IOException{
		boolean success = false;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		if(lessonContent==null){
			return false;
		}
		LessonInfo2 lesson = lessonContent.header;
		List questions = lessonContent.pages;
		List urls = lessonContent.questions;
		List books = lessonContent.resources;
		List phases = lessonContent.units;
		boolean offlineSuccess = saveLessonOfflineXml(lesson);
		AppLogger.logInfo("LocalDataManager", "offlineSuccess is :"+offlineSuccess);
		DocumentBuilder builder = null;
		Document doc = null;
		Element root = null;
		try {
			builder = dbf.newDocumentBuilder();
			doc = builder.newDocument();
			root = doc.createElement("lesson");
			root.setAttribute("id", lesson.id);
			root.setAttribute("status", String.valueOf(lessonContent.version));
			root.setAttribute("lessonName", lesson.lessonName);
			root.setAttribute("courseID", lesson.courseId);
			root.setAttribute("outlineID", lesson.outlineId);
			// This changes the caller's header object, so a missing BNU outline id is "UnKnown"
			// afterwards.
			if(lesson.bnuOutlineId==null){
				lesson.bnuOutlineId = "UnKnown";
			}
			root.setAttribute("BNUOutlineID", lesson.bnuOutlineId);
			root.setAttribute("publishTime", String.valueOf(lesson.publishTime));
			root.setAttribute("teachTime", String.valueOf(lesson.teachTime));
			root.setAttribute("finishTime", String.valueOf(lesson.finishTime));


			if(questions!=null){
				for(int i=0;i<questions.size();i++){
					Element temp = doc.createElement("question");
					temp.setAttribute("id", ((QuestionData)questions.get(i)).title);
					temp.setAttribute("name", ((QuestionData)questions.get(i)).content);
					root.appendChild(temp);
				}
			}

			if(urls!=null){
				for(int i=0;i<urls.size();i++){
					Element temp = doc.createElement("URL");
					temp.setAttribute("phase", String.valueOf(((LessonUrl)urls.get(i)).phase));
					temp.setAttribute("content", ((LessonUrl)urls.get(i)).content);
					temp.setAttribute("description", ((LessonUrl)urls.get(i)).description);
					// A URL with an empty packetId is saved under the placeholder id old_urlid,
					// the same one used for position-5 components without a key.
					if(!((LessonUrl)urls.get(i)).packetId.equals(""))
						temp.setAttribute("packetId", ((LessonUrl)urls.get(i)).packetId);
					else
						temp.setAttribute("packetId", "old_urlid");
					root.appendChild(temp);
				}
			}

			// units must be non-null here, since it is iterated with no check, unlike pages and
			// questions.
			for(int i=0;i<phases.size();i++){
				Element temp = doc.createElement("phase");
				temp.setAttribute("index", String.valueOf(((LessonPart)phases.get(i)).type));
				temp.setAttribute("description", ((LessonPart)phases.get(i)).title);
				List resource = ((LessonPart)phases.get(i)).items;

				if(resource!=null){
					for(int j=0;j<resource.size();j++){
						Element component = doc.createElement("component");
						// Field mapping: id becomes compIndex, position becomes type, level
						// becomes status, subtitle becomes name, key becomes id, width becomes
						// punishSeconds and height becomes liveNum.
						component.setAttribute("compIndex", String.valueOf(((LessonShortcut)resource.get(j)).id));
						component.setAttribute("type", String.valueOf(((LessonShortcut)resource.get(j)).position));
						component.setAttribute("status", String.valueOf(((LessonShortcut)resource.get(j)).level));
						component.setAttribute("name", ((LessonShortcut)resource.get(j)).subtitle);
						component.setAttribute("id", ((LessonShortcut)resource.get(j)).key);
						component.setAttribute("punishSeconds", String.valueOf((((LessonShortcut)resource.get(j)).width )));
						component.setAttribute("liveNum", String.valueOf((((LessonShortcut)resource.get(j)).height)));
						if(((LessonShortcut)resource.get(j)).url != null){
							component.setAttribute("tresureHuntingSetInfo", ((LessonShortcut)resource.get(j)).url);
						}
						// 没有id的网址组件使用old_urlid
						if(((LessonShortcut)resource.get(j)).position == 5){
							if(((LessonShortcut)resource.get(j)).key.equals(""))
								component.setAttribute("id", "old_urlid");
						}
						temp.appendChild(component);

						// Each position-1 component also gets resource/xml/<key>.xml listing every
						// book whose author equals the key, writing the book's title, publisher
						// and isbn as id, name and type.
						if(((LessonShortcut)resource.get(j)).position == 1){
							Document xmlfile = builder.newDocument();
							Element resources = xmlfile.createElement("resources");
							resources.setAttribute("name", ((LessonShortcut)resource.get(j)).subtitle);
							for(int k=0;k<books.size();k++){
								if(((BookInfo)books.get(k)).author.equals(((LessonShortcut)resource.get(j)).key)){
									Element temp1 = xmlfile.createElement("resource");
									temp1.setAttribute("id", ((BookInfo)books.get(k)).title);
									temp1.setAttribute("name", ((BookInfo)books.get(k)).publisher);
									temp1.setAttribute("type", ((BookInfo)books.get(k)).isbn);
									resources.appendChild(temp1);
								}
							}
							xmlfile.appendChild(resources);
							TransformerFactory tff = TransformerFactory.newInstance();
							Transformer transf = tff.newTransformer();
							DOMSource source = new DOMSource(xmlfile);
							String path = LocalDataManager.getLocalDataDir("resource", "xml");
							File file = new File(path, ((LessonShortcut)resource.get(j)).key+".xml");
							if(!isWithinDir(new File(path), file)){
								AppLogger.logWarn("LocalDataManager", "invalid resource key = "+((LessonShortcut)resource.get(j)).key);
								// Skipping here stops only the resource file; the component
								// element was already appended above.
								continue;
							}
							file.createNewFile();
							FileOutputStream fos = new FileOutputStream(file);
							StreamResult xmlResult = new StreamResult(fos);
							try {
								transf.transform(source, xmlResult);
							} finally {
								fos.close();
							}
						}

					}
					root.appendChild(temp);
				}else{
					root.appendChild(temp);
				}
			}

			doc.appendChild(root);
			TransformerFactory tf = TransformerFactory.newInstance();
			AppLogger.logInfo("LocalDataManager", "tf is "+String.valueOf(tf==null));
			Transformer trans = tf.newTransformer();
			AppLogger.logInfo("LocalDataManager", "trans is "+String.valueOf(trans==null));
			DOMSource ds = new DOMSource(doc);
			AppLogger.logInfo("LocalDataManager", "ds is "+String.valueOf(ds==null));
			String path = LocalDataManager.getLocalDataDir("lesson");
			// getLocalDataDir("lesson") ends in a slash, so the id is appended directly; an id
			// that resolves outside that folder returns false before anything is written.
			File file = new File(path + lesson.id+".xml");
			if(!isWithinDir(new File(path), file)){
				AppLogger.logWarn("LocalDataManager", "invalid lesson id = "+lesson.id);
				return false;
			}
			file.createNewFile();
			FileOutputStream lessonFos = new FileOutputStream(file);
			StreamResult sr = new StreamResult(lessonFos);
			AppLogger.logInfo("LocalDataManager", "sr is "+String.valueOf(sr==null));
			try {
				trans.transform(ds, sr);
			} finally {
				lessonFos.close();
			}
			success = true;

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			success = false;

		}catch (FileNotFoundException e) {
			e.printStackTrace();
			success = false;

		}catch(TransformerException e){
			e.printStackTrace();
			success = false;

		}
		return success;
	}

	/**
	 * 向课程的试题场景中添加组件，并重新保存课程xml
	 */
	public final boolean addQuestionToLesson(String lessonId, LessonShortcut question) {
		// Adds a component to the lesson's first phase of type 2, creating that phase at the end
		// when none exists, and then saves the whole lesson again. It returns false when the
		// lesson has no phases, the question is null, or parsing or saving fails.
		getInstance();
		String xmlPath = "file://" + LocalDataManager.getLocalDataDir("lesson")+lessonId + ".xml";
		LessonContent lessonContent = null;
		LessonParser lessonParser = new LessonParser(RuiKlasseApplication.getAppContext(), lessonId);
		try {
			lessonContent = lessonParser.parseLesson(xmlPath);

			// 不存在phase
			if (lessonContent == null || lessonContent.units == null || lessonContent.units.size() <= 0) {
				return false;
			}

			int indexOfElement = -1;
			LessonPart phase = null;
			// 遍历场景，获取试题场景
			for (int i = 0; i < lessonContent.units.size(); i++) {
				if (lessonContent.units.get(i).type == 2) {
					indexOfElement = i;
					phase = lessonContent.units.get(i);
					break;
				}
			}
			// 不存在则新建试题场景
			if (phase == null) {// 插入元素phase
				phase = new LessonPart();
				phase.type = 2;
				phase.title = "";
				phase.items = new ArrayList();
			}

			if (question == null) {
				return false;
			}

			// The new id is the item count before adding, so a phase already holding 3 items gives
			// the question id 3.
			question.id = phase.items.size();
			phase.items.add(question);// 插入phase内的元素
			// indexOfElement stays -1 when no type-2 phase was found, and the new phase is then
			// appended.
			if (indexOfElement >= 0 && indexOfElement < lessonContent.units.size()) {
				lessonContent.units.set(indexOfElement, phase);
			} else {
				lessonContent.units.add(phase);
			}

			// 获取资源信息
			if (lessonContent != null && lessonContent.units != null) {
				LessonPart phase2 = null;
				for (int i = 0; i < lessonContent.units.size(); i++) {
					if (lessonContent.units.get(i).type == 2) {
						phase2 = lessonContent.units.get(i);
						break;
					}
				}
				if (phase2 != null && phase2.items != null) {
					if (lessonContent.resources == null) {
						lessonContent.resources = new ArrayList();
					}
					// For each position-1 item in the type-2 phase, its resource/xml/<key>.xml is
					// read back into lessonContent.resources; getZipCode, getStreet and getCity
					// map to title, publisher and isbn, the same attributes saveOfflineLesson
					// writes there as id, name and type.
					for (int j = 0; j < phase2.items.size(); j++) {
						if (phase2.items.get(j).position == 1) {
							LessonShortcut shortcut = phase2.items.get(j);
							RuiKlasseApplication.getAppContext();
							ResourceParser resourceParser = new ResourceParser();
							String xmlName = "/" + shortcut.key + ".xml";
							getInstance();
							String urlPath = "file://" + LocalDataManager.getLocalDataDir("resource", "xml") + xmlName;

							List books = resourceParser.parseResources(urlPath);
							if(books!=null) {
								for (int k = 0; k < books.size(); k++) {
									BookInfo resource = new BookInfo();
									resource.author = shortcut.key;
									resource.title = ((Address) books.get(k)).getZipCode();
									resource.publisher = ((Address) books.get(k)).getStreet();
									resource.isbn = ((Address) books.get(k)).getCity();
									lessonContent.resources.add(resource);
								}
							}
						}
					}
				}
			}
			try {
				// saveOfflineLesson rewrites lesson/<id>.xml and the component resource files from
				// the updated content.
				return saveOfflineLesson(lessonContent);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		} catch (AppException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 将xml文档保存到指定文件
	 */
	private static boolean writeDomToFile(Document doc, String path) {
		// Writes a DOM document to path with a default Transformer, overwriting the file, and
		// turns any exception into false after logging it.
		try {
			TransformerFactory.newInstance().newTransformer()
					.transform(new DOMSource(doc), new StreamResult(new File(path)));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.logError("LocalDataManager", "LocalDataManager saveXML error", e);
			return false;
		}
	}

	/**
	 * 读取sdcard上的文件内容，文件不存在时返回null
	 */
	public static byte[] readFileBytes(String path, String fileName) throws IOException {
		// Reads RuiKlasse/path/fileName fully into memory. It returns null when the file does not
		// exist, throws IOException when storage is not mounted, and rethrows read errors.
		byte[] bytes = null;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD card unavailable");
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/" + path, fileName);
		if (file.exists()) {
			FileInputStream inputStream = null;
			ByteArrayOutputStream outputStream = null;
			try {
				inputStream = new FileInputStream(file);
				outputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[512];
				int len;
				while ((len = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len);
				}
				outputStream.flush();
				bytes = outputStream.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bytes;
	}

	/**
	 * 删除本地的资源文件
	 */
	public static void deleteResourceFiles(List<BookInfo> resourceList) {
		// Deletes local resource files using the same name rules as findMissingResourceNames. An
		// "rklasse" entry is a folder, and File.delete removes it only when it is empty. Names
		// that resolve outside their type folder are logged and skipped.
		if (resourceList != null) {
			for (int i = 0; i < resourceList.size(); i++) {
				String typeDir = LocalDataManager.getResourceTypeDir(resourceList.get(i).isbn);
				String resourcePath = LocalDataManager.getLocalDataDir("resource", typeDir);
				AppLogger.logDebug("LocalDataManager", "del the resource file at " + resourcePath + resourceList.get(i).title + "." + resourceList.get(i).isbn);
				File file;
				if (typeDir.equals("rklasse")) {
					file = new File(resourcePath + resourceList.get(i).title);
				} else {
					file = new File(resourcePath + resourceList.get(i).title + "." + resourceList.get(i).isbn);
				}
				if (!isWithinDir(new File(resourcePath), file)) {
					AppLogger.logWarn("LocalDataManager", "invalid resource name " + resourceList.get(i).title);
					continue;
				}
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * 判断目标文件是否位于指定目录之内
	 */
	private static boolean isWithinDir(File baseDir, File target) {
		// Compares canonical paths, which resolves ".." and symbolic links: with base /s/lesson,
		// the target /s/lesson/../x.xml becomes /s/x.xml and fails. Requiring base + separator as
		// the prefix keeps /s/lessonX from matching /s/lesson. A canonicalization error returns
		// false.
		try {
			String base = baseDir.getCanonicalPath();
			String path = target.getCanonicalPath();
			return path.equals(base) || path.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 移动文件，目标目录不存在时自动创建
	 */
	public static boolean moveFile(String oldDir, String oldName, String newDir, String newName) {
		// Renames oldDir/oldName to newDir/newName using absolute paths, creating newDir when
		// needed; it returns false when the source is missing or renameTo fails, for example
		// across file systems.
		File file = new File(oldDir + File.separator + oldName);
		if (!file.exists()) {
			return false;
		}
		File newDirFile = new File(newDir);
		if (!newDirFile.exists()) {
			newDirFile.mkdirs();
		}
		return file.renameTo(new File(newDir + File.separator + newName));
	}

	/**
	 * 加载本地保存的试卷
	 */
	public static ExerciseInfo loadPaper(String fileName, String parent) {
		// Loads Paper/<userId>/<parent>/<fileName>/<fileName>.xml, the layout savePaperToXml
		// produces when its path is that folder and the paper title equals fileName. It returns
		// null when the file is missing or parsing fails.
		ExerciseInfo paper = null;
		String path = Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/" + RuiKlasseApplication.session.userId + "/" + parent + "/" + fileName;
		if (new File(path, fileName + ".xml").exists()) {
			RuiKlasseApplication.getCurrentActivity();
			HomeworkParser parser = new HomeworkParser(fileName);
			try {
				paper = parser.parse("file://" + path + "/" + fileName + ".xml");
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
		return paper;
	}

	/**
	 * 将题干中宽度超过maxWidth的图片宽度改为maxWidth，并去掉其高度
	 */
	public static String formatStemInfoPicSize(String stemInfo, int maxWidth) {
		// Caps image widths in HTML text at maxWidth and removes their height. Only lowercase
		// self-closing tags with src, width and height in that order match the pattern; uppercase
		// <IMG> passes the first check but is left unchanged. Example with maxWidth 500: `<img
		// src="a.png" width="800" height="600"/>` becomes `<img src="a.png" width="500" />`.
		AppLogger.logDebug("LocalDataManager", "formatStemInfoPicSize stemInfo=" + stemInfo);
		if (stemInfo != null && stemInfo.length() != 0 && (stemInfo.indexOf("<img") >= 0 || stemInfo.indexOf("<IMG") >= 0)) {
			Matcher matcher = Pattern.compile("<img.+?src=.+?width=\"\\d+?\".+?height=\"\\d+?\".+?/>").matcher(stemInfo);
			while (matcher.find()) {
				String imgStr = matcher.group();
				AppLogger.logDebug("LocalDataManager", "formatStemInfoPicSize imgStr=" + imgStr);
				if (imgStr.indexOf("width=") >= 0) {
					// The width digits are read from just after the first width=" in the tag.
					String widthPart = imgStr.substring(imgStr.indexOf("width=\"") + 7, imgStr.length());
					if (widthPart != null && widthPart.length() > 0 && widthPart.indexOf("\"") >= 0) {
						String widthStr = widthPart.substring(0, widthPart.indexOf("\""));
						try {
							int realWidth = Integer.parseInt(widthStr);
							AppLogger.logDebug("LocalDataManager", "formatStemInfoPicSize realwidth =" + realWidth);
							if (realWidth > maxWidth) {
								String newImgStr = imgStr.replace("width=\"" + widthStr + "\"", "width=\"" + String.valueOf(maxWidth) + "\"");
								Matcher heightMatcher = Pattern.compile("height=\"\\d+?\"").matcher(newImgStr);
								while (heightMatcher.find()) {
									newImgStr = newImgStr.replace(heightMatcher.group(), "");
								}
								// String.replace changes every identical copy of this tag in the
								// text, not just the occurrence the matcher found.
								stemInfo = stemInfo.replace(imgStr, newImgStr);
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}
			AppLogger.logDebug("LocalDataManager", "formatStemInfoPicSize newStemInfo =" + stemInfo);
			return stemInfo;
		}
		AppLogger.logDebug("LocalDataManager", "formatStemInfoPicSize stemInfo is null or not include <img>");
		return stemInfo;
	}

}

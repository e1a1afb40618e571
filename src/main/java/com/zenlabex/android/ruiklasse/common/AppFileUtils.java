/*
 * Static helpers for the RuiKlasse client that scale bitmaps onto a white canvas, read and write
 * small files under fixed external-storage folders, parse group JSON into ChapterData lists, and
 * launch plugin activities. The main data path starts in parseGroupPlugInfos, which turns a JSON
 * array into ChapterData groups. Each group's attachments come from parseAttachments.
 * startPluginActivity consumes that list and, for type-2 activities, writes a per-group XML file
 * through writeGroupXmlFile and escapeXml before starting the plugin for a result. writeStructFile
 * and readStructFile form a save/load pair keyed by id. The class holds no state of its own; the
 * only shared value it reads is RuiKlasseApplication.userRole.
 */
package com.zenlabex.android.ruiklasse.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.activity.CommentViewHolder;
import com.zenlabex.android.ruiklasse.model.entity.Activity2;
import com.zenlabex.android.ruiklasse.model.entity.ChapterData;
import com.zenlabex.android.ruiklasse.model.entity.NameValue;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.view.CustomToast2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件工具类
 * 
 */
public final class AppFileUtils {

	/**
	 * 
	 * Desc 加载Bitmap
	 * 
	 * @param img
	 * @param width
	 * @param height
	 * @return
	 */
	public static final Bitmap loadScaledBitmap(final String img, final int width, final int height) {
		// The result starts as a white width×height ARGB canvas. Any decoded image is handed to
		// LocalDataManager.drawBitmapWithMode together with that canvas, and the returned bitmap
		// replaces it.
		Bitmap resBitmap = null;
		try {
			resBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // 外部处理绘制

			Canvas canvas = new Canvas(resBitmap); // 内部处理绘制
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			// 画笔覆盖颜色
			paint.setStyle(Style.FILL);
			paint.setColor(Color.WHITE);
			canvas.drawRect(0, 0, resBitmap.getWidth(), resBitmap.getHeight(), paint);
			canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
					| Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			canvas.restore();

			Options opts = new Options();
			// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight; no pixels
			// are allocated. The ratios below compare those sizes with the target size.
			opts.inJustDecodeBounds = true; // 不加载到内存，返回拿到图片宽高
			BitmapFactory.decodeFile(img, opts);
			int imgWidth = opts.outWidth;
			int imgHeight = opts.outHeight;
			float width_ratio = imgWidth / (float) width;
			float height_ratio = imgHeight / (float) height;

			// The larger ratio above 1 picks the sample size. For a 1600x900 image and a 400x300
			// target, the ratios are 4.0 and 3.0, so getSampleSize(4.0) returns 4 and the image
			// decodes at 400x225.
			int originSampleSize = 1;
			if (width_ratio <= 1.0f && height_ratio <= 1.0f) {
				originSampleSize = 1;
			} else if (width_ratio <= 1.0f && height_ratio > 1.0f) {
				originSampleSize = getSampleSize(height_ratio, originSampleSize);
			} else if (width_ratio > 1.0f && height_ratio <= 1.0f) {
				originSampleSize = getSampleSize(width_ratio, originSampleSize);
			} else if (width_ratio > 1.0f && height_ratio > 1.0f) {
				if (width_ratio >= height_ratio) {
					originSampleSize = getSampleSize(width_ratio, originSampleSize);
				} else {
					originSampleSize = getSampleSize(height_ratio, originSampleSize);
				}
			} else {
				// This branch is reached only when a ratio is NaN, because every comparison with
				// NaN is false. A sample size of 0 matches neither branch below, so the plain
				// white canvas is returned.
				originSampleSize = 0;
			}

			// 原始采样取整
			opts.inSampleSize = originSampleSize;
			opts.inJustDecodeBounds = false; // 加载图片

			// Mode 0 is passed when the image is decoded at full size and mode 2 when it was
			// subsampled. What each mode does is decided by LocalDataManager.
			if (opts.inSampleSize == 1) {
				Bitmap sourceBitmap = LocalDataManager.getInstance().drawBitmapWithMode(resBitmap,
						BitmapFactory.decodeFile(img, opts), 0);
				resBitmap = sourceBitmap;
			} else if (opts.inSampleSize > 1) {
				Bitmap sourceBitmap = LocalDataManager.getInstance().drawBitmapWithMode(resBitmap,
						BitmapFactory.decodeFile(img, opts), 2);
				resBitmap = sourceBitmap;
			}
		} catch (OutOfMemoryError e) {
			// After an OutOfMemoryError the method returns null if the canvas itself could not be
			// created, otherwise it returns the white canvas.
			e.printStackTrace();
			AppLogger.logError("CommentActivityUtils", "getBitmap error ", e);
		}

		return resBitmap;
	}

	/**
	 * 获取Uri路径
	 * 
	 * @param context
	 * @param uri
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		// 返回查询数据
		Cursor cursor = null;
		// 返回数据字段title
		final String column = "_data";
		// 返回数据字段
		final String[] projection = { column };
		try {
			// Only the "_data" column is requested, and selection and selectionArgs are passed
			// through unchanged.
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			// A null cursor or an empty result gives null. The finally block still closes any
			// cursor that was opened, including on these early returns.
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			} else {
				// getColumnIndexOrThrow raises IllegalArgumentException if the provider's result
				// has no "_data" column.
				final int index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(index);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * 
	 * Desc 获取采样比例
	 * 
	 * @param pixel
	 * @return
	 */
	private static int getSampleSize(float pixel, int originSimpleSize) {
		// Doubles the start value until it is at least pixel, so the result is the smallest power
		// of two not below the ratio. For example, 3.0 gives 1, then 2, then 4.
		for (; originSimpleSize > 0; originSimpleSize = originSimpleSize * 2) {
			if (!(pixel > originSimpleSize)) {
				return originSimpleSize;
			}
		}
		// Reached only if doubling overflows int and the value turns non-positive. In that case
		// the sample size falls back to 1.
		originSimpleSize = 1;
		return originSimpleSize;
	}

	/**
	 * 
	 * Desc 读struct文件
	 * 
	 * @param filePath
	 * @param fileName
	 * @return
	 */
	public static String readStructFile(String filePath, String fileName) {
		// The directory is created even for a read, so a missing folder is never an error here.
		File dir = new File(filePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// Uses File(dir, name), so filePath needs no trailing separator. This differs from
		// writeStructFile, which concatenates strings.
		File file = new File(dir, fileName + ".struct");
		FileReader fr = null;
		BufferedReader fBr = null;
		String puzzleStruct = "";
		if (file.exists()) {
			try {
				fr = new FileReader(file);
				fBr = new BufferedReader(fr);
				// 逐行读取并拼接
				String fileData = "";
				// Lines are joined with their line breaks removed, so a struct written on several
				// lines reads back as one line.
				while ((fileData = fBr.readLine()) != null) {
					puzzleStruct += fileData;
				}

			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (null != fBr) {
					try {
						fBr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (null != fr) {
					try {
						fr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (null != puzzleStruct) {
			AppLogger.logDebug("CommentActivityUtil", "loadPuzzleStruct2LocalById id = " + fileName + " puzzleStruct = "
					+ (puzzleStruct));
		} else {
			AppLogger.logDebug("CommentActivityUtil", "loadPuzzleStruct2LocalById id = " + fileName + " puzzleStruct = null");
		}

		// Returns an empty string when the file is absent, and whatever was read before the
		// failure when an IOException occurs.
		return puzzleStruct;
	}

	/**
	 * 解析 实时通讯status activity对象
	 * 
	 * @param jsonArray
	 */
	public static ArrayList<ChapterData> parseGroupPlugInfos(JSONArray jsonArray) {
		// A null array gives null, not an empty list.
		if (null != jsonArray) {
			AppLogger.logDebug("bootPlugApk", "act.activityType = " + "parse2GroupPlugInfos" + " jsonArray = "
					+ (jsonArray.toString()));
			ArrayList<ChapterData> groupPlugInfos = new ArrayList<ChapterData>();
			try {
				ChapterData defaultGroupPlugInfo = null;
				int plugInfos = jsonArray.length();
				for (int i = 0; i < plugInfos; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);

					ChapterData chapterData = new ChapterData();
					// getString and getJSONArray throw on a missing key. The catch below then
					// discards the whole list and returns null.
					chapterData.title = (jsonObject.getString("groupsNum"));

					// Group "0" is the default group. It is kept aside rather than added, so with
					// groups "0","1","2" the result holds only groups 1 and 2.
					if ("0".equals(chapterData.title)) {
						defaultGroupPlugInfo = new ChapterData();
						defaultGroupPlugInfo.subtitle = (jsonObject.getString("text"));
						defaultGroupPlugInfo.iconUrl = (jsonObject.getString("bgPicAttachmentID"));
						defaultGroupPlugInfo.url = (jsonObject.getString("bgName"));
						defaultGroupPlugInfo.children = (parseAttachments(jsonObject.getJSONArray("contentData")));
						// 只有一个的时候 默认添加到最后
						if (plugInfos == 1) {
							// When the array holds only the default group, it is returned once,
							// relabelled as group "1".
							chapterData.title = "1";
							chapterData.subtitle = defaultGroupPlugInfo.subtitle;
							chapterData.iconUrl = defaultGroupPlugInfo.iconUrl;
							chapterData.url = defaultGroupPlugInfo.url;
							chapterData.children = defaultGroupPlugInfo.children;
							groupPlugInfos.add(chapterData);
						}
					} else {
						chapterData.subtitle = (jsonObject.getString("text"));
						chapterData.iconUrl = (jsonObject.getString("bgPicAttachmentID"));
						chapterData.url = (jsonObject.getString("bgName"));
						chapterData.children = (parseAttachments(jsonObject.getJSONArray("contentData")));

						// Only groups that come after the default in array order inherit from it.
						// A group listed before "0" keeps its own empty fields.
						if (null != defaultGroupPlugInfo) {
							if (null == chapterData.subtitle || chapterData.subtitle.length() == 0) {
								chapterData.subtitle = defaultGroupPlugInfo.subtitle;
							}

							if (null == chapterData.iconUrl || chapterData.iconUrl.length() == 0) {
								chapterData.iconUrl = defaultGroupPlugInfo.iconUrl;
							}

							if (null == chapterData.url || chapterData.url.length() == 0) {
								chapterData.url = defaultGroupPlugInfo.url;
							}

							if (null == chapterData.children) {
								chapterData.children = new ArrayList<NameValue>();
							}

							// The default group's attachments are appended after the group's own
							// attachments. The same NameValue objects are shared, not copies.
							if (null != defaultGroupPlugInfo.children && defaultGroupPlugInfo.children.size() > 0) {
								for (int j = 0; j < defaultGroupPlugInfo.children.size(); j++) {
									chapterData.children.add(defaultGroupPlugInfo.children.get(j));
								}
							}
						}

						groupPlugInfos.add(chapterData);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Any JSON error makes the caller receive null, even if some groups were already
				// parsed.
				return null;
			}
			return groupPlugInfos;
		}
		return null;
	}

	/**
	 * 解析 实时通讯status activity对象的文件信息信息
	 * 
	 * @param jsonArray
	 */
	private static ArrayList<NameValue> parseAttachments(JSONArray jsonArray) {
		if (null != jsonArray) {
			// Entries that fail to parse are skipped one by one, so the list may be shorter than
			// the array.
			ArrayList<NameValue> arrayList = new ArrayList<NameValue>();
			int fileNum = jsonArray.length();
			for (int i = 0; i < fileNum; i++) {
				try {
					JSONObject fileObject = jsonArray.getJSONObject(i);
					String attachmentID = fileObject.getString("attachmentID");
					String fileName = fileObject.getString("fileName");
					arrayList.add(new NameValue(attachmentID, fileName));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return arrayList;
		}
		return null;
	}

	/**
	 * 目录是否存在文件
	 * 
	 * @param fileDir
	 * @param fileMd5Name
	 * @return
	 */
	public static boolean fileExists(String fileDir, String fileMd5Name) {
		// The directory and name are joined as plain strings, so fileDir must end with a
		// separator.
		return new File(fileDir + fileMd5Name).exists();
	}

	/**
	 * 若路径不存在则创建
	 * 
	 * @param filePath
	 */
	public static void ensureDirectory(String filePath) {
		File dir = new File(filePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	// 提示安装对应插件
	public static void showInstallConfirmDialog(Activity act, String apkFileName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		// The dialog cannot be dismissed by Back or an outside tap; only the yes or no button
		// closes it. Yes passes the APK file name to OpenApkClickListener.
		builder.setMessage(act.getString(R.string.activity_install_paint_confirm_msg)).setCancelable(false)
				.setPositiveButton(act.getString(R.string.answer_yes), new OpenApkClickListener(apkFileName, act))
				.setNegativeButton(act.getString(R.string.answer_no), new CancelClickListener());
		builder.setIcon(R.drawable.app_icon);
		builder.setTitle(act.getString(R.string.activity_plugin_prompt));
		builder.create().show();
	}

	/**
	 * 
	 * Desc 解析组数据跳转插件数据
	 * 
	 * @param act
	 */
	public static void startPluginActivity(Activity act, String packageName, String className, Activity2 groupPlugInfo,
			ArrayList<ChapterData> groupInfoList, String extraFilePath) {
		// The plugin is told to put its output files in this folder, which is created first.
		String paletteTempPath = Environment.getExternalStorageDirectory() + "/RuiKlasse/paletteBitmapTemp";

		File file = new File(paletteTempPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		Intent intent = new Intent();
		intent.setClassName(packageName, className);
		// 插件临时文件存放路径
		intent.putExtra("output", paletteTempPath);

		// The launch happens only if this flag ends up true. Type 1 sets it even when
		// groupInfoList is null.
		boolean isGroupDetailsVaild = false;

		if (null != groupPlugInfo && groupPlugInfo.activityType == 1) {
			isGroupDetailsVaild = true;
		}

		int plugInfoSize = null == groupInfoList ? 0 : groupInfoList.size();
		if (null != groupInfoList) {

			for (int i = 0; i < plugInfoSize; i++) {
				ChapterData groupPlugInfoBean = groupInfoList.get(i);

				if (null != groupPlugInfoBean && null != groupPlugInfo) {
					// The switch uses the activity's type, not the group's. Every loop iteration
					// therefore takes the same case, and only the per-group data changes.
					switch (groupPlugInfo.activityType) {
					case 1:
						isGroupDetailsVaild = true;
						break;
					case 2:
						String xmlPathDir = Environment.getExternalStorageDirectory() + "/RuiKlasse/xml/";
						// The millisecond timestamp names each group's XML file. A later iteration
						// can reuse a name if the clock has not advanced, and then overwrites the
						// earlier file.
						String writeXmlName = System.currentTimeMillis() + ".xml";

						// xml 文件传递
						ArrayList<NameValue> handWriteGroupLists0 = groupPlugInfoBean.children; // 组数据
						// 需要写入xml文件
						int subChapterDataSize0 = groupInfoList.size();
						ChapterData defaultHandPlugInfo = null;
						int defaultChildrenSize0 = 0;
						// 取第一个组号为"0"的默认组
						for (int j = 0; j < subChapterDataSize0; j++) {
							ChapterData subChapterData = groupInfoList.get(j);
							if (subChapterData.title.equals("0")) {
								defaultHandPlugInfo = groupInfoList.get(j);
								// For userRole 0, every other group's attachments are appended to
								// the default's children for now. defaultChildrenSize0 records the
								// original length so they can be trimmed back below.
								if (RuiKlasseApplication.userRole == 0) {
									defaultChildrenSize0 = defaultHandPlugInfo.children.size();
									for (ChapterData cd : groupInfoList) {
										if (null != cd && !cd.title.equals("0")) {
											defaultHandPlugInfo.children.addAll(cd.children);
										}
									}
								}
								break;
							}
						}

						try {
							ArrayList<NameValue> handWriteGroupLists = handWriteGroupLists0;
							// For a non-default group, the list is copied before the default
							// attachments are added, so the group's own children list is left
							// unchanged.
							if (!groupPlugInfoBean.title.equals("0") && null != defaultHandPlugInfo) {
								handWriteGroupLists = new ArrayList<NameValue>(handWriteGroupLists0);
								handWriteGroupLists.addAll(defaultHandPlugInfo.children);

								// A blank or null url is filled from the default group, together
								// with iconUrl. This changes the caller's ChapterData objects
								// permanently.
								if (null == groupPlugInfoBean.url || (null != groupPlugInfoBean.url && (null != groupPlugInfoBean.url && "".equals(groupPlugInfoBean.url.trim())))) {
									groupPlugInfoBean.url = defaultHandPlugInfo.url;
									groupPlugInfoBean.iconUrl = defaultHandPlugInfo.iconUrl;
								}
							}

							// For the default group under userRole 0, the written list is the
							// default's children including every group's attachments added above.
							writeGroupXmlFile(handWriteGroupLists, xmlPathDir, writeXmlName, groupPlugInfoBean.subtitle, groupPlugInfoBean.url, groupPlugInfoBean.iconUrl);
							if (!groupPlugInfoBean.title.equals("0") && null != defaultHandPlugInfo) {
								handWriteGroupLists.removeAll(defaultHandPlugInfo.children);
							}

							if (null != defaultHandPlugInfo) {
								if (RuiKlasseApplication.userRole == 0) {
									// Cuts the default's children back to their original length,
									// undoing the additions made for userRole 0.
									defaultHandPlugInfo.children.subList(defaultChildrenSize0, defaultHandPlugInfo.children.size()).clear();
								}
							}

							// 参数控制
							intent.putExtra("xmlPath", "file://" + xmlPathDir + writeXmlName);
							// The xmlPath extra set just above is replaced on each iteration, so
							// the plugin receives the file of the last group processed.
							isGroupDetailsVaild = true;
						} catch (IOException e) {
							// A failed write clears the flag, but a later group that writes
							// successfully sets it back to true.
							isGroupDetailsVaild = false;
							e.printStackTrace();

							CustomToast2.show(act, act.getString(R.string.error_rw_sdcard_data),
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 3: // 文本
						// As with xmlPath, the last group's subtitle is the text the plugin
						// receives.
						intent.putExtra("text", groupPlugInfoBean.subtitle);

						isGroupDetailsVaild = true;
						break;
					default:
						break;
					}
				}
			}
		} else {
			AppLogger.logDebug("bootToolApk", "groupPlugInfo is null");
		}

		if (isGroupDetailsVaild) {
			try {
				AppLogger.logDebug("bootToolApk", " extraFilePath = " + extraFilePath);

				intent.putExtra("extraFilePath", extraFilePath);
				// The result comes back to this Activity's onActivityResult with request code
				// 100001. A missing plugin or any other launch failure shows an error toast.
				act.startActivityForResult(intent, 100001);
			} catch (Exception e) {
				CustomToast2.show(act, act.getString(R.string.acitvity_plugin_start_error),
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		} else {
			CustomToast2.show(act, act.getString(R.string.acitvity_data_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 绑定CommentViewHolder
	 * 
	 * @param contentHolder
	 * @param convertView
	 */
	public static void bindCommentViews(CommentViewHolder contentHolder, View convertView) {
		// Caches each child view of a comment list row in the holder, so later binds skip
		// findViewById. The casts fail if the layout's view types differ.
		contentHolder.commentContract = ((ImageView) convertView.findViewById(R.id.comment_contract));
		contentHolder.commentInfo = ((LinearLayout) convertView.findViewById(R.id.comment_info)); // 内容展示区域

		contentHolder.flowers = ((ImageView) convertView.findViewById(R.id.flowers));
		contentHolder.eggs = ((ImageView) convertView.findViewById(R.id.eggs));
		contentHolder.countFlowers = ((TextView) convertView.findViewById(R.id.count_flowers));
		contentHolder.countEggs = ((TextView) convertView.findViewById(R.id.count_eggs));

		contentHolder.commentStuInfo = ((TextView) convertView.findViewById(R.id.comment_stu_info));
		contentHolder.commentNo = ((TextView) convertView.findViewById(R.id.comment_no));
		contentHolder.commentTeacher = ((ImageView) convertView.findViewById(R.id.comment_teacher));

		contentHolder.downloadingProgress = ((ProgressBar) convertView.findViewById(R.id.pb_downloading_con));

		contentHolder.bottomBlankLayout = ((LinearLayout) convertView.findViewById(R.id.listview_item_bottom_blank_layout));

		contentHolder.branchLayout = ((LinearLayout) convertView.findViewById(R.id.listview_item_branchlayout));
		contentHolder.bottomBgLayout = ((LinearLayout) convertView.findViewById(R.id.listview_item_bottom_bg_layout));
		contentHolder.topBgLayout = ((LinearLayout) convertView.findViewById(R.id.listview_item_top_bg_layout));
		contentHolder.bodyLayout = ((LinearLayout) convertView.findViewById(R.id.listview_item_bodylayout));
	}

	/**
	 * 
	 * Desc 写struct文件
	 * 
	 * @param directoryPath
	 * @param puzzleStruct
	 * @param id
	 */
	public static void writeStructFile(String directoryPath, String puzzleStruct, String id) {
		// 拼图struct
		File structDir = new File(directoryPath);
		// Unlike readStructFile, the path is built by string concatenation, so directoryPath must
		// end with a separator.
		if (!structDir.exists()) {
			new File(directoryPath).mkdirs();
		}
		if (id != null && id.length() != 0) {
			FileOutputStream fw = null;
			try {
				fw = new FileOutputStream(directoryPath + id + ".struct");
				AppLogger.logDebug("savePuzzleStruct2LocalById", "puzzleStruct = " + (puzzleStruct));
				// A null puzzleStruct still creates or truncates the file, leaving it empty.
				if (null != puzzleStruct) {
					AppLogger.logDebug("savePuzzleStruct2LocalById", "save puzzleStruct to " + directoryPath + id + ".struct");
					fw.write(puzzleStruct.getBytes("UTF-8"));
				}
				fw.flush();
			} catch (Exception e) {
				// Every failure is only logged; the caller gets no signal that the write failed.
				e.printStackTrace();
			} finally {
				if (null != fw) {
					try {
						fw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			AppLogger.logDebug("savePuzzleStruct2LocalById", "Error !! id = null");
		}
	}

	/**
	 * 
	 * Desc 写二进制文件
	 * 
	 * @param filePath
	 * @param fileBytes
	 * @param fileName
	 */
	public static void writeBytesFile(String filePath, byte[] fileBytes, String fileName) {
		File nomediaDir = new File(filePath);
		if (!nomediaDir.exists()) {
			new File(filePath).mkdirs();
		}

		// With null bytes nothing is written, but the directory has already been created.
		if (fileBytes != null) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(filePath + fileName);
				fos.write(fileBytes);
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 创建组的xml文件
	 * 
	 * 
	 */
	private static void writeGroupXmlFile(ArrayList<NameValue> plugAttachments, String xmlPathDir, String writeXmlName, String groupsName, String groupBgName,
			String groupsBgAttachmentId) throws IOException {
		// If any of the list, directory or name is null, the method returns without writing or
		// throwing.
		if (plugAttachments != null && xmlPathDir != null && writeXmlName != null) {
			File dir = new File(xmlPathDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File writeFile = new File(xmlPathDir + writeXmlName);
			if (!writeFile.exists()) {
				try {
					writeFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
			}

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(writeFile);

				fos.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>".getBytes("UTF-8"));
				// Produces one jigsaws root element with name, bgName and bgPicAttachmentID
				// attributes. A null value is concatenated as the text "null".
				fos.write(("<jigsaws name=\"" + escapeXml(groupsName) + "\" bgName=\"" + escapeXml(groupBgName) + "\" bgPicAttachmentID=\"" + escapeXml(groupsBgAttachmentId) + "\">").getBytes("UTF-8"));
				int plugAttachmentsCount = plugAttachments.size();
				for (int i = 0; i < plugAttachmentsCount; i++) {
					NameValue plugAttachmentsBean = plugAttachments.get(i);
					if (null != plugAttachmentsBean) {
						// Each attachment becomes a jigsaw element with its name as id, its value
						// as name, and a fixed png type. Null entries are skipped.
						fos.write(("<jigsaw id=\"" + escapeXml(plugAttachmentsBean.name) + "\" name=\"" + escapeXml(plugAttachmentsBean.value) + "\" type=\"png\"/>").getBytes("UTF-8"));
					}
				}

				fos.write("</jigsaws>".getBytes("UTF-8"));
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();

				throw e;
			} finally {
				if (null != fos) {
					// An exception from close is not caught, so it also reaches the caller as an
					// IOException.
					fos.close();
				}
			}
		}
	}

	/**
	 * 转义xml属性值中的特殊字符
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// The ampersand is replaced first. Otherwise the entities added afterwards would be
		// escaped again; for example, "<" would end up as "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * 
	 * Desc 拷贝插件到内置存储器
	 * 
	 * @param ctx
	 * @param fileName
	 * @return
	 */
	public static boolean copyAssetToSdcard(Context ctx, String fileName) {
		InputStream is = null;
		FileOutputStream fos = null;
		AssetManager am = ctx.getAssets();
		try {
			is = am.open(fileName);
			// The APK is copied under a fixed folder using the asset's own file name.
			File apkDir = new File("/mnt/sdcard/RuiKlasse/apk/");
			if (!apkDir.exists()) {
				apkDir.mkdirs();
			}
			File apkFile = new File("/mnt/sdcard/RuiKlasse/apk/" + fileName);
			if (apkFile.exists()) {
				apkFile.createNewFile();
			}
			// Opening the stream truncates any existing copy, so the file is always rewritten in
			// full.
			fos = new FileOutputStream("/mnt/sdcard/RuiKlasse/apk/" + fileName);

			byte[] buffer = new byte[1024];
			int byteCount = -1;
			while ((byteCount = is.read(buffer)) != -1) {
				fos.write(buffer, 0, byteCount);
			}
			fos.flush();
			// true is returned only after every byte has been copied. A missing asset or any I/O
			// error gives false.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * 将离线图片保存到制定目录
	 * 
	 * @param actImageBuff
	 * @return
	 */
	public static boolean saveOfflineImage(byte[] actImageBuff) {
		File buffDir = new File("/mnt/sdcard/RuiKlasse/act_offline_buff/");
		if (!buffDir.exists()) {
			buffDir.mkdirs();
		}
		// Image Name

		String actImageName = "";
		// The name uses the GMT+08:00 wall clock, whatever the device's time zone is.
		Calendar Cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00")); // 获得中国时区Calendar对象

		int years = Cal.get(Calendar.YEAR);
		int months = (Cal.get(Calendar.MONTH) + 1);
		int days = Cal.get(Calendar.DATE);
		int hours = Cal.get(Calendar.HOUR_OF_DAY);
		int minutes = Cal.get(Calendar.MINUTE);
		int seconds = Cal.get(Calendar.SECOND);
		int milliSeconds = Cal.get(Calendar.MILLISECOND);

		// The fields are not zero-padded, so month 3 appears as "3". Two saves in the same
		// millisecond get the same name, and the second overwrites the first.
		actImageName = "act_offline_" + String.format("%d-%d-%d %d-%d-%d.%d", years, months, days,
				hours, minutes, seconds, milliSeconds) + ".png";
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream("/mnt/sdcard/RuiKlasse/act_offline_buff/" + actImageName);

			fos.write(actImageBuff);
			fos.flush();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * 
	 * Desc 读取本地缓存的Image
	 * 
	 * @param iconUrl
	 * @return
	 */
	public static byte[] loadCachedImage(String iconUrl) {
		byte[] value = null;
		try {
			// Reads from the act_image_buff cache keyed by the URL. Any IOException gives null,
			// the same as a cache miss.
			value = LocalDataManager.readFileBytes("act_image_buff", iconUrl);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 
	 * Desc 查找包信息
	 * 
	 * @param act
	 * @param packageName
	 * @return
	 */
	public static PackageInfo findPackageInfo(Activity act, String packageName) {
		try {
			// Flags 0 ask for basic package data only. A package that is not installed gives null
			// instead of an exception.
			return act.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 
	 * Desc read GroupInfo文件内容信息
	 * 
	 * @param fileName
	 * @return
	 */
	public static Activity2 readGroupInfo(String fileName) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			String filePath = "/mnt/sdcard/RuiKlasse/act_groupInfo_buff/";
			// Creates the folder if it is missing. A missing file then fails in FileInputStream
			// and leads to null.
			ensureDirectory(filePath);

			fis = new FileInputStream(filePath + fileName);
			// only the cached Activity2 and its String[] fields are read back from the shared card
			ois = new ObjectInputStream(fis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!Activity2.class.getName().equals(desc.getName()) && !String[].class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "not a group info class");
					}
					return super.resolveClass(desc);
				}
			};
			// Any stream, class or cast failure is caught below and turned into null.
			return (Activity2) ois.readObject();
		} catch (Exception e1) {
			e1.printStackTrace();
			return null;
		} finally {
			// Each stream is closed in its own try, so a failure closing one does not stop the
			// other from being closed.
			try {
				if (null != fis) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				if (null != ois) {
					ois.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

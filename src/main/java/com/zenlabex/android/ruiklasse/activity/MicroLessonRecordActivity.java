/*
 * Shows a courseware lesson in a WebView with an annotation panel and records the screen and
 * microphone into a micro-lesson video. onCreate reads the lesson ids from the intent, derives the
 * output paths and starts CoursewareFetchThread; initView then parses the courseware and wires the
 * WebView, panel and buttons. Recording starts with startScreenRecord, which asks for
 * screen-capture permission; onActivityResult then builds an AVC encoder, a muxer, a virtual
 * display and an audio recorder. drainEncoder polls the encoder on the handler until
 * stopScreenRecord releases everything, after which onBackPressed hands the separate audio and
 * video files to MuxThread. Swipes on the WebView turn pages and taps advance animations.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.DialogUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.biz.CourseParser;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.ScreenStream;
import com.zenlabex.android.ruiklasse.model.entity.LessonDetail;
import com.zenlabex.android.ruiklasse.view.CCWebView2;
import com.zenlabex.android.ruiklasse.view.CustomToast2;
import com.zenlabex.android.ruiklasse.view.PostilPanel;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 微课录制Activity
 */
public class MicroLessonRecordActivity extends BaseActivity implements View.OnTouchListener {

	/**
	 * 日志TAG
	 */
	static String TAG = "MicroLessonRecordActivity";

	/**
	 * Created in onCreate and returned by getHandler; drainEncoder posts drainRunnable on it, and
	 * the status messages from onCreate and onBackPressed are sent to it.
	 */
	MessageHandler handler;

	String microLessonId = "";
	String microLessonName = "";

	/**
	 * 当前的课件ID
	 */
	String coursewareId = "";

	/**
	 * 课件路径
	 */
	String coursewarePath = "";

	/**
	 * 课件信息
	 */
	List lessonList;

	/**
	 * 课件链接的哈希表
	 */
	Map linkMap;

	/**
	 * 当前课件的页数
	 */
	int currentPage = 1;

	/**
	 * 手指按下时的X坐标
	 */
	float touchDownX;

	/**
	 * 手指按下时的Y坐标
	 */
	float touchDownY;

	/**
	 * 手指松开时的X坐标
	 */
	float touchUpX;

	/**
	 * 手指松开时的Y坐标
	 */
	float touchUpY;

	boolean coursewareReady = false;

	int pageSize = 10;

	/**
	 * 手指按下时的时间
	 */
	private long touchDownTime;

	private RelativeLayout recordInfoLayout;

	private static final int REQUEST_CODE = 600001;

	String extraText = "";

	LinearLayout postilLayout;
	LinearLayout draftView;

	/**
	 * 显示课件内容的WebView
	 */
	WebView webView;

	PostilPanel postilPanel;

	LinearLayout startRecordButton;
	ImageButton eraserButton;
	ImageButton pencilButton;
	ImageButton cleanButton;
	ImageButton showDraftButton;
	TextView recordControlText;
	Chronometer recordChronometer;
	
	/**
	 * onBackPressed reads this flag to choose between stopping the recording and leaving for the
	 * main screen.
	 */
	boolean isRecording = false;

	/** Upload and submit retries left; MessageHandler spends one per failure. */
	int retryCount = 3;

	/** Attachment id returned by the video upload, sent with the micro-lesson record. */
	String uploadTaskId;

	ProgressDialog progressDialog;

	/**
	 * Obtained in onCreate; its capture intent is launched by startScreenRecord and its result
	 * turned into mediaProjection in onActivityResult.
	 */
	private MediaProjectionManager projectionManager;

	/**
	 * Non-null only between a granted capture request and releaseEncoders; startScreenRecord asks
	 * for permission only while it is null.
	 */
	private MediaProjection mediaProjection;

	/**
	 * Refilled by each dequeueOutputBuffer call in drainEncoder with the offset, size and flags of
	 * the returned buffer; set to null on release.
	 */
	private MediaCodec.BufferInfo bufferInfo;

	/**
	 * Surface created by the encoder; the virtual display renders the screen into it, so frames
	 * reach the encoder without any copying in this class.
	 */
	private Surface inputSurface;

	private MediaCodec videoEncoder;

	/**
	 * Writes the encoded video track to recordDir plus videoFileName; it may only be started after
	 * the encoder reports its output format.
	 */
	private MediaMuxer muxer;
	/**
	 * Guards both writeSampleData in drainEncoder and stop in releaseEncoders, since a muxer that
	 * never started must not be stopped.
	 */
	private boolean muxerStarted = false;
	/**
	 * Minus one means no track yet; drainEncoder treats a second format change while this is set
	 * as an error, so releaseEncoders resets it.
	 */
	private int trackIndex = -1;

	/**
	 * Density and pixel size of the default display, read in onCreate; the encoder and virtual
	 * display use these so the video matches the full screen.
	 */
	private int screenDensity;
	private int recordWidth;
	private int recordHeight;

	/**
	 * Set in onCreate: recordDir ends with a slash, videoFileName is the raw encoder output and
	 * videoBaseName the final file that MuxThread writes.
	 */
	String recordDir = "";
	String videoFileName = "";
	private int defaultCount = 10;
	String videoBaseName = "";

	/**
	 * audioFile doubles as the "audio is running" marker: it is non-null only after the recorder
	 * was set up, and every failure path resets it to null.
	 */
	private MediaRecorder audioRecorder;
	private File audioFile;
	String audioPath;

	/**
	 * Posted by drainEncoder every 10 ms; releaseEncoders sets it to null and onActivityResult
	 * creates a RecordReloadRunnable in its place for the next recording.
	 */
	public Runnable drainRunnable = new RecordRefreshRunnable(this);

	private Bitmap recordBgBitmap;
	private Bitmap pencilBitmap;
	private Bitmap eraserBitmap;
	private Bitmap cleanBitmap;
	Drawable showDraftDrawable;
	Drawable showResourceDrawable;
	Drawable startRecordDrawable;
	Drawable stopRecordDrawable;
	private Bitmap showDraftBitmap;
	private Bitmap showResourceBitmap;
	private Bitmap startRecordBitmap;
	private Bitmap stopRecordBitmap;

	private Drawable recordBgDrawable;
	
	private Drawable pencilDrawable;

	private Drawable eraserDrawable;

	private Drawable cleanDrawable;

	/**
	 * 初始化界面：解析课件、设置并加载显示课件的WebView、批注面板和按钮事件
	 */
	static void initView(MicroLessonRecordActivity activity) {
		// Runs after CoursewareFetchThread, since it expects coursewareId to be set and the
		// courseware to be present under the local data dir.
		AppLogger.logDebug(TAG, "initView()");
		activity.recordChronometer.setFormat("%s");
		activity.recordChronometer.setText("00:00");
		// The returned directory is used as a plain string prefix, so page file names are appended
		// directly, as in coursewarePath plus "xml.xml".
		activity.coursewarePath = LocalDataManager.getLocalDataDir("resource/rklasse", new String[]{activity.coursewareId});
		new File(String.valueOf(activity.coursewarePath) + "xml.xml");
		AppLogger.logDebug(TAG, "initView() coursewarePath " + activity.coursewarePath);
		RuiKlasseApplication.getAppContext();
		CourseParser parser = new CourseParser();
		try {
			// The parser yields the page list, whose first entry names the first page, and a map
			// from page numbers as strings to page file names, which onTouch uses for swiping.
			activity.lessonList = parser.parse("file://" + activity.coursewarePath + "xml.xml");
			activity.linkMap = parser.getLinkMap();

			// 初始化WebView
			AppLogger.logDebug(TAG, "initWebView()");
			activity.webView.getSettings().setJavaScriptEnabled(true);
			// Exposes an ActivityHolder wrapping this activity to the page scripts under the name
			// JSI; JavaScript must be enabled first for it to be reachable.
			activity.webView.addJavascriptInterface(new ActivityHolder(activity), "JSI");
			activity.webView.getSettings().setBuiltInZoomControls(false);
			activity.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			activity.webView.setOnTouchListener(activity);
			activity.webView.setClickable(true);
			activity.webView.setLongClickable(true);
			// Software rendering for the WebView layer.
			activity.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

			// 根据屏幕密度设置默认缩放
			int densityDpi = activity.getResources().getDisplayMetrics().densityDpi;
			// Maps screen density to a default zoom: low becomes CLOSE, medium MEDIUM, high FAR;
			// any other density, for example 320 dpi, falls through the default case and keeps
			// MEDIUM.
			WebSettings.ZoomDensity density = WebSettings.ZoomDensity.MEDIUM;
			switch (densityDpi) {
				case DisplayMetrics.DENSITY_LOW:
					density = WebSettings.ZoomDensity.CLOSE;
					break;
				case DisplayMetrics.DENSITY_MEDIUM:
					density = WebSettings.ZoomDensity.MEDIUM;
					break;
				case DisplayMetrics.DENSITY_HIGH:
					density = WebSettings.ZoomDensity.FAR;
					break;
				default:
					break;
			}
			activity.webView.getSettings().setDefaultZoom(density);
			activity.webView.setWebChromeClient(new ProgressWebChromeClient(activity));
			activity.webView.setWebViewClient(new LessonWebViewClient(activity));

			// 加载第一页
			String firstPage = ((LessonDetail) activity.lessonList.get(0)).getTitle();
			// Page numbers start at 1 and must stay in step with the loaded URL, because onTouch
			// looks up the neighbouring keys from this counter.
			activity.currentPage = 1;
			activity.webView.loadUrl("file://" + activity.coursewarePath + firstPage);
			activity.webView.setVisibility(View.VISIBLE);
			AppLogger.logDebug(TAG, "initWebView() url file://" + activity.coursewarePath + firstPage);
		} catch (AppException e) {
			// On a parse failure the activity returns to the main screen and finishes before the
			// annotation panel and button listeners are set up.
			AppLogger.logError(TAG, "Parse Course failed", e);
			CommonUtils.showShortToast(R.string.courseware_parser_failed);
			// 回到主页面
			Intent intent = new Intent(activity.activity, NewMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			activity.finish();
			return;
		}

		// 批注面板
		activity.postilPanel = new PostilPanel(activity.activity);
		// The panel view is inflated with mode 1 into postilLayout, which sits over the
		// courseware; saved annotations are then loaded asynchronously.
		activity.postilLayout.addView(activity.postilPanel.inflateView(1));
		activity.postilPanel.loadAnnotationsAsync();

		// Each button gets its own listener object holding this activity; the record toggle is the
		// one that drives startScreenRecord and isRecording.
		activity.eraserButton.setOnClickListener(new EraserModeListener(activity));
		activity.pencilButton.setOnClickListener(new PencilModeListener(activity));
		activity.cleanButton.setOnClickListener(new CleanModeClickListener(activity));
		activity.showDraftButton.setOnClickListener(new DraftToggleListener(activity));
		activity.startRecordButton.setOnClickListener(new RecordToggleListener(activity));

		// Created once here and kept for the handler and listeners to show; it is not shown at
		// this point.
		activity.progressDialog = new ProgressDialog(activity.activity);
	}
	
	/**
	 * Moves every ready encoded frame into the muxer without blocking, then reschedules itself. It
	 * returns false whatever happens; callers only use it for its side effects.
	 */
	final boolean drainEncoder() {
		AppLogger.logDebug(TAG, "shaodan drainEncoder 1111111");
		// Any drain already queued is cancelled first so that only one drain is pending on
		// handler at a time; the method re-posts itself after 10 ms at the end, which turns it
		// into a polling loop on the UI thread.
		handler.removeCallbacks(drainRunnable);
		while (true) {
			AppLogger.logDebug(TAG, "shaodan drainEncoder 22222222222");
			// Timeout 0 makes the call return at once, so INFO_TRY_AGAIN_LATER ends this round of
			// draining instead of blocking the UI thread.
			int bufferIndex = videoEncoder.dequeueOutputBuffer(bufferInfo, 0);
			if (bufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
				// nothing available yet
				AppLogger.logDebug(TAG, "shaodan drainEncoder 333333333");
				break; // out of while
			} else if (bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				AppLogger.logDebug(TAG, "shaodan drainEncoder 444444444444");
				// should happen before receiving buffers, and should only happen once
				if (trackIndex >= 0) {
					AppLogger.logDebug(TAG, "shaodan drainEncoder 44444444444 error");
					throw new RuntimeException("format changed twice");
				}
				AppLogger.logDebug(TAG, "shaodan drainEncoder 5555555555");
				// The track is added from the encoder's own output format, which carries the codec
				// config, and the muxer starts as soon as this single video track exists.
				trackIndex = muxer.addTrack(videoEncoder.getOutputFormat());
				if (!muxerStarted && trackIndex >= 0) {
					AppLogger.logDebug(TAG, "shaodan drainEncoder 66666666666");
					muxer.start();
					muxerStarted = true;
				}
			} else if (bufferIndex < 0) {
				// not sure what's going on, ignore it
				AppLogger.logDebug(TAG, "shaodan drainEncoder 77777777777");
			} else {
				AppLogger.logDebug(TAG, "shaodan drainEncoder 8888888888888  bufferIndex " + bufferIndex);
				ByteBuffer encodedData = videoEncoder.getOutputBuffer(bufferIndex);
				if (encodedData == null) {
					AppLogger.logDebug(TAG, "shaodan drainEncoder 88888888 error");
					throw new RuntimeException("couldn't fetch buffer at index "
							+ bufferIndex);
				}

				// Codec config buffers are zeroed so they are not written as samples, since the
				// format passed to addTrack already holds that data.
				if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
					// The codec config data was pulled out and fed to the muxer when we got
					// the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
					bufferInfo.size = 0;
				}

				if (bufferInfo.size != 0) {
					AppLogger.logDebug(TAG, "shaodan drainEncoder 9999999999");
					if (muxerStarted) {
						AppLogger.logDebug(TAG, "shaodan drainEncoder 000000000000");
						// The buffer is narrowed to offset through offset plus size, for example 0
						// to 4096 for a 4096-byte frame, so writeSampleData reads exactly this
						// frame.
						encodedData.position(bufferInfo.offset);
						encodedData.limit(bufferInfo.offset + bufferInfo.size);

						muxer.writeSampleData(trackIndex, encodedData, bufferInfo);
					}
				}

				// Each dequeued index is released even when nothing was written, otherwise the
				// encoder runs out of output buffers and stalls.
				videoEncoder.releaseOutputBuffer(bufferIndex, false);

				// End-of-stream stops this round, but the re-post below still follows; only
				// releaseEncoders removes the pending callback.
				if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					break; // out of while
				}
			}
		}
		
		// 10 ms between rounds at 30 frames per second means roughly three polls per frame
		// interval.
		handler.postDelayed(drainRunnable, 10);
		return false;
	}

	/**
	 * Tears down capture in dependency order: cancel polling, stop the muxer so the MP4 is
	 * finalised, then the encoder, its input surface and the projection.
	 */
	private void releaseEncoders() {
		AppLogger.logDebug(TAG, "shaodan releaseEncoders 1111111");
		// Polling is cancelled first so no drain runs against an encoder or muxer that is being
		// released.
		handler.removeCallbacks(drainRunnable);
		if (muxer != null) {
			AppLogger.logDebug(TAG, "shaodan releaseEncoders 222222222222");
			// MediaMuxer.stop throws if start was never called, which happens when recording ended
			// before the first format change.
			if (muxerStarted) {
				AppLogger.logDebug(TAG, "shaodan releaseEncoders 33333333333");
				muxer.stop();
			}
			muxer.release();
			muxer = null;
			muxerStarted = false;
		}
		AppLogger.logDebug(TAG, "shaodan releaseEncoders 444444444444");
		if (videoEncoder != null) {
			// Every field is nulled after release so a later call, or a new recording, sees them
			// as absent and rebuilds them.
			videoEncoder.stop();
			videoEncoder.release();
			videoEncoder = null;
		}
		if (inputSurface != null) {
			inputSurface.release();
			inputSurface = null;
		}
		if (mediaProjection != null) {
			mediaProjection.stop();
			mediaProjection = null;
		}
		// drainRunnable is dropped as well; onActivityResult recreates it, so a restart after this
		// works only through that path.
		bufferInfo = null;
		drainRunnable = null;
		// Reset so the next recording's first format change is accepted instead of being seen as a
		// second one.
		trackIndex = -1;
	}

	/**
	 * 获取Handler
	 * @return Handler
	 */
	@Override
	public final Handler getHandler() {
		// Lets shared code such as the listeners and background threads post to this activity's
		// MessageHandler.
		return handler;
	}

	/**
	 * 启动录屏
	 */
	public final void startScreenRecord() {
		AppLogger.logDebug(TAG, "shaodan startScreenRecord 1111");
		try {
			// Any failure while creating the output directory is only printed; later file creation
			// will then fail instead.
			File recordDirFile = new File(recordDir);
			if (!recordDirFile.exists()) {
				recordDirFile.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Recording itself begins in onActivityResult once the user grants capture; when a
		// projection already exists nothing is started here.
		if (mediaProjection == null) {
			startActivityForResult(
					projectionManager.createScreenCaptureIntent(),
					REQUEST_CODE);
			AppLogger.logDebug(TAG, "shaodan startScreenRecord return mMediaProjection == null");
		} 
	}

	public final void stopScreenRecord() {
		AppLogger.logDebug(TAG, "shaodan stopScreenRecord 1111");
		// Video is released before audio; both files stay on disk for MuxThread to combine.
		releaseEncoders();

		// audioFile is non-null only when the recorder started, so this check keeps stop from
		// being called on a recorder that failed or was never made.
		if (audioFile != null) {
			audioRecorder.stop();
			audioRecorder.release();
			audioRecorder = null;
			AppLogger.logInfo("停止录音：" + audioFile.getName());
			audioFile = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a granted request with data builds the pipeline; a cancelled request with this
		// request code shows the same failure toast.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE && data != null) {
				// The projection can only be obtained from the result code and data that the
				// capture intent returned.
				mediaProjection = projectionManager.getMediaProjection(
						resultCode, data);
				AppLogger.logDebug(TAG, "shaodan startRecording 1111111");
				// Needed after a previous recording, since releaseEncoders leaves drainRunnable
				// null.
				if (drainRunnable == null) {
					drainRunnable = new RecordReloadRunnable(this);
				}
				DisplayManager dm = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
				Display display = dm.getDisplay(Display.DEFAULT_DISPLAY);
				if (display == null) {
					throw new RuntimeException("No display found.");
				}
				AppLogger.logDebug(TAG, "shaodan prepareVideoEncoder 1111111");
				bufferInfo = new MediaCodec.BufferInfo();
				// The encoder takes its input from a Surface, so the colour format is
				// COLOR_FormatSurface and the size matches the virtual display.
				MediaFormat format = MediaFormat.createVideoFormat(
						MediaFormat.MIMETYPE_VIDEO_AVC, recordWidth, recordHeight);
				format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
						MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
				// 500 kbit/s at 30 fps; with an I-frame interval of 1 a key frame is asked for
				// every second.
				format.setInteger(MediaFormat.KEY_BIT_RATE, 500 * 1000);
				format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
				format.setInteger(MediaFormat.KEY_CAPTURE_RATE, 30);
				// 1000000 / 30 gives 33333 microseconds, so a still screen keeps producing one
				// repeated frame per frame interval instead of none.
				format.setInteger(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER, 1000000 / 30);
				format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
				format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1); // 1 seconds between I-Frames
				AppLogger.logDebug(TAG, "shaodan prepareVideoEncoder 2222222222222");
				try {
					// createInputSurface must come after configure and before start, which is the
					// order MediaCodec requires.
					videoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
					videoEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
					inputSurface = videoEncoder.createInputSurface();
					videoEncoder.start();
					AppLogger.logDebug("shaodan", "shaodan prepareVideoEncoder 333333333333");
				} catch (IOException ioe) {
					// On an encoder failure everything created so far is released and no muxer,
					// display or audio is started.
					releaseEncoders();
					return;
				}
				AppLogger.logDebug(TAG, "shaodan startRecording 2222222222222");
				try {
					// The muxer writes an MP4 at recordDir, a slash, and videoFileName; its
					// creation failure is rethrown unchecked rather than handled.
					muxer = new MediaMuxer(recordDir + "/" + videoFileName,
							MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
				} catch (IOException ioe) {
					AppLogger.logDebug(TAG, "shaodan startRecording 2222222222 error");
					throw new RuntimeException("MediaMuxer creation failed", ioe);
				}
				AppLogger.logDebug(TAG, "shaodan startRecording 333333333333 ");
				// From here the screen is drawn into inputSurface, so the encoder begins producing
				// frames for drainEncoder.
				mediaProjection.createVirtualDisplay("Recording Display", recordWidth, recordHeight,
						screenDensity, 0 /* flags */, inputSurface,
						null /* callback */, null /* handler */);
				// The first call drains whatever is ready and starts the 10 ms polling loop on the
				// handler.
				drainEncoder();
				
				// Audio goes to its own file at audioPath and is merged with the video later by
				// MuxThread.
				if (audioFile == null) {
					try {
						audioFile = new File(audioPath);
						audioFile.createNewFile();
						
						// MediaRecorder must be set up in this order: source, output format,
						// encoder, output file, then prepare and start.
						audioRecorder = new MediaRecorder();
						audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
						audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
						audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
						audioRecorder.setOutputFile(audioFile.getAbsolutePath());
						audioRecorder.prepare();
						audioRecorder.start();

						AppLogger.logInfo("startRecorder 录音中" + audioFile.getName());
					} catch (IllegalStateException e) {
						// If the recorder cannot start, recording continues with video only and
						// audioFile is reset to null so stopScreenRecord skips the audio stop.
						e.printStackTrace();
						if (audioRecorder != null) {
							audioRecorder.release();
							audioRecorder = null;
						}
						audioFile = null;
					} catch (IOException e) {
						e.printStackTrace();
						if (audioRecorder != null) {
							audioRecorder.release();
							audioRecorder = null;
						}
						audioFile = null;
					}
				}
				
			} else {
				CommonUtils.showShortToast("无法开始屏幕录制");
			}
		} else if (resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_CODE) {
			CommonUtils.showShortToast("无法开始屏幕录制");
		}
	}

	@Override
	public void onBackPressed() {
		// While recording, Back stops recording instead of leaving. It stops capture and audio,
		// shows a progress message, then starts MuxThread with the audio file, the raw
		// video and the final output path.
		if (isRecording) {
			AppLogger.logDebug(TAG, "stop microlesson_record");
			recordControlText.setText("开始微课录制");
			stopScreenRecord();
			isRecording = false;
			Message.obtain(
					handler,
					61208,
					"正在生成微课视频，请稍候")
					.sendToTarget();
			// The raw video path is recordDir plus videoFileName and the output is recordDir plus
			// videoBaseName; with microLessonId 42 that is video_42.mp4 to 42.mp4 in the same
			// folder.
			new MuxThread(this, audioPath, recordDir + videoFileName,
					recordDir + videoBaseName).start();

			if (recordChronometer != null) {
				recordChronometer.stop();
			}
		} else {
			// 回到主页面
			Intent intent = new Intent(activity, NewMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// 记录onCreate的日志
		AppLogger.logDebug("MicroLessonRecordActivity", "MicroLessonRecordActivity onCreate begin");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.microlesson_record_main);

		// 初始化变量
		handler = new MessageHandler(this, (byte) 0);

		// 获取Intent传递过来的数据
		final Intent intent = this.getIntent();
		// The intent is expected to carry coursewareId, microLessonId and microLessonName as
		// extras.
		final Bundle bundle = intent.getExtras();

		coursewareId = bundle.getString("coursewareId");
		microLessonId = bundle.getString("microLessonId");
		microLessonName = bundle.getString("microLessonName");

		// 初始化变量
		lessonList = null;
		// 课件链接
		linkMap = null;

		// 设置屏幕的高度和宽度
		final DisplayMetrics dm = new DisplayMetrics();
		// screenWidth and screenHeight are fields of the base activity, filled here from the
		// default display.
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		AppLogger.logDebug(TAG, "shaodan pingmu screenWidth " + screenWidth + " screenHeight " + screenHeight);
		// All recording files share one folder on external storage, and each name includes
		// microLessonId, so recording the same lesson again reuses the same paths.
		recordDir = android.os.Environment.getExternalStorageDirectory()
				+ "/RuiKlasse/MicroLessonRecord/";
		videoFileName = "video_" + microLessonId + ".mp4";
		videoBaseName = microLessonId + ".mp4";
		audioPath = android.os.Environment.getExternalStorageDirectory()
				+ "/RuiKlasse/MicroLessonRecord/audio_" + microLessonId + ".mp4";

		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenDensity = metrics.densityDpi;
		// The recording size is the full display size in pixels, so the encoder output has the
		// screen's resolution and orientation at creation time.
		recordWidth = metrics.widthPixels;
		recordHeight = metrics.heightPixels;
	
		projectionManager = (MediaProjectionManager)
				getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		
		backgroundView = (LinearLayout) this.findViewById(R.id.bg);
		setBackgroundImage("teaching_bg.jpg");
		webView = (CCWebView2) this.findViewById(R.id.web_content);

		// 初始化UI组件
		// 微课录制相关组件
		startRecordButton = (LinearLayout) this.findViewById(R.id.start_microlesson_record_btn);

		eraserButton = (ImageButton) this.findViewById(R.id.eraser_postil_btn);
		pencilButton = (ImageButton) this.findViewById(R.id.pencil_postil_btn);
		cleanButton = (ImageButton) this.findViewById(R.id.clean_postil_btn);

		showDraftButton = (ImageButton) this.findViewById(R.id.show_draft_btn);

		// 录制状态文字效果
		recordControlText = (TextView) this.findViewById(R.id.record_controlrecord_textview);

		postilLayout = (LinearLayout) this
				.findViewById(R.id.microlesson_postilLayout);
		draftView = (LinearLayout) this.findViewById(R.id.draft_Layout);

		recordChronometer = (Chronometer) this.findViewById(R.id.record_chronometer);
		
		recordInfoLayout = (RelativeLayout) this.findViewById(R.id.microlesson_record_info_layout);

		// 背景图片
		if (recordBgBitmap != null && !recordBgBitmap.isRecycled() && FilePaths.recycleBitmaps) {
			recordBgBitmap.recycle();
		}

		// Skin images are decoded from files under the skin path; a missing file returns null and
		// the view keeps its layout background.
		recordBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "microrecord_recordbg.png");
		if (recordBgBitmap != null) {
			recordBgDrawable = new BitmapDrawable(recordBgBitmap);
			recordInfoLayout.setBackgroundDrawable(recordBgDrawable);
		}
		
		//笔尖图片
		if (pencilBitmap != null && !pencilBitmap.isRecycled() && FilePaths.recycleBitmaps) {
			pencilBitmap.recycle();
		}

		pencilBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "microrecord_pencil.png");
		if (pencilBitmap != null) {
			pencilDrawable = new BitmapDrawable(pencilBitmap);
			pencilButton.setBackgroundDrawable(pencilDrawable);
		}
		
		// 橡皮图片
		if (eraserBitmap != null && !eraserBitmap.isRecycled() && FilePaths.recycleBitmaps) {
			eraserBitmap.recycle();
		}

		eraserBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "microrecord_eraser.png");
		if (eraserBitmap != null) {
			eraserDrawable = new BitmapDrawable(eraserBitmap);
			eraserButton.setBackgroundDrawable(eraserDrawable);
		}
		
		// 清空图片
		if (cleanBitmap != null && !cleanBitmap.isRecycled() && FilePaths.recycleBitmaps) {
			cleanBitmap.recycle();
		}

		cleanBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "microrecord_clean.png");
		if (cleanBitmap != null) {
			cleanDrawable = new BitmapDrawable(cleanBitmap);
			cleanButton.setBackgroundDrawable(cleanDrawable);
		}
		
		// 查看草稿图片
		if (showDraftBitmap != null && !showDraftBitmap.isRecycled() && FilePaths.recycleBitmaps) {
			showDraftBitmap.recycle();
		}

		showDraftBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "microrecord_showdraft.png");
		if (showDraftBitmap != null) {
			showDraftDrawable = new BitmapDrawable(showDraftBitmap);
			showDraftButton.setBackgroundDrawable(showDraftDrawable);
		}

		// 显示教学资源图片
		if (showResourceBitmap != null && !showResourceBitmap.isRecycled() && FilePaths.recycleBitmaps) {
			showResourceBitmap.recycle();
		}

		// These drawables are kept in fields without being set on a view here; only the
		// start-record image is applied at creation.
		showResourceBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "microrecord_showresource.png");
		if (showResourceBitmap != null) {
			showResourceDrawable = new BitmapDrawable(showResourceBitmap);
		}
		
		// 开始录制按钮图片
		if (startRecordBitmap != null && !startRecordBitmap.isRecycled() && FilePaths.recycleBitmaps) {
			startRecordBitmap.recycle();
		}

		startRecordBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "microrecord_startrecordbtn.png");
		if (startRecordBitmap != null) {
			startRecordDrawable = new BitmapDrawable(startRecordBitmap);
			startRecordButton.setBackground(startRecordDrawable);
		}
		
		// 停止录制按钮图片
		if (stopRecordBitmap != null && !stopRecordBitmap.isRecycled() && FilePaths.recycleBitmaps) {
			stopRecordBitmap.recycle();
		}

		stopRecordBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "microrecord_stoprecordbtn.png");
		if (stopRecordBitmap != null) {
			stopRecordDrawable = new BitmapDrawable(stopRecordBitmap);
		}

		// 设置初始状态
		recordControlText.setVisibility(View.VISIBLE);
		// Initially the text label is shown and the chronometer hidden.
		recordChronometer.setVisibility(View.GONE);

		// A non-empty coursewareId starts CoursewareFetchThread; without one the activity shows a
		// toast and returns to the main screen instead.
		if (coursewareId != null && coursewareId.length() > 0) {
			// 显示进度对话框
			Message.obtain(
					handler,
					61208,
					"正在初始化数据，请稍候")
					.sendToTarget();
			new CoursewareFetchThread(this, (byte) 0).start();
		} else {
			CommonUtils.showShortToast("微课数据错误，无法录制");
			// 回到主页面
			Intent mainIntent = new Intent(activity, NewMainActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mainIntent);
			finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id, final Bundle bundle) {
		// 用于返回的对话框
		Dialog dialog;

		// Dialog 0 takes its title and message from the bundle passed to showDialog, so it must be
		// opened with a bundle carrying those keys.
		switch (id) {
			case 0: 	// Ask if they would like to upload(上传) the Microlesson
				// 生成双按钮的对话框
				dialog = DialogUtils.createCustomTwoButtonDialog(
						activity,
						bundle.getString("title"),
						bundle.getString("message"),
						"上传",
						new UploadStartListener(this),
						"取消",
						new DismissDialogListener4(this));

				break;
			default:
				// Any other id is left to the base activity.
				dialog = super.onCreateDialog(id, bundle);
				break;
		}
		return dialog;
	}

	/**
	 * 处理用户的触屏事件：左右滑动翻页，轻点时播放下一步动画
	 */
	@Override
	public boolean onTouch(final View view, final MotionEvent event) {

		// Only DOWN and UP are used; a swipe is judged from the horizontal distance between them
		// and a tap from distance and time.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 记录按下的位置
			touchDownX = event.getX();
			touchDownY = event.getY();
			touchDownTime = System.currentTimeMillis();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// 记录放开的位置
			touchUpX = event.getX();
			touchUpY = event.getY();

			// 检测用户对页面的操作
			if ((touchUpX - touchDownX) < -100) {
				// 向后翻页
				final Set linkSet = linkMap.entrySet();
				linkSet.iterator();
				// The page count is the size of linkMap; with 5 pages and currentPage 3, a left
				// swipe loads the file under key "4" and moves to page 4.
				final int lessonPageSize = linkSet.size();
				if (currentPage < lessonPageSize) {
					String downPage = (String) linkMap.get(String
							.valueOf(currentPage + 1));
					// The counter only advances when the page file exists in the map, keeping
					// currentPage in step with the loaded page.
					if (downPage != null) {
						webView.loadUrl("file://" + coursewarePath
								+ downPage);
						// 页号累加
						currentPage++;
					}
				} else {
					CustomToast2.show(activity, activity.getString(R.string.is_last_page), Toast.LENGTH_SHORT).show();
				}
				// Swipes that only show the first or last page toast still trigger a screen
				// capture.
				ScreenStream.requestCapture();
			} else if ((touchUpX - touchDownX) > 100) {
				// 向前翻页
				linkMap.entrySet().iterator();

				// Pages start at 1, so a right swipe on page 1 shows the first-page toast instead
				// of loading.
				if (currentPage > 1) {
					String upPage = (String) linkMap.get(String
							.valueOf(currentPage - 1));
					if (upPage != null) {
						webView.loadUrl("file://" + coursewarePath
								+ upPage);
						currentPage--;
					}
				} else {
					CustomToast2.show(activity, activity.getString(R.string.is_first_page), Toast.LENGTH_SHORT).show();
				}
				ScreenStream.requestCapture();
			}

			// 轻点：播放下一步动画
			if (Math.abs(touchUpX - touchDownX) < 20
					&& Math.abs(touchUpY - touchDownY) < 20
					&& (System.currentTimeMillis() - touchDownTime) < 1000) {
				// A tap means moving under 20 pixels on both axes within 1000 ms, for example 5 by
				// 8 pixels in 300 ms; it sends sendOrder109 and runs the page's stepAnimation
				// script.
				ControlApiImpl.getInstance().sendOrder109();
				webView.loadUrl("javascript:stepAnimation();");
			}
		}
		
		// 返回false
		return false;
	}
}

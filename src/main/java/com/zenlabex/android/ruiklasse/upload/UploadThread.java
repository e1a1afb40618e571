/*
 * Uploads one file as a multipart/form-data POST over HttpURLConnection on its own thread,
 * reporting through an UploadStatusListener. run writes four text fields, then streams the file in
 * 1 KB chunks, checking the cancel flag before each read, and then reads the reply to set the
 * final state. States are 0 created, 1 running, 2 cancelled, 3 accepted and 4 failed. Each change
 * is stored in state and sent to the listener. An exception during the upload ends in state 4, and
 * the finally block closes the file, the connection and the output stream.
 */
package com.zenlabex.android.ruiklasse.upload;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class UploadThread extends Thread
{
  private String result = "";
  private String uploadUrl;
  /**
   * Bytes of the file body written so far, counted up from 0 by the read loop.
   */
  private long uploadedBytes;
  private long startTime;
  private long endTime;
  private UploadStatusListener statusListener;
  /**
   * Volatile because cancel is called from another thread while run loops on this flag.
   */
  private volatile boolean cancelled = false;
  private byte state = 0;
  private File file;
  private int threadId = -1;
  /**
   * The file name cut at its first '.', so "notes.v2.txt" gives "notes"; null when the file is
   * null or missing.
   */
  private String baseName;

  public UploadThread(String uploadUrl, File file, UploadStatusListener listener)
  {
    this.uploadUrl = uploadUrl;
    this.file = file;
    this.threadId = 0;
    this.state = 0;
    if ((this.file != null) && (this.file.exists()))
    {
      this.baseName = this.file.getName();
      if ((this.baseName != null) && (this.baseName.indexOf(".") >= 0))
        this.baseName = this.baseName.substring(0, this.baseName.indexOf("."));
    }
    DefaultUploadNotifier notifier;
    // A null listener is replaced by the logging notifier, so statusListener is never null after
    // construction.
    if (listener == null)
    {
      notifier = new DefaultUploadNotifier(this);
      notifier.onStatusChange(this.state);
      listener = notifier;
    }
    this.statusListener = listener;
    this.statusListener.onStatusChange(this.state);
  }

  public final void cancel()
  {
    // Takes effect only at the next chunk boundary. A cancelled upload skips the closing boundary
    // and the reply, and ends in state 2.
    this.cancelled = true;
  }

  public final int getThreadId()
  {
    return this.threadId;
  }

  public final byte getUploadState()
  {
    return this.state;
  }

  @Override
  public final void run()
  {
    AppLogger.logDebug("UploadThread", "FileUploadThread run");
    this.state = 1;
    this.statusListener.onStatusChange(this.state);
    // run needs a non-null file: this call is outside the try, so a null file ends the thread with
    // state still at 1.
    String fileName = this.file.getName();
    HttpURLConnection connection = null;
    DataOutputStream out = null;
    FileInputStream fileIn = null;
    try
    {
      LocalDataManager.getInstance();
      // Computed before connecting; a failure here already gives state 4 through the outer catch.
      String fileMd5 = LocalDataManager.computeFileMd5(this.file);
      AppLogger.logDebug("UploadThread", "FileUploadThread uploadUrl " + this.uploadUrl + " md5 " + fileMd5 + " targetFile " + String.valueOf(this.file.isFile()));
      connection = (HttpURLConnection)new URL(this.uploadUrl).openConnection();
      this.startTime = System.currentTimeMillis();
      AppLogger.logDebug("UploadThread", "FileUploadThread startTime " + this.startTime);
      connection.setConnectTimeout(30000);
      // A chunk length of 0 selects the default chunk size, so the body is streamed instead of
      // being buffered whole before sending.
      connection.setChunkedStreamingMode(0);
      connection.setDoInput(true);
      connection.setDoOutput(true);
      connection.setUseCaches(false);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Connection", "Keep-Alive");
      connection.setRequestProperty("Charset", "UTF-8");
      // The boundary is the literal "*****". Each part below opens with "--*****", and the body
      // closes with "--*****--".
      connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
      String contentType = LocalDataManager.getMediaMimeType(this.file.getPath());
      AppLogger.logDebug("UploadThread", "FileUploadThread init HttpURLConnection fileContentType " + contentType + " getPath() " + this.file.getPath());
      // Parts are written in the order filename, filesize, fileMd5, userid, then filebody. The
      // file name and user id go as UTF-8, the Charset named above.
      out = new DataOutputStream(connection.getOutputStream());
      out.writeBytes("--" + "*****" + "\r\n");
      out.writeBytes("Content-Disposition: form-data; name=\"filename\"" + "\r\n" + "\r\n");
      out.write(fileName.getBytes("UTF-8"));
      out.writeBytes("\r\n");
      out.writeBytes("--" + "*****" + "\r\n");
      out.writeBytes("Content-Disposition: form-data; name=\"filesize\"" + "\r\n" + "\r\n");
      // The size is sent as decimal text, so a 2048-byte file sends "2048".
      out.writeBytes(String.valueOf(this.file.length()));
      out.writeBytes("\r\n");
      out.writeBytes("--" + "*****" + "\r\n");
      out.writeBytes("Content-Disposition: form-data; name=\"fileMd5\"" + "\r\n" + "\r\n");
      out.writeBytes(fileMd5);
      out.writeBytes("\r\n");
      out.writeBytes("--" + "*****" + "\r\n");
      out.writeBytes("Content-Disposition: form-data; name=\"userid\"" + "\r\n" + "\r\n");
      out.write(RuiKlasseApplication.session.userId.getBytes("UTF-8"));
      out.writeBytes("\r\n");
      out.writeBytes("--" + "*****" + "\r\n");
      // This header is encoded to UTF-8 as a whole because it holds the file name; writeBytes
      // keeps only the low byte of each char.
      out.write(("Content-Disposition: form-data; name=\"filebody\";filename=\"" + fileName + "\"\r\n").getBytes("UTF-8"));
      out.writeBytes("Content-Type: " + contentType + "\r\n\r\n");
      AppLogger.logDebug("UploadThread", "FileUploadThread write Content-Disposition filename " + fileName + " filesize " + String.valueOf(this.file.length()) + " fileMd5 " + fileMd5 + " fileContentType " + contentType + " userid " + RuiKlasseApplication.session.userId);
      fileIn = new FileInputStream(this.file);
      byte[] buffer = new byte[1024];
      AppLogger.logDebug("UploadThread", "FileUploadThread start write file ");
      // Each chunk is reported with its own size and the new total.
      while (!this.cancelled)
      {
        int readCount = fileIn.read(buffer);
        if (readCount == -1)
          break;
        out.write(buffer, 0, readCount);
        this.uploadedBytes = (readCount + this.uploadedBytes);
        this.statusListener.onUploadProgress(readCount, this.uploadedBytes);
        AppLogger.logDebug("UploadThread", "uploadedLength " + this.uploadedBytes);
      }
      // Only a fully streamed file gets the closing boundary and waits for the server's reply.
      if (!this.cancelled)
      {
        out.writeBytes("\r\n");
        out.writeBytes("--" + "*****" + "--" + "\r\n");
        fileIn.close();
        out.flush();
        int responseCode = connection.getResponseCode();
        AppLogger.logDebug("UploadThread", "FileUploadThread response code:" + responseCode);
        // On HTTP 200 the JSON "result" field decides between state 3 (done) and 4 (refused); a
        // body that fails to parse counts as refused.
        if (responseCode == HttpURLConnection.HTTP_OK)
        {
          InputStream responseStream = connection.getInputStream();
          StringBuffer responseBody = new StringBuffer();
          while (true)
          {
            int ch = responseStream.read();
            if (ch == -1)
              break;
            // Each byte is appended as one char before the body is decoded again below.
            responseBody.append((char)ch);
          }
          AppLogger.logDebug("UploadThread", "FileUploadThread read InputStream " + new String(responseBody.toString().getBytes(), "UTf-8"));
          this.endTime = System.currentTimeMillis();
          // Speed is in bytes per millisecond. The + 1 avoids dividing by zero when start and end
          // fall in the same millisecond; for example, 2048 bytes over 1023 ms gives 2048 / 1024 =
          // 2.
          AppLogger.logInfo("UploadThread", "Thread " + this.threadId + " upload finish.  spend time = " + (this.endTime - this.startTime) + "ms uploadLength = " + this.uploadedBytes + " speed = " + this.uploadedBytes / (this.endTime - this.startTime + 1L));
          try
          {
            JsonWrapper json = new JsonWrapper(new String(responseBody.toString().getBytes(), "UTf-8"));
            boolean succeeded = json.getBoolean("result");
            int code = json.getInt("code");
            if (succeeded)
            {
              this.endTime = System.currentTimeMillis();
              AppLogger.logInfo("UploadThread", "Thread " + this.threadId + " upload finish.  code" + code + " spend time = " + (this.endTime - this.startTime) + "ms uploadLength = " + this.uploadedBytes + " speed = " + this.uploadedBytes / (this.endTime - this.startTime + 1L));
              this.state = 3;
              this.statusListener.onStatusChange(this.state);
            }
            else
            {
              this.endTime = System.currentTimeMillis();
              AppLogger.logInfo("UploadThread", "Thread " + this.threadId + " upload ERROR. code " + code + " spend time = " + (this.endTime - this.startTime) + "ms uploadLength = " + this.uploadedBytes + " speed = " + this.uploadedBytes / (this.endTime - this.startTime + 1L));
              this.state = 4;
              this.statusListener.onStatusChange(this.state);
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
            this.state = 4;
            this.statusListener.onStatusChange(this.state);
          }
          responseStream.close();
        }
        else
        {
          this.endTime = System.currentTimeMillis();
          AppLogger.logInfo("UploadThread", "Thread " + this.threadId + " upload error. response code " + responseCode + " spend time = " + (this.endTime - this.startTime) + "ms uploadLength = " + this.uploadedBytes + " speed = " + this.uploadedBytes / (this.endTime - this.startTime + 1L));
          // State 4 is sent before the error body is read. If reading that body throws, the outer
          // catch sends 4 again.
          this.state = 4;
          this.statusListener.onStatusChange(this.state);
          InputStream errorStream = connection.getErrorStream();
          StringBuffer errorBody = new StringBuffer();
          // getErrorStream can return null when there is no error body, so both the loop and the
          // close check for null.
          while (errorStream != null)
          {
            int ch = errorStream.read();
            if (ch == -1)
              break;
            errorBody.append((char)ch);
          }
          AppLogger.logDebug("UploadThread", "FileUploadThread read InputStream " + errorBody.toString());
          if (errorStream != null)
            errorStream.close();
        }
      }
      else
      {
        AppLogger.logInfo("UploadThread", "Thread " + this.threadId + " stopped. It has uploaded " + this.uploadedBytes + " bytes.");
        // Cancelled uploads end here without reading any response.
        this.state = 2;
        this.statusListener.onStatusChange(this.state);
      }
    }
    catch (Exception e)
    {
      AppLogger.logInfo("UploadThread", "Thread " + this.threadId + " upload error.", e);
      // Connection, stream and MD5 failures all end here the same way, with no retry.
      this.state = 4;
      this.statusListener.onStatusChange(this.state);
    }
    finally
    {
      if (fileIn != null)
      {
        try
        {
          // On the success path fileIn was already closed above; closing a FileInputStream again
          // has no effect.
          fileIn.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      if (connection != null)
      {
        // Each resource closes in its own try, so one failing close does not skip the others.
        try
        {
          connection.disconnect();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      if (out != null)
      {
        try
        {
          out.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
  }
}

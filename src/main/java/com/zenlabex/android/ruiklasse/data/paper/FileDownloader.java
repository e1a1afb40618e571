/*
 * Downloads one URL into a file with several threads, and can resume from per-thread progress
 * saved through DownloadDBHelper. The constructor sends a one-byte ranged GET whose
 * ContentRangeResolver sets totalSize and fileName, so it must succeed before startDownload, which
 * needs both. startDownload restores or resets the progress map, splits the size into equal blocks
 * and starts one DownloadThread per block. It then blocks in monitorThreads. The threads report
 * back through onThreadStateChanged and onThreadProgress, and the monitor polls that shared state
 * every 500 ms, saving progress and notifying the listener until the threads end.
 */
package com.zenlabex.android.ruiklasse.data.paper;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.ServerResponseException;
import com.zenlabex.android.ruiklasse.net.HttpClientManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.methods.HttpGet;

public final class FileDownloader
  implements DownloadThreadListener
{
  /**
   * Bytes per thread, rounded up so that threadCount blocks cover totalSize.
   */
  private long blockSize;
  private int threadCount;
  private String saveDir;
  private File targetFile;
  long totalSize = 0L;
  String fileName = "未知文件";
  private long downloadedSize = 0L;
  private DownloadDBHelper database;
  private DownloadListener2 listener;
  private DownloadThread[] threads;
  /**
   * Last reported state per thread id; filled only by onThreadStateChanged and read by
   * monitorThreads.
   */
  private Map threadStatus;
  String url;
  /**
   * Bytes done per thread id, from 1 to threadCount. It is saved to the database on each monitor
   * pass and gives each new thread its start offset.
   */
  private Map threadProgress;

  public FileDownloader(String url, String saveDir, int threadCount, DownloadListener2 listener)
    throws ServerResponseException, IOException
  {
    try
    {
      AppLogger.logDebug("FileDownloader", "FileDownloader FileDownloader() start");
      this.saveDir = saveDir;
      this.threadCount = threadCount;
      this.listener = listener;
      HttpClientManager clientManager = HttpClientManager.getInstance();
      // The given path gets a leading '/' before resolveUrl; the result is the URL requested below
      // and the key of the download log.
      this.url = clientManager.resolveUrl("/" + url);
      AppLogger.logDebug("FileDownloader", "FileDownloader FileDownloader() url " + "/" + url);
      // request only the first byte to learn the total size and the file name
      HttpGet request = new HttpGet(this.url);
      request.addHeader("Range", "bytes=0-0");
      request.addHeader("Connection", "Keep-Alive");
      // The resolver fills totalSize and fileName, or throws IOException, for example when no size
      // header is present.
      clientManager.execute(request, new ContentRangeResolver(this));
      return;
    }
    catch (ServerResponseException e)
    {
      AppLogger.logInfo("FileDownloader", "Resource not found:" + this.url, e);
      // Both failures report code 0 to the listener and still rethrow, so the caller must handle
      // the exception as well.
      listener.onError(0);
      throw e;
    }
    catch (IOException e)
    {
      AppLogger.logInfo("FileDownloader", "Init download failed", e);
      listener.onError(0);
      throw e;
    }
  }

  public final void startDownload()
    throws IOException
  {
    try
    {
      AppLogger.logDebug("FileDownloader", "FileDownloader download() start");
      AppLogger.logDebug("FileDownloader", "FileDownloader initFileAndDB() start");
      this.database = DownloadDBHelper.getInstance();
      AppLogger.logDebug("FileDownloader", "FileDownloader initFileAndDB() before getDownloadLog");
      // Stored progress for this URL, keyed by Integer thread id with Long offsets, as the casts
      // below expect.
      Map storedProgress = this.database.getDownloadLog(this.url);
      AppLogger.logDebug("FileDownloader", "FileDownloader initFileAndDB() after getDownloadLog");
      this.threadProgress = new ConcurrentHashMap();
      this.downloadedSize = 0L;
      this.threadStatus = new HashMap();
      File dir = new File(this.saveDir);
      if (!dir.exists())
        dir.mkdirs();
      AppLogger.logDebug("FileDownloader", "SaveDir " + dir);
      this.targetFile = new File(dir, this.fileName);
      // A missing target file discards the stored log, so the download restarts from zero even
      // when progress was saved.
      if (!this.targetFile.exists())
      {
        storedProgress = new HashMap();
        this.targetFile.createNewFile();
      }
      // Resuming needs exactly one stored entry per thread. With any other count, the log is
      // deleted and rewritten with zeros for ids 1 to threadCount.
      if ((storedProgress.size() > 0) && (storedProgress.size() == this.threadCount))
      {
        // resume from the stored per-thread progress
        Iterator iterator = storedProgress.entrySet().iterator();
        while (iterator.hasNext())
        {
          Map.Entry entry = (Map.Entry)iterator.next();
          Integer threadId = (Integer)entry.getKey();
          long stored = ((Long)entry.getValue()).longValue();
          long progress;
          if (this.targetFile.exists())
          {
            // The file length is only logged; the thread resumes from the stored value.
            progress = this.targetFile.length();
            AppLogger.logDebug("FileDownloader", "the file : " + this.fileName + " is already exists : size = " + progress + " downloaded from db = " + stored);
            progress = stored;
          }
          else
          {
            progress = stored;
          }
          this.threadProgress.put(threadId, Long.valueOf(progress));
          // downloadedSize starts as the sum of the stored offsets, so later chunk counts add to
          // what was already done.
          this.downloadedSize = (progress + this.downloadedSize);
        }
      }
      else
      {
        for (int i = 0; i < this.threadCount; i++)
        {
          this.threadProgress.put(Integer.valueOf(i + 1), Long.valueOf(0L));
        }
        this.database.deleteDownloadLog(this.url);
        this.database.saveDownloadLog(this.url, this.threadProgress);
      }
    }
    catch (IOException e)
    {
      this.listener.onError(0);
      AppLogger.logInfo("FileDownloader", "File or DB init failed.", e);
      throw e;
    }
    // Ceiling division: 10 bytes over 3 threads gives 4, and 9 over 3 gives 3. A threadCount of 0
    // throws ArithmeticException here.
    if (this.totalSize % this.threadCount == 0L)
      this.blockSize = (this.totalSize / this.threadCount);
    else
      this.blockSize = (this.totalSize / this.threadCount + 1L);
    this.threads = new DownloadThread[this.threadCount];
    for (int i = 0; i < this.threadCount; i++)
    {
      int j = i + 1;
      Integer threadId = Integer.valueOf(j);
      long progress = ((Long)this.threadProgress.get(threadId)).longValue();
      // Each thread gets the shared block size, its own stored offset, its 1-based id, and this
      // downloader as its listener.
      this.threads[i] = new DownloadThread(this.url, this.targetFile, this.blockSize, progress, j, this);
      this.threads[i].setName("DownloadThread" + j);
      this.threads[i].start();
    }
    // Blocks the calling thread until the monitor returns.
    monitorThreads();
  }

  @Override
  public final synchronized void onThreadStateChanged(int threadId, int state)
  {
    // Called from the download threads; synchronized on this downloader, like onThreadProgress.
    this.threadStatus.put(Integer.valueOf(threadId), Integer.valueOf(state));
  }

  /**
   * readCount is the size of the latest chunk and is added to the total. downloaded replaces the
   * thread's stored progress.
   */
  @Override
  public final synchronized void onThreadProgress(int threadId, int readCount, long downloaded)
  {
    this.threadProgress.put(Integer.valueOf(threadId), Long.valueOf(downloaded));
    this.downloadedSize = (readCount + this.downloadedSize);
  }

  /**
   * Asks each thread in state 0 or 1 to stop and leaves stopped, finished or failed threads alone.
   * threads is null until startDownload has run.
   */
  public final void cancelThreads()
  {
    DownloadThread[] arrayOfDownloadThread = this.threads;
    int i = arrayOfDownloadThread.length;
    for (int j = 0; ; j++)
    {
      if (j >= i)
        return;
      if (arrayOfDownloadThread[j].getDownloadState() <= 1)
        arrayOfDownloadThread[j].requestStop();
    }
  }

  public final long getTotalSize()
  {
    return this.totalSize;
  }

  public final String getFileName()
  {
    return this.fileName;
  }

  /**
   * Each pass takes the first matching case. Any failure stops the rest and reports 0. While any
   * thread is in state 0 or 1, it sleeps 500 ms and polls again. Then stopped threads report 6,
   * and otherwise completed ones report 4. For example, states {1:3, 2:2} give 6, and {1:3, 2:3}
   * give 4.
   */
  private void monitorThreads()
  {
    while (true)
    {
      Iterator iterator = this.threadStatus.values().iterator();
      int completed = 0;
      int failed = 0;
      int stopped = 0;
      int active = 0;
      // count the threads per reported state
      while (iterator.hasNext())
      {
        switch (((Integer)iterator.next()).intValue())
        {
        case 0:
        case 1:
          active++;
          break;
        case 2:
          stopped++;
          break;
        case 3:
          completed++;
          break;
        case 4:
          failed++;
          break;
        default:
          break;
        }
      }
      synchronized (this.threadProgress)
      {
        // Saves each thread's current offset, so a later startDownload can resume from it.
        this.database.updateDownloadLog(this.url, this.threadProgress);
      }
      // Sent on every pass, including the last one, before any end code.
      this.listener.onProgress(this.downloadedSize);
      if (failed > 0)
      {
        cancelThreads();
        this.listener.onError(0);
        return;
      }
      if (active > 0)
      {
        try
        {
          // An interrupt only ends this wait early; the loop keeps polling.
          Thread.sleep(500L);
        }
        catch (InterruptedException localInterruptedException)
        {
        }
        continue;
      }
      if (stopped > 0)
      {
        this.listener.onError(6);
        return;
      }
      if (completed > 0)
        break;
    }
    // Normal completion is reported through onError with code 4.
    this.listener.onError(4);
  }
}

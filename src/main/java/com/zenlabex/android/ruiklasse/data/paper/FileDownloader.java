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

/**
 * Splits one remote file into threadCount blocks, downloads them on parallel threads and keeps
 * per-thread progress in the download log so a later run can resume.
 */
public final class FileDownloader
  implements DownloadThreadListener
{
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
  private Map threadStatus;
  String url;
  private Map threadProgress;

  /**
   * Only fetches the size and name: ContentRangeResolver fills totalSize and fileName, which
   * startDownload depends on. On failure the listener gets onError(0) and the exception is
   * rethrown.
   */
  public FileDownloader(String paramString1, String paramString2, int paramInt, DownloadListener2 paramDownloadListener2)
    throws ServerResponseException, IOException
  {
    try
    {
      AppLogger.logDebug("FileDownloader", "FileDownloader FileDownloader() start");
      this.saveDir = paramString2;
      this.threadCount = paramInt;
      this.listener = paramDownloadListener2;
      HttpClientManager localHttpClientManager = HttpClientManager.getInstance();
      this.url = localHttpClientManager.resolveUrl("/" + paramString1);
      AppLogger.logDebug("FileDownloader", "FileDownloader FileDownloader() url " + "/" + paramString1);
      // request only the first byte to learn the total size and the file name
      HttpGet localHttpGet = new HttpGet(this.url);
      // With a one-byte range the server reports the full length after the slash in Content-Range,
      // e.g. "bytes 0-0/52428" gives 52428.
      localHttpGet.addHeader("Range", "bytes=0-0");
      localHttpGet.addHeader("Connection", "Keep-Alive");
      ContentRangeResolver localContentRangeResolver = new ContentRangeResolver(this);
      localHttpClientManager.execute(localHttpGet, localContentRangeResolver);
      return;
    }
    catch (ServerResponseException localServerResponseException)
    {
      AppLogger.logInfo("FileDownloader", "Resource not found:" + this.url, localServerResponseException);
      paramDownloadListener2.onError(0);
      throw localServerResponseException;
    }
    catch (IOException localIOException)
    {
      AppLogger.logInfo("FileDownloader", "Init download failed", localIOException);
      paramDownloadListener2.onError(0);
      throw localIOException;
    }
  }

  /**
   * Prepares the save directory, target file and progress map, starts one DownloadThread per
   * block, then blocks in monitorThreads until the download ends.
   */
  public final void startDownload()
    throws IOException
  {
    try
    {
      AppLogger.logDebug("FileDownloader", "FileDownloader download() start");
      AppLogger.logDebug("FileDownloader", "FileDownloader initFileAndDB() start");
      this.database = DownloadDBHelper.getInstance();
      AppLogger.logDebug("FileDownloader", "FileDownloader initFileAndDB() before getDownloadLog");
      Map localMap = this.database.getDownloadLog(this.url);
      AppLogger.logDebug("FileDownloader", "FileDownloader initFileAndDB() after getDownloadLog");
      this.threadProgress = new ConcurrentHashMap();
      this.downloadedSize = 0L;
      this.threadStatus = new HashMap();
      File localFile = new File(this.saveDir);
      if (!localFile.exists())
        localFile.mkdirs();
      AppLogger.logDebug("FileDownloader", "SaveDir " + localFile);
      this.targetFile = new File(localFile, this.fileName);
      // A missing target file discards the stored log, so every thread starts again from 0.
      if (!this.targetFile.exists())
      {
        localMap = new HashMap();
        this.targetFile.createNewFile();
      }
      // Stored progress is reused only when it has exactly one entry per thread. Otherwise every
      // thread id from 1 to threadCount is reset to 0 and the log is rewritten.
      if ((localMap.size() > 0) && (localMap.size() == this.threadCount))
      {
        // resume from the stored per-thread progress
        Iterator localIterator = localMap.entrySet().iterator();
        while (localIterator.hasNext())
        {
          Map.Entry localEntry = (Map.Entry)localIterator.next();
          Integer localInteger = (Integer)localEntry.getKey();
          long l = ((Long)localEntry.getValue()).longValue();
          long l1;
          if (this.targetFile.exists())
          {
            l1 = this.targetFile.length();
            AppLogger.logDebug("FileDownloader", "the file : " + this.fileName + " is already exists : size = " + l1 + " downloaded from db = " + l);
            l1 = l;
          }
          else
          {
            l1 = l;
          }
          this.threadProgress.put(localInteger, Long.valueOf(l1));
          this.downloadedSize = (l1 + this.downloadedSize);
        }
      }
      else
      {
        for (int i = 0; i < this.threadCount; i++)
        {
          Map localMap2 = this.threadProgress;
          Integer localInteger = Integer.valueOf(i + 1);
          localMap2.put(localInteger, Long.valueOf(0L));
        }
        DownloadDBHelper localDownloadDBHelper = this.database;
        String str = this.url;
        localDownloadDBHelper.deleteDownloadLog(str);
        this.database.saveDownloadLog(this.url, this.threadProgress);
      }
    }
    catch (IOException localIOException)
    {
      this.listener.onError(0);
      AppLogger.logInfo("FileDownloader", "File or DB init failed.", localIOException);
      throw localIOException;
    }
    // Rounds up so the blocks cover every byte, e.g. 10 bytes over 3 threads gives blocks of 4. A
    // threadCount of 0 throws ArithmeticException here.
    if (this.totalSize % this.threadCount == 0L)
      this.blockSize = (this.totalSize / this.threadCount);
    else
      this.blockSize = (this.totalSize / this.threadCount + 1L);
    this.threads = new DownloadThread[this.threadCount];
    for (int i = 0; i < this.threadCount; i++)
    {
      int j = i + 1;
      Integer localInteger = Integer.valueOf(j);
      // Every id from 1 to threadCount has an entry after the block above, so this unboxing never
      // meets null.
      long l2 = ((Long)this.threadProgress.get(localInteger)).longValue();
      DownloadThread localDownloadThread = new DownloadThread(this.url, this.targetFile, this.blockSize, l2, j, this);
      this.threads[i] = localDownloadThread;
      DownloadThread[] arrayOfDownloadThread = this.threads;
      String str2 = "DownloadThread" + j;
      arrayOfDownloadThread[i].setName(str2);
      DownloadThread[] arrayOfDownloadThread2 = this.threads;
      arrayOfDownloadThread2[i].start();
    }
    monitorThreads();
  }

  /**
   * Called from the download threads. Synchronized because threadStatus is a plain HashMap.
   */
  @Override
  public final synchronized void onThreadStateChanged(int paramInt1, int paramInt2)
  {
    Map localMap = this.threadStatus;
    Integer localInteger = Integer.valueOf(paramInt1);
    localMap.put(localInteger, Integer.valueOf(paramInt2));
  }

  /**
   * paramInt2 is the size of the latest chunk and is added to the total. paramLong replaces the
   * thread's stored progress.
   */
  @Override
  public final synchronized void onThreadProgress(int paramInt1, int paramInt2, long paramLong)
  {
    Map localMap = this.threadProgress;
    Integer localInteger = Integer.valueOf(paramInt1);
    localMap.put(localInteger, Long.valueOf(paramLong));
    this.downloadedSize = (paramInt2 + this.downloadedSize);
  }

  /**
   * Only threads in status 0 or 1 are asked to stop. This needs the threads array that
   * startDownload creates.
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
   * Polls every 500 ms. Each pass saves progress to the log, reports downloadedSize, then decides
   * the outcome from the thread states. Until the first state arrives all counts are 0, so the
   * loop repeats at once without the pause.
   */
  private void monitorThreads()
  {
    while (true)
    {
      Iterator localIterator = this.threadStatus.values().iterator();
      int i = 0;
      int j = 0;
      int k = 0;
      int m = 0;
      // count the threads per reported state
      while (localIterator.hasNext())
      {
        switch (((Integer)localIterator.next()).intValue())
        {
        case 0:
        case 1:
          m++;
          break;
        case 2:
          k++;
          break;
        case 3:
          i++;
          break;
        case 4:
          j++;
          break;
        default:
          break;
        }
      }
      synchronized (this.threadProgress)
      {
        DownloadDBHelper localDownloadDBHelper = this.database;
        String str = this.url;
        Map localMap2 = this.threadProgress;
        localDownloadDBHelper.updateDownloadLog(str, localMap2);
      }
      this.listener.onProgress(this.downloadedSize);
      // A failure is checked first, so one failed thread stops all the others even while they are
      // still running.
      if (j > 0)
      {
        cancelThreads();
        this.listener.onError(0);
        return;
      }
      if (m > 0)
      {
        try
        {
          Thread.sleep(500L);
        }
        catch (InterruptedException localInterruptedException)
        {
        }
        continue;
      }
      // This is reached only when no thread is waiting or running. A stopped thread (2) outranks
      // completed ones.
      if (k > 0)
      {
        this.listener.onError(6);
        return;
      }
      if (i > 0)
        break;
    }
    // Completion is also reported through onError, with code 4. No thread is failed, waiting,
    // running or stopped at this point.
    this.listener.onError(4);
  }
}

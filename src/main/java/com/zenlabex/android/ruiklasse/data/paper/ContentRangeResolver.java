package com.zenlabex.android.ruiklasse.data.paper;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.biz.resolver.BaseResponseResolver;

import java.io.IOException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Reads the total size and the file name from the response to the one-byte request and stores them
 * on the downloader. The body itself is only closed.
 */
final class ContentRangeResolver extends BaseResponseResolver
{
  final FileDownloader downloader;

  ContentRangeResolver(FileDownloader paramFileDownloader)
  {
    this.downloader = paramFileDownloader;
  }

  @Override
  protected final Object parseBody(DownloadResponse paramDownloadResponse)
    throws IOException
  {
    AppLogger.logDebug(this.className, "FileDownloader FileDownloader() resolveResponse ");
    FileDownloader localFileDownloader = this.downloader;
    Header[] arrayOfHeader = paramDownloadResponse.getResponse().getAllHeaders();
    long l1;
    if (arrayOfHeader != null)
    {
      l1 = 0L;
      int j = arrayOfHeader.length;
      for (int k = 0; k < j; k++)
      {
        Header localHeader1 = arrayOfHeader[k];
        if (localHeader1.getName().equalsIgnoreCase("Content-Range"))
          l1 = Long.valueOf(localHeader1.getValue().split("/")[1]).longValue();
        AppLogger.logInfo("FileDownloader", localHeader1.getName() + ":" + localHeader1.getValue());
      }
      // no total size from Content-Range, fall back to Content-Length
      if (l1 == 0L)
      {
        int m = arrayOfHeader.length;
        for (int n = 0; n < m; n++)
        {
          Header localHeader2 = arrayOfHeader[n];
          if (localHeader2.getName().equalsIgnoreCase("Content-Length"))
            l1 = Long.valueOf(localHeader2.getValue()).longValue();
        }
      }
    }
    else
    {
      l1 = 0L;
    }
    localFileDownloader.totalSize = l1;
    // A size of 0 fails the init, since no block size could be derived from it.
    if (this.downloader.totalSize == 0L)
      throw new IOException("Response Header is null or Content-Range header is not exist.");
    // The name is the last url segment. Content-Disposition is consulted only when that segment is
    // blank; if that header is absent, the blank name is kept.
    String str1 = this.downloader.url.substring(1 + this.downloader.url.lastIndexOf('/'));
    HttpResponse localHttpResponse = paramDownloadResponse.getResponse();
    String str2 = str1;
    if ((str2 == null) || ("".equals(str2.trim())))
    {
      Header localHeader = localHttpResponse.getFirstHeader("Content-Disposition");
      if (localHeader != null)
      {
        String str3 = localHeader.getValue();
        Pattern localPattern = Pattern.compile("filename\\s*=\\s*(?:\"([^\"]*)\"|([^;]*))", Pattern.CASE_INSENSITIVE);
        // The parameter name is matched case-insensitively; the name keeps its case, without
        // surrounding quotes or trailing parameters.
        Matcher localMatcher = localPattern.matcher(str3);
        if (localMatcher.find())
          str2 = baseName(localMatcher.group(1) != null ? localMatcher.group(1) : localMatcher.group(2).trim());
        else
          str2 = UUID.randomUUID() + ".tmp";
      }
    }
    this.downloader.fileName = str2;
    paramDownloadResponse.getStream().close();
    return null;
  }

  /**
   * Drops any directory part, so "a/b\c.pdf" gives "c.pdf". A blank name, "." or ".." becomes a
   * random UUID plus ".tmp".
   */
  private static String baseName(String paramString)
  {
    String str = paramString.substring(1 + Math.max(paramString.lastIndexOf('/'), paramString.lastIndexOf('\\')));
    if ((str.trim().length() == 0) || (".".equals(str.trim())) || ("..".equals(str.trim())))
      return UUID.randomUUID() + ".tmp";
    return str;
  }
}

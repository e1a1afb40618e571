/*
 * Reads the headers of the one-byte ranged response that FileDownloader's constructor requests,
 * and writes the total size and file name straight into that downloader's package-private fields.
 * The size comes from the total after the slash in Content-Range, else from Content-Length, and a
 * size of zero ends in an IOException. The name is the last path segment of the downloader's URL;
 * when that segment is blank, it is the filename parameter of Content-Disposition, cut by baseName
 * to its last segment. The body is never read: the stream is closed and null is returned.
 */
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

final class ContentRangeResolver extends BaseResponseResolver
{
  final FileDownloader downloader;

  ContentRangeResolver(FileDownloader downloader)
  {
    this.downloader = downloader;
  }

  @Override
  protected final Object parseBody(DownloadResponse response)
    throws IOException
  {
    AppLogger.logDebug(this.className, "FileDownloader FileDownloader() resolveResponse ");
    Header[] headers = response.getResponse().getAllHeaders();
    long totalSize;
    if (headers != null)
    {
      totalSize = 0L;
      for (int k = 0; k < headers.length; k++)
      {
        Header header = headers[k];
        if (header.getName().equalsIgnoreCase("Content-Range"))
          totalSize = Long.valueOf(header.getValue().split("/")[1]).longValue();
        AppLogger.logInfo("FileDownloader", header.getName() + ":" + header.getValue());
      }
      // no total size from Content-Range, fall back to Content-Length
      if (totalSize == 0L)
      {
        for (int n = 0; n < headers.length; n++)
        {
          Header header = headers[n];
          if (header.getName().equalsIgnoreCase("Content-Length"))
            totalSize = Long.valueOf(header.getValue()).longValue();
        }
      }
    }
    else
    {
      totalSize = 0L;
    }
    // Zero covers null headers, no size header at all, and a stated size of 0, and all three fail
    // just below.
    this.downloader.totalSize = totalSize;
    if (this.downloader.totalSize == 0L)
      throw new IOException("Response Header is null or Content-Range header is not exist.");
    // A URL ending in '/' yields an empty name, which starts the Content-Disposition lookup; if
    // that header is absent, the empty name is kept.
    String fileName = this.downloader.url.substring(1 + this.downloader.url.lastIndexOf('/'));
    HttpResponse httpResponse = response.getResponse();
    if ((fileName == null) || ("".equals(fileName.trim())))
    {
      Header dispositionHeader = httpResponse.getFirstHeader("Content-Disposition");
      if (dispositionHeader != null)
      {
        String disposition = dispositionHeader.getValue();
        // Example: attachment; filename="report 1.pdf" takes group 1, "report 1.pdf";
        // filename=data.csv; size=10 takes group 2, "data.csv".
        Pattern pattern = Pattern.compile("filename\\s*=\\s*(?:\"([^\"]*)\"|([^;]*))", Pattern.CASE_INSENSITIVE);
        // The parameter name is matched case-insensitively; the name keeps its case, without
        // surrounding quotes or trailing parameters.
        Matcher matcher = pattern.matcher(disposition);
        if (matcher.find())
          fileName = baseName(matcher.group(1) != null ? matcher.group(1) : matcher.group(2).trim());
        else
          fileName = UUID.randomUUID() + ".tmp";
      }
    }
    this.downloader.fileName = fileName;
    response.getStream().close();
    return null;
  }

  /**
   * Keeps what follows the last '/' or '\\', so "a/b\\c.pdf" gives "c.pdf". An empty, "." or ".."
   * result is replaced by a random UUID name ending in .tmp, so the name never stands for the
   * current or parent directory.
   */
  private static String baseName(String path)
  {
    String name = path.substring(1 + Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')));
    if ((name.trim().length() == 0) || (".".equals(name.trim())) || ("..".equals(name.trim())))
      return UUID.randomUUID() + ".tmp";
    return name;
  }
}

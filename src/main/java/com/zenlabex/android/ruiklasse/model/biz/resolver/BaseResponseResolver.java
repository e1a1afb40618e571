/*
 * Shared base for the HTTP reply parsers, used as an Apache HttpClient ResponseHandler.
 * handleResponse accepts only status 200 or 206 and a listed content type, packs the entity's
 * charset, length, MIME type and stream into a DownloadResponse, and hands it to the subclass's
 * parseBody; subclasses such as AddComment read the body as text with readResponseBody. Failures
 * are rethrown as the same objects, although handleResponse declares no exceptions.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.ServerResponseException;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;

public abstract class BaseResponseResolver
        implements ResponseHandler
{
    /**
     * Receives a response that has already passed the status and content-type checks; subclasses
     * here narrow the declared IOException to ApiException.
     */
    protected abstract  Object parseBody(DownloadResponse downloadResponse) throws IOException;
    
    protected String className;
    
    public BaseResponseResolver()
    {
        // Uses the runtime class, so log lines from a subclass carry the subclass name.
        className = getClass().getName();
    }
    
    /**
     * Reads the whole body into one String with the charset stored in the response's content type
     * field, and closes the stream whether reading succeeds or fails.
     */
    protected final String readResponseBody(DownloadResponse response)
    {
        try
        {
            InputStream inputStream =response.getStream();
            if(inputStream == null)
            {
                throw new IOException("http response input stream is null "+getClass().getCanonicalName());
            }
            
            // A length above Integer.MAX_VALUE cannot size the buffer below, so it is refused
            // before the int cast.
            if (response.getContentLength() > 2147483647L)
            {
                throw new IOException("HTTP entity too large to be buffered in memory "+getClass().getCanonicalName());
            }
            int i = (int)response.getContentLength();
            // A negative length means the size is unknown (HttpEntity reports -1), so the buffer
            // starts at 4096 chars and grows as needed; a length of 350 starts it at 350.
            if (i < 0)
            {
                i = 4096;
            }
            // handleResponse stores the charset name, not the MIME type, in the content type
            // field, so this value is a charset; an unknown name makes InputStreamReader throw
            // UnsupportedEncodingException.
            String charset = response.getContentType();
            
            Reader reader = null;
            try
            {
                reader = new InputStreamReader(inputStream, charset);
                CharArrayBuffer buffer = new CharArrayBuffer(i);
                char[] tmp = new char[1024];
                int l=0;
                // Copies in 1024-char chunks until read returns -1 at the end of the stream.
                while ((l = reader.read(tmp)) != -1)
                {
                    buffer.append(tmp, 0, l);
                }
                String result = buffer.toString();
                AppLogger.logDebug("HTTP", "Response:" + result);
                return result;
            }
            catch (IOException e)
            {
                throw e;
            }
            finally
            {
                // Closing runs on success and on failure; a close error is only logged, so it
                // cannot hide the result or the original exception.
                if(reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (IOException e2)
                    {
                        AppLogger.logInfo(className, "close reader error ", e2);
                    }
                }
                
                if(inputStream !=null)
                {
                    try
                    {
                        inputStream.close();
                    }
                    catch (IOException e2)
                    {
                        AppLogger.logInfo(className, "close instream error ", e2);
                    }
                }
            }
        }
        catch (Throwable t)
        {
            // Rethrows IOExceptions as they are, even though this method declares none.
            throw sneakyThrow(t);
        }
    }
    
    public final Object handleResponse(HttpResponse response)
    {
        try
        {
            if(response.getStatusLine() == null)
            {
                AppLogger.logError(className, "http response status code is null");
                throw new IOException("http response status code is null");
            }
            // Only 200 and 206 pass; 404 alone gets ServerResponseException, and any other code
            // gives IOException.
            if( (response.getStatusLine().getStatusCode() != 200) && ( response.getStatusLine().getStatusCode() != 206))
            {
                if( (response.getStatusLine().getStatusCode() == 404))
                {
                    throw new ServerResponseException("request resouce not found");
                }
              
                AppLogger.logError(className,"http response status code error > status code:"+response.getStatusLine().getStatusCode() );

                throw new IOException("http response status code error" );
            }
            
            HttpEntity entity = response.getEntity();
            
            if (entity != null)
            {
                // Only an explicit length of 0 counts as empty; an unknown length of -1 goes on to
                // parsing.
                if (entity.getContentLength() == 0)
                {
                    throw new ApiException(R.string.response_empty, "http response is empty");
                }
                String contentType = null;
                DownloadResponse returnResponse = new DownloadResponse();

                if (entity.getContentType() != null)
                {
                    contentType = entity.getContentType().getValue();
                    
                    String contentCharSet = EntityUtils.getContentCharSet(entity);
                    // A content type without a charset parameter falls back to UTF-8.
                    if (contentCharSet == null || contentCharSet.equals(""))
                    {
                        contentCharSet = "UTF-8";
                    }
                    
                    // Prefix matching lets parameters follow the type, so "application/json;
                    // charset=UTF-8" passes, and "text/" admits any text subtype.
                    if ((contentType == null)
                            || (!( contentType.startsWith("application/json")
                                    || contentType.startsWith("application/zip")
                                     || contentType.startsWith("text/")
                                     || contentType.startsWith("application/octet-stream")
                                     || contentType.startsWith("image/jpeg") 
                                     || contentType.startsWith("image/png")
                                     || contentType.startsWith("audio/mp3")
                                     || contentType.startsWith("video/mp4")
                                     || contentType.startsWith("video/x-ms-wmv")
                                     || contentType.startsWith("application/xml"))))
                    {
                        AppLogger.logError(className, "contentType is not supported : "+(contentType==null?" null ":contentType)+" > "+getClass().getCanonicalName());

                        throw new IOException("contentType is null or not supoorted");
                    }
                    
                    // The field names differ from their contents: the content type field gets the
                    // charset and the file name field gets the MIME type, and readResponseBody
                    // relies on this.
                    returnResponse.setContentType(contentCharSet);
                    returnResponse.setContentLength(entity.getContentLength());
                    returnResponse.setFileName(contentType);
                    returnResponse.setStream(entity.getContent());
                    returnResponse.setResponse(response);
                    
                    // parseBody reads from the still-open stream; readResponseBody closes it once
                    // it is done.
                    Object resultObj = parseBody(returnResponse);
                    return resultObj;
                }
                else
                {
                    // Without a Content-Type header, the body is consumed into the log and null is
                    // returned instead of being parsed.
                    AppLogger.logWarn(className, "BaseResponseResolver entity.getContentType() is null ;"+getClass().getCanonicalName()+";"+EntityUtils.toString(entity));
                    return null;
                }
            }
            else
            {
                AppLogger.logError(className, "http response entity is null > " + getClass().getCanonicalName());
            }
            return null;
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
    {
        throw (T) t;
    }
}

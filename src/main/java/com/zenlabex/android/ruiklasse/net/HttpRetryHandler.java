/*
 * Decides whether the shared HTTP client repeats a request after an I/O failure. The decision
 * depends on the attempt count, the exception type and whether the request body has already been
 * sent. HttpClientManager installs it on each client it builds.
 */
package com.zenlabex.android.ruiklasse.net;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

final class HttpRetryHandler implements HttpRequestRetryHandler
{
    final HttpClientManager manager;

    HttpRetryHandler(HttpClientManager clientManager)
    {
        manager = clientManager;
    }

    public final boolean retryRequest(IOException exception, int executionCount,
        HttpContext context)
    {
        // Raising this cap adds attempts for every request made through the shared client.
        int maxRetryCount = 3;
        boolean flag = false;
        boolean requestSent = true;

        // executionCount is the number of attempts so far, so retries are allowed after attempts
        // one to three, which gives at most four attempts.
        if (executionCount <= maxRetryCount)
        {
            // No-response errors retry at once. SSL handshake failures never retry. Any other
            // IOException retries after a 100 ms pause if the request has no entity or was not
            // sent yet, and an interrupt during that pause stops retrying.
            if ( (exception instanceof NoHttpResponseException))
            {
                flag = true;
            }
            else if (exception instanceof SSLHandshakeException)
            {
                flag = false;
            }
            else if (null != exception)
            {
                try
                {
                    Thread.sleep(100L);
                }
                catch (InterruptedException exp)
                {
                    Thread.currentThread().interrupt();
                    return false;
                }
                HttpRequest request = (HttpRequest) context.getAttribute(
                    ExecutionContext.HTTP_REQUEST);
                Boolean sent = (Boolean) context.getAttribute(ExecutionContext.HTTP_REQ_SENT);
                requestSent = sent != null && sent.booleanValue();
                // A failed GET is retried. A POST or PUT whose body went out is not, while one
                // that failed before sending is.
                flag = !(request instanceof HttpEntityEnclosingRequest) || !requestSent;
            } 
            else 
            {
                // 如果请求被认为是幂等的，则重试。否则不重试 ：
                // Retry if the request is considered idempotent
                HttpRequest request = (HttpRequest) context.getAttribute(
                    ExecutionContext.HTTP_REQUEST);
                // With no exception, requestSent here means the request carries no entity, and
                // only then is it retried.
                requestSent = !(request instanceof HttpEntityEnclosingRequest);
                flag = requestSent;
            }
        }
        else
        {
            flag = false;
        }
        return flag;
    }
}

/*
 * Wraps one process-wide Apache HttpClient for GET, POST, PUT and DELETE calls against the server
 * configured in LocalDataManager. getInstance builds the singleton. Its constructor first composes
 * baseUrl, then creates the client with UTF-8, 10-second timeouts, an optional proxy, a one-scheme
 * connection manager and HttpRetryHandler. Each request method turns relative API paths into full
 * URLs through resolveUrl and encodes its parameters as a query string or form body. It then
 * passes the request to execute, which runs it with the shared cookie-holding context and aborts
 * it afterwards.
 */
package com.zenlabex.android.ruiklasse.net;

import android.os.SystemClock;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/**
 * HTTP中使用GET+POST方式访客户端
 */
public final class HttpClientManager
{
    /**
     * The client is static and is replaced each time the constructor runs. The singleton below is
     * created lazily, under the class lock.
     */
    private static DefaultHttpClient httpClient;

    /**
     * Created on the first getInstance call and kept for the process; nothing here clears it.
     */
    private static HttpClientManager instance = null;

    /** 获取实例 */
    public static synchronized HttpClientManager getInstance()
    {
        // Proxy settings are read once, when the instance is built; saving the server settings
        // reloads the base URL (LocalDataManager.saveServerInfo).
        if (instance == null)
            instance = new HttpClientManager();
        return instance;
    }

    /**
     * Holds the cookie store and is created once, so cookies from any response are sent with every
     * later request through execute.
     */
    private HttpContext httpContext = null;

    private ResponseHandler responseHandler = new TextResponseHandler();

    /**
     * Server root that resolveUrl puts in front of relative paths; it has no trailing slash.
     */
    private String baseUrl = null;

    /** 构造器 */
    private HttpClientManager()
    {
        // On first construction httpClient is still null, so loadBaseUrl only builds the URL, and
        // createConnectionManager registers the scheme.
        loadBaseUrl();
        initClient();
    }

    /** Reads the server address from the settings; called again when the settings are saved. */
    public void loadBaseUrl()
    {
        // 获取HTTP
        LocalDataManager localData = LocalDataManager.getInstance();
        String protocol = localData.getServerProtocol();
        String host = localData.getServerHost();
        int port = localData.getServerPort();
        String expandUrl = localData.getExpandUrl();
        if (expandUrl != null && !expandUrl.equals(""))
        {
            this.baseUrl = protocol + "://" + host + ":" + port + "/" + expandUrl;
        }
        else
        {
            this.baseUrl = protocol + "://" + host + ":" + port;
        }
        // On a settings reload, the running client's registry gets a scheme for the new protocol
        // and port. Registering under an existing name replaces that scheme, while a scheme of the
        // other name stays registered.
        if (HttpClientManager.httpClient != null)
        {
            SchemeRegistry registry = HttpClientManager.httpClient.getConnectionManager().getSchemeRegistry();
            if (protocol.toLowerCase().equals("https"))
                registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), port));
            else registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), port));
        }
    }

    private void initClient()
    {
        HttpParams params = new BasicHttpParams();
        // 设置一些基本参数
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        HttpProtocolParams.setHttpElementCharset(params, HTTP.UTF_8);
        HttpProtocolParams.setUserAgent(params, "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1)");
        // With expect-continue off, a request body is sent without first waiting for a 100
        // Continue reply.
        HttpProtocolParams.setUseExpectContinue(params, false);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // 设置连接超时和 Socket 超时,单位:毫秒
        HttpConnectionParams.setSoTimeout(params, 1000 * 10);
        // Both limits are 10 000 ms: one for connecting and one for each read from the socket.
        HttpConnectionParams.setConnectionTimeout(params, 1000 * 10);

        // 设置HTTP代理 需要按照用户数据的代理设置HTTP代理
        if (LocalDataManager.getInstance().isProxyEnabled())
        {
            String proxyHost = LocalDataManager.getInstance().getProxyHostOrDefault();
            int proxyPort = LocalDataManager.getInstance().getProxyPort();
            // The proxy is applied only when enabled, with a non-null host and a port above zero;
            // otherwise requests go direct.
            if (proxyHost != null && proxyPort > 0)
            {
                HttpHost proxy = new HttpHost(proxyHost, proxyPort);
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
        }

        // This is null when the SSL socket factory cannot be built, and the client is then made
        // with a null connection manager.
        ClientConnectionManager tsccm = createConnectionManager(params);
        // Replaces the static client; execute and shutdown use this shared field.
        HttpClientManager.httpClient = new DefaultHttpClient(tsccm, params);

        // 设置reqest重试 及policy
        // 基于CookieStore的HttpClient方式
        if (this.httpContext == null)
        {
            this.httpContext = new BasicHttpContext();
            // Create a local instance of cookie store
            CookieStore cookieStore = new BasicCookieStore();
            // Bind custom cookie store to the local context
            this.httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
        }

        // Retry decisions for failed I/O come from HttpRetryHandler.
        HttpRetryHandler retryHandler = new HttpRetryHandler(this);
        HttpClientManager.httpClient.setHttpRequestRetryHandler(retryHandler);
    }

    /**
     * Returns null for a null or empty map and skips entries whose key or value is null, so {a=1,
     * b=null} gives just a=1 and {b=null} gives an empty list.
     */
    private static List<NameValuePair> toNameValuePairs(Map<String, String> params)
    {
        if (params == null || params.size() == 0)
            return null;

        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (Entry<String, String> entry : params.entrySet())
        {
            String name = entry.getKey();
            String value = entry.getValue();
            if (name != null && value != null)
            {
                list.add(new BasicNameValuePair(name, value));
            }
        }
        return list;
    }

    private static ClientConnectionManager createConnectionManager(HttpParams params)
    {
        ClientConnectionManager tsccm = null;
        try
        {
            SSLSocketFactory sslSocketFactory = new SSLSocketFactory((KeyStore) null);

            // 创建 并注册 Schemes
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // Only one scheme is registered, for the configured protocol. Its port is the default
            // used when a URL names none, and baseUrl always names one.
            int port = LocalDataManager.getInstance().getServerPort();
            if (LocalDataManager.getInstance().getServerProtocol().toLowerCase().equals("https"))
                schemeRegistry.register(new Scheme("https", sslSocketFactory, port));
            else schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), port));

            // 创建 连接管理器
            tsccm = new ThreadSafeClientConnManager(params, schemeRegistry);
        }
        catch (KeyStoreException e)
        {
            AppLogger.logDebug("RuiKlasse-HttpClientManager", "KeyStoreException " + e.getMessage());
        }
        catch (NoSuchAlgorithmException e)
        {
            AppLogger.logDebug("RuiKlasse-HttpClientManager", "NoSuchAlgorithmException " + e.getMessage());
        }
        catch (KeyManagementException e)
        {
            AppLogger.logDebug("RuiKlasse-HttpClientManager", "KeyManagementException " + e.getMessage());
        }
        catch (UnrecoverableKeyException e)
        {
            AppLogger.logDebug("RuiKlasse-HttpClientManager", "UnrecoverableKeyException " + e.getMessage());
        }
        // Each of the four security exceptions is only logged at debug level, which leaves tsccm
        // null.
        return tsccm;
    }

    /** 中止请求 */
    private static void abortRequest(HttpRequestBase request)
    {
        // Abort ends the request's use of its connection; a null request is ignored.
        if (request != null)
            request.abort();
    }

    public static void shutdown()
    {
        // Closes expired connections, then shuts down the connection manager of the current static
        // client; the instance and its field remain.
        if (HttpClientManager.httpClient != null)
        {
            HttpClientManager.httpClient.getConnectionManager().closeExpiredConnections();
        }
        if (HttpClientManager.httpClient != null)
        {
            HttpClientManager.httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * 基本的Get请求
     * 
     * @param api 后台Api
     * @param params 请求参数
     * @param encoding 编码格式
     * @param responseHandler 反馈值
     * @return 返回String?byte[]
     * @throws ClientProtocolException 协议异常
     * @throws IOException 输入输出异常
     */
    public Object get(String api, Map<String, String> params, String encoding, ResponseHandler responseHandler)
        throws ClientProtocolException, IOException
    {
        // A null or empty api returns null without sending anything.
        if (api == null || api.equals(""))
        {
            return null;
        }

        // 处理URL
        String url = resolveUrl(api);

        // 处理pamams
        List<NameValuePair> lparams = toNameValuePairs(params);
        if (lparams != null && lparams.size() > 0)
        {
            // The encoding defaults to UTF-8 only when there are parameters to encode.
            if (encoding == null)
            {
                encoding = "UTF-8";
            }
            String _params = URLEncodedUtils.format(lparams, encoding);
            // An existing query is replaced, not extended: /list?page=1 with {q=x} becomes
            // /list?q=x.
            if (url.indexOf("?") < 0)
            {
                url += "?" + _params;
            }
            else
            {
                url = url.substring(0, url.indexOf("?") + 1) + _params;
            }
        }
        AppLogger.logDebug("RuiKlasse-HttpClientManager", ">>>>>>>Get>>>>>>>>>:" + url);

        // Without parameters, the URL is sent as resolved, query included.
        return execute(new HttpGet(url), responseHandler);
    }

    /**
     * Runs the request through the shared client and context and returns whatever responseHandler
     * makes of the response. On every path, the finally block then aborts the request.
     */
    public Object execute(HttpRequestBase requestBase, ResponseHandler responseHandler)
        throws ClientProtocolException, IOException
    {
        try
        {
            if (HttpClientManager.httpClient != null)
            {
                // The handler converts the response inside this call, so its result is complete
                // before the abort in finally.
                return httpClient.execute(requestBase, responseHandler, this.httpContext);
            }
            else
            {
                AppLogger.logError("RuiKlasse-HttpClientManager", ">>>>>>>httpClient>>>>>>>>> null ");
                SystemClock.sleep(20);
                AppLogger.logError("RuiKlasse-HttpClientManager", ">>>>>>>httpClient>>>>>>>>> NullPointerException try ");
                execute(requestBase, responseHandler);
            }
        }
        catch (ClientProtocolException e)
        {
            // Protocol, timeout and other I/O failures reach the caller unchanged, after the
            // abort.
            throw e;
        }
        catch (ConnectTimeoutException e)
        {
            throw e;
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (NullPointerException e)
        {
            // A NullPointerException gets one more attempt after 20 ms; anything that attempt
            // throws propagates.
            SystemClock.sleep(20);
            AppLogger.logError("RuiKlasse-HttpClientManager", ">>>>>>>httpClient>>>>>>>>> NullPointerException try ");
            return httpClient.execute(requestBase, responseHandler, this.httpContext);
        }
        catch (IllegalArgumentException e)
        {
            // An IllegalArgumentException is logged, and execute returns null.
            AppLogger.logError("RuiKlasse-HttpClientManager", "IllegalArgumentException e", e);
        }
        finally
        {
            abortRequest(requestBase);
        }
        return null;
    }

    /**
     * 判断URL非http形式则加上baseUrl
     * 
     * @param url 请求接口
     * @return 全路径
     */
    public String resolveUrl(String url)
    {
        // 判断URL非http形式则加上baseUrl
        if (!url.startsWith("http://") && !url.startsWith("https://"))
        {
            url = this.baseUrl + url;
        }
        return url;
    }

    /** 基本的Post请求 */
    public Object post(String api, Map<String, String> params, String encoding, ResponseHandler responseHandler)
        throws ClientProtocolException, IOException
    {
        if (api == null || api.equals(""))
        {
            return null;
        }

        // 处理URL
        String url = resolveUrl(api);
        // Unlike in get, the encoding default applies whether or not parameters are present.
        if (encoding == null)
        {
            encoding = "UTF-8";
        }

        // 处理params
        List<NameValuePair> lparams = toNameValuePairs(params);
        UrlEncodedFormEntity formEntity = null;
        // Parameters travel as a URL-encoded form body. With a null or empty map the entity stays
        // null and the POST has no body, while a map whose entries were all dropped gives an empty
        // form.
        if (lparams != null)
        {
            formEntity = new UrlEncodedFormEntity(lparams, encoding);
        }
        AppLogger.logDebug("RuiKlasse-HttpClientManager", ">>>>>>>Post>>>>>>>>>:" + url);

        // 处理post
        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(formEntity);
        return execute(httpPost, responseHandler);
    }

    /**
     * 基本的Put请求
     * 
     * @param api Api接口
     * @param params 请求参数
     * @param encoding 编码方式
     * @param responseHandler 返回数据信息
     * @return 返回数据
     * @throws ClientProtocolException 协议异常
     * @throws IOException 输入输出异常
     */
    public Object put(String api, Map<String, String> params, String encoding, ResponseHandler responseHandler)
        throws ClientProtocolException, IOException
    {
        if (api == null || api.equals(""))
        {
            return null;
        }

        // 处理URL
        String url = resolveUrl(api);
        if (encoding == null)
        {
            encoding = "UTF-8";
        }

        // 处理params
        List<NameValuePair> lparams = toNameValuePairs(params);
        // Same form-body handling as post: the entity is null when the map is null or empty.
        UrlEncodedFormEntity formEntity = null;
        if (lparams != null)
        {
            formEntity = new UrlEncodedFormEntity(lparams, encoding);
        }
        AppLogger.logDebug("RuiKlasse-HttpClientManager", ">>>>>>>Put>>>>>>>>>:" + url);

        // 处理put
        HttpPut httpPut = new HttpPut(url);
        httpPut.setEntity(formEntity);
        return execute(httpPut, responseHandler);
    }

    /**
     * 基本的Delete请求
     * 
     * @param api 接口
     * @param params 参数
     * @param encoding 编码格式
     * @param responseHandler 响应反馈值
     * @return 返回一个Object
     * @throws ClientProtocolException 协议异常
     * @throws IOException 输入输出异常
     */
    public Object delete(String api, Map<String, String> params, String encoding, ResponseHandler responseHandler)
        throws ClientProtocolException, IOException
    {
        if (api == null || api.equals(""))
        {
            return null;
        }

        // 处理URL
        String url = resolveUrl(api);

        // 处理pamams
        List<NameValuePair> lparams = toNameValuePairs(params);
        if (lparams != null && lparams.size() > 0)
        {
            if (encoding == null)
            {
                encoding = "UTF-8";
            }
            String _params = URLEncodedUtils.format(lparams, encoding);
            // As in get, an existing query in the URL is replaced by the parameters.
            if (url.indexOf("?") < 0)
            {
                url += "?" + _params;
            }
            else
            {
                url = url.substring(0, url.indexOf("?") + 1) + _params;
            }
        }
        AppLogger.logDebug("RuiKlasse-HttpClientManager", ">>>>>>>Delete>>>>>>>>>:" + url);

        return execute(new HttpDelete(url), responseHandler);
    }
}

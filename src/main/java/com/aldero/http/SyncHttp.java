/*
 * Sends blocking HTTP GET and POST requests through Apache HttpClient, building a new thread-safe
 * connection manager and client for every call. Each URL passes through ServerAddress.rewrite
 * first, and every request gets 15-second connect and read timeouts. GET returns the raw response
 * entity for the caller to read. POST reads the body into a String, and on a non-200 status it
 * repeats the same request through the counted overload until one succeeds or the attempt limit is
 * reached.
 */
package com.aldero.http;

import com.aldero.net.ServerAddress;
import com.aldero.util.Logger;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class SyncHttp {
    private static final String TAG = "SyncHttp";

    public static ClientConnectionManager     // 得到连接管理器
    getConnectionManager(HttpParams paramsConn) {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

        // Only the http and https schemes are registered, on ports 80 and 443, so a client built
        // on this manager cannot route a URL with any other scheme.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", sf, 443));
        ClientConnectionManager clientConnectionManager = new ThreadSafeClientConnManager(
            paramsConn, schemeRegistry);    // 创建线程安全的连接管理器
        return clientConnectionManager;
    }

    /**
     * Returns the entity unread, so the caller owns its content stream; a null strRange sends a
     * plain GET.
     */
    public static HttpEntity httpGet(String Url, String strRange) throws IOException {
        HttpResponse httpResponse;
        HttpEntity httpEntity = null;
        HttpGet httpget = null;
        DefaultHttpClient httpClient = null;

        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 15000);
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // Redirects are turned off, so a 3xx reply falls through to the IOException below instead
        // of being followed.
        HttpClientParams.setRedirecting(params, false);

        httpClient = new DefaultHttpClient(getConnectionManager(params), params);
        httpget = new HttpGet(ServerAddress.rewrite(Url));
        if (strRange != null) {
            httpget.addHeader("Range", strRange);
        }
        httpResponse = httpClient.execute(httpget);

        int statusCode = httpResponse.getStatusLine().getStatusCode();
        // 206 Partial Content is accepted alongside 200 because a request with a Range header is
        // answered that way; any other status throws an IOException with no message.
        if (statusCode == HttpStatus.SC_OK) {
            httpEntity = httpResponse.getEntity();
        } else if (statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
            httpEntity = httpResponse.getEntity();
        } else {
            throw new IOException();
        }
        return httpEntity;
    }

    /**
     * Makes the first attempt. A non-200 status hands over to the three-argument overload with its
     * count starting at 2. An IOException from execute is not retried and goes straight to the
     * caller.
     */
    public String httpPost(String strUrl, byte[] sCacheData) throws IOException {
        String strRetn = null;
        HttpPost postMeth = null;
        DefaultHttpClient httpClient;
        HttpParams params = new BasicHttpParams();

        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 15000);
        httpClient = new DefaultHttpClient(getConnectionManager(params), params);
        HttpResponse httpResponse = null;

        postMeth = new HttpPost(ServerAddress.rewrite(strUrl));
        postMeth.addHeader("Content-type", "application/x-java-serialized-object");
        // The bytes are turned into a String with the platform default charset, and that String is
        // sent encoded as UTF-8.
        postMeth.setEntity(new StringEntity(new String(sCacheData), HTTP.UTF_8));

        httpResponse = httpClient.execute(postMeth);

        int statusCode = httpResponse.getStatusLine().getStatusCode();

        Logger.getInstance().w("===", "===url=====" + strUrl);
        Logger.getInstance().w("===code=====", statusCode + "");
        if (statusCode == HttpStatus.SC_OK) {
            strRetn = EntityUtils.toString(httpResponse.getEntity());
        } else {
            strRetn = httpPost(strUrl, sCacheData, 2);
        }
        return strRetn;
    }

    /**
     * nNum is the number of the attempt being made, and each non-200 reply recurses with nNum + 1.
     * Entered from the two-argument method at 2, attempts 2 through 20 run and a failure at 20
     * throws, so there are at most 20 requests in total, with no delay between them.
     */
    public String httpPost(String strUrl, byte[] sCacheData, int nNum) throws IOException {
        String strRetn = null;
        HttpPost postMeth = null;
        DefaultHttpClient httpClient;
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 15000);

        httpClient = new DefaultHttpClient(getConnectionManager(params), params);
        HttpResponse httpResponse = null;

        postMeth = new HttpPost(ServerAddress.rewrite(strUrl));
        postMeth.addHeader("Content-type", "application/x-java-serialized-object");
        postMeth.setEntity(new StringEntity(new String(sCacheData), HTTP.UTF_8));

        httpResponse = httpClient.execute(postMeth);

        int statusCode = httpResponse.getStatusLine().getStatusCode();
        Logger.getInstance().w("===code=====", statusCode + "");
        if (statusCode == HttpStatus.SC_OK) {
            strRetn = EntityUtils.toString(httpResponse.getEntity());
        } else {
            Logger.getInstance().w("===num=====", nNum + "");
            // This check bounds the recursion to at most 19 nested frames when entered from the
            // two-argument method.
            if (nNum < 20) {
                strRetn = httpPost(strUrl, sCacheData, nNum + 1);
            } else {
                throw new IOException();
            }
        }
        return strRetn;
    }
}

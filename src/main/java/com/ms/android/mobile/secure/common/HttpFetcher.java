/*
 * Fetches a URL with an HTTP GET and returns the response body as UTF-8 text, or null when the
 * request does not succeed. fetchString builds a fresh client through createHttpClient for each
 * call, runs the request, keeps the body only on status 200 with a non-null entity, and shuts down
 * that client's connection manager before returning. Failures of any kind are printed and turned
 * into a null result.
 */
package com.ms.android.mobile.secure.common;

import android.content.Context;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpFetcher {

    private Context context = null;

    private String url = null;

    private byte[] body = null;

    public HttpFetcher(Context context, String url, byte[] body) {
        this.context = context;
        this.url = url;
        this.body = body;
    }


    /**
     * Every client gets its own connection manager, limited to two connections, with 45-second
     * limits on waiting for a pooled connection, on connecting and on each socket read. Only the
     * "http" scheme on port 80 is registered, so a URL with another scheme throws inside execute;
     * fetchString catches that and returns null.
     */
    public static synchronized HttpClient createHttpClient(Context context) {
        final HttpParams params = new BasicHttpParams();

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        HttpProtocolParams.setUseExpectContinue(params, false);

        ConnManagerParams.setTimeout(params, 45 * 1000);
        ConnManagerParams.setMaxTotalConnections(params, 2);

        HttpConnectionParams.setConnectionTimeout(params, 45 * 1000);
        HttpConnectionParams.setSoTimeout(params, 45 * 1000);

        final SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),
                80));
        final ClientConnectionManager conMgr =
                new ThreadSafeClientConnManager(params, schemeRegistry);
        return new DefaultHttpClient(conMgr, params);
    }

    /**
     * Returns null in three cases: a status other than 200, a 200 with no entity, or any
     * exception. Shutting down the connection manager in finally closes every connection the
     * client opened, so the client cannot be reused after this call.
     */
    public String fetchString() {

        String string = null;
        HttpGet httpGet = new HttpGet(url);
        HttpClient client = null;
        try {
            client = createHttpClient(this.context);
            HttpResponse response = client.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    // Buffering reads the whole body into memory before it is decoded, so the
                    // connection can be released even if decoding throws.
                    entity = new BufferedHttpEntity(entity);
                    string = EntityUtils.toString(entity, "UTF-8");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Aborting releases the request's connection right away, before finally shuts down the
            // manager.
            httpGet.abort();
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return string;
    }
}

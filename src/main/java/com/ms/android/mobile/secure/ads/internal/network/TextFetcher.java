/*
 * Fetches a URL's text over HTTP with the Apache HttpClient. Each fetch builds a fresh client,
 * runs one GET, decodes the body as UTF-8 and shuts the client down.
 */
package com.ms.android.mobile.secure.ads.internal.network;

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

public class TextFetcher {

	private Context context = null;
	private byte[] body = null;
	private String url;

	public TextFetcher(Context context, String url, byte[] body) {
		this.context = context;
		this.url = url;
		this.body = body;
	}

	/**
	 * The limits are 45 seconds to get a pooled connection, 45 seconds to connect and 45 seconds
	 * per socket read, with at most 2 connections. Only the plain http scheme on port 80 is
	 * registered.
	 */
	public static synchronized HttpClient createHttpClient(Context mContext) {
		final HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		HttpProtocolParams.setUseExpectContinue(params, false);

		ConnManagerParams.setTimeout(params, 45 * 1000);
		ConnManagerParams.setMaxTotalConnections(params, 2);

		final int timeoutConnection = 45 * 1000;
		HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
		final int timeoutSocket = 45 * 1000;
		HttpConnectionParams.setSoTimeout(params, timeoutSocket);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		ClientConnectionManager manager = new ThreadSafeClientConnManager(
				params, schemeRegistry);
		return new DefaultHttpClient(manager, params);
	}

	/**
	 * Returns the body only for status 200 with an entity, and null otherwise or on error.
	 */
	public String fetch() {
		HttpGet request = new HttpGet(this.url);
		HttpClient httpClient = null;
		String result = null;
		try {
			httpClient = createHttpClient(this.context);
			HttpResponse resp = httpClient.execute(request);
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = resp.getEntity();
				if (entity != null) {
					// Buffers the whole entity in memory before it is decoded.
					entity = new BufferedHttpEntity(entity);
					result = EntityUtils.toString(entity, HTTP.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Aborting releases the connection that the failed request holds.
			request.abort();
		} finally {
			if (httpClient != null) {
				// The client is made for this call only, so its connection pool is closed here as
				// well.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;
	}
}

/*
 * Downloads a URL with a GET request and returns the whole body as bytes, or null when the status
 * is not 2xx or any step fails.
 */
package com.ms.android.mobile.secure.ads.internal.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {

	/**
	 * Applied separately to connecting and to reading, so one request can take up to about 90
	 * seconds for each.
	 */
	private static final int TIME_OUT_MILLIS = 90000;

	public static byte[] download(String urlStr) {
		byte[] data = null;
		HttpURLConnection urlConnection = null;
		try {
			InputStream isr = null;

			URL url = new URL(urlStr);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(TIME_OUT_MILLIS);
			urlConnection.setInstanceFollowRedirects(true);
			urlConnection.setRequestMethod("GET");
			// This static setter changes the redirect default for every HttpURLConnection in the
			// process, not just this one.
			HttpURLConnection.setFollowRedirects(true);
			urlConnection.setReadTimeout(TIME_OUT_MILLIS);

			urlConnection.connect();
			int responseCode = urlConnection.getResponseCode();

			if (responseCode >= 200 && responseCode < 300) {
				isr = urlConnection.getInputStream();

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Copies the body in chunks of at most 1024 bytes into memory until the stream
				// ends.
				byte[] buffer = new byte[1024];
				int number = 0;
				while ((number = isr.read(buffer)) != -1) {
					bos.write(buffer, 0, number);
				}
				isr.close();
				bos.close();
				data = bos.toByteArray();

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Also after a failed connect or read, so the connection and its stream are released.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return data;
	}
}

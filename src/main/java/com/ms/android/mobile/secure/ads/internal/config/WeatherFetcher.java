/*
 * Fetches weather on a background thread in two requests. It first downloads location JSON, then
 * fills missing fields with defaults, and then posts that JSON to a weather service. Both URLs
 * come from system properties with built-in defaults. The weather reply is saved through AppUtils
 * and then passed to the optional callback on that same background thread, not the main thread.
 */
package com.ms.android.mobile.secure.ads.internal.config;

import android.content.Context;
import android.text.TextUtils;

import com.ms.android.mobile.secure.common.HttpFetcher;
import com.ms.android.mobile.secure.common.util.AppUtils;
import com.ms.android.mobile.secure.common.util.DeviceInfo;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherFetcher {

  public static final WeatherFetcher instance = new WeatherFetcher();

  /**
   * The same pattern as AdConfigManager.postRequest: the body is returned only on status 200,
   * otherwise null, and the client is shut down on every path.
   */
  private String postWeatherRequest(Context context, String url, String data) {
    String result = null;
    HttpPost httpPost = new HttpPost(url);
    DefaultHttpClient httpClient = new DefaultHttpClient();
    try {
      httpPost.setEntity(new StringEntity(data));
      HttpResponse httpResponse = httpClient.execute(httpPost);
      int code = httpResponse.getStatusLine().getStatusCode();
      if (code == 200) {
        result = EntityUtils.toString(httpResponse.getEntity());
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      httpClient.getConnectionManager().shutdown();
    }
    return result;
  }

  /**
   * Adds postal as empty and currenttime when they are absent, and sets city to "newyork" when it
   * is missing or empty. For example, {"city":""} becomes an object with city "newyork", postal ""
   * and the current time. Input that is not valid JSON returns an empty string.
   */
  private String appendDefaults(String jsonStr) {
    String json = "";
    try {
      JSONObject locationObj = new JSONObject(jsonStr);
      //添加postal字段
      if (!locationObj.has("postal")) {
        locationObj.put("postal", "");
      }

      if (!locationObj.has("currenttime")) {
        locationObj.put("currenttime", AppUtils.getCurrentTime());
      }

      if (!locationObj.has("city")) {
        locationObj.put("city", "newyork");
      } else {
        if (TextUtils.isEmpty(locationObj.optString("city"))) {
          locationObj.put("city", "newyork");
        }
      }

      json = locationObj.toString();
    } catch (JSONException e) {
    }
    return json;
  }

  public void fetchWeather(final WeatherCallback callback) {
    // With no network, no thread starts and the callback is never called.
    if (DeviceInfo.isNetworkAvailable()) {
      Thread thread = new Thread() {

        @Override
        public void run() {
          try {
            String locationJson = new HttpFetcher(
                MobileSecurityApplication.instance.getApplicationContext(),
                System.getProperty("ads.location.url", "http://ipinfo.io/json"), null).fetchString();
            // An empty location reply ends the thread without saving anything or calling back.
            if (!TextUtils.isEmpty(locationJson)) {
              String weather = postWeatherRequest(
                  MobileSecurityApplication.instance.getApplicationContext(),
                  System.getProperty("ads.weather.url", "http://m.configsvc.example/v3/weather/GetWeather?avc=1"),
                  appendDefaults(locationJson));
              // The weather value may be null when the post fails, and it is still saved and
              // passed to the callback.
              AppUtils.saveWeatherInfo(MobileSecurityApplication.instance.getApplicationContext(), weather);
              if (callback != null) {
                callback.onWeatherReceived(weather);
              }
            }
          } catch (Exception e) {
          }
        }
      };
      thread.start();
    }
  }

  public interface WeatherCallback {
    void onWeatherReceived(String data);
  }
}

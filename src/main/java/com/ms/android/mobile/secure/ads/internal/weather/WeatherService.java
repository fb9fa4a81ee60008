package com.ms.android.mobile.secure.ads.internal.weather;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ms.android.mobile.secure.ads.internal.config.WeatherFetcher;

/**
 * Runs one weather fetch per start; the fetch saves the answer itself (AppUtils.saveWeatherInfo).
 */
public class WeatherService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		WeatherFetcher.instance.fetchWeather(null);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

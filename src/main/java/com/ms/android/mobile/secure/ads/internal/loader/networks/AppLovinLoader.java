/*
 * Fetches one native ad over HTTP and turns the XML reply into an AdInfo for an AdEventListener.
 * load fills a URL template with package, device, network, advertising-id and placement values. A
 * background thread then downloads the reply and parses it with parseBean. The result is posted to
 * the main looper, where a null AdInfo becomes a failure and anything else becomes the provider's
 * payload.
 */
package com.ms.android.mobile.secure.ads.internal.loader.networks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.internal.bean.AdInfo;
import com.ms.android.mobile.secure.ads.internal.base.AdConfig;
import com.ms.android.mobile.secure.ads.internal.base.AdEventListener;
import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.providers.PrimaryAdProvider;
import com.ms.android.mobile.secure.ads.internal.network.HttpDownloader;
import com.ms.android.mobile.secure.common.util.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

public class AppLovinLoader extends AdConfig {
	public AppLovinLoader(AdKey key) {
		super(key);
	}

	/**
	 * Walks the XML with a pull parser and copies element text into one AdInfo, returning null if
	 * parsing throws. An Ad tag creates the bean, so a later Ad tag replaces it and the last one
	 * wins. A child tag met before any Ad tag dereferences null, and the catch turns that into a
	 * null result.
	 */
	private static AdInfo parseBean(String xml) {
		AdInfo bean = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String name;
						name = parser.getName();
						if ("Ad".equals(name)) {
							bean = new AdInfo();
						} else if ("Image".equals(name)) {
							// The first attribute value equal to main or icon picks the field.
							// nextText reads the element's text and leaves the parser on its end
							// tag, so the inner break stops the scan of further attributes.
							for (int i = 0; i < parser.getAttributeCount(); i++) {
								String att = parser.getAttributeValue(i);
								if ("main".equals(att)) {
									bean.imageUrl = parser.nextText();
									break;
								} else if ("icon".equals(att)) {
									bean.iconUrl = parser.nextText();
									break;
								}
							}
						} else if ("Video".equals(name)) {
							bean.videoUrl = parser.nextText();
						} else if ("Text".equals(name)) {
							for (int i = 0; i < parser.getAttributeCount(); i++) {
								String att = parser.getAttributeValue(i);
								if ("headline".equals(att)) {
									bean.title = parser.nextText();
									break;
								} else if ("main".equals(att)) {
									bean.description = parser.nextText();
									break;
								} else if ("cta".equals(att)) {
									bean.callToAction = parser.nextText();
									break;
								} else if ("rating".equals(att)) {
									bean.rating = parser.nextText();
									break;
								}
							}

						} else if ("Action".equals(name)) {
							bean.clickUrl = parser.nextText();
						} else if ("Tracker".equals(name)) {
							for (int i = 0; i < parser.getAttributeCount(); i++) {
								String att = parser.getAttributeValue(i);
								if ("impression".equals(att)) {
									bean.trackingUrl = parser.nextText();
									break;
								} else if ("completion".equals(att)) {
									bean.completionUrl = parser.nextText();
									break;
								}
							}
						}
						break;

					case XmlPullParser.END_TAG:
						break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			bean = null;
			e.printStackTrace();
		}
		return bean;
	}

	@Override public void load(Context context, AdEventListener listener) {
		// The base URL comes from the ads.applovin.url system property when it is set, otherwise
		// from the built-in default. Each placeholder is then filled by String.replace, which
		// swaps every occurrence.
		String req = System.getProperty("ads.applovin.url", "https://a.applovin.com/ad") + "?sdk_key=YOUR_APPLOVIN_SDK_KEY&package_name={pkg}&format=nast&platform=android&size=NATIVE&idfa={gaid}&model={model}&brand={brand}&os={osversion}&dnt=0&network={network}&placement={adplace}";
		req = req.replace("{pkg}", context.getPackageName());
		// Model, brand and OS version are URL-encoded. Package name, network type, advertising id
		// and placement id are inserted as they are.
		req = req.replace("{model}", URLEncoder.encode(DeviceInfo.getModel()));
		req = req.replace("{brand}", URLEncoder.encode(DeviceInfo.getBrand()));
		req = req.replace("{osversion}", URLEncoder.encode(DeviceInfo.getOsVersion()));
		req = req.replace("{network}", DeviceInfo.getNetworkType(context));
		req = req.replace("{gaid}", AdPreferences.getAdvertisingId(context));
		req = req.replace("{adplace}", key.getPlacementId());


		final String url = req;
		// Download and parse off the main thread, then report back on the main thread
		new Thread(new Runnable() {
			@Override public void run() {
				byte[] bytes = HttpDownloader.download(url);
				// A null or empty download skips parsing and is reported as a failure.
				final AdInfo bean = bytes != null && bytes.length > 0 ? parseBean(new String(bytes)) : null;
				final PrimaryAdProvider provider = new PrimaryAdProvider(key);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override public void run() {
						if (bean == null) {
							listener.onAdFailed(AppLovinLoader.this, provider, "applovin load error");
						} else {
							provider.setPayload(bean);
							listener.onAdLoaded(AppLovinLoader.this, provider);
						}
					}
				});
			}
		}).start();
	}
}

package com.ms.android.mobile.secure.ads.internal.bean;

/**
 * One native ad parsed from AppLovin's XML answer (AppLovinLoader) and shown by the AppLovin
 * holders.
 */
public class AdInfo {
	public String title;
	public String description;
	public String callToAction;
	public String imageUrl;
	public String iconUrl;
	public String videoUrl;
	public String rating;
	public String clickUrl;
	public String trackingUrl;
	public String completionUrl;
}

/*
 * Builds the JSON body a device sends to a remote ad config server, posts it, and turns the
 * server's reply into stored ad settings. buildRequestParams gathers app identity, device details,
 * show counters and the user's own toggles under short keys, and clears the counters as it reads
 * them. postRequest sends any string body and returns the response text only on HTTP 200,
 * otherwise null. applyConfig accepts that possibly null text, checks the reply code, and decrypts
 * the data field with a key taken from the app's signing certificate. It then writes each
 * recognised field through AdPreferences, and writes the click list into the ggcl table.
 */
package com.ms.android.mobile.secure.ads.internal.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.internal.bean.FrequencyConfig;
import com.ms.android.mobile.secure.ads.internal.bean.LocationInfoBean;
import com.ms.android.mobile.secure.ads.internal.db.GgclBean;
import com.ms.android.mobile.secure.ads.internal.db.OrmDBHelper;
import com.ms.android.mobile.secure.common.util.AppUtils;
import com.ms.android.mobile.secure.common.util.DeviceInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告配置管理类
 */
public class AdConfigManager {

	/**
	 * Short wire names shared by the request built in buildRequestParams and the reply read in
	 * applyConfig. Renaming a value changes what is sent and what is recognised in the reply, so
	 * it must match the server side.
	 */
	public static String appPackageNameKey = "apn";
	public static String appVersionCodeKey = "avc";
	public static String appVersionNameKey = "avn";
	public static String channelIdKey = "cid";
	public static String foregroundCountKey = "fcount";
	public static String adCountKey = "acount";
	/**
	 * Sent as the stored init server time in the request, and read back from the reply only while
	 * the stored value is still 0.
	 */
	public static String installTimeKey = "itt";
	public static String isNewUserKey = "inur";
	public static String repeatFlagKey = "repe";
	public static String androidIdKey = "aid";
	public static String countryKey = "country";
	public static String simCountryKey = "sountry";
	/**
	 * Used in both directions: the request carries the user's lock state here as a boolean, while
	 * the reply carries an int mode for the lock feature.
	 */
	public static String lockKey = "lte";
	/**
	 * In the request this carries the user's float state as a boolean; in the reply it carries the
	 * int mode that is stored through setRemoteFloatState.
	 */
	public static String isFbAdKey = "ifba";
	/**
	 * In the request this carries the user's shortcut state; in the reply it carries the shortcut
	 * feature's int mode.
	 */
	public static String shortcutKey = "dtsk";
	public static String modelKey = "ml";
	public static String newUserReviewKey = "nurevie";
	public static String recordLifetimeKey = "rlt";
	public static String messageKey = "msg";
	/**
	 * A reply is processed only if its text contains this name and its value under this name is
	 * 10000; the payload sits under dataKey.
	 */
	public static String codeKey = "code";
	public static String dataKey = "data";
	/**
	 * Each start/end pair below goes with the mode key just before it and fills startHour and
	 * endHour of one FrequencyConfig in applyConfig.
	 */
	public static String lockStartKey = "lst";
	public static String lockEndKey = "let";
	public static String rateKey = "rte";
	public static String rateStartKey = "rst";
	public static String rateEndKey = "ret";
	public static String isFbAdDetailKey = "ifbaad";
	public static String fbAdStartKey = "fbas";
	public static String fbAdEndKey = "fbae";
	public static String notifyBarKey = "inba";
	public static String notifyBarStartKey = "nbas";
	public static String notifyBarEndKey = "nbae";
	public static String shortcutStartKey = "dtkst";
	public static String shortcutEndKey = "dtket";
	public static String unlockKey = "ulk";
	public static String unlockStartKey = "ulks";
	public static String unlockEndKey = "ulke";
	public static String interNativeKey = "inuna";
	public static String interNativeStartKey = "inunas";
	public static String interNativeEndKey = "inunae";
	public static String interstitialKey = "intesc";
	public static String interstitialStartKey = "intescs";
	public static String interstitialEndKey = "intesce";
	/**
	 * Reply array of click-position objects, each read with the five keys that follow (ai, po, ty,
	 * pa, pr).
	 */
	public static String clickListKey = "cl";
	public static String adIdKey = "ai";
	public static String positionKey = "po";
	public static String typeKey = "ty";
	public static String partnerKey = "pa";
	public static String priorityKey = "pr";
	/**
	 * Reply array of per-position entries; each entry needs po, and may carry ti, cz and cacti,
	 * each stored separately.
	 */
	public static String intervalTimeListKey = "it";
	public static String timeKey = "ti";
	public static String isOutKey = "isout";
	public static String clickZoneKey = "cz";
    public static String cacheTimeKey = "cacti";
	public static String cacheKey = "cac";
	public static String fb1002TimeKey = "lgot";
	public static String shownMaxKey = "snm";
	public static String isObfKey = "isobf";
	public static String appNoKey = "apno";
	public static String appOpenGapKey = "aogn";
	public static String appVersionNumKey = "apvn";
	public static String appVerCodeKey = "apvc";
	public static String appAlarmKey = "apal";
	public static String appIdKey = "apid";
	public static String unlockTimeKey = "ulktime";
	public static String unlockShowTimeKey = "ulkshowtime";
	public static String lockHistoryCountKey = "lkhc";
	public static String fbAdCacheTimeKey = "fbadcachetime";
    /**
     * The private keys from here onward are read only by applyConfig, which stores each value with
     * its own AdPreferences setter.
     */
    private static String isShowLockNewsKey = "isshowlocknews";
    private static String lockNewsTimeKey = "locknewstime";
    private static String isComeShowAdKey = "iscomeshowad";
    private static String comeShowAdTimeKey = "comeshowadtime";
    private static String isQuitShowAdKey = "isquitshowad";
    private static String quitShowAdTimeKey = "quitshowadtime";
    private static String isNotificationAdKey = "isnotificationad";
    private static String notificationAdTimeKey = "notificationadtime";
    private static String screenPkgKey = "screenpkg";
    /**
     * The op groups from here onward follow one pattern, an enable flag, a time and a show flag,
     * each stored as an int only when present in the reply.
     */
    private static String isOpSmsKey = "isopsms";
    private static String opSmsTimeKey = "opstime";
    private static String isOpCallKey = "isopcall";
    public static String opCallTimeKey = "opctime";
    public static String isOpSmsShowKey = "isopss";
    public static String isOpCallShowKey = "isopcs";

    // wifi
    public static String isOpWifiKey = "isopwifi";
    public static String opWifiTimeKey = "opwtime";
    public static String isOpWifiShowKey = "isopwfs";

    // wh
    public static String isOpWhKey = "isopwh";
    public static String opWhTimeKey = "opwhtime";
    public static String isOpWhShowKey = "isopwhs";

    // pic
    public static String isOpPicKey = "isoppic";
    public static String opPicTimeKey = "oppictime";
    public static String isOpPicShowKey = "isoppics";

    // video
    public static String isOpVideoKey = "isopvd";
    public static String opVideoTimeKey = "opvdtime";
    public static String isOpVideoShowKey = "isopvds";

    // jp
    public static String isOpJpKey = "isopjp";
    public static String opJpTimeKey = "opjptime";
    public static String isOpJpShowKey = "isopjps";

    // cg
    public static String isOpCgKey = "isopcg";
    public static String opCgTimeKey = "opcgtime";
    public static String isOpCgShowKey = "isopcgs";

	/**
	 * Fields are put in order inside one try block. An exception stops the filling, but the partly
	 * filled object is still serialised, so the server may receive only the leading fields.
	 */
	public static String buildRequestParams(Context context, String isRepeat) {
		JSONObject obj = new JSONObject();
		try {
			obj.put(appPackageNameKey, AppUtils.getPackageName());
            obj.put(appVersionCodeKey, AppUtils.getVersionCode());
            obj.put(appVersionNameKey, AppUtils.getVersionName());
            obj.put(channelIdKey, AppUtils.getChannelId());
            obj.put(repeatFlagKey, isRepeat);
            obj.put(modelKey, Build.MODEL);
			obj.put(androidIdKey, DeviceInfo.getAndroidId());
			// Country comes from a LocationInfoBean built on this context, while the SIM country
			// on the next line comes from AppUtils.
			LocationInfoBean locationInfo = new LocationInfoBean(context);
            obj.put(countryKey, locationInfo.getCountry());
            obj.put(simCountryKey, AppUtils.getSimCountry());
            // Counters 2 and 3 are read before resetAdShowCounts runs, so each request reports
            // what built up since the previous one. Moving the reset above these reads would send
            // the cleared values instead.
            obj.put(foregroundCountKey, AdPreferences.getAdShowCount(2));
            obj.put(adCountKey, AdPreferences.getAdShowCount(3));
			AdPreferences.resetAdShowCounts();
			// A stored value of 0 means no install time has been taken from a reply yet, so the
			// user is reported as new. For example, stored 0 sends itt 0 and inur true, and stored
			// 5000 sends itt 5000 and inur false.
			Long initServerTime = AdPreferences.getInitServerTime(context);
            obj.put(installTimeKey, initServerTime);
			if(0L == initServerTime.longValue()) {
                obj.put(isNewUserKey, true);
			} else {
                obj.put(isNewUserKey, false);
			}
            // These are the user's own toggles, sent under the same names that the reply later
            // uses for the server's int modes.
            obj.put(lockKey, AdPreferences.isUserLockState(context));
            obj.put(isFbAdKey, AdPreferences.isUserFloatState(context));
            obj.put(shortcutKey, AdPreferences.isUserShortcutState(context));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * Posts data as the request entity. Any status other than 200, or any exception while sending
	 * or reading, leaves the result null.
	 */
	public static String postRequest(Context context, String requestUrl, String data) {
		String result = null;
		HttpPost httpPost = new HttpPost(requestUrl);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			httpPost.setEntity(new StringEntity(data));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int code = httpResponse.getStatusLine().getStatusCode();
			if(code == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including a failed execute, so each call's client releases its
			// connections; a new client is made per call.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Applies a config reply in a fixed order. Each field is stored only when present, so keys
	 * missing from the reply leave earlier stored values untouched.
	 */
	public static void applyConfig(Context context, String result) {
		// A null here, such as the result of a failed postRequest, applies nothing.
		if(null == result) {
			return;
		}
		try {
			// A cheap text check comes before parsing, so a body that lacks the text "code"
			// anywhere is ignored without an error.
			if(result.contains(codeKey)) {
				JSONObject resultObj = new JSONObject(result);
				if (null == resultObj) {
					return;
				}
				int code = resultObj.optInt(codeKey);
				// optInt gives 0 for a missing or non-numeric code, so only an explicit 10000 goes
				// on; any other reply leaves every setting unchanged.
				if (code != 10000) {
					return;
				}
				// getString throws when data is absent; the outer catch then ends the method with
				// nothing stored.
				String remoteBody = resultObj.getString(dataKey);
				// 以应用签名的MD5为密钥解密数据
				if (!TextUtils.isEmpty(remoteBody)) {
					// The key is the lowercase hex MD5 of the text of the app's first signing
					// certificate, so the payload depends on which certificate signed the running
					// build.
					String appSign = SignatureUtil.getAppSignature(context, AppUtils.getPackageName());
					String _appSign = SignatureUtil.md5(appSign);
					remoteBody = ConfigCipher.decrypt(_appSign, remoteBody);
				}
				// A null payload after decryption stops here, before any setting is written.
				if (null == remoteBody) {
					return;
				}
				JSONObject dataObj = new JSONObject(remoteBody);
				if (null == dataObj) {
					return;
				}
				// One FrequencyConfig is reused for each feature block. Within a block, mode,
				// startHour and endHour are set only when their keys exist, then the object is
				// serialised and stored, and reset is called before the next block fills it.
				FrequencyConfig frequencyConfig = new FrequencyConfig();

				// 锁屏入口数据
				if(dataObj.has(AdConfigManager.lockKey)) {
                    // Example: a reply with lte 1 and lst 8 but no let sets mode 1 and startHour
                    // 8, leaves endHour as it was after the reset, and stores the serialised
                    // result as the remote lock state.
                    frequencyConfig.mode = dataObj.optInt(AdConfigManager.lockKey);
                }
                if(dataObj.has(AdConfigManager.lockStartKey)) {
                    frequencyConfig.startHour = dataObj.optInt(AdConfigManager.lockStartKey);
                }
                if(dataObj.has(AdConfigManager.lockEndKey)) {
                    frequencyConfig.endHour = dataObj.optInt(AdConfigManager.lockEndKey);
                }
                AdPreferences.setRemoteLockState(context, frequencyConfig.serialize());
                frequencyConfig.reset();

				// 评分引导
                if(dataObj.has(AdConfigManager.rateKey)) {
                    // Rate guide block; it is filled the same way as the lock block and stored
                    // through setRemoteGpRateState.
                    frequencyConfig.mode = dataObj.optInt(AdConfigManager.rateKey);
                }
                if(dataObj.has(AdConfigManager.rateStartKey)) {
                    frequencyConfig.startHour = dataObj.optInt(AdConfigManager.rateStartKey);
                }
                if(dataObj.has(AdConfigManager.rateEndKey)) {
                    frequencyConfig.endHour = dataObj.optInt(AdConfigManager.rateEndKey);
                }
                AdPreferences.setRemoteGpRateState(context, frequencyConfig.serialize());
                frequencyConfig.reset();

				// facebook请求开关
			    if(dataObj.has(AdConfigManager.isFbAdKey)) {
                    // The reply's int mode under ifba is stored through setRemoteFloatState, apart
                    // from the boolean that the request sent under the same name.
                    frequencyConfig.mode = dataObj.optInt(AdConfigManager.isFbAdKey);
			    }
                if(dataObj.has(AdConfigManager.fbAdStartKey)) {
                    frequencyConfig.startHour = dataObj.optInt(AdConfigManager.fbAdStartKey);
                }
                if(dataObj.has(AdConfigManager.fbAdEndKey)) {
                    frequencyConfig.endHour = dataObj.optInt(AdConfigManager.fbAdEndKey);
                }
                AdPreferences.setRemoteFloatState(context, frequencyConfig.serialize());
                frequencyConfig.reset();

				// 通知栏横幅
				if (dataObj.has(AdConfigManager.notifyBarKey)) {
                    // Notification bar block; its three values are stored together through
                    // setRemoteNotifyBarState.
                    frequencyConfig.mode = dataObj.optInt(AdConfigManager.notifyBarKey);
                }
                if (dataObj.has(AdConfigManager.notifyBarStartKey)) {
                    frequencyConfig.startHour = dataObj.optInt(AdConfigManager.notifyBarStartKey);
                }
                if(dataObj.has(AdConfigManager.notifyBarEndKey)) {
                    frequencyConfig.endHour = dataObj.optInt(AdConfigManager.notifyBarEndKey);
                }
                AdPreferences.setRemoteNotifyBarState(context, frequencyConfig.serialize());
                frequencyConfig.reset();

				// 桌面快捷方式
                if(dataObj.has(AdConfigManager.shortcutKey)) {
                    // Shortcut block; its mode comes from the same name under which the request
                    // sent the user's shortcut state.
                    frequencyConfig.mode = dataObj.optInt(AdConfigManager.shortcutKey);
                }
                if(dataObj.has(AdConfigManager.shortcutStartKey)) {
                    frequencyConfig.startHour = dataObj.optInt(AdConfigManager.shortcutStartKey);
                }
                if(dataObj.has(AdConfigManager.shortcutEndKey)) {
                    frequencyConfig.endHour = dataObj.optInt(AdConfigManager.shortcutEndKey);
                }
                AdPreferences.setRemoteShortcutState(context, frequencyConfig.serialize());
                frequencyConfig.reset();

				//解锁强插广告
				if(dataObj.has(AdConfigManager.unlockKey)) {
                    // Unlock block; its mode, start hour and end hour are stored through
                    // setRemoteUnlockState.
                    frequencyConfig.mode = dataObj.optInt(AdConfigManager.unlockKey);
                }
                if(dataObj.has(AdConfigManager.unlockStartKey)) {
                    frequencyConfig.startHour = dataObj.optInt(AdConfigManager.unlockStartKey);
                }
                if(dataObj.has(AdConfigManager.unlockEndKey)) {
                    frequencyConfig.endHour = dataObj.optInt(AdConfigManager.unlockEndKey);
                }
                AdPreferences.setRemoteUnlockState(context, frequencyConfig.serialize());
                frequencyConfig.reset();

				// 清理完成页插入原生广告
                if(dataObj.has(AdConfigManager.interNativeKey)) {
                    // The inuna mode with its start and end hours is stored through
                    // setRemoteApkCleanState.
                    frequencyConfig.mode = dataObj.optInt(AdConfigManager.interNativeKey);
                }
                if(dataObj.has(AdConfigManager.interNativeStartKey)) {
                    frequencyConfig.startHour = dataObj.optInt(AdConfigManager.interNativeStartKey);
                }
                if(dataObj.has(AdConfigManager.interNativeEndKey)) {
                    frequencyConfig.endHour = dataObj.optInt(AdConfigManager.interNativeEndKey);
                }
                AdPreferences.setRemoteApkCleanState(context, frequencyConfig.serialize());
                frequencyConfig.reset();

				// 插屏广告开关
                if(dataObj.has(AdConfigManager.interstitialKey)) {
                    // Interstitial block; FrequencyConfig is not used again after this store.
                    frequencyConfig.mode = dataObj.optInt(AdConfigManager.interstitialKey);
                }
                if(dataObj.has(AdConfigManager.interstitialStartKey)) {
                    frequencyConfig.startHour = dataObj.optInt(AdConfigManager.interstitialStartKey);
                }
                if(dataObj.has(AdConfigManager.interstitialEndKey)) {
                    frequencyConfig.endHour = dataObj.optInt(AdConfigManager.interstitialEndKey);
                }
                AdPreferences.setRemoteInterstitialState(context, frequencyConfig.serialize());

				// 服务器点击位置
				if(dataObj.has(AdConfigManager.clickListKey)) {
					// A non-empty array first deletes every row in the ggcl table and then inserts
					// one row per entry, so the table ends up mirroring the reply. An empty array
					// leaves the existing rows in place.
					JSONArray clickTypeArray = dataObj.getJSONArray(AdConfigManager.clickListKey);
					if (null != clickTypeArray && clickTypeArray.length() > 0) {
						OrmDBHelper.getHelper().getGgclDao().delTabGgcl();
					}
					for (int i = 0; i < clickTypeArray.length(); i++) {
						// Each element is read as a string and parsed again, so each element must
						// be a JSON object or the string form of one; anything else throws and
						// ends applyConfig.
						JSONObject clickTypeObj = new JSONObject(clickTypeArray.getString(i));
						GgclBean ggclBean = new GgclBean();
						// Fields missing from an entry keep the defaults of a new GgclBean.
						if (clickTypeObj.has(AdConfigManager.adIdKey)) {
							String tag = clickTypeObj.optString(AdConfigManager.adIdKey);
							ggclBean.tag = tag.toString();
						}
						if (clickTypeObj.has(AdConfigManager.positionKey)) {
							int position = clickTypeObj.optInt(AdConfigManager.positionKey);
							ggclBean.position = position;
						}
						if (clickTypeObj.has(AdConfigManager.typeKey)) {
							int type = clickTypeObj.optInt(AdConfigManager.typeKey);
							ggclBean.style = type;
						}
						if (clickTypeObj.has(AdConfigManager.partnerKey)) {
							int partner = clickTypeObj.optInt(AdConfigManager.partnerKey);
							ggclBean.partner = partner;
						}
						if (clickTypeObj.has(AdConfigManager.priorityKey)) {
							int priority = clickTypeObj.optInt(AdConfigManager.priorityKey);
							ggclBean.priority = priority;
						}
						// The row key joins position, partner and style with underscores, in that
						// order. For example, po 3, pa 1 and ty 2 give "3_1_2"; tag and priority
						// are not part of it.
						String key = ggclBean.position + "_" + ggclBean.partner + "_" + ggclBean.style;
						ggclBean.key = key;
						//存入数据库
						OrmDBHelper.getHelper().getGgclDao().insert(ggclBean);
					}
				}
				
				//广告间隔时长
				if(dataObj.has(AdConfigManager.intervalTimeListKey)) {
					// Every stored value here is indexed by the entry's po, so an entry without po
					// stores nothing.
					JSONArray timeListArray = dataObj.getJSONArray(AdConfigManager.intervalTimeListKey);
					for (int i = 0; i < timeListArray.length(); i++) {
						JSONObject timeListObj = new JSONObject(timeListArray.getString(i));
						if (timeListObj.has(AdConfigManager.timeKey)
								&& timeListObj.has(AdConfigManager.positionKey)) {
							// optInt falls back to 0 for a non-numeric ti, so a bad value stores 0
							// for that position instead of failing.
							AdPreferences.setAdRequestInterval(context, timeListObj.optInt(AdConfigManager.positionKey), 
									timeListObj.optInt(AdConfigManager.timeKey));
						}
				
						if (timeListObj.has(AdConfigManager.clickZoneKey)
								&& timeListObj.has(AdConfigManager.positionKey)) {
							// getInt throws on a non-numeric po or cz, which ends applyConfig
							// through the outer catch and skips every later field.
							AdPreferences.setAdClickZone(context, timeListObj.getInt(AdConfigManager.positionKey), timeListObj.getInt(AdConfigManager.clickZoneKey));
						}

                        if (timeListObj.has(AdConfigManager.cacheTimeKey)
                                && timeListObj.has(AdConfigManager.positionKey)) {
                            // The cache interval is read as a long, unlike the int request
                            // interval and click zone, and getLong throws on a non-numeric value.
                            AdPreferences.setAdCacheInterval(context, timeListObj.getInt(AdConfigManager.positionKey), timeListObj.getLong(AdConfigManager.cacheTimeKey));
                        }
					}
				}
				
				//设置安装时间戳
				Long initServerTime = 	AdPreferences.getInitServerTime(context);
                // The install time is adopted only while the stored value is still 0, so the first
                // non-zero value sticks. For example, stored 0 with itt 5000 in the reply stores
                // 5000, and a later reply with itt 9000 is ignored.
                if(0L == initServerTime) {
                    if(dataObj.has(AdConfigManager.installTimeKey)) {
                        AdPreferences.setInitServerTime(context, dataObj.optLong(AdConfigManager.installTimeKey));
                    }
                }

				// From here onward the flat fields are independent; each is stored only when
				// present, with optInt or optString falling back to 0 or an empty string on a bad
				// value.
				if (dataObj.has(AdConfigManager.cacheKey)) {
					AdPreferences.setRemoteCacheState(context, dataObj.optInt(AdConfigManager.cacheKey));
				}

				if (dataObj.has(AdConfigManager.fb1002TimeKey)) {
					// getLong throws on a non-numeric value, which skips every field after this
					// one.
					AdPreferences.setRemote1002Time(context, dataObj.getLong(AdConfigManager.fb1002TimeKey));
				}

				if (dataObj.has(AdConfigManager.shownMaxKey)) {
					AdPreferences.setRemoteSnmCount(context, dataObj.optInt(AdConfigManager.shownMaxKey));
				}
                if(dataObj.has(AdConfigManager.isOutKey)) {
                    // getInt throws on a non-numeric isout, which ends the method before the app
                    // fields below are stored.
                    AdPreferences.setRemoteOutShowState(context, dataObj.getInt(AdConfigManager.isOutKey));
                }
				//设置apno
                if(dataObj.has(AdConfigManager.appNoKey)) {
                    AdPreferences.setRemoteApNoState(context, dataObj.optString(AdConfigManager.appNoKey));
                }
				//设置aogn
                if(dataObj.has(AdConfigManager.appOpenGapKey)) {
                    AdPreferences.setRemoteAogState(context, dataObj.optString(AdConfigManager.appOpenGapKey));
                }
				//设置apvn
				if(dataObj.has(AdConfigManager.appVersionNumKey)) {
                    AdPreferences.setRemoteApVnState(context, dataObj.optString(AdConfigManager.appVersionNumKey));
                }
				//设置apvc
				if(dataObj.has(AdConfigManager.appVerCodeKey)) {
                    // apvc is stored as an int, while apno, aogn, apvn, apal and apid are stored
                    // as strings.
                    AdPreferences.setRemoteApvcState(context, dataObj.optInt(AdConfigManager.appVerCodeKey));
                }
				//设置apal
				if (dataObj.has(AdConfigManager.appAlarmKey)) {
                    AdPreferences.setRemoteApAlState(context, dataObj.optString(AdConfigManager.appAlarmKey));
                }
				//设置apid
                if(dataObj.has(AdConfigManager.appIdKey)) {
                    AdPreferences.setRemoteApIdState(context, dataObj.optString(AdConfigManager.appIdKey));
                }

                //设置isobf
                if(dataObj.has(AdConfigManager.isObfKey)) {
                    AdPreferences.setRemoteIsObfState(context, dataObj.optInt(AdConfigManager.isObfKey));
                }

                if(dataObj.has(AdConfigManager.unlockTimeKey)) {
                    AdPreferences.setRemoteUnlockTime(context, dataObj.optInt(AdConfigManager.unlockTimeKey));
                }

                if(dataObj.has(AdConfigManager.unlockShowTimeKey)) {
                    AdPreferences.setRemoteUnlockShowTime(context, dataObj.optInt(AdConfigManager.unlockShowTimeKey));
                }

                if(dataObj.has(AdConfigManager.lockHistoryCountKey)) {
                    AdPreferences.setRemoteLockHitCount(context, dataObj.optInt(AdConfigManager.lockHistoryCountKey));
                }
               if(dataObj.has(AdConfigManager.fbAdCacheTimeKey)) {
                   AdPreferences.setRemoteFbAdCacheTime(context, dataObj.optInt(AdConfigManager.fbAdCacheTimeKey));
               }

                if (dataObj.has(AdConfigManager.isShowLockNewsKey)) {
                    AdPreferences.setIsShowLockNews(context, dataObj.optInt(AdConfigManager.isShowLockNewsKey));
                }
                if (dataObj.has(AdConfigManager.lockNewsTimeKey)) {
                    AdPreferences.setLockNewsTime(context, dataObj.optInt(AdConfigManager.lockNewsTimeKey));
                }
                if (dataObj.has(AdConfigManager.isComeShowAdKey)) {
                    AdPreferences.setIsComeShowAd(context, dataObj.optInt(AdConfigManager.isComeShowAdKey));
                }
                if (dataObj.has(AdConfigManager.comeShowAdTimeKey)) {
                    AdPreferences.setComeShowAdTime(context, dataObj.optInt(AdConfigManager.comeShowAdTimeKey));
                }
                if (dataObj.has(AdConfigManager.isQuitShowAdKey)) {
                    AdPreferences.setIsQuitShowAd(context, dataObj.optInt(AdConfigManager.isQuitShowAdKey));
                }
                if (dataObj.has(AdConfigManager.quitShowAdTimeKey)) {
                    AdPreferences.setQuitShowAdTime(context, dataObj.optInt(AdConfigManager.quitShowAdTimeKey));
                }
                if (dataObj.has(AdConfigManager.isNotificationAdKey)) {
                    AdPreferences.setIsNotificationAd(context, dataObj.optInt(AdConfigManager.isNotificationAdKey));
                }
                if (dataObj.has(AdConfigManager.notificationAdTimeKey)) {
                    AdPreferences.setNotificationAdTime(context, dataObj.optInt(AdConfigManager.notificationAdTimeKey));
                }
                if (dataObj.has(AdConfigManager.screenPkgKey)) {
                    // The screenpkg string is stored through setAdSplitIds.
                    AdPreferences.setAdSplitIds(context, dataObj.optString(AdConfigManager.screenPkgKey));
                }

                // The remaining groups each pass their int values through their own setters; a
                // missing key leaves that setting as it was.
                if (dataObj.has(AdConfigManager.isOpSmsKey)) {
                    AdPreferences.setIsOpSms(context, dataObj.optInt(AdConfigManager.isOpSmsKey));
                }
                if (dataObj.has(AdConfigManager.opSmsTimeKey)) {
                    AdPreferences.setOpSmsTime(context, dataObj.optInt(AdConfigManager.opSmsTimeKey));
                }
                if (dataObj.has(AdConfigManager.isOpCallKey)) {
                    AdPreferences.setIsOpCall(context, dataObj.optInt(AdConfigManager.isOpCallKey));
                }
                if (dataObj.has(AdConfigManager.opCallTimeKey)) {
                    AdPreferences.setOpCallTime(context, dataObj.optInt(AdConfigManager.opCallTimeKey));
                }
                if (dataObj.has(AdConfigManager.isOpSmsShowKey)) {
                    AdPreferences.setIsOpSmsShow(context, dataObj.optInt(AdConfigManager.isOpSmsShowKey));
                }
                if (dataObj.has(AdConfigManager.isOpCallShowKey)) {
                    AdPreferences.setIsOpCallShow(context, dataObj.optInt(AdConfigManager.isOpCallShowKey));
                }

                // wifi
                if (dataObj.has(AdConfigManager.isOpWifiKey)) {
                    AdPreferences.setIsOpWifi(context, dataObj.optInt(AdConfigManager.isOpWifiKey));
                }
                if (dataObj.has(AdConfigManager.opWifiTimeKey)) {
                    AdPreferences.setOpWifiTime(context, dataObj.optInt(AdConfigManager.opWifiTimeKey));
                }
                if (dataObj.has(AdConfigManager.isOpWifiShowKey)) {
                    AdPreferences.setIsOpWifiShow(context, dataObj.optInt(AdConfigManager.isOpWifiShowKey));
                }

                // wh
                if (dataObj.has(AdConfigManager.isOpWhKey)) {
                    AdPreferences.setIsOpWh(context, dataObj.optInt(AdConfigManager.isOpWhKey));
                }
                if (dataObj.has(AdConfigManager.opWhTimeKey)) {
                    AdPreferences.setOpWhTime(context, dataObj.optInt(AdConfigManager.opWhTimeKey));
                }
                if (dataObj.has(AdConfigManager.isOpWhShowKey)) {
                    AdPreferences.setIsOpWhShow(context, dataObj.optInt(AdConfigManager.isOpWhShowKey));
                }

                // pic
                if (dataObj.has(AdConfigManager.isOpPicKey)) {
                    AdPreferences.setIsOpPic(context, dataObj.optInt(AdConfigManager.isOpPicKey));
                }
                if (dataObj.has(AdConfigManager.opPicTimeKey)) {
                    AdPreferences.setOpPicTime(context, dataObj.optInt(AdConfigManager.opPicTimeKey));
                }
                if (dataObj.has(AdConfigManager.isOpPicShowKey)) {
                    AdPreferences.setIsOpPicShow(context, dataObj.optInt(AdConfigManager.isOpPicShowKey));
                }

                // video
                if (dataObj.has(AdConfigManager.isOpVideoKey)) {
                    AdPreferences.setIsOpVideo(context, dataObj.optInt(AdConfigManager.isOpVideoKey));
                }
                if (dataObj.has(AdConfigManager.opVideoTimeKey)) {
                    AdPreferences.setOpVideoTime(context, dataObj.optInt(AdConfigManager.opVideoTimeKey));
                }
                if (dataObj.has(AdConfigManager.isOpVideoShowKey)) {
                    AdPreferences.setIsOpVideoShow(context, dataObj.optInt(AdConfigManager.isOpVideoShowKey));
                }

                // jp
                if (dataObj.has(AdConfigManager.isOpJpKey)) {
                    AdPreferences.setIsOpJp(context, dataObj.optInt(AdConfigManager.isOpJpKey));
                }
                if (dataObj.has(AdConfigManager.opJpTimeKey)) {
                    AdPreferences.setOpJpTime(context, dataObj.optInt(AdConfigManager.opJpTimeKey));
                }
                if (dataObj.has(AdConfigManager.isOpJpShowKey)) {
                    AdPreferences.setIsOpJpShow(context, dataObj.optInt(AdConfigManager.isOpJpShowKey));
                }

                // cg
                if (dataObj.has(AdConfigManager.isOpCgKey)) {
                    AdPreferences.setIsOpCg(context, dataObj.optInt(AdConfigManager.isOpCgKey));
                }
                if (dataObj.has(AdConfigManager.opCgTimeKey)) {
                    AdPreferences.setOpCgTime(context, dataObj.optInt(AdConfigManager.opCgTimeKey));
                }
                if (dataObj.has(AdConfigManager.isOpCgShowKey)) {
                    AdPreferences.setIsOpCgShow(context, dataObj.optInt(AdConfigManager.isOpCgShowKey));
                }

			}
		} catch (Exception e) {
			// Settings stored before the failing step stay written, so a bad field can leave the
			// config partly applied.
			e.printStackTrace();
		} 
	}

}

/*
 * Reads the Google advertising ID on an AsyncTask worker thread, because the Play services lookup
 * blocks and must stay off the main thread.
 */
package com.ms.android.mobile.secure.ads.external.prefs;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * 在独立异步线程中获取广告ID
 *
 */
public class AdIdFetchTask extends AsyncTask {
    Context context;

    public AdIdFetchTask(Context context) {
        this.context = context;
    }
    @Override
    protected Object doInBackground(Object[] params) {
        return fetchAdvertisingId();
    }

    /**
     * Catching Throwable as well as Exception means both errors and exceptions return the initial
     * value instead of ending the task.
     */
    protected String fetchAdvertisingId(Void... params) {
        String adId = "";
        try {
            // 获取广告ID
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            adId = adInfo.getId();
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return adId;
    }

}

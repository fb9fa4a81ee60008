/*
 * Charge screen with a random background and ads, opened by ChargeReceiver. onCreate requests
 * slots 39 and 40 and logs an entry event, and onResume places slot 39 into the container.
 * onDestroy shows slot 40 when a remote flag allows it, then releases slot 39.
 */
package com.ms.android.mobile.secure.ads.internal.charge;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.external.prefs.DebugLog;
import com.ms.android.mobile.secure.ads.internal.background.BackgroundPicker;
import com.ms.android.mobile.secure.ads.internal.bean.LocationInfoBean;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager;
import com.ms.android.mobile.secure.ads.internal.service.AdCacheService;
import com.ms.android.mobile.secure.common.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ChargeActivity extends BaseActivity {

    private ViewGroup adContainer;

    public void close(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);

        // Slot 39 is placed in onResume, and slot 40 is shown on destroy.
        AdCacheService.loadAd(39);
        AdCacheService.loadAd(40);
        adContainer = (ViewGroup) findViewById(R.id.ad_container);
        View root = findViewById(R.id.root);
        if (root != null) {
            int background = BackgroundPicker.pickRandomBackground();
            root.setBackgroundResource(background);
        }
        LocationInfoBean bean = new LocationInfoBean(this);
        Map<String, String> map = new HashMap<>();
        map.put("country",bean.getCountry());
        // The event name uses the runtime class, so a subclass would log under its own name.
        MobclickAgent.onEvent(this, "enter_" + getClass().getSimpleName() + "_activity_count", map);
    }

    @Override
    protected void onDestroy() {
        // The slot 40 check runs before slot 39 is released and before super.onDestroy.
        refreshChargeAd();
        AdCacheService.releaseAd(39);
        super.onDestroy();
    }

    private void refreshChargeAd() {
        boolean remoteCharge_ad = AdPreferences.isChargeAdOpen(getApplicationContext());
        DebugLog.logError("ChargeActivity", " remote_Charge_ad " + (remoteCharge_ad ? "open" : "close"));
        if (remoteCharge_ad) {
            // The application context outlives this activity, which is being destroyed.
            AdCacheService.showAd(40, getApplicationContext(), new AdManager.DismissListener() {
                @Override
                public void onDismiss() {
                    // Once the ad is dismissed it is dropped and replaced, so slot 40 holds a fresh one
                    // for the next show.
                    AdCacheService.releaseAd(40);
                    // Reloading after the release keeps slot 40 stocked for the next charge
                    // screen.
                    AdCacheService.loadAd(40);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Placed again on every resume.
        AdCacheService.showAdInView(39,adContainer);
    }
}

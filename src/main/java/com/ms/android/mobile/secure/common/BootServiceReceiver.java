package com.ms.android.mobile.secure.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ms.android.mobile.secure.main.MobileSecurityApplication;

public class BootServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // serviceStartFlag is 3 for the support-service action and 2 for any other action, including
        // boot. The support service reports it as "flag".
        if (intent.getAction().equals(SupportServiceActions.SUPPORT_SERVICE_ACTION)) {
            MobileSecurityApplication.serviceStartFlag = 3;
        } else {
            MobileSecurityApplication.serviceStartFlag = 2;
        }

        Intent iStart = new Intent(context, MobileSecuritySupportService.class);
        context.startService(iStart);
    }
}

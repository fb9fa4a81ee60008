package com.ms.android.mobile.secure.common;

import com.ms.android.mobile.secure.common.util.AppUtils;

public class SupportServiceActions {

    /**
     * The action that makes BootServiceReceiver set serviceStartFlag to 3. It is built on the app's
     * package prefix.
     */
    public static final String SUPPORT_SERVICE_ACTION = AppUtils.getPackagePrefix()
            + ".start_support_service";
}

package com.ms.android.mobile.secure.common.event;

import com.ms.android.mobile.secure.common.util.PackageListUtil;

import java.util.Set;

/** The installed system packages, which junk and boost leave alone. */
public class SystemPackageWhitelist {
    public static Set<String> getSystemPackages() {
        return PackageListUtil.getSystemPackageSet();
    }
}

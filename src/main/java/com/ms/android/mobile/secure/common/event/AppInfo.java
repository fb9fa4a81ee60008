package com.ms.android.mobile.secure.common.event;

/**
 * A junk-whitelist entry to store; the version code is the whitelist type (TYPE_ONE a path,
 * TYPE_TWO and TYPE_THREE a path with its package and description). Not softwaremanager.AppInfo.
 */
public class AppInfo {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    private final int versionCode;
    private final String packageName;
    private final String label;
    private final String title;

    public AppInfo(int versionCode, String packageName, String label, String title) {
        this.versionCode = versionCode;
        this.packageName = packageName;
        this.label = label;
        this.title = title;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }
}

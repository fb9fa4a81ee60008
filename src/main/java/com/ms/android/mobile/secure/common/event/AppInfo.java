package com.ms.android.mobile.secure.common.event;

/**
 * A junk-whitelist entry to store; the type is the whitelist type (TYPE_ONE a path,
 * TYPE_TWO and TYPE_THREE a path with its package and description). Not softwaremanager.AppInfo.
 */
public class AppInfo {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    private final int type;
    private final String path;
    private final String packageName;
    private final String description;

    public AppInfo(int type, String path, String packageName, String description) {
        this.type = type;
        this.path = path;
        this.packageName = packageName;
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDescription() {
        return description;
    }
}

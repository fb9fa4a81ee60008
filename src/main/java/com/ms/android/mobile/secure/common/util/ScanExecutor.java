package com.ms.android.mobile.secure.common.util;

import com.ms.android.mobile.secure.common.MobileSecurityLocalService;

/**
 * Prepares the junk scan once the service is up and holds the settings a ScanTask is started
 * with. New ScanTasks are started under getLock().
 */
public class ScanExecutor {
    private static ScanExecutor instance;
    private final Object lock = new Object();
    private boolean checked;
    private int type;
    private int status;

    public ScanExecutor() {
        instance = this;
    }

    public static synchronized ScanExecutor getInstance() {
        if (instance == null) {
            instance = new ScanExecutor();
        }
        return instance;
    }

    public Object getLock() {
        return lock;
    }

    /** The scan keeps its rules in code, so there are no rules to load before the first scan. */
    public void scan(MobileSecurityLocalService service) {
    }

    public boolean isChecked() {
        return checked;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }
}

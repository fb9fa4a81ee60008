/*
 * Runs one ScanExecutor scan on a background thread started when the singleton is created, and
 * exposes the executor and a ready flag. The constructor clears ready and the application's paused
 * flag and then starts ScanStarter, which calls runScan. When the scan returns or throws, ready
 * becomes true and paused is set.
 */
package com.ms.android.mobile.secure.junk.cleaner;

import com.ms.android.mobile.secure.common.MobileSecurityLocalService;
import com.ms.android.mobile.secure.common.util.ScanExecutor;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;

public final class ScanManager {
    private static ScanManager instance = null;
    private MobileSecurityLocalService service;
    private MobileSecurityApplication application = null;
    private ScanExecutor scanner;
    /**
     * Volatile because the scan thread writes it and other threads read it through isReady; the
     * initial true is replaced by false in the constructor before that thread starts.
     */
    private volatile boolean ready = true;

    private ScanManager(MobileSecurityLocalService service) {
        this.service = service;
        this.application = (MobileSecurityApplication) service.getApplication();
        this.ready = false;
        this.application.setPaused(false);
        this.scanner = new ScanExecutor();
        new Thread(new ScanStarter(this)).start();
    }

    /**
     * Later calls return the first instance and ignore their argument.
     */
    public static ScanManager getInstance(MobileSecurityLocalService service) {
        if (instance != null) {
            return instance;
        }
        instance = new ScanManager(service);
        return instance;
    }

    /**
     * If scan throws, the exception is swallowed. ready and paused are still set, so a scan that
     * waits for them does not wait forever.
     */
    private void runScan() {
        try {
            this.ready = false;
            this.scanner.scan(this.service);
        } catch (Exception e) {
        }
        this.ready = true;
        this.application.setPaused(true);
    }

    /**
     * Returns the executor whether or not its scan has finished; isReady tells when it has.
     */
    public final ScanExecutor getScanner() {
        return this.scanner;
    }

    public final boolean isReady() {
        return this.ready;
    }

    final class ScanStarter implements Runnable {
        final ScanManager manager;

        ScanStarter(ScanManager manager) {
            this.manager = manager;
        }

        @Override
        public final void run() {
            this.manager.runScan();
        }
    }
}

/*
 * Runs on its own thread in two passes over each storage root and reports results as EventBus
 * posts. The first pass lists each root's Android/data folder. For an installed app it posts the
 * cache subfolder; for an app that is not installed it posts the whole folder. The second pass
 * walks the rest of the root for APK files and ad cache folders. Steps 2 and 3 are posted after
 * the first pass, and 4 and 5 after the second. postStep lets each step out only once, so run and
 * a cancel from another thread never post the same step twice.
 */
package com.ms.android.mobile.secure.junk.cleaner;

import android.content.pm.PackageManager;

import com.ms.android.mobile.secure.common.MobileSecurityLocalService;
import com.ms.android.mobile.secure.common.event.FinalMarker;
import com.ms.android.mobile.secure.common.event.IndexHolder;
import com.ms.android.mobile.secure.common.event.JunkItemHolder;
import com.ms.android.mobile.secure.junk.model.JunkItem;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Walks each storage root and posts one JunkItemHolder per junk found: type 2 the cache folder of
 * an installed app, type 5 the Android/data folder of an app that is not installed, type 1 an APK
 * file, type 10 an ad SDK cache folder. Each group's step IndexHolder (cache 2, residual 3, APK 4,
 * ad 5) follows once every root is done, then FinalMarker. Whitelisted paths and ignored packages
 * are skipped.
 */
final class ScanTask extends Thread {
    private static final Set<String> AD_CACHE_FOLDERS = new HashSet<>(Arrays.asList(
            "adcache", ".adcache", "ad_cache", "ads_cache", "mopub-cache"));

    private final MobileSecurityLocalService service;
    private final List paths;
    private final HashSet whitelist;
    private final Set packageSet;
    private final Map appLabels;
    /**
     * Indexed directly by step number, so it needs slots up to 5.
     */
    private final boolean[] stepPosted = new boolean[6];
    /**
     * Volatile so that a cancel from another thread is seen by the loops, which test it for each
     * entry.
     */
    private volatile boolean cancelled;

    ScanTask(MobileSecurityLocalService service, List paths, boolean checked, HashSet whitelist, Set packageSet,
             Map appLabels, int type, int status) {
        this.service = service;
        this.paths = paths;
        // Null sets become empty ones, so the lookups below need no null checks.
        this.whitelist = whitelist == null ? new HashSet() : whitelist;
        this.packageSet = packageSet == null ? new HashSet() : packageSet;
        this.appLabels = appLabels;
    }

    @Override
    public void run() {
        for (Object root : paths) {
            File[] packages = new File(root + "/Android/data").listFiles();
            for (int i = 0; packages != null && i < packages.length && !cancelled; i++) {
                String pkg = packages[i].getName();
                if (!packages[i].isDirectory() || packageSet.contains(pkg) || isWhitelisted(packages[i].getPath(), pkg)) {
                    continue;
                }
                if (isInstalled(pkg)) {
                    File cache = new File(packages[i], "cache");
                    long size = sizeOf(cache);
                    if (size > 0) {
                        // Falls back to the package name when there is no label map or no label
                        // for this package.
                        String label = appLabels != null && appLabels.get(pkg) != null ? String.valueOf(appLabels.get(pkg)) : pkg;
                        post(2, cache, size, pkg, label);
                    }
                } else {
                    // No size check here: a leftover folder is posted even when sizeOf gives 0.
                    post(5, packages[i], sizeOf(packages[i]), pkg, pkg);
                }
            }
        }
        postStep(2);
        postStep(3);
        for (Object root : paths) {
            walk(new File(String.valueOf(root)), new File(root + "/Android/data"));
        }
        postStep(4);
        postStep(5);
        // A cancelled scan ends without FinalMarker; cancel has already posted the steps.
        if (!cancelled) {
            EventBus.getDefault().post(new FinalMarker());
        }
    }

    // Finds APK files and ad cache folders below dir, leaving out the Android/data folder.
    private void walk(File dir, File dataDir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length && !cancelled; i++) {
            File file = files[i];
            // The data folder was covered by the first pass, so skipping it keeps its contents
            // from being reported again. With a null package, only the path-prefix test of
            // isWhitelisted can match.
            if (file.equals(dataDir) || isWhitelisted(file.getPath(), null)) {
                continue;
            }
            if (file.isDirectory()) {
                // Matched by name, ignoring case. A matching folder is posted whole and not walked
                // further.
                if (AD_CACHE_FOLDERS.contains(file.getName().toLowerCase())) {
                    long size = sizeOf(file);
                    if (size > 0) {
                        post(10, file, size, file.getPath(), file.getName());
                    }
                } else {
                    walk(file, dataDir);
                }
            } else if (file.getName().toLowerCase().endsWith(".apk")) {
                post(1, file, file.length(), file.getName(), file.getName());
            }
        }
    }

    private void post(int type, File file, long size, String name, String title) {
        // Checked again here because sizeOf can run long after the loop's own cancel test.
        if (cancelled) {
            return;
        }
        String path = file.getAbsolutePath();
        JunkItem item = new JunkItem(type, null, size, name, 2, file.isDirectory(), path, title, path, null);
        item.filePath = path;
        EventBus.getDefault().post(new JunkItemHolder(item));
    }

    /**
     * Synchronized because run and cancel call it from different threads; the flag makes each step
     * post only once.
     */
    private synchronized void postStep(int step) {
        if (!stepPosted[step]) {
            stepPosted[step] = true;
            EventBus.getDefault().post(new IndexHolder(step));
        }
    }

    /**
     * Stops the walk and posts the steps that are not yet posted.
     */
    void cancel() {
        cancelled = true;
        postStep(5);
        postStep(3);
        postStep(4);
        postStep(2);
    }

    private boolean isWhitelisted(String path, String pkg) {
        for (Object entry : whitelist) {
            // An entry matches a package name exactly or a path by string prefix, so an entry /a/b
            // also covers /a/bc.
            if (entry != null && (entry.equals(pkg) || path.startsWith(String.valueOf(entry)))) {
                return true;
            }
        }
        return false;
    }

    private boolean isInstalled(String pkg) {
        try {
            service.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static long sizeOf(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            // listFiles gives null for a plain file or an unreadable folder: a file counts its
            // length, anything else counts 0. A folder holding files of 10 and 20 bytes gives 30.
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : files) {
            size += sizeOf(child);
        }
        return size;
    }
}

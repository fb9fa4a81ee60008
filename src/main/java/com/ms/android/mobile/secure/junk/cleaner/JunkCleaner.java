/*
 * Deletes junk selected in the UI and starts junk scans, driven by the EventBus events it
 * subscribes to as a singleton. A ScanStartEvent waits for the service to be loaded and its
 * scanner ready, then starts one ScanTask. A ScanTimeoutEvent cancels that task, and a
 * ScanFinishedEvent clears it so the next start can run. A JunkHolder or JunkGroupHolder picks
 * paths from its item, and each goes through deleteFile: a shell rm -r first, then a File.delete
 * walk for anything left. During a user clean, removals are announced as JunkNameHolder events and
 * a JunkCleanFinishedEvent closes the clean.
 */
package com.ms.android.mobile.secure.junk.cleaner;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ms.android.mobile.secure.common.MobileSecurityLocalService;
import com.ms.android.mobile.secure.common.event.FinalMarker;
import com.ms.android.mobile.secure.common.event.IndexHolder;
import com.ms.android.mobile.secure.common.event.ScanResult;
import com.ms.android.mobile.secure.common.event.SizeHolder;
import com.ms.android.mobile.secure.common.util.FileUtil;
import com.ms.android.mobile.secure.common.util.JunkUtil;
import com.ms.android.mobile.secure.common.util.LauncherDetector;
import com.ms.android.mobile.secure.common.util.ScanExecutor;
import com.ms.android.mobile.secure.common.util.ShellUtil;
import com.ms.android.mobile.secure.junk.bean.JunkItemNode;
import com.ms.android.mobile.secure.junk.model.BaseJunk;
import com.ms.android.mobile.secure.junk.model.JunkCleanFinishedEvent;
import com.ms.android.mobile.secure.junk.model.JunkCleanReminderEvent;
import com.ms.android.mobile.secure.junk.model.JunkFileInfo;
import com.ms.android.mobile.secure.junk.model.JunkGroupHolder;
import com.ms.android.mobile.secure.junk.model.JunkHolder;
import com.ms.android.mobile.secure.junk.model.JunkItem;
import com.ms.android.mobile.secure.junk.model.JunkItemList;
import com.ms.android.mobile.secure.junk.model.JunkNameHolder;
import com.ms.android.mobile.secure.junk.model.ScanTimeoutEvent;
import com.ms.android.mobile.secure.junk.model.ScanFinishedEvent;
import com.ms.android.mobile.secure.junk.model.ScanStartEvent;
import com.ms.android.mobile.secure.junk.model.FirstScanRequestEvent;
import com.ms.android.mobile.secure.junk.model.FirstScanReadyEvent;
import com.ms.android.mobile.secure.junk.model.JunkSubGroup;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class JunkCleaner {
    private static final String TAG = JunkCleaner.class.getSimpleName();
    /**
     * While false, deleteFile skips the shell step and every removal goes through the File.delete
     * walk.
     */
    public static boolean deleteEnabled = false;
    private static JunkCleaner instance = null;
    LauncherDetector scanHelper;
    /**
     * Reloaded from the recycle_bin preference by each JunkHolder and JunkGroupHolder event; when
     * true, the shell step is skipped and large files are offered to the recycle bin before
     * deletion.
     */
    boolean recycleBinEnabled;
    List paths;
    /**
     * Non-null while a scan is running; startScan starts nothing while it is set.
     */
    ScanTask scanTask;
    private boolean cancelled;
    private MobileSecurityLocalService service;
    /**
     * Counts files and directories handled in the current clean; progress is announced when it
     * reaches a multiple of progressInterval.
     */
    private int deletedCount;
    private int progressInterval;
    JunkItemNode junkItemNode;

    private JunkCleaner(MobileSecurityLocalService service) {
        this.scanHelper = null;
        this.recycleBinEnabled = false;
        this.scanTask = null;
        this.junkItemNode = new JunkItemNode();
        this.cancelled = false;
        this.deletedCount = 0;
        this.progressInterval = 10;
        this.service = service;
        this.scanHelper = new LauncherDetector(service);
        this.paths = this.scanHelper.getPaths();
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MobileSecurityApplication app = (MobileSecurityApplication) service.getApplication();
        // remind when the last junk clean is older than three days or never happened
        if (app.getPrefs().contains("last_junkclean_date")) {
            // The date is stored as a string of epoch milliseconds; 259200000 ms is 72 hours, so a
            // clean four days ago posts the reminder.
            if (System.currentTimeMillis() - Long.parseLong(app.getPrefs().getString("last_junkclean_date", "0")) > 259200000) {
                EventBus.getDefault().post(new JunkCleanReminderEvent());
            }
        } else {
            EventBus.getDefault().post(new JunkCleanReminderEvent());
        }
    }

    public static JunkCleaner getInstance(MobileSecurityLocalService service) {
        // Later calls return the first instance and ignore their argument.
        if (instance != null) {
            return instance;
        }
        instance = new JunkCleaner(service);
        return instance;
    }

    /**
     * The ScanTimeoutEvent handler is not synchronized, so it can set cancelled while the wait
     * below holds this lock.
     */
    private synchronized void startScan() {
        // Clears an earlier cancel, so only a timeout that arrives during this call stops it.
        this.cancelled = false;
        if (this.scanTask == null) {
            MobileSecurityApplication app = (MobileSecurityApplication) this.service.getApplicationContext();
            // Without the application object the scan runs with an empty whitelist.
            HashSet whitelist = app == null ? new HashSet() : app.getWhitelist();
            // wait until the service is ready, unless the scan gets cancelled meanwhile
            while (true) {
                if (this.service.isLoaded() && this.service.isScannerReady()) {
                    break;
                } else if (this.cancelled) {
                    return;
                } else {
                    // Polls every 20 ms until both readiness checks pass.
                    SystemClock.sleep(20);
                }
            }
            // The task is built and started while holding the ScanExecutor lock, with its checked
            // flag, type and status read from the service's executor at that moment.
            synchronized (ScanExecutor.getInstance().getLock()) {
                ScanTask task = new ScanTask(this.service, this.paths, this.service.getScanExecutor().isChecked(), whitelist, this.service.getPackageSet(), this.service.getAppLabels(), this.service.getScanExecutor().getType(), this.service.getScanExecutor().getStatus());
                this.scanTask = task;
                task.start();
            }
        }
    }

    /**
     * The shell step runs only on API 14 and up, with the recycle bin off and deleteEnabled on. If
     * the path still exists afterwards, because that step was skipped, failed or threw,
     * deleteDirectory removes it.
     */
    private void deleteFile(File file, boolean forCleaning) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !this.recycleBinEnabled && deleteEnabled) {
                String filePath = file.getAbsolutePath();
                if (!TextUtils.isEmpty(filePath) && !filePath.trim().equals("/") && new File(filePath).exists()) {
                    // Wraps the path in single quotes and turns each inner quote into '\'' so that
                    // /sdcard/it's becomes '/sdcard/it'\''s' and the shell sees one argument.
                    String escapedPath = "'" + filePath.replace("'", "'\\''") + "'";
                    ShellUtil.execute("rm -r " + escapedPath);
                    this.deletedCount++;
                    // The first removal is always announced, then every tenth: counts 1, 10, 20
                    // and so on.
                    if (forCleaning && (this.deletedCount % this.progressInterval == 0 || this.deletedCount <= 1)) {
                        SystemClock.sleep(20);
                        notifyPathDeleted(filePath);
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        if (file.exists()) {
            deleteDirectory(file, forCleaning);
        }
    }

    /**
     * Synchronized, so announcements from handlers running at the same time on EventBus async
     * threads are posted one at a time.
     */
    private synchronized void notifyPathDeleted(String filePath) {
        JunkNameHolder nameHolder = new JunkNameHolder();
        nameHolder.setName(filePath);
        EventBus.getDefault().post(nameHolder);
    }

    /**
     * listFiles returns null for a plain file or an unreadable directory, and such a path is
     * removed as a single file at the end.
     */
    private void deleteDirectory(File file, boolean forCleaning) {
        List<File> subDirectories = new LinkedList<>();
        try {
            File[] subFiles = file.listFiles();
            if (subFiles != null) {
                for (int i = 0; i < subFiles.length; i++) {
                    if (subFiles[i].isDirectory()) {
                        subDirectories.add(subFiles[i]);
                    } else {
                        deleteSingleFile(subFiles[i], forCleaning);
                    }
                }
                List<File> directories = new LinkedList<>();
                // Every directory is appended after its parent, so directories lists parents
                // before children.
                while (!subDirectories.isEmpty()) {
                    // Breadth first: each directory's subdirectories go behind those already
                    // waiting.
                    File subFile = subDirectories.remove(0);
                    if (subFile.isDirectory()) {
                        directories.add(subFile);
                        // An OutOfMemoryError while listing one directory skips its entries, and
                        // the walk goes on with the rest of the queue.
                        try {
                            File[] entries = subFile.listFiles();
                            if (entries != null) {
                                for (int j = 0; j < entries.length; j++) {
                                    if (entries[j].isDirectory()) {
                                        subDirectories.add(entries[j]);
                                    } else {
                                        deleteSingleFile(entries[j], forCleaning);
                                    }
                                }
                            }
                        } catch (OutOfMemoryError e) {
                        }
                    } else {
                        // An entry queued as a directory that is no longer one is removed as a
                        // file.
                        deleteSingleFile(subFile, forCleaning);
                    }
                }
                // remove the emptied directories deepest first
                int i = directories.size();
                while (i > 0) {
                    this.deletedCount++;
                    // File.delete removes only an empty directory, so one still holding an
                    // undeletable file stays; for [a, a/b, a/b/c] the order is c, b, a.
                    directories.get(i - 1).delete();
                    if (forCleaning && this.deletedCount % this.progressInterval == 0) {
                        SystemClock.sleep(20);
                        notifyPathDeleted(directories.get(i - 1).getPath());
                    }
                    i--;
                }
                subDirectories.clear();
                directories.clear();
                // The root goes last, after everything under it.
                file.delete();
                return;
            }
            deleteSingleFile(file, forCleaning);
        } catch (OutOfMemoryError e2) {
        }
    }

    private void deleteSingleFile(File file, boolean forCleaning) {
        // Counted even when the delete fails, so progress tracks attempts.
        this.deletedCount++;
        // large files other than thumbnails go to the recycle bin when it is enabled
        if (this.recycleBinEnabled && file.length() > 512000 && !file.getPath().contains("thumbnails") && FileUtil.isRecyclable(file.getPath())) {
            FileUtil.moveToRecycleBin(this.service, file.getPath());
        }
        // Announced only for a successful delete whose count is a multiple of ten.
        if ((file.delete()) && forCleaning && this.deletedCount % this.progressInterval == 0) {
            SystemClock.sleep(20);
            notifyPathDeleted(file.getPath());
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public final void onEventAsync(FirstScanRequestEvent request) {
        // Answers a first-scan request at once, without checking scan state.
        EventBus.getDefault().post(new FirstScanReadyEvent());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public final void onEventAsync(ScanTimeoutEvent cancelEvent) {
        // Also ends the polling loop in startScan if it is still waiting.
        this.cancelled = true;
        if (this.scanTask != null) {
            this.scanTask.cancel();
        } else {
            // With no task to cancel, these events are posted directly, in this order.
            EventBus.getDefault().post(new IndexHolder(5));
            EventBus.getDefault().post(new IndexHolder(3));
            EventBus.getDefault().post(new IndexHolder(4));
            EventBus.getDefault().post(new IndexHolder(2));
            EventBus.getDefault().post(new FinalMarker());
            EventBus.getDefault().post(new SizeHolder(2));
        }
        // Cleared in both cases so the next ScanStartEvent can build a new task.
        this.scanTask = null;
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public final void onEventAsync(JunkHolder junkHolder) {
        // Read per event, so a change to the preference applies from the next clean.
        this.recycleBinEnabled = ((MobileSecurityApplication) this.service.getApplication()).getPrefs().getBoolean("recycle_bin", false);
        // A value of 1 marks a user clean: paths are announced and a finished event follows. Any
        // other value deletes without either.
        int clean = junkHolder.getType();
        // Each JunkHolder starts its progress count from zero.
        this.deletedCount = 0;
        BaseJunk node = junkHolder.getJunk();
        // Junk type 4 deletes nothing. It clears the clipboard or asks for the row's package to
        // be stopped, and no finished event follows.
        if (((JunkItem) node.getItem()).type == 4) {
            if (((JunkItem) node.getItem()).isClipboard) {
                ((ClipboardManager) this.service.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", ""));
            } else {
                EventBus.getDefault().post(new ScanResult(((JunkItem) node.getItem()).name, 2));
            }
        } else if (((JunkItem) node.getItem()).subType == 1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            JunkUtil.clearCache(this.service);
            if (clean == 1) {
                notifyPathDeleted(((JunkItem) node.getItem()).cacheName);
            }
        } else if (node instanceof JunkSubGroup) {
            for (JunkFileInfo item : ((JunkSubGroup) node).getItems()) {
                if (item != null) {
                    // Grouped entries delete each child path with no announcements, even during a
                    // user clean.
                    if (item.grouped) {
                        for (String path : item.childPaths) {
                            deleteFile(new File(path), false);
                        }
                    } else if (item.packageName != null) {
                        if (clean == 1) {
                            deleteFile(new File(item.packageName), true);
                        } else {
                            deleteFile(new File(item.packageName), false);
                        }
                    }
                }
            }
        } else if (((JunkItem) node.getItem()).type == 5) {
            // Type 5 nodes are read as a JunkItemList, and every non-empty listed path is removed.
            for (String path : ((JunkItemList) node).getItems()) {
                if (!"".equals(path)) {
                    if (clean == 1) {
                        // During a user clean, each listed path is announced before its deletion,
                        // in addition to the every-tenth announcements inside deleteFile.
                        notifyPathDeleted(path);
                        deleteFile(new File(path), true);
                    } else {
                        deleteFile(new File(path), false);
                    }
                }
            }
        } else if (((JunkItem) node.getItem()).subType == 2 && ((JunkItem) node.getItem()).typeTwoPaths != null) {
            for (String path : ((JunkItem) node.getItem()).typeTwoPaths) {
                if (clean == 1) {
                    notifyPathDeleted(path);
                    deleteFile(new File(path), true);
                } else {
                    deleteFile(new File(path), false);
                }
            }
        } else if (((JunkItem) node.getItem()).subType == 4 && ((JunkItem) node.getItem()).pathSet != null) {
            for (String path : ((JunkItem) node.getItem()).pathSet) {
                if (clean == 1) {
                    notifyPathDeleted(path);
                    deleteFile(new File(path), true);
                } else {
                    deleteFile(new File(path), false);
                }
            }
        } else if (((JunkItem) node.getItem()).subType == 41 && ((JunkItem) node.getItem()).pathSet != null) {
            // Sub-type 41 deletes the same pathSet as sub-type 4.
            for (String path : ((JunkItem) node.getItem()).pathSet) {
                if (clean == 1) {
                    notifyPathDeleted(path);
                    deleteFile(new File(path), true);
                } else {
                    deleteFile(new File(path), false);
                }
            }
        } else if (((JunkItem) node.getItem()).subType == 5 && ((JunkItem) node.getItem()).typeFivePaths != null) {
            for (String path : ((JunkItem) node.getItem()).typeFivePaths) {
                if (clean == 1) {
                    notifyPathDeleted(path);
                    deleteFile(new File(path), true);
                } else {
                    deleteFile(new File(path), false);
                }
            }
        } else if (((JunkItem) node.getItem()).subType == 7 && ((JunkItem) node.getItem()).typeSevenPaths != null) {
            for (String path : ((JunkItem) node.getItem()).typeSevenPaths) {
                if (clean == 1) {
                    notifyPathDeleted(path);
                    deleteFile(new File(path), true);
                } else {
                    deleteFile(new File(path), false);
                }
            }
        } else if (((JunkItem) node.getItem()).subType == 6 && ((JunkItem) node.getItem()).typeSixPaths != null) {
            for (String path : ((JunkItem) node.getItem()).typeSixPaths) {
                if (clean == 1) {
                    notifyPathDeleted(path);
                    deleteFile(new File(path), true);
                } else {
                    deleteFile(new File(path), false);
                }
            }
        } else if (!(node == null || node.getItem() == null || ((JunkItem) node.getItem()).filePath == null)) {
            if (clean == 1) {
                notifyPathDeleted(((JunkItem) node.getItem()).filePath);
            }
            deleteFile(new File(((JunkItem) node.getItem()).filePath), clean == 1);
        }
        // Type 4 nodes deleted nothing and so post no finished event.
        if (clean == 1 && ((JunkItem) node.getItem()).type != 4) {
            EventBus.getDefault().post(new JunkCleanFinishedEvent());
        }
    }

    /**
     * Deletes a whole group silently: no announcements, no finished event, and deletedCount is not
     * reset, so it continues from the last clean.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public final void onEventAsync(JunkGroupHolder holder) {
        JunkSubGroup group = holder.getGroup();
        this.recycleBinEnabled = ((MobileSecurityApplication) this.service.getApplication()).getPrefs().getBoolean("recycle_bin", false);
        for (JunkFileInfo item : group.getItems()) {
            if (item != null) {
                if (item.grouped) {
                    for (String path : item.childPaths) {
                        deleteFile(new File(path), false);
                    }
                } else if (item.packageName != null) {
                    deleteFile(new File(item.packageName), false);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public final void onEventAsync(ScanFinishedEvent resetEvent) {
        // Lets the next ScanStartEvent build a fresh task.
        this.scanTask = null;
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public final void onEventAsync(ScanStartEvent startEvent) {
        // ASYNC mode runs this on an EventBus background thread, so the wait in startScan does not
        // block the poster.
        startScan();
    }
}

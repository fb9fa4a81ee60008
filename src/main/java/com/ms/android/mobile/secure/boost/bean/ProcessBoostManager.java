/*
 * Scans running processes and services for memory-boost candidates and stops the packages chosen,
 * working with the screen through the default EventBus. A ClipboardScanEvent starts a scan. The
 * scan loads the ignored and protected package sets, runs boostProcesses and then boostServices,
 * and posts progress pairs and one BoostInfoHolder per kept entry, then an IndexHolder and a
 * SizeHolder. A StopScanEvent clears the running flag, which both scan loops check on each step. A
 * ScanResult event stops apps by pid, by package name or by a list of names, searching the lists
 * the last scan filled. register must be called before any of these events arrive.
 */
package com.ms.android.mobile.secure.boost.bean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.ms.android.mobile.secure.common.MobileSecurityLocalService;
import com.ms.android.mobile.secure.common.bean.RunningProcessBean;
import com.ms.android.mobile.secure.common.event.BoostInfoHolder;
import com.ms.android.mobile.secure.common.event.IndexHolder;
import com.ms.android.mobile.secure.common.event.IntPair;
import com.ms.android.mobile.secure.common.event.ScanResult;
import com.ms.android.mobile.secure.common.event.SizeHolder;
import com.ms.android.mobile.secure.common.event.StopScanEvent;
import com.ms.android.mobile.secure.common.util.CleanSettings;
import com.ms.android.mobile.secure.common.util.LauncherDetector;
import com.ms.android.mobile.secure.common.util.MemoryUtil;
import com.ms.android.mobile.secure.common.util.PackageListUtil;
import com.ms.android.mobile.secure.junk.cleaner.JunkWhitelistManager;
import com.ms.android.mobile.secure.junk.model.ClipboardScanEvent;
import com.ms.android.mobile.secure.junk.model.SecondScanReadyEvent;
import com.ms.android.mobile.secure.junk.model.SecondScanRequestEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProcessBoostManager {

    /**
     * Shared singleton; getInstance creates it on first call and unregister resets it to null, so
     * the next getInstance builds a new manager with fresh sets.
     */
    private static ProcessBoostManager instance = null;
    /**
     * Static so the static getRunningServices can share it; each method that uses it fills it
     * lazily from a Context when it is null.
     */
    private static ActivityManager activityManager;


    private PackageManager packageManager;
    private MobileSecurityLocalService service;

    private long lastBoostTime;
    /**
     * Default white packages plus the home package, filled in the constructor; the scans take
     * their white set as a parameter of the same name instead.
     */
    private Set<String> whiteList = new HashSet<>();
    /**
     * Junk packages from the service, replaced at each scan start. A package here is listed even
     * when it is system-protected, and it is never preselected.
     */
    private Set<String>ignoreList = new HashSet<>();
    private Set systemPackages;
    private Set systemWhiteList = new HashSet();
    /**
     * Input-method packages; scan entries for these packages are marked locked.
     */
    private Set inputPackages = new HashSet();
    /**
     * App labels and pids (as strings) already listed by this scan. boostServices uses them to
     * send a service already listed as a process to serviceList instead of boostList.
     */
    private Set<String> labelSet = new HashSet<>();
    private Set<String> pidSet = new HashSet<>();
    /**
     * Package name to its last stop time in milliseconds, stored as a Double by markRecent.
     */
    private HashMap lastKillTimes = new HashMap();
    /**
     * True while a scan runs. The ClipboardScanEvent handler sets it under this object's lock, and
     * a StopScanEvent clears it to end the scan loops early.
     */
    private boolean running = false;
    private List runningProcesses;
    private List runningServices;
    /**
     * Entries shown for boosting. killByPid looks up pids here; both scans and killByPid hold this
     * manager's lock, so a stop never reads the lists while a scan clears and refills them.
     */
    private ArrayList<ProcessInfoBean> boostList = new ArrayList<ProcessInfoBean>();
    /**
     * Progress of boostProcesses, posted as IntPair(progress, totalCount).
     */
    private int totalCount = 0;
    private int progress = 0;
    /**
     * Services whose app label and pid were already listed; killByPid also stops these by matching
     * app name or pid.
     */
    private ArrayList<ProcessInfoBean> serviceList = new ArrayList<ProcessInfoBean>();

    /**
     * Reads the system package set, the default white packages plus the home launcher and the
     * input-method packages once, when the singleton is built.
     */
    private ProcessBoostManager(MobileSecurityLocalService service) {
        this.service = service;
        activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        this.systemPackages = PackageListUtil.getSystemPackageSet();
        this.whiteList = PackageListUtil.getDefaultWhitePackages();
        String homePackage = getHomePackage(service);
        if (homePackage != null) {
            this.whiteList.add(homePackage);
        }
        this.inputPackages = PackageListUtil.getInputMethodPackages(service);
    }


    /**
     * When an instance exists the given service is ignored, so only the first call's service is
     * ever used.
     */
    public static ProcessBoostManager getInstance(MobileSecurityLocalService service) {
        if (instance != null) {
            return instance;
        } else {
            instance = new ProcessBoostManager(service);
            return instance;
        }
    }

    public static List getRunningServices(Context context) {
        // Reuses the shared ActivityManager if one is already set, otherwise takes it from the
        // given context.
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        //Only one parameter: the maximum number of services obtained
        return activityManager.getRunningServices(Integer.MAX_VALUE);
    }

    /**
     * Stops the app behind a pid found in boostList. For the first entry with that pid and a
     * non-empty package it calls the hidden forceStopPackage through reflection, then
     * restartPackage, a SIGKILL via killByName and killBackgroundProcesses, and finally kills the
     * pid itself. Service entries with the same app name, and service entries with that pid, go
     * through the same calls and are stamped by markRecent. Failures in each step are swallowed so
     * the later steps still run.
     */
    private synchronized void killByPid(int pid) {
        if (activityManager == null) {
            activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        }
        String stoppedAppName="";
        for(int i=0;i<boostList.size();i++){
            if(boostList.get(i).getPid()!=pid)continue;
            String processPackage=boostList.get(i).getPackageName();

            // An entry with an empty package is passed over, and the search continues to later
            // entries with the same pid.
            if(processPackage!=null&&processPackage.length()!=0){
                try {
                    Method forceStopPackage = activityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
                    forceStopPackage.setAccessible(true);
                    forceStopPackage.invoke(activityManager, processPackage);
                } catch (Exception e) {
                }
                try{
                    activityManager.restartPackage(processPackage);
                    //杀死进程
                    killByName(processPackage);
                    activityManager.killBackgroundProcesses(processPackage);
                    //记录名字
                    stoppedAppName=boostList.get(i).getAppName();
                }catch (Exception e){
                }
                android.os.Process.killProcess(pid);
                break;
            }
        }
        // Matching by app name also reaches services of the same app that run under other pids.
        if(!stoppedAppName.isEmpty()){
            for(int j=0;j<serviceList.size();j++){
                if(serviceList.get(j).getAppName().equals(stoppedAppName)){
                    String processPackage=serviceList.get(j).getPackageName();
                    if(processPackage!=null&&processPackage.length()!=0){
                        try {
                            Method forceStopPackage = activityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
                            forceStopPackage.setAccessible(true);
                            forceStopPackage.invoke(activityManager, processPackage);
                        } catch (Exception e) {
                        }
                        try{
                            markRecent(processPackage);
                            activityManager.restartPackage(processPackage);
                            killByName(processPackage);
                            activityManager.killBackgroundProcesses(processPackage);
                        }catch (Exception e){
                        }
                    }
                }
            }
        }
        // A pid found only among services, with no process entry, is stopped here as well.
        for(int k=0;k<serviceList.size();k++){
            if(serviceList.get(k).getPid()!=pid)continue;
            String processPackage=serviceList.get(k).getPackageName();
            if(processPackage!=null&&processPackage.length()!=0){
                try {
                    Method forceStopPackage = activityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
                    forceStopPackage.setAccessible(true);
                    forceStopPackage.invoke(activityManager, processPackage);
                } catch (Exception e) {
                }
                try{
                    markRecent(processPackage);
                    activityManager.restartPackage(processPackage);
                    killByName(processPackage);
                    activityManager.killBackgroundProcesses(processPackage);
                }catch (Exception e){
                }
            }
        }
    }

    /**
     * Dispatches a ScanResult by type. Types 0 and 10 stop the pid held in getStatus, 1 stops each
     * process bean's package, 2 stops the package in getMessage, and 3 treats each entry of
     * getPaths as a package name to stop. Any exception, including an interrupt during the 5 ms
     * pauses between batch items, ends the batch silently.
     */
    private void handleTask(ScanResult result) {
        boolean mark = result.isChecked();//true对用户忽略 false正常对待
        try {
            if (!mark) {
                switch (result.getType()) {
                    case 0:
                        int pid = result.getStatus();
                        this.killByPid(pid);
                        break;
                    case 1:
                        for (RunningProcessBean process : (ArrayList<RunningProcessBean>) (ArrayList) result.getProcesses()) {
                            Thread.sleep(5L);
                            String packageName = process.packageName;
                            this.killPackage(packageName);
                        }
                        break;
                    case 2:
                        this.killPackage(result.getMessage());
                        break;
                    case 3:
                        // Iterates a copy of the path collection.
                        List<String> paths = new ArrayList<String>(result.getPaths());
                        for (String path : paths) {
                            Thread.sleep(5L);
                            this.killPackage(path);
                        }
                        break;

                    case 10:
                        this.killByPid(result.getStatus());
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resolves the activity for a HOME intent. Returns null when there is no match or the match
     * belongs to the package "android" rather than a launcher app, and also when the context is
     * null.
     */
    public static String getHomePackage(Context context) {
        String packageName = null;
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
            if ((resolveInfo == null) || (resolveInfo.activityInfo == null) || resolveInfo.activityInfo.packageName.equals("android")) {
                return null;
            }
            packageName = resolveInfo.activityInfo.packageName;
        }
        return packageName;
    }

    public static Set<String> getWhiteListPackages(Context context) {
        // Returns a new set copied from the whitelist manager's ignored packages, so callers may
        // change it freely.
        return new HashSet<String>(JunkWhitelistManager.getInstance(context).getAllIgnoredPackages());
    }

    /**
     * 杀死包名
     */
    private void killPackage(String packageName) {
        if (activityManager == null) {
            activityManager = (ActivityManager) this.service.getSystemService(Context.ACTIVITY_SERVICE);
        }
        // If restartPackage throws, forceStopPackage is skipped. The two calls after this block
        // run either way, and a failure in them leaves the rest of a batch to go on.
        try {
            activityManager.restartPackage(packageName);
            Method forceStopPackage = activityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
            forceStopPackage.setAccessible(true);
            forceStopPackage.invoke(activityManager, packageName);
        } catch (Exception e) {
        }
        try {
            killByName(packageName);
            activityManager.killBackgroundProcesses(packageName);
        } catch (Exception e) {
        }

    }

    /**
     * 获取系统保护包名
     */
    public static Set<String> getSystemProtectedPackages(Context context) {
        // Union of this app's own package, the default white packages, system packages, clean
        // packages, the home package if any, and each installed input method's package. The scans
        // skip any running package in this set unless ignoreList names it.
        Set<String> allSysPkgs = new HashSet<>();
        allSysPkgs.add(context.getPackageName());
        allSysPkgs.addAll(PackageListUtil.getDefaultWhitePackages());
        allSysPkgs.addAll(PackageListUtil.getSystemPackageSet());
        allSysPkgs.addAll(CleanSettings.getCleanPackages());
        String homePackage = getHomePackage(context);
        if (homePackage != null) {
            allSysPkgs.add(homePackage);
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> inputMethodInfos = imm.getInputMethodList();
        if (inputMethodInfos != null) {
            for (int i = 0; i < inputMethodInfos.size(); i++) {
                allSysPkgs.add(inputMethodInfos.get(i).getPackageName());
            }
        }
        return allSysPkgs;
    }


    /**
     * 进程加速完成
     */
    public void notifyFinished() {
        EventBus.getDefault().post(new IndexHolder(1));
    }

    /**
     * 按进程名杀死进程
     */
    public void killByName(String processName) {
        if (activityManager == null) {
            activityManager = (ActivityManager) this.service.getSystemService(Context
                    .ACTIVITY_SERVICE);
        }
        // 返回当前正在运行的应用程序的信息
        List<ActivityManager.RunningAppProcessInfo> list = getRunningProcesses(this.service);
        // Only the first running process whose name exactly equals the argument gets SIGKILL.
        // Callers pass package names, so a process such as "pkg:remote" does not match "pkg".
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.processName.equals(processName)) {
                // Linux API
                android.os.Process.sendSignal(info.pid, android.os.Process
                        .SIGNAL_KILL);
                break;
            }
        }
    }


    /**
     * Rebuilds boostList from the running app processes, posting IntPair(progress, total) before
     * the loop and at each step, and one BoostInfoHolder per kept entry. A process is kept when
     * its name resolves as a package, it is not protected (or it is ignored), and its memory is at
     * least 1024 in MemoryUtil's units. Kept entries are locked for input methods and selected
     * when in whiteList but not ignoreList. Their label and pid are recorded for boostServices.
     */
    public synchronized void boostProcesses(Set<String> whiteList, Set<String> systemProtectedList) {
        // pidSet and boostList start empty so they hold only this scan's entries, which
        // boostServices and killByPid then read.
        pidSet.clear();
        this.boostList.clear();
        this.runningProcesses = getRunningProcesses(this.service);
        this.progress = 0;
        // The total counts all processes, not the kept ones, so with 40 processes the progress
        // reaches 40/40 even if only 5 are listed.
        this.totalCount = runningProcesses.size();
        EventBus.getDefault().post(new IntPair(this.progress, this.totalCount));
        if (!labelSet.isEmpty()) {
            labelSet.clear();
        }
        this.packageManager = this.service.getPackageManager();
        for (int i = 0; i < this.runningProcesses.size(); i++) {
            // A StopScanEvent ends the loop here; entries gathered so far stay in boostList.
            if (!this.running) break;
            //显示关闭进程个数
            this.progress++;
            EventBus.getDefault().post(new IntPair(this.progress, this.totalCount));
            // 获取到进程的id
            int pid = (((ActivityManager.RunningAppProcessInfo) runningProcesses.get(i)).pid);
            String packageName = null;

            try {
                //应用信息
                ApplicationInfo info = this.packageManager.getApplicationInfo(((ActivityManager.RunningAppProcessInfo) runningProcesses.get(i)).processName, 0);
                //存放数据的Bean
                ProcessInfoBean bean = new ProcessInfoBean();
                /** 如果是系统保护包名则跳过 */
                packageName = ((ActivityManager.RunningAppProcessInfo) runningProcesses.get(i)).processName;
                // Kept when not protected, or when the junk list names it even though it is
                // protected.
                if (!systemProtectedList.contains(packageName) || ignoreList.contains(packageName)) {

                } else {
                    continue;
                }
                bean.setPackageName(packageName);

                long memSize = MemoryUtil.getProcessMemory(this.service, pid);
                // Processes under 1024 are left out; one reporting 800 is never listed.
                if (memSize >= 1024) {
                    CharSequence label = info.loadLabel(packageManager);
                    String appName = label.toString();
                    bean.setAppName(appName);
                    bean.setPid(pid);
                    bean.icon = info.loadIcon(packageManager);
                    bean.setMemory(memSize);
                    bean.setLocked(this.inputPackages.contains(packageName));
                    if (whiteList.contains(packageName)) {
                        if(!ignoreList.contains(packageName)){
                            bean.setSelected(true);
                        }
                    }
                    this.labelSet.add(appName);
                    if (System.currentTimeMillis() - this.lastBoostTime < 25000) {
                        double lastKillTime = 0.0D;
                        try {
                            lastKillTime = (double) this.lastKillTimes.get(packageName);
                        } catch (Exception e) {
                        }
                        if (System.currentTimeMillis() - lastKillTime < 20000.0D) {

                        }
                    }
                    pidSet.add(String.valueOf(pid));
                    EventBus.getDefault().post(new BoostInfoHolder(bean));
                    EventBus.getDefault().post(new IntPair(this.totalCount, this.totalCount));
                    this.boostList.add(bean);
                }
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
        }
    }

    /**
     * Stamps the package's stop time and the overall lastBoostTime with the current milliseconds;
     * the time is boxed as a Double, which the scans cast back.
     */
    public void markRecent(String packageName) {
        if (this.lastKillTimes.containsKey(packageName)) {
            this.lastKillTimes.remove(packageName);
        }
        this.lastKillTimes.put(packageName, (double) System.currentTimeMillis());
        this.lastBoostTime = System.currentTimeMillis();
    }

    /**
     * Walks the running services and must run after boostProcesses, whose labels and pids it
     * checks. A service of a protected package is skipped unless ignored. One whose label and pid
     * are already listed goes only to serviceList. Any other with memory of at least 1024 is
     * appended to boostList, marked started, and posted as a BoostInfoHolder. boostList is not
     * cleared here, so service entries follow the process entries.
     */
    public synchronized void boostServices(Set<String> whiteList, Set<String> systemProtectedList) {
        this.serviceList.clear();
        this.runningServices = getRunningServices(this.service);
        Iterator iterator = this.runningServices.iterator();
        while (iterator.hasNext()) {
            if (!this.running) break;
            ActivityManager.RunningServiceInfo runningServiceInfo = (ActivityManager.RunningServiceInfo) iterator.next();
            //取得pid
            int pid = runningServiceInfo.pid;
            //取得包名
            String packageName = runningServiceInfo.service.getPackageName();
            /** 如果是系统保护包名则跳过 */
            if (packageName != null && packageName.length() != 0) {
                if (!systemProtectedList.contains(packageName) || ignoreList.contains(packageName)) {

                } else {
                    continue;
                }
            } else {
                continue;
            }

            // packageManager is normally set by boostProcesses and is fetched here only when it is
            // still null.
            if (null == this.packageManager) {
                this.packageManager = this.service.getPackageManager();
            }

            ApplicationInfo appInfo;
            try {
                /*对应文件的ApplicationInfo */
                appInfo = this.packageManager.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // An unknown package, such as one removed during the scan, is skipped.
                continue;
            }

            ProcessInfoBean bean = new ProcessInfoBean();
            // A label that fails to load leaves the app name empty.
            String appName = "";
            try {
                CharSequence label = appInfo.loadLabel(this.packageManager);
                appName = label.toString();
            } catch (Exception e) {

            }

            bean.setPid(pid);
            bean.setAppName(appName);
            bean.setPackageName(packageName);
            bean.started = true;
            // 已作为进程加入过的只记录到服务列表
            if (this.labelSet.contains(appName) && pidSet.contains(String.valueOf(pid))) {
                // This loop also adds to labelSet and pidSet, so a second service in a process
                // this loop already listed lands here too.
                this.serviceList.add(bean);
                continue;
            }
            {
                long memSize = MemoryUtil.getProcessMemory(this.service, pid);
                if (memSize >= 1024) {
                    bean.setMemory(memSize);
                    bean.icon = appInfo.loadIcon(this.packageManager);
                    this.pidSet.add(String.valueOf(pid));
                    bean.setLocked(this.inputPackages.contains(packageName));
                    if (whiteList.contains(packageName)) {
                        if(!ignoreList.contains(packageName)){
                            bean.setSelected(true);
                        }
                    }
                    this.labelSet.add(appName);
                    this.boostList.add(bean);
                    if (System.currentTimeMillis() - this.lastBoostTime < 25000L) {
                        double lastKillTime = 0.0D;
                        try {
                            lastKillTime = (double) this.lastKillTimes.get(packageName);
                        } catch (Exception ex) {
                        }

                        if (System.currentTimeMillis() - lastKillTime < 20000.0D) {

                        }
                    }

                    EventBus.getDefault().post(new BoostInfoHolder(bean));
                }
            }
        }
    }

    /**
     * Drops the singleton before unsubscribing, so a later getInstance builds a new manager, which
     * then needs register again.
     */
    public void unregister() {
        instance = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void register() {
        // The isRegistered check keeps a repeated call from throwing, since EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    public List getRunningProcesses(Context context) {
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        //获得当前正在运行的进程
        List list = activityManager.getRunningAppProcesses();
        // Returns a new empty list when the platform gives null, so callers can iterate without a
        // null check.
        return list == null ? new ArrayList() : list;
    }

    /**
     * ASYNC delivery runs this on an EventBus worker thread, so it can clear the flag while a scan
     * runs on another thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(StopScanEvent stopEvent) {
        if (this.running) {
            this.running = false;
        }
    }

    /**
     * Waits 1.5 s (15 * 100 ms) before acting. Type 3 is handled at once; other types read the
     * default launcher before handling and the current launcher after, then pause 50 ms.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(final ScanResult result) {
        SystemClock.sleep(15 * 100L);
        int type = result.getType();
        if (type == 3) {
            handleTask(result);
            return;
        } else {
            System.currentTimeMillis();
            LauncherDetector detector = new LauncherDetector(service);
            String defaultLauncher = detector.getDefaultLauncher();
            try {
                handleTask(result);
                String currentLauncher = detector.getCurrentLauncher();
                if (!currentLauncher.equals(defaultLauncher)) {
                    if (currentLauncher.equals("com.cougarmobi.clean")) {

                    }
                }
                SystemClock.sleep(50L);
            } catch (Exception e) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(SecondScanRequestEvent checkEvent) {
        // Replies to a second-scan request at once with a ready event, without checking any state.
        EventBus.getDefault().post(new SecondScanReadyEvent());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(ClipboardScanEvent scanEvent) {
        // Ignores a scan request while one is already running; the check and the set are one step.
        boolean start;
        synchronized (this) {
            start = !running;
            this.running = true;
        }
        // Only the thread that found running false goes on; running is cleared at the end, or
        // earlier by a StopScanEvent.
        if (start) {
            Set<String> whitePackages = getWhiteListPackages(service);
            Set<String> systemPackages = getSystemProtectedPackages(service);
            this.ignoreList.clear();
            // The service's junk package set replaces the cleared set as a whole.
            ignoreList = service.getJunkPackages();
            // The process scan runs first, then the service scan; each stops early if running is
            // cleared.
            this.boostProcesses(whitePackages, systemPackages);
            this.boostServices(whitePackages, systemPackages);
            // The finished and size events are posted even after an early stop.
            notifyFinished();
            EventBus.getDefault().post(new SizeHolder(2));
            this.running = false;
        }
    }
}

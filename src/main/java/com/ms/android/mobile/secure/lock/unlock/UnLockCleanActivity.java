/*
 * Runs a short memory-cleanup screen. In onCreate it kills the background processes of every
 * running app it can resolve and formats their summed private-dirty memory as a size string. It
 * then builds an intent to GuideActivity carrying that size and an ad position. A progress bar
 * animates to 100, and when it ends, onAnimationEnd launches that intent once and finishes the
 * screen. When opened with from=unlock, it first exits if LockMonitor reports suppression;
 * otherwise it records the unlock and clean times. Entry, pause and resume are logged to Umeng
 * analytics.
 */
package com.ms.android.mobile.secure.lock.unlock;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Debug;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.internal.bean.LocationInfoBean;
import com.ms.android.mobile.secure.ads.internal.service.AdCacheService;
import com.ms.android.mobile.secure.common.BaseActivity;
import com.ms.android.mobile.secure.common.MobileSecurityLocalService;
import com.ms.android.mobile.secure.common.bean.RunningProcessBean;
import com.ms.android.mobile.secure.common.event.NameHolder;
import com.ms.android.mobile.secure.common.util.LauncherDetector;
import com.ms.android.mobile.secure.common.util.MemoryUtil;
import com.ms.android.mobile.secure.common.view.ListHost;
import com.ms.android.mobile.secure.lock.LockMonitor;
import com.ms.android.mobile.secure.lock.view.HorizontalProgressBar;
import com.ms.android.mobile.secure.main.GuideActivity;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnLockCleanActivity extends BaseActivity implements HorizontalProgressBar.AnimEndListener {
    private static final String TAG = UnLockCleanActivity.class.getSimpleName();
    private FrameLayout container;
    private ImageView cleanBackground;
    private HorizontalProgressBar progressBar;
    private Boolean cleanStarted;
    private LauncherDetector launcherDetector;
    private Intent serviceIntent;
    private MobileSecurityApplication app;
    private SharedPreferences preferences;
    private Intent guideIntent;
    private ListHost listAdapter;
    private String fromSource;
    public int screenWidth;
    private View headerView = null;
    private Dialog dialog;//加载提示信息
    private long  adIntervalMillis;
    private int cleanPercent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent()!=null){
            fromSource = getIntent().getStringExtra("from");
        }
        // fromSource is null when the extra is missing, and "unlock".equals handles that without
        // throwing.
        if ("unlock".equals(fromSource)){
            if (LockMonitor.isLockSuppressed(this)) {
                // Returning before setContentView means no views, progress animation or guide
                // intent are created, so onAnimationEnd can never fire.
                finish();
                return;
            }
            AdPreferences.setLastUnlockTime(getApplicationContext(), System.currentTimeMillis());
            AdPreferences.setLastCleanTime(getApplicationContext(), System.currentTimeMillis());
        }
        // This must come before setContentView, because requestWindowFeature throws once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_unlock_clean);
        initViews();
        initData();
        List<RunningProcessBean> runningProcesses = getRunningProcesses();
        // Processes are killed synchronously on the main thread during onCreate, before the
        // progress animation has run far.
        String size = killProcesses(runningProcesses);
        guideIntent = new Intent(UnLockCleanActivity.this, GuideActivity.class);
        // NEW_TASK together with CLEAR_TASK makes GuideActivity the only activity left in its
        // task.
        guideIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        guideIntent.putExtra("size", size);
        guideIntent.putExtra("from", "desktop");
        guideIntent.putExtra("to", UnLockFinishActivity.class.getSimpleName());
        // The ad position is 9 for the unlock source and 6 otherwise. UnLockFinishActivity reads
        // the same AD_POSITION extra.
        if ("unlock".equals(fromSource)){
            guideIntent.putExtra("AD_POSITION", 9);
        }else{
            guideIntent.putExtra("AD_POSITION", 6);
        }

        //获取配置文件中的时间间隔
        long interval = 1* 60;
        // The default is 60000 ms. A positive stored interval overrides it, for example 30 seconds
        // giving 30000, while 0 or negative keeps the default.
        adIntervalMillis = 1* 60 * 1000;
        long intervalSeconds = AdPreferences.getIntervalSeconds(this, 1);
        if(intervalSeconds > 0){
            interval = intervalSeconds;
            adIntervalMillis = interval * 1000;
        }
        // 添加默认项
        List<NameHolder> nameHolders = new ArrayList<NameHolder>();
        // Three fixed menu entries are passed to ListHost in this order.
        NameHolder nameHolder = new NameHolder();
        nameHolder.setName(getString(R.string.task_auto_kill_setting));
        nameHolders.add(nameHolder);

        NameHolder nameHolder2 = new NameHolder();
        nameHolder2.setName(getString(R.string.task));
        nameHolders.add(nameHolder2);

        NameHolder nameHolder3 = new NameHolder();
        nameHolder3.setName(getString(R.string.create_widget_title));
        nameHolders.add(nameHolder3);

        listAdapter = new ListHost(UnLockCleanActivity.this, nameHolders);
        launcherDetector = new LauncherDetector(this);

        LayoutInflater.from(this).inflate(
                R.layout.header_mem_boost, null);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        cleanStarted = false;
        serviceIntent = new Intent(UnLockCleanActivity.this, MobileSecurityLocalService.class);
        computeCleanPercent();
        app = (MobileSecurityApplication) this.getApplication();
        preferences = app.getPrefs();

        showLoadingDialog();

        LocationInfoBean locationBean = new LocationInfoBean(this);
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("country",locationBean.getCountry());
        MobclickAgent.onEvent(this,"entry_unlockclean_activity_count",map);
    }

    private void initViews() {
        container = (FrameLayout) findViewById(R.id.fl_layout);
        cleanBackground = (ImageView) findViewById(R.id.iv_cleanbackground);

        progressBar = (HorizontalProgressBar) findViewById(R.id.increasing_view);
        progressBar.setOnAnimEndListener(UnLockCleanActivity.this);//监听进度条动画结束
        // Once the bar reaches the target of 100, it reports through onAnimationEnd, registered on
        // the line above.
        progressBar.setTargetProgress(100.0F).setProgressListener(new HorizontalProgressBar.ProgressListener() {
            @Override
            public void onProgressChanged(float currentProgress) {//进度变化监听

            }
        });
        progressBar.resumeAnimation();

    }

    private void initData() {

    }

    /**
     * 计算清理百分比
     */
    private void computeCleanPercent(){
        // Used memory is total minus available.
        long currentMemory = MemoryUtil.getTotalMemory() - MemoryUtil.getAvailableMemory(this);

        // Casting to float before dividing avoids integer division. For example, total 4000 and
        // available 1000 give 3000 / 4000 = 0.75, which rounds to cleanPercent 75.
        double newMemUsage = (float) (currentMemory) / MemoryUtil.getTotalMemory();
        cleanPercent = (int)Math.round(newMemUsage * 1.0 *100);
    }

    /**
     * 根据传进来的List清理进程
     * @param runningProcessList
     * @return GB、ＭＢ为单位的内存大小
     */
    public String killProcesses(List<RunningProcessBean> runningProcessList) {
        long releaseRam = 0L;
        // A null or empty list skips the loop, and the result is the formatted size of 0 bytes.
        if (runningProcessList != null && runningProcessList.size() != 0) {
            List<RunningProcessBean> selectedList = new ArrayList<RunningProcessBean>();
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            for (RunningProcessBean process : runningProcessList) {
                // Every entry is killed. The total adds each entry's recorded size whether or not
                // the kill frees anything.
                manager.killBackgroundProcesses(process.getPackageName());// 杀死选中进程
                selectedList.add(process);
                releaseRam += process.getMemorySize();
            }
            // Every item went into selectedList, so this empties the caller's list.
            runningProcessList.removeAll(selectedList);
        }

        // The byte count is turned into a localized string with units such as MB or GB.
        return Formatter.formatFileSize(UnLockCleanActivity.this, releaseRam);
    }

    public void showLoadingDialog() {
        dialog = new Dialog(this,R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 获得运行的程序
     * @return
     */
    public List<RunningProcessBean> getRunningProcesses() {
        ActivityManager mAm = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager manager = this.getPackageManager();
        List<RunningProcessBean> processLists = new ArrayList<RunningProcessBean>();
        List<ActivityManager.RunningAppProcessInfo> processes = mAm.getRunningAppProcesses();
        // When there are no running processes, the result is an empty list rather than null.
        if (processes == null || processes.size() == 0) {
            return processLists;
        }

        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The process name is used as a package name. Names that are not installed packages
            // throw NameNotFoundException and are left out of the list.
            String pkgName = process.processName;
            int pid = process.pid;
            Debug.MemoryInfo[] memInfos = mAm
                    .getProcessMemoryInfo(new int[] {pid });
            Debug.MemoryInfo memInfo = memInfos[0];
            int totalMem = memInfo.getTotalPrivateDirty();
            // getTotalPrivateDirty is in kilobytes, and multiplying by 1024 gives bytes, for
            // example 2048 kB becoming 2097152.
            long size = totalMem * 1024;

            try {
                ApplicationInfo info = manager.getApplicationInfo(pkgName, 0);
                info.loadIcon(manager);
                CharSequence name = info.loadLabel(manager);

                RunningProcessBean processInfo = new RunningProcessBean();
                processInfo.setAppName(name.toString());
                processInfo.setMemorySize(size);
                processInfo.packageName = pkgName;
                processLists.add(processInfo);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
        return processLists;
    }
    @Override
    public void onAnimationEnd() {//进度条动画结束
        // Only the first report goes on.
        if (cleanStarted) return;
        cleanStarted = true;
        // guideIntent is null only when onCreate ended early.
        if(guideIntent!=null) {
            startActivity(guideIntent);
        }
        UnLockCleanActivity.this.finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cached ad at position 9 is released whatever the source was.
        AdCacheService.releaseAd(9);
    }

    /**
     * 页面采集
     */
    @Override
    protected void onPause() {
        super.onPause();
        // This pairs with onResume so the page time under TAG is measured between resume and
        // pause.
        MobclickAgent.onPause(UnLockCleanActivity.this);
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(UnLockCleanActivity.this);
        MobclickAgent.onPageStart(TAG);
    }
}

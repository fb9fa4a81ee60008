/*
 * Drives the junk-clean screen: it builds five result groups, polls the local scan service until
 * both scanners report ready, and then passes scan results arriving as EventBus events on to
 * JunkHandler as numbered messages. Five static step flags record which scan stages have reported.
 * Whichever stage reports last, or a 15-second timeout, asks for the scan to end. The finish path
 * swaps in the result fragment, reorders the cache group and stores the groups in the application.
 * Size events are shown as a truncated binary figure and copied onto the clean button, while
 * radar, star and icon animations run during the scan and give way to the result box.
 */
package com.ms.android.mobile.secure.junk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.internal.bean.LocationInfoBean;
import com.ms.android.mobile.secure.ads.internal.service.AdCacheService;
import com.ms.android.mobile.secure.common.BaseActivity;
import com.ms.android.mobile.secure.common.MobileSecurityLocalService;
import com.ms.android.mobile.secure.common.event.BoostInfoHolder;
import com.ms.android.mobile.secure.common.event.IndexHolder;
import com.ms.android.mobile.secure.common.event.JunkItemHolder;
import com.ms.android.mobile.secure.common.event.ValueWrapper;
import com.ms.android.mobile.secure.common.bean.RunningProcessBean;
import com.ms.android.mobile.secure.common.util.AppUtils;
import com.ms.android.mobile.secure.common.util.CleanSettings;
import com.ms.android.mobile.secure.common.util.LauncherDetector;
import com.ms.android.mobile.secure.junk.model.BaseJunk;
import com.ms.android.mobile.secure.junk.model.ClipboardScanEvent;
import com.ms.android.mobile.secure.junk.model.FirstScanReadyEvent;
import com.ms.android.mobile.secure.junk.model.FirstScanRequestEvent;
import com.ms.android.mobile.secure.junk.model.JunkFileInfo;
import com.ms.android.mobile.secure.junk.model.JunkItem;
import com.ms.android.mobile.secure.junk.model.JunkMergeContainer;
import com.ms.android.mobile.secure.junk.model.JunkStatistics;
import com.ms.android.mobile.secure.junk.model.ScanFinishedEvent;
import com.ms.android.mobile.secure.junk.model.ScanStartEvent;
import com.ms.android.mobile.secure.junk.model.ScanTimeoutEvent;
import com.ms.android.mobile.secure.junk.model.SecondScanReadyEvent;
import com.ms.android.mobile.secure.junk.model.SecondScanRequestEvent;
import com.ms.android.mobile.secure.junk.model.SizeHolder;
import com.ms.android.mobile.secure.main.MainActivity;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JCActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = JCActivity.class.getSimpleName();
    /**
     * Both colours are parsed from string resources through the application context when the class
     * loads, so that context must already exist before this class is first touched.
     */
    private static final int mainColor = Color.parseColor(MobileSecurityApplication.getAppContext().getString(R.string.main_color));
    private static final int orangeColor = Color.parseColor(MobileSecurityApplication.getAppContext().getString(R.string.main_orange));

    private MobileSecurityApplication app;
    private JunkHandler handler;
    private JunkReceiver packageReceiver;
    /**
     * Integer extras read from the launching intent in onCreate, each defaulting to 0 when absent.
     */
    private int fromDeviceInfo, fromWarning, toMain;
    /**
     * Volatile because the polling thread started in startScan reads them while EventBus
     * subscribers on the main thread and onDestroy write them.
     */
    private volatile boolean firstScanReady, secondScanReady, pollingStopped, scanCancelled;
    private Boolean junkReceived;
    private List appFileList;
    private LauncherDetector storageHelper;
    /**
     * Five groups in a fixed order set by buildJunkGroups; finishScan relies on index 0 being the
     * cache-junk group.
     */
    ArrayList<BaseJunk> junkGroups = new ArrayList<>();
    /**
     * Both default to false; finishScan reads them to choose between skipping, clearing or storing
     * the cached result.
     */
    private boolean skipResultCache, clearResultCache;
    private Boolean boostIgnored = new Boolean(false);
    private Boolean boostReceived = new Boolean(false);

    public long junkSize;
    private TextView junkSizeText, unitText;
    private RelativeLayout radarLayout;
    private Animation radarAnimation;
    private View radarView, radarArc, clearButton;
    private LocationInfoBean locationInfo;
    private LinearLayout resultBox, junkCatchCount, junkSizeLayout;
    private ImageView junkCatchIcon, cleanScanImg;
    private TextView catchUnitText;

    /**
     * Lazily filled by getDisplayMetric with the four values widthPixels, heightPixels, density
     * and densityDpi.
     */
    private Map<String, Object> metricsCache;

    /**
     * Copies package name, app name and memory from a running-process record into a new
     * JunkFileInfo that starts out selected.
     */
    public static JunkFileInfo toJunkFileInfo(final RunningProcessBean procInfo) {
        JunkFileInfo junk = new JunkFileInfo();

        junk.selected = true;
        junk.packageName = procInfo.packageName;
        junk.appName = procInfo.appName;
        junk.memory = procInfo.memory;

        return junk;
    }

    //支持 SDK 16 以前的版本
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void runAfterAnimation(ViewPropertyAnimator viewPropertyAnimator, final Runnable runnable) {
        // From API 16 the runnable is attached with withEndAction. Older devices fall back to a
        // listener whose onAnimationEnd runs it, and that listener replaces any listener already
        // set on the animator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            viewPropertyAnimator.withEndAction(runnable);
        } else {
            viewPropertyAnimator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    runnable.run();
                }
            });
        }
    }

    /**
     * Static, so it outlives a single activity instance; onCreate resets it to null before reading
     * the "from" extra so a previous launch's value does not leak in.
     */
    private static String entryFrom;//The entrance of junkClean


    /**
     * Asks the JunkTabEntry subscriber in this class to open JCFinishActivity, passing the current
     * entryFrom as the tag.
     */
    public static void postFinishEvent(boolean visible) {
        EventBus.getDefault().post(new JunkTabEntry(JCFinishActivity.class, visible, entryFrom));
    }

    // Restores the finished scan steps and polls the scan service until both scanners are ready.
    private void startScan(boolean[] cleanedFlags) {
        // The saved flags are not in step order: index 0 is step two, index 1 step four, index 2
        // step three, index 3 step five and index 4 the clipboard step.
        if (cleanedFlags != null) {
            stepTwoDone = cleanedFlags[0];
            stepFourDone = cleanedFlags[1];
            stepThreeDone = cleanedFlags[2];
            stepFiveDone = cleanedFlags[3];
            clipboardDone = cleanedFlags[4];
        } else {
            clipboardDone = false;
            stepTwoDone = false;
            stepThreeDone = false;
            stepFourDone = false;
            stepFiveDone = false;
        }
        // Dropping the cached process list and timestamp makes sure a previously cached result is
        // not reused while this scan runs.
        app.setProcessList(null);
        app.setLastTimestamp(0);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loops every 200 ms, restarting the service and re-posting both request events,
                // until the two ready subscribers have set both volatile flags; onDestroy sets
                // pollingStopped to end the loop early.
                while (!firstScanReady || !secondScanReady) {
                    if (pollingStopped) {
                        return;
                    }
                    SystemClock.sleep(200);
                    startService(new Intent(JCActivity.this, MobileSecurityLocalService.class));
                    EventBus.getDefault().post(new FirstScanRequestEvent());
                    EventBus.getDefault().post(new SecondScanRequestEvent());
                }
                // Only reached once both scanners are ready, so the scan start and the clipboard
                // request always follow readiness.
                EventBus.getDefault().post(new ScanStartEvent());
                // When the clipboard step was restored as already done, no new clipboard scan is
                // requested.
                if (!clipboardDone) {
                    EventBus.getDefault().post(new ClipboardScanEvent());
                }
            }
        }).start();

        //15 秒后无论是否完成都结束扫描
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fires 15,000 ms after startScan whatever the stage flags say; onDestroy removes
                // it through removeCallbacksAndMessages.
                EventBus.getDefault().post(new ScanTimeoutEvent());
                notifyScanDone();
            }
        }, 15000);
    }

    /**
     * Posts a SizeHolder, which the SizeHolder subscriber in this class turns into the size text
     * and unit.
     */
    public static void postJunkSize(long value) {
        EventBus.getDefault().post(new SizeHolder(value));
    }

    /**
     * Returns true when the path lies in an installed app's Android/data folder on any storage
     * root. For example, root "/storage/emulated/0" and path
     * "/storage/emulated/0/Android/data/com.example.app/cache" give the package "com.example.app",
     * which is then checked against the installed-app map.
     */
    private boolean isAndroidDataJunk(String path) {
        boolean dataJunk = false;
        try {
            Iterator it = storageHelper.getStoragePaths().iterator();
            while (it.hasNext()) {
                String root = (String) it.next();
                String dataPath = root + "/Android/data/";
                if (path.startsWith(dataPath)) {
                    String packageName = path.substring(dataPath.length());
                    // A path that equals the data folder itself leaves an empty package name and
                    // is not counted.
                    if (packageName != null && packageName.length() > 0) {
                        // Only the first path segment after Android/data/ is kept as the package
                        // name.
                        if (packageName.indexOf("/") != -1) {
                            packageName = packageName.substring(0, packageName.indexOf("/"));
                        }
                        if (app.getInstalledAppMap().containsKey(packageName)) {
                            dataJunk = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return dataJunk;
    }

    /**
     * Must run after setContentView, because every lookup here finds a view in
     * activity_junk_clear.
     */
    private void initViews() {
        resultBox = (LinearLayout) findViewById(R.id.jc_result_box);
        resultBox.setVisibility(View.GONE);
        radarLayout = (RelativeLayout) findViewById(R.id.rl_radar_layout);

        junkCatchCount = (LinearLayout) findViewById(R.id.junk_catch_count);
        junkCatchIcon = (ImageView) findViewById(R.id.junk_catch);
        junkCatchIcon.setBackgroundResource(R.drawable.junk_catch);
        catchUnitText = (TextView) findViewById(R.id.scan_finish_catch_kb);
        cleanScanImg = (ImageView) findViewById(R.id.clean_scan_img);

        junkSizeLayout = (LinearLayout) findViewById(R.id.junk_size_layout);
        findViewById(R.id.junk_clear_bottom_button).setOnClickListener(this);
        findViewById(R.id.ll_title).setOnClickListener(this);
        findViewById(R.id.ll_clean_bottom).setOnClickListener(this);
        junkSizeText = (TextView) findViewById(R.id.junk_size_text);
        unitText = (TextView) findViewById(R.id.unit);

        radarView = findViewById(R.id.radar);
        radarArc = findViewById(R.id.radar_arc);
        // The radar rotation animation started here is the one whose first repeat
        // RadarAnimationListener later uses to reveal the results.
        radarAnimation = AnimationUtils.loadAnimation(this, R.anim.junk_scan_f);
        radarView.startAnimation(radarAnimation);
        findViewById(R.id.stars).setVisibility(View.GONE);
        cycleCatchIcon();
    }

    /**
     * Group order fixes the index positions other code uses: 0 cache junk, 1 obsolete APKs, 2
     * residual files, 3 ad cache, 4 memory boost. The first four start expanded, the memory-boost
     * group starts collapsed, and all five start selected with a selected size of 0.
     */
    private void buildJunkGroups() {
        junkGroups.clear();
        long lastTimestamp = System.currentTimeMillis() - app.getLastTimestamp();

        // Clearing the flag lets finishScan run again for this new set of groups.
        JunkFlags.scanComplete = false;

        JunkMergeContainer mContainer = new JunkMergeContainer();
        JunkStatistics mItem = new JunkStatistics();
        mItem.titleRes = R.string.cache_junk;
        mItem.selectedSize = 0;

        mContainer.setItem(mItem);
        mContainer.setSelected(true);
        mContainer.expand();

        junkGroups.add(mContainer);

        mContainer = new JunkMergeContainer();
        mItem = new JunkStatistics();
        mItem.titleRes = R.string.obsolete_apks;
        mItem.selectedSize = 0;

        mContainer.setItem(mItem);
        mContainer.setSelected(true);
        mContainer.expand();

        junkGroups.add(mContainer);

        mContainer = new JunkMergeContainer();
        mItem = new JunkStatistics();
        mItem.titleRes = R.string.redisual_junk_files;
        mItem.selectedSize = 0;

        mContainer.setItem(mItem);
        mContainer.setSelected(true);
        mContainer.expand();

        junkGroups.add(mContainer);

        mContainer = new JunkMergeContainer();
        mItem = new JunkStatistics();
        mItem.titleRes = R.string.ad_cache;
        mItem.selectedSize = 0;

        mContainer.setItem(mItem);
        mContainer.setSelected(true);
        mContainer.expand();

        junkGroups.add(mContainer);

        mContainer = new JunkMergeContainer();
        mItem = new JunkStatistics();
        mItem.titleRes = R.string.memory_boost;
        mItem.selectedSize = 0;

        mContainer.setItem(mItem);
        mContainer.setSelected(true);
        mContainer.close();

        junkGroups.add(mContainer);
    }

    /**
     * Hands the finish request to JunkHandler as message what 6 instead of acting directly, so
     * callers on any thread go through the handler.
     */
    private void notifyScanDone() {
        handler.sendEmptyMessage(6);
    }

    private void refreshSizeText() {
        // clearButton is only assigned in finishScan, so before the scan ends this returns without
        // touching the button.
        if (junkSizeText == null || unitText == null || clearButton == null || !(clearButton instanceof TextView))
            return;

        // The clean button receives the number only, and the unit goes separately into
        // catchUnitText.
        StringBuffer size = new StringBuffer(256);
        size.append(junkSizeText.getText());

        ((TextView) clearButton).setText(size.toString());
        catchUnitText.setText(unitText.getText());
    }

    /**
     * Returns the trimmed clipboard text, or an empty string when there is no text or the read
     * throws. Below API 11 the legacy android.text ClipboardManager is used, otherwise the
     * android.content one.
     */
    private String readClipboardText() {
        String clipboard = "";
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (cmb != null && cmb.hasText()) {
                    clipboard = String.valueOf(cmb.getText());
                    if (clipboard == null)
                        clipboard = "";
                }
            } else {
                android.content.ClipboardManager cmb = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (cmb != null && cmb.hasText()) {
                    clipboard = String.valueOf(cmb.getText());
                    if (clipboard == null)
                        clipboard = "";
                }
            }
        } catch (Exception e) {
            // ignore it
        }
        return clipboard.trim();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example 10 dp at density
     * 1.5 is 15 + 0.5 = 15.5, which becomes 15.
     */
    public int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * The first call fills the cache from the default display's metrics, and later calls read from
     * the map. Values come back boxed, so callers cast them, as animateRadarToResult does with
     * "heightPixels".
     */
    public Object getDisplayMetric(String key) {
        if (metricsCache == null) {
            metricsCache = new HashMap<>();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            metricsCache.put("widthPixels", metrics.widthPixels);
            metricsCache.put("heightPixels", metrics.heightPixels);
            metricsCache.put("density", metrics.density);
            metricsCache.put("densityDpi", metrics.densityDpi);
        }

        Object value = metricsCache.get(key);
        if (value == null) {
            metricsCache = null;
            getDisplayMetric(key);
        }
        return value;
    }

    /**
     * Static, so the position in the icon sequence is shared by every instance of the activity.
     */
    private static int iconIndex = 0;

    //Switches the catch icon once per second until all three icons have been shown.
    public void cycleCatchIcon() {
        // Each step runs one second after the last. Index 0 shows the folder and schedules again,
        // 1 shows the download icon and schedules again, and 2 shows the garbage icon, after which
        // the index wraps to 0 and no further step is scheduled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (iconIndex == 0) {
                    junkCatchIcon.setBackgroundResource(R.drawable.junk_folder);
                } else if (iconIndex == 1) {
                    junkCatchIcon.setBackgroundResource(R.drawable.junk_dowlound);
                } else {
                    junkCatchIcon.setBackgroundResource(R.drawable.junk_garbage);
                }
                iconIndex++;
                if (iconIndex == 3) {
                    iconIndex = 0;
                } else {
                    cycleCatchIcon();
                }

            }
        }, 1000);
    }

    /**
     * Scales the radar layout from 1 to radarRatio and moves it vertically by heightPixels divided
     * by radarOffsetRatio over 300 ms. For example, a 1920-pixel screen with offset ratio -4 moves
     * it by -480, up a quarter of the screen, while a ratio of 0 means no move.
     */
    public void animateRadarToResult(float radarRatio, float radarOffsetRatio, boolean showCatchCount) {
        int heightPixels = (Integer) getDisplayMetric("heightPixels");
        radarArc.setVisibility(View.INVISIBLE);
        junkCatchIcon.setVisibility(View.INVISIBLE);
        // The catch-count view is shown only for the result layout; returning to the scan layout
        // passes false and hides it.
        if (showCatchCount) {
            junkCatchCount.setVisibility(View.VISIBLE);
        } else {
            junkCatchCount.setVisibility(View.INVISIBLE);
        }
        AnimatorSet radarAnimatorSet = new AnimatorSet();
        radarAnimatorSet.playTogether(ObjectAnimator.ofFloat(radarLayout, "scaleX", 1, radarRatio),
                ObjectAnimator.ofFloat(radarLayout, "scaleY", 1, radarRatio),
                ObjectAnimator.ofFloat(radarLayout, "translationY", 1, radarOffsetRatio == 0 ? 0 : (heightPixels / radarOffsetRatio)));
        radarAnimatorSet.setDuration(300);
        radarAnimatorSet.start();
        junkSizeLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Boxes the size as the message object with what 1 for JunkHandler.
     */
    public void sendSizeMessage(long size) {
        Message msg = Message.obtain(null, 1);
        msg.obj = size;
        handler.sendMessage(msg);
    }

    /**
     * Reverses the result view: the tip text comes back, the box slides down by its own height and
     * is hidden once the slide ends, the scan animations restart, and the radar returns to full
     * scale with no offset.
     */
    public void hideResultBox() {
        findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
        runAfterAnimation(resultBox.animate().translationYBy(getResources().getDimension(R.dimen.jc_result_box_height)).setDuration(300), new Runnable() {

            @Override
            public void run() {
                resultBox.setVisibility(View.GONE);
            }
        });
        startScanAnimations();
        animateRadarToResult(1.0f, 0, false);

    }

    /**
     * All four star and ring animators share a 1500 ms linear cycle and repeat without end; the
     * ring turns counter-clockwise from 0 to -359 degrees while the stars shrink from 2x to 0.2x
     * and fade in.
     */
    public void startScanAnimations() {
        AnimatorSet starsAni = new AnimatorSet();
        ObjectAnimator iv_scanner_ring = ObjectAnimator.ofFloat(findViewById(R.id.iv_scanner_ring), "rotation", new float[]{0f, -359f});
        iv_scanner_ring.setRepeatCount(ValueAnimator.INFINITE);
        iv_scanner_ring.setRepeatMode(ValueAnimator.RESTART);
        ObjectAnimator stars_scalex = ObjectAnimator.ofFloat(findViewById(R.id.stars), "scaleX",
                new float[]{2f, .2f});
        stars_scalex.setRepeatCount(ValueAnimator.INFINITE);
        stars_scalex.setRepeatMode(ValueAnimator.RESTART);

        ObjectAnimator stars_scaley = ObjectAnimator.ofFloat(findViewById(R.id.stars), "scaleY",
                new float[]{2f, .2f});
        stars_scaley.setRepeatCount(ValueAnimator.INFINITE);
        stars_scaley.setRepeatMode(ValueAnimator.RESTART);
        ObjectAnimator stars_alpha = ObjectAnimator.ofFloat(findViewById(R.id.stars), "alpha", new float[]{
                0f, 1f});
        stars_alpha.setRepeatCount(ValueAnimator.INFINITE);
        stars_alpha.setRepeatMode(ValueAnimator.RESTART);
        starsAni.setInterpolator(new LinearInterpolator());
        starsAni.setDuration(1500);
        starsAni.playTogether(iv_scanner_ring, stars_scalex, stars_scaley, stars_alpha);
        starsAni.start();
        findViewById(R.id.stars).setVisibility(View.VISIBLE);

        // The clean image spins a full turn every 800 ms for as long as the screen stays in scan
        // mode, and the catch count is removed from the layout meanwhile.
        cleanScanImg.setVisibility(View.VISIBLE);
        junkCatchCount.setVisibility(View.GONE);
        ObjectAnimator cleanImgAni = ObjectAnimator.ofFloat(cleanScanImg, "rotation",
                new float[]{0f, 360f});
        cleanImgAni.setDuration(800);
        cleanImgAni.setInterpolator(new LinearInterpolator());
        cleanImgAni.setRepeatMode(ValueAnimator.RESTART);
        cleanImgAni.setRepeatCount(ValueAnimator.INFINITE);
        cleanImgAni.start();
    }

    /**
     * Slides the result box into place. In portrait the first show starts it one box height below
     * its rest position, so the 300 ms animation moves it up to 0; in landscape it appears without
     * that offset.
     */
    public void showResultBox() {
        if (resultBox.getVisibility() != View.VISIBLE) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                resultBox.setTranslationY(getResources().getDimension(R.dimen.jc_result_box_height));
            }
            resultBox.setVisibility(View.VISIBLE);
        }
        if (resultBox.getTranslationY() > 0) {
            resultBox.animate().translationY(dpToPx(0f)).setDuration(300);
        }
    }

    /**
     * Guarded by JunkFlags.scanComplete, so only the first call after buildJunkGroups does any
     * work and later calls, such as a timeout after the stages have all reported, return at once.
     */
    void finishScan() {
        if (JunkFlags.scanComplete) return;
        JunkFlags.scanComplete = true;

        clearButton = findViewById(R.id.junk_clear_bottom_button);
        //To display clean button after waiting.
        clearButton.post(new Runnable() {
            @Override
            public void run() {
                clearButton.setVisibility(View.VISIBLE);
            }
        });

        try {
            EventBus.getDefault().post(new ScanFinishedEvent());

            // The fragment gets the same junkGroups list, and the list is reordered further down
            // in this method.
            resultFragment = new JCResultFragment();
            resultFragment.setJunkData(junkGroups, entryFrom);
            FragmentManager mFragmentManager = getFragmentManager();
            // The scan can end after the activity state has been saved, e.g. while the user is
            // away, so the result is committed allowing state loss and shows on return.
            if (!resultFragment.isAdded() && !isFinishing()) {
                mFragmentManager.beginTransaction().replace(R.id.content, resultFragment).commitAllowingStateLoss();
            }

            // The listener is attached only once, and its own repeated flag makes the result
            // reveal happen on the first repeat only.
            if (radarListener == null) {
                radarListener = new RadarAnimationListener(radarView);
                radarAnimation.setAnimationListener(radarListener);
            }

            try {
                // Group the cache children by subType and re-add them in display order
                final Map<Integer, List<BaseJunk>> mapChild = new HashMap<>();
                // The cast relies on buildJunkGroups having put a JunkMergeContainer at index 0.
                JunkMergeContainer mContainer = ((JunkMergeContainer) junkGroups.get(0));

                if (mContainer != null) {
                    List<BaseJunk> arrChild = mContainer.getChildren();

                    if (arrChild != null) {
                        for (final BaseJunk child : arrChild) {
                            JunkItem junkItem = (JunkItem) child.getItem();
                            // Children are bucketed by their JunkItem subType; each bucket keeps
                            // the order in which its children arrived.
                            if (mapChild.keySet().contains(junkItem.subType)) {

                                mapChild.get(junkItem.subType).add(child);

                            } else {
                                mapChild.put(junkItem.subType, new ArrayList<BaseJunk>() {{
                                    add(child);
                                }});
                            }
                        }

                    }
                }

                // Sizes are read before clearChildren and written back to the statistics item
                // after the children are re-added.
                long selectedSize = ((JunkMergeContainer) junkGroups.get(0)).getSelectedSize();
                Long totalSize = ((JunkMergeContainer) junkGroups.get(0)).getTotalSize();

                ((JunkMergeContainer) junkGroups.get(0)).clearChildren();

                // Children are re-added by subType in four passes: 1 and 7 first, then 41, then
                // 0, then every other subType. Within a pass the HashMap key order decides, so 1
                // against 7, and the remaining subTypes among themselves, have no fixed order.
                for (int subType : mapChild.keySet()) {

                    if (subType == 1 || subType == 7) {
                        ((JunkMergeContainer) junkGroups.get(0)).getChildren().addAll(mapChild.get(subType));
                    }
                }
                for (int subType : mapChild.keySet()) {

                    if (subType == 41) {
                        ((JunkMergeContainer) junkGroups.get(0)).getChildren().addAll(mapChild.get(subType));
                    }
                }
                for (int subType : mapChild.keySet()) {

                    if (subType == 0) {
                        ((JunkMergeContainer) junkGroups.get(0)).getChildren().addAll(mapChild.get(subType));
                    }
                }
                for (int subType : mapChild.keySet()) {

                    if (subType != 0 && subType != 1 && subType != 41 && subType != 7) {
                        ((JunkMergeContainer) junkGroups.get(0)).getChildren().addAll(mapChild.get(subType));
                    }
                }

                ((JunkStatistics) ((JunkMergeContainer) junkGroups.get(0)).getItem()).selectedSize = selectedSize;
                ((JunkStatistics) ((JunkMergeContainer) junkGroups.get(0)).getItem()).totalSize = totalSize;

                ((JunkMergeContainer) junkGroups.get(0)).expand();
                ((JunkMergeContainer) junkGroups.get(0)).selected = true;
            } catch (Exception ignored) {
            }

            // Storing the groups with the current time and setting resultCached makes the
            // BoostInfoHolder subscriber ignore further boost results; onDestroy clears
            // resultCached again.
            if (!skipResultCache) {
                if (clearResultCache) {
                    app.setProcessList(null);
                    app.setLastTimestamp(0);
                } else {
                    app.setProcessList(junkGroups);
                    app.setLastTimestamp(System.currentTimeMillis());
                    CleanSettings.resultCached = true;
                }
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing before finishScan has created the result fragment.
     */
    protected void refreshResult() {
        if (resultFragment != null) {
            resultFragment.postCleanEvent();
        }
    }


    /**
     * Converts the public junkSize field using the same thresholds as the SizeHolder subscriber,
     * then copies the text to the clean button.
     */
    public void updateSizeDisplay() {
        String unit = null;
        long size = 0;

        // Units are binary and the value is truncated: 1,572,864 bytes (1.5 × 2^20) shows as "1"
        // "MB". Below 1024 the raw number is shown with the unit "B".
        if (junkSize >= (1 << 30)) {
            size = junkSize >> 30;
            unit = "GB";
            junkSizeText.setText(size + "");
            unitText.setText(unit);
        } else if (junkSize >= (1 << 20)) {
            size = junkSize >> 20;
            unit = "MB";
            junkSizeText.setText(size + "");
            unitText.setText(unit);
        } else if (junkSize >= (1 << 10)) {
            size = junkSize >> 10;
            unit = "KB";
            junkSizeText.setText(size + "");
            unitText.setText("KB");
        } else {
            size = junkSize;
            unit = "B";
            junkSizeText.setText(size + "");
            unitText.setText("B");
        }

        refreshSizeText();
    }

    //如果是从通知栏、锁屏或桌面进来的，回退时回到主页面
    @Override
    public void onBackPressed() {
        // "toolbar", "lock" and "deskop" are compared literally against the "from" extra; any
        // other value, including null, falls back to normal back handling.
        if ("toolbar".equals(entryFrom) || "lock".equals(entryFrom) || "deskop".equals(entryFrom)) {
            Intent intent = new Intent(JCActivity.this, MainActivity.class);
            // CLEAR_TOP reuses an existing MainActivity below in the task instead of stacking a
            // new one, and the "onback" extra marks how it was reached.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "onback");
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onClick(final View view) {
        Intent intent = null;
        switch (view.getId()) {
            // Both the bottom button and the bottom bar start the same clean flow.
            case R.id.junk_clear_bottom_button:
            case R.id.ll_clean_bottom:
                junkCatchCount.setVisibility(View.GONE);
                hideResultBox();
                // The tapped view is disabled for 3 seconds so repeated taps cannot start the flow
                // twice; the clean event goes to the result fragment after 5 seconds, once the
                // hide animation has played.
                view.setClickable(false);

                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                    }
                }, 3000);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshResult();
                    }
                }, 5000);
                HashMap<String, String> map = new HashMap<String, String>();
                // locationInfo is created in onCreate, so the country is available for every
                // click.
                map.put("country", locationInfo.getCountry());

                MobclickAgent.onEvent(JCActivity.this, "click_jc_btn_count", map);
                break;
            // The title bar acts as a back button with the same entry-based routing as
            // onBackPressed, but finishes without calling super.
            case R.id.ll_title:
                //如果是从通知栏、锁屏或桌面进来的，回退时回到主页面
                if ("toolbar".equals(entryFrom) || "lock".equals(entryFrom) || "deskop".equals(entryFrom)) {
                    intent = new Intent(JCActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from", "onback");
                    startActivity(intent);
                    finish();

                } else {
                    finish();

                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Requests ad slot 28 here; onDestroy releases the same slot.
        AdCacheService.loadAd(28);
        setContentView(R.layout.activity_junk_clear);

        entryFrom = null;
        if (getIntent() != null) {
            entryFrom = getIntent().getStringExtra("from");
        }
        locationInfo = new LocationInfoBean(this);
        app = (MobileSecurityApplication) getApplication();
        // The handler has to exist before startScan, which posts the 15-second timeout on it and
        // sends messages through it.
        handler = new JunkHandler(this);

        fromDeviceInfo = getIntent().getIntExtra("fromDeviceInfo", 0);
        fromWarning = getIntent().getIntExtra("fromWarning", 0);
        toMain = getIntent().getIntExtra("tomain", 0);

        // Groups are built before the scan fragment is added, so the fragment receives the
        // populated list.
        buildJunkGroups();

        // storageHelper supplies the storage roots that isAndroidDataJunk checks.
        storageHelper = new LauncherDetector(this);
        // The isRegistered check avoids a second registration, because onResume registers as well.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        //通知管理器，监听广播包名有没有被移除
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");

        packageReceiver = new JunkReceiver();
        // Listens for uninstalled packages; the receiver is unregistered in onDestroy.
        registerReceiver(packageReceiver, filter);
        //检测后更新时间
        if ("toolbar".equals(entryFrom)) {
            // Only entries from the notification toolbar record the current time under
            // "notify_optimize_tip_time" in the "config" preferences.
            AppUtils.savePreference(this, "config", "notify_optimize_tip_time", Long.valueOf(System.currentTimeMillis()));
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("country", locationInfo.getCountry());

        MobclickAgent.onEvent(JCActivity.this, "entry_jc_activity_count", map);

        initViews();
        JCScanFragment scanFragment = new JCScanFragment();
        scanFragment.setJunkList(junkGroups);
        // The scan fragment fills R.id.content until finishScan replaces it with the result
        // fragment.
        getFragmentManager().beginTransaction().add(R.id.content, scanFragment).commit();
        //扫描单清理过后数组
        long lastCleanTime = AppUtils.getLastCleanTime(this);
        // A clean within the last 5 minutes (300,000 ms) resumes from
        // JCResultFragment.selectedStates. If all five steps were cleaned, it jumps straight to the
        // finish page. An older clean discards the flags and everything is scanned again.
        if (System.currentTimeMillis() - lastCleanTime < 1000 * 60 * 5) {
            if (JCResultFragment.selectedStates != null) {
                int count = 0;
                for (int i = 0; i < JCResultFragment.selectedStates.length; i++) {
                    if (JCResultFragment.selectedStates[i]) {
                        count++;
                    }
                }
                // Five set flags means every step was already cleaned, so the finish page opens
                // and this activity closes without scanning.
                if (count == 5) {
                    //扫描单清理之后直接到完成页面
                    postFinishEvent(true);
                    finish();
                } else {
                    startService(new Intent(JCActivity.this, MobileSecurityLocalService.class));
                    startScan(JCResultFragment.selectedStates);
                }

            } else {
                // With a recent clean but no saved states, the scan starts from scratch without an
                // extra startService call here, since the polling thread starts the service
                // itself.
                startScan(null);
            }

        } else {
            //超过 5 分钟，清空记录后重新全部扫描
            JCResultFragment.selectedStates = null;
            startService(new Intent(JCActivity.this, MobileSecurityLocalService.class));
            startScan(null);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdCacheService.releaseAd(28);
        // Removing callbacks cancels a pending 15-second timeout, and pollingStopped ends the
        // polling thread on its next check.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(packageReceiver);
        EventBus.getDefault().unregister(this);
        pollingStopped = true;
        // Clearing the flag lets boost results be accepted again by the next instance.
        CleanSettings.resultCached = false;
    }

    /**
     * Forwards the wrapped value to JunkHandler as what 5, the same code the boost subscriber uses
     * for an app name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ValueWrapper value) {
        if (!scanCancelled) {
            Message msg = Message.obtain(null, 5);
            msg.obj = value.getValue();
            handler.sendMessage(msg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final IndexHolder index) {
        // Each index marks one stage done; whichever of the five stages reports last calls
        // notifyScanDone, so the arrival order does not matter.
        switch (index.getIndex()) {
            case 1:
                // 粘贴板
                String clipboard = readClipboardText();
                if (!TextUtils.isEmpty(clipboard)) {
                    JunkItem junkItem = new JunkItem(
                            4, null, clipboard.length(), "clipboard", 2, true, "",
                            getString(R.string.clipboard), null, null);
                    junkItem.isClipboard = true;
                    junkItem.clipboardText = clipboard;

                    Message msg = Message.obtain(null, 7);
                    msg.obj = junkItem;
                    handler.sendMessage(msg);
                }
                // The clipboard step counts as done even when there was nothing to add.
                JCActivity.clipboardDone = true;
                if (stepTwoDone && stepThreeDone && stepFourDone && stepFiveDone) {
                    notifyScanDone();
                }
                break;

            case 2:
                if (stepFiveDone) {
                }
                JCActivity.stepTwoDone = true;
                if (clipboardDone && stepThreeDone && stepFourDone && stepFiveDone) {
                    notifyScanDone();
                }
                break;

            case 3:
                JCActivity.stepThreeDone = true;
                if (stepTwoDone && clipboardDone && stepFourDone && stepFiveDone) {
                    notifyScanDone();
                }
                break;

            case 4:
                JCActivity.stepFourDone = true;
                if (stepTwoDone && stepThreeDone && clipboardDone && stepFiveDone) {
                    notifyScanDone();
                }
                break;

            case 5:
                if (stepTwoDone) {
                }
                JCActivity.stepFiveDone = true;
                if (stepTwoDone && stepThreeDone && clipboardDone && stepFourDone) {
                    notifyScanDone();
                }
                break;
        }
    }

    /**
     * Main-thread subscriber that routes a found junk item to JunkHandler by item type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final JunkItemHolder junkItem) {

        // Marks that a junk item arrived, before the scanCancelled check, so it is set even when
        // the item is dropped.
        junkReceived = true;

        if (!scanCancelled) {
            int msgId = 0;

            // Type maps to message code as 1 to 3, 2 to 2, 3 to 4, 5 to 8, 8 to 12 and 10 to 16;
            // any other type is sent with what 0.
            switch (junkItem.getJunkItem().type) {
                case 1:
                    msgId = 3;
                    break;
                case 2:
                    msgId = 2;
                    // Type 2 items also leave their file list in appFileList, and the latest such
                    // item replaces the previous list.
                    appFileList = junkItem.getJunkItem().fileList;
                    break;
                case 3:
                    msgId = 4;
                    break;
                case 5:
                    if (junkItem.getJunkItem().path != null) {
                        // A type 5 item whose path belongs to an installed app's Android/data
                        // folder is dropped without a message.
                        if (isAndroidDataJunk(junkItem.getJunkItem().path)) {
                            return;
                        }
                    }
                    msgId = 8;
                    break;
                case 8:
                    msgId = 12;
                    break;
                case 10:
                    msgId = 16;
                    break;
                default:
                    break;
            }

            Message msg = Message.obtain(null, msgId);
            msg.obj = junkItem.getJunkItem();
            handler.sendMessage(msg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final BoostInfoHolder info) {
        // Boost results are skipped once boostIgnored is set or a finished result has been cached.
        if (boostIgnored || CleanSettings.resultCached) return;
        boostReceived = true;
        float mem = info.getInfo().getMemory();
        String pkg = info.getInfo().getPackageName();
        String name = info.getInfo().getAppName();
        boolean whitelist = info.getInfo().isWhitelisted();

        // Two messages go out in order: the app name as what 5, then the item as what 7, the same
        // code the clipboard item uses.
        Message msg = Message.obtain(null, 5);
        msg.obj = name;
        handler.sendMessage(msg);

        JunkItem junkItem =
                new JunkItem(4, null, (long) mem, pkg, 2,
                        true, "", name, null, null);
        junkItem.whitelisted = whitelist;
        junkItem.icon = info.getInfo().getIcon();
        junkItem.pid = info.getInfo().getPid();

        msg = Message.obtain(null, 7);
        msg.obj = junkItem;
        handler.sendMessage(msg);
    }

    /**
     * Without a threadMode this runs on whatever thread posted the event; postFinishEvent is
     * called from onCreate on the main thread.
     */
    @Subscribe
    public void onEventMainThread(final JunkTabEntry entry) {

        Intent intent = new Intent(JCActivity.this, entry.getActivityClass());
        // The size extra joins number and unit without a space, for example "12" and "MB" give
        // "12MB".
        intent.putExtra("size", junkSizeText.getText().toString() + unitText.getText().
                toString());
        // An empty or null tag is sent as "".
        intent.putExtra("from", TextUtils.isEmpty(entry.getTag())
                ? "" : entry.getTag());
        intent.putExtra("isMobileSecurityed", entry.isVisible());

        startActivity(intent);
        // The activity closes once the next page is started, so it is not left behind in the back
        // stack.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final FirstScanReadyEvent event) {
        // Read by the polling thread in startScan, which stops requesting once this and
        // secondScanReady are both true.
        firstScanReady = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SecondScanReadyEvent event) {
        secondScanReady = true;
    }

    /**
     * Same binary, truncating conversion as updateSizeDisplay, but on the posted value rather than
     * the junkSize field; 5,000 bytes becomes 5000 >> 10 = 4 "KB".
     */
    @Subscribe
    public void onEventMainThread(final SizeHolder holder) {
        long size = 0;
        String unit = null;

        if (holder.size >= (1 << 30)) {
            size = holder.size >> 30;
            unit = "GB";
        } else if (holder.size >= (1 << 20)) {
            size = holder.size >> 20;
            unit = "MB";
        } else if (holder.size >= (1 << 10)) {
            size = holder.size >> 10;
            unit = "KB";
        } else {
            size = holder.size;
            unit = "B";
        }

        junkSizeText.setText(size + "");
        unitText.setText(unit);
        refreshSizeText();
    }

    /**
     * Reveals the results the first time the radar animation repeats, that is once the scan has
     * finished and one full radar cycle has passed.
     */
    class RadarAnimationListener implements Animation.AnimationListener {
        private View radarView;
        private boolean repeated;

        public RadarAnimationListener(View radarView) {
            this.radarView = radarView;
            repeated = false;
        }

        @Override
        public void onAnimationEnd(Animation ani) {
        }


        /**
         * The repeated flag limits this to one run: the radar fades out and is then removed from
         * layout, the result box slides in, the radar shrinks to 0.4 and moves up a quarter of the
         * screen height, and the scan tip is hidden.
         */
        @Override
        public void onAnimationRepeat(Animation ani) {
            if (!repeated) {
                repeated = true;
                radarView.startAnimation(AnimationUtils.loadAnimation(
                        JCActivity.this, R.anim.abc_fade_out));
                radarView.post(new Runnable() {
                    @Override
                    public void run() {
                        radarView.setVisibility(View.GONE);
                    }
                });
                showResultBox();
                animateRadarToResult(.4f, -4, true);
                refreshSizeText();
                findViewById(R.id.tv_tip).setVisibility(View.GONE);
            }
        }


        @Override
        public void onAnimationStart(Animation ani) {
        }
    }

    private RadarAnimationListener radarListener;

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        // Reports a screen view under the class's simple name, the same tag used for the page
        // start and end.
        MobileSecurityApplication.instance.sendScreenView(TAG);
        // Registers again if the activity was unregistered, using the same guard as onCreate.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        MobileSecurityApplication.postConfigChanged();
    }

    public static List<String> firstNames = new ArrayList<String>();
    public static List<String> secondNames = new ArrayList<String>();
    public static List<String> thirdNames = new ArrayList<String>();

    private JCResultFragment resultFragment;

    /**
     * Static stage flags shared by all instances: startScan restores them from saved clean states
     * or resets them, and the IndexHolder subscriber sets them as stages report.
     */
    public static boolean clipboardDone, stepTwoDone, stepThreeDone, stepFourDone, stepFiveDone;
}

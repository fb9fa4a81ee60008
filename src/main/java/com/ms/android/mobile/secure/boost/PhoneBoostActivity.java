/*
 * Scans running processes, shows them as a checklist, and kills the checked ones behind a rocket
 * animation before opening a result screen. onStart starts a background loop that keeps starting
 * MobileSecurityLocalService and requesting a second scan until SecondScanReadyEvent arrives.
 * BoostInfoHolder events then build collectedProcesses, which are copied into the displayed
 * processes list in batches. A SizeHolder event with code 2 ends the scan: it sorts the list, adds
 * a clipboard row and enables the boost button. startBoost posts a ScanResult for each checked row
 * and starts the animations, and the rocket's end calls finishBoost. The synchronized handlers,
 * removeKilled, the boost runnable and the calculateMemory thread all lock the activity itself
 * while they touch the lists.
 */
package com.ms.android.mobile.secure.boost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.internal.bean.LocationInfoBean;
import com.ms.android.mobile.secure.ads.internal.service.AdCacheService;
import com.ms.android.mobile.secure.boost.bean.BoostModes;
import com.ms.android.mobile.secure.boost.bean.ProcessInfoBean;
import com.ms.android.mobile.secure.common.BaseActivity;
import com.ms.android.mobile.secure.common.MobileSecurityLocalService;
import com.ms.android.mobile.secure.common.bean.RunningProcessBean;
import com.ms.android.mobile.secure.common.event.BoostInfoHolder;
import com.ms.android.mobile.secure.common.event.IntPair;
import com.ms.android.mobile.secure.common.event.LabelHolder;
import com.ms.android.mobile.secure.common.event.NameHolder;
import com.ms.android.mobile.secure.common.event.PathHolder;
import com.ms.android.mobile.secure.common.event.ReturnEvent;
import com.ms.android.mobile.secure.common.event.ScanResult;
import com.ms.android.mobile.secure.common.event.SizeHolder;
import com.ms.android.mobile.secure.common.util.AppUtils;
import com.ms.android.mobile.secure.common.util.LauncherDetector;
import com.ms.android.mobile.secure.common.util.MemoryUtil;
import com.ms.android.mobile.secure.common.util.PromptCounter;
import com.ms.android.mobile.secure.common.util.ProcessComparator;
import com.ms.android.mobile.secure.common.util.SizeFormatUtil;
import com.ms.android.mobile.secure.common.view.ListHost;
import com.ms.android.mobile.secure.junk.model.ClipboardScanEvent;
import com.ms.android.mobile.secure.junk.model.SecondScanReadyEvent;
import com.ms.android.mobile.secure.junk.model.SecondScanRequestEvent;
import com.ms.android.mobile.secure.main.MainActivity;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks on the boost button and on both title bars itself, and receives scan progress and
 * results as EventBus subscriber methods.
 */
public class PhoneBoostActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = PhoneBoostActivity.class.getSimpleName();
    /**
     * Built without a Looper, so it runs on the thread that creates the activity, which is the
     * main thread. calculateMemory's thread sends it message 101, and boostSelected sends it
     * message 102. Messages whose obj is null are dropped.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                switch (msg.what) {
                    case 101: {
                        Object[] objects = (Object[])msg.obj;
                        // calculateMemory packs {row, running total as Integer, row index as
                        // Integer, running total as Long}. The instanceof checks only prove each
                        // slot is a Number, so the casts below rely on those exact boxed types.
                        if (objects[0] instanceof RunningProcessBean
                                && objects[1] instanceof Number && objects[2] instanceof Number
                                && objects[3] instanceof Number) {
                            int p = (Integer)objects[2];
                            long s = (Long)objects[3];
                            RunningProcessBean item = (RunningProcessBean)objects[0];
                            updateProgress((Integer)objects[1], p);
                            // A message for the last index ends the pass. With 5 rows, the message
                            // for index 4 swaps the scanning header for the boost button 500 ms
                            // later. The null checks cover views that are gone by then.
                            if (p == processes.size() - 1) {
                                postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (boostButton != null && headerWaverLayout != null) {
                                            boostButton.setVisibility(View.VISIBLE);
                                            headerWaverLayout.setVisibility(View.GONE);

                                        }
                                    }
                                }, 500);
                            }
                        }
                        break;
                    }
                    case 102: {
                        RunningProcessBean item = (RunningProcessBean)msg.obj;
                        int p = msg.arg1;
                        if (autoCount == 0 || (p = p + 1) <= autoCount) {
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }

    };

    private int zoomRadius = 178;

    private long lastUpdate = 0;

    /**
     * Rows killed in this boost. finishBoost copies them to the application and posts them in a
     * ScanResult.
     */
    ArrayList<RunningProcessBean> boostedProcesses = new ArrayList<RunningProcessBean>();

    private LauncherDetector whiteListManager;

    private TextView runningCountView;

    private PackageManager packageManager;

    private ProcessListAdapter adapter;

    private ImageView otherIcon;

    private ImageView scanPoint;

    private TextView memorySizeText2;

    private TextView unitText2;

    private View ramToBeClean1;

    private View ramToBeClean2;

    private ListView processList;

    private ImageView boostButton;

    private Drawable defaultIcon;

    private int scanCount = 0;

    /**
     * Packages that were killed, have a label and are not system packages, collected by
     * boostSelected.
     */
    protected ArrayList<String> whitePackages = new ArrayList<String>();

    private TextView progressText;

    private TextView memorySizeText;

    private TextView unitText;

    protected int maxCount = 21;

    private RelativeLayout boostClean;

    private LinearLayout sanFinish;

    private LinearLayout finishLayout;

    private RelativeLayout ramToBeCleanXxx;

    private TextView loadingView;

    private Intent serviceIntent;

    private ImageView rocketView;

    private ImageView exhaustView;

    private ImageView cloud1View;

    private ImageView cloud2View;

    private ObjectAnimator rocketAnimator;

    private ObjectAnimator exhaustAnimator;

    private ObjectAnimator cloud1Animator;

    private ObjectAnimator cloud2Animator;

    private ObjectAnimator rotateAnimator;

    private ObjectAnimator blinkAnimator;

    /**
     * Count of checked rows, added to by boostSelected. Message 102 compares the next row index
     * against it.
     */
    private int autoCount = 0;

    int processed = 0;

    private LinearLayout headerWaver;

    public int screenWidth;

    private MobileSecurityApplication application;

    private SharedPreferences prefs;

    private LinearLayout headerWaverLayout;

    /**
     * Highest percentage shown so far, so the progress text only moves forward within a pass.
     */
    private int progressPercent = 0;

    private Handler uiHandler = new Handler();

    /**
     * Posted after each new process arrives. It hides the loading text, restarts the checked-size
     * sum and refreshes the row count.
     */
    private Runnable updateRunnable = new Runnable() {

        @Override
        public final void run() {
            loadingView.setVisibility(View.GONE);

            calculateMemory();
            updateCount();
        }
    };

    /**
     * Rows the adapter shows. It is replaced from collectedProcesses in batches and again at the
     * end of the scan, and a clipboard row may be added to it.
     */
    private ArrayList<RunningProcessBean> processes = null;

    private LinearLayout titleLayout;

    private LinearLayout titleLayout2;

    /**
     * Every process reported during the scan, with one entry per package, because mergeProcess
     * folds repeats into the existing entry.
     */
    private ArrayList<RunningProcessBean> collectedProcesses = null;

    private ListHost menuHost;

    /**
     * Counts new processes between refreshes of the shown list. With a size of 7 the list is
     * refreshed when the 8th, 15th, 22nd and later new processes arrive.
     */
    private int batchCount = 0;

    private int batchSize = 7;

    private int fromWarning;

    /**
     * Runs for 5 seconds. For the first 68% the rocket shakes ±10 px sideways at full scale. It
     * then dips 100 px and shrinks to 0.8 by 75%, and in the last quarter it flies up 3000 px
     * while shrinking to 0.6. Only the values passed in matter, since the kf variables are simply
     * reused.
     */
    private ObjectAnimator createRocketAnimator(View rocket) {
        Keyframe kf0, kf1, kf2, kf3, kf4, kf5, kf6, kf7, kf8, kf9, kfa, kfb, kfc, kfd, kfe, kff;

        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                kf0 = Keyframe.ofFloat(0f, 1f), kf1 = Keyframe.ofFloat(.68f, 1f),
                kf2 = Keyframe.ofFloat(.75f, .8f), kf3 = Keyframe.ofFloat(1f, .6f));

        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                kf0 = Keyframe.ofFloat(0f, 1f), kf1 = Keyframe.ofFloat(.68f, 1f),
                kf2 = Keyframe.ofFloat(.75f, .8f), kf3 = Keyframe.ofFloat(1f, .6f));

        PropertyValuesHolder translationX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                kf0 = Keyframe.ofFloat(0f, 10f), kf1 = Keyframe.ofFloat(.05f, -10f),
                kf2 = Keyframe.ofFloat(.10f, 10f), kf3 = Keyframe.ofFloat(.15f, -10f),
                kf4 = Keyframe.ofFloat(.20f, 10f), kf5 = Keyframe.ofFloat(.25f, -10f),
                kf6 = Keyframe.ofFloat(.30f, 10f), kf7 = Keyframe.ofFloat(.34f, -10f),
                kf8 = Keyframe.ofFloat(.38f, 10f), kf9 = Keyframe.ofFloat(.42f, -10f),
                kfa = Keyframe.ofFloat(.46f, 10f), kfb = Keyframe.ofFloat(.49f, -10f),
                kfc = Keyframe.ofFloat(.52f, 10f), kfd = Keyframe.ofFloat(.55f, -10f),
                kfe = Keyframe.ofFloat(.58f, 10f), kff = Keyframe.ofFloat(.60f, -10f),
                kf5 = Keyframe.ofFloat(.62f, 10f), kf6 = Keyframe.ofFloat(.64f, -10f),
                kf7 = Keyframe.ofFloat(.66f, 10f), kf8 = Keyframe.ofFloat(.68f, 0f),
                kf9 = Keyframe.ofFloat(1f, 0f));

        PropertyValuesHolder translationY = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_Y, kf0 = Keyframe.ofFloat(0f, 0f),
                kf1 = Keyframe.ofFloat(.68f, 0f), kf2 = Keyframe.ofFloat(.75f, 100f),
                kf3 = Keyframe.ofFloat(1f, -3000f));

        ObjectAnimator rocketAnimator = ObjectAnimator.ofPropertyValuesHolder(rocket, translationX,
                translationY, pvhScaleX, pvhScaleY);
        rocketAnimator.setDuration(5000L);

        // Animator.cancel() also calls onAnimationEnd, so cancelAnimations drops this listener
        // before it cancels, and a screen being closed opens no finish screen.
        rocketAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                finishBoost();
            }
        });

        return rocketAnimator;
    }

    /**
     * Looks for a collected entry with the same package, using a linear search. Each entry must
     * have a non-null packageName. On a match it adds the new process's memory to that entry and
     * returns true, and otherwise it returns false so the caller adds the process as a new row.
     */
    private boolean mergeProcess(RunningProcessBean process) {
        for (RunningProcessBean pro : collectedProcesses) {
            if (pro.packageName.equals(process.packageName)) {
                pro.setMemorySize(pro.getMemorySize()
                        + process.getMemorySize());
                float size = pro.getMemorySize();
                // Sizes above 1.0485E06 bytes are shown in MB, all others in KB, rounded to two
                // decimals by dividing by 0.01, rounding and multiplying back. For example,
                // 2,097,152 bytes becomes 2097152 / 1048576 = 2.0, giving "2.0MB", and 512,000
                // bytes becomes 500.0, giving "500.0KB".
                if (size > 1.0485E06) {
                    size = (float)((float)Math.round(size / 1.048576E06 / 0.01) * 0.01);
                    pro.setSizeText(size + "MB");
                } else {
                    size = (float)((float)Math.round(size / 1024.0 / 0.01) * 0.01);
                    pro.setSizeText(size + "KB");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Used for exhaustView. Over 5 seconds the view stays invisible for the first 20% and reaches
     * full alpha at 60%, then settles at 0.6. It holds at element 1 of AppUtils.getScreenSize
     * until 60%, then slides up to its own position. Only the alpha and translationY holders go
     * into the animator.
     */
    private ObjectAnimator createFadeAnimator(View view) {
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofKeyframe(View.ALPHA,
                Keyframe.ofFloat(0, 0), Keyframe.ofFloat(0.2f, 0), Keyframe.ofFloat(0.6f, 1f),
                Keyframe.ofFloat(1.0f, 0.6f));

        PropertyValuesHolder pvhTy = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y,
                Keyframe.ofFloat(0f, AppUtils.getScreenSize(this)[1]),
                Keyframe.ofFloat(0.6f, AppUtils.getScreenSize(this)[1]), Keyframe.ofFloat(1, 0f));

        PropertyValuesHolder pvhSX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(0.2f, 1f), Keyframe.ofFloat(1, 6f));

        PropertyValuesHolder pvhSY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(0.2f, 1f), Keyframe.ofFloat(1, 8f));

        ObjectAnimator fadeAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhAlpha, pvhTy);

        fadeAnimator.setDuration(5000);
        return fadeAnimator;
    }

    /**
     * Builds the LocationInfoBean on first use and reuses it. Each analytics event carries the
     * country it reports.
     */
    private void reportEvent(String event) {
        if (locationInfo == null) {
            locationInfo = new LocationInfoBean(this);
        }
        HashMap<String, String> props = new HashMap<String, String>();
        props.put("country", locationInfo.getCountry());
        MobclickAgent.onEvent(this, event, props);
    }

    /**
     * Used for cloud1View. The view is hidden for the first 20% and fully visible at 80%, ending
     * at 0.8 alpha. Its scale goes from 0.8 to 1 by 40% and to 1.8 at the end.
     */
    private ObjectAnimator createExhaustAnimator(View exhaust) {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofKeyframe(View.ALPHA,
                Keyframe.ofFloat(0, 0), Keyframe.ofFloat(0.2f, 0), Keyframe.ofFloat(0.8f, 1f),
                Keyframe.ofFloat(1.0f, 0.8f));

        PropertyValuesHolder pvhSX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0, 0.8f), Keyframe.ofFloat(0.2f, 0.8f), Keyframe.ofFloat(0.4f, 1f),
                Keyframe.ofFloat(1, 1.8f));

        PropertyValuesHolder pvhSY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0, 0.8f), Keyframe.ofFloat(0.2f, 0.8f), Keyframe.ofFloat(0.4f, 1f),
                Keyframe.ofFloat(1, 1.8f));

        ObjectAnimator exhaustAnimator = ObjectAnimator.ofPropertyValuesHolder(exhaust, alpha, pvhSX, pvhSY);
        exhaustAnimator.setDuration(5000L);
        return exhaustAnimator;
    }

    /**
     * Used for cloud2View. The view stays hidden until 80% and fades in over the last fifth. Its
     * scale reaches 1.8 at 60% and 2.5 at the end.
     */
    private ObjectAnimator createCloudAnimator(View cloud) {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofKeyframe(View.ALPHA,
                Keyframe.ofFloat(0, 0), Keyframe.ofFloat(0.8f, 0), Keyframe.ofFloat(1.0f, 1.f));

        PropertyValuesHolder pvhSX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0, 1), Keyframe.ofFloat(0.6f, 1.8f), Keyframe.ofFloat(1, 2.5f));

        PropertyValuesHolder pvhSY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0, 1), Keyframe.ofFloat(0.6f, 1.8f), Keyframe.ofFloat(1, 2.5f));

        ObjectAnimator cloudAnimator = ObjectAnimator.ofPropertyValuesHolder(cloud, alpha, pvhSX, pvhSY);
        cloudAnimator.setDuration(5000L);
        return cloudAnimator;
    }

    /**
     * Does nothing until the SizeHolder code-2 event sets scanDone. The runnable is posted to the
     * list's queue, so it runs on the main thread after the scroll to the first checked row.
     */
    private void startBoost() {
        if (scanDone) {
            scrollToFirstChecked();
            Runnable run = new Runnable() {

                // The first loop adds every checked row to autoCount. The second loop clears the
                // clipboard for a clipboard row. For any other checked row it records the row,
                // posts a ScanResult with the row's pid, and queues message 102. The view switch
                // and the animations follow.
                public void boostSelected() {
                    processList.getFirstVisiblePosition();
                    processList.getLastVisiblePosition();
                    for (int first = 0; first < processes.size()
                            && first < processes.size(); first++) {
                        if (processes.get(first).checked) {
                            autoCount++;
                        }
                    }

                    for (int first = 0; first < processes.size()
                            && first < processes.size(); first++) {
                        if (processes.get(first).checked) {

                            if (processes.get(first).isClipboard) {
                                clearClipboard();
                            } else {
                                RunningProcessBean item = processes
                                        .get(first);
                                boostedProcesses.add(item);
                                EventBus.getDefault().post(new ScanResult(item.getPid(),
                                        0));
                                // Only packages that have a label and are not system packages go
                                // into whitePackages.
                                if (!TextUtils.isEmpty(AppUtils.getAppLabel(
                                        getApplicationContext(), item.packageName))
                                        && !AppUtils.isSystemPackage(item.packageName)) {
                                    whitePackages.add(item.packageName);
                                }

                                Message msg = handler.obtainMessage();
                                msg.obj = item;
                                msg.arg1 = first;
                                msg.what = 102;
                                // Row 0 is sent at once. Every later row is delayed by the same
                                // 1000 ms, so those messages arrive together rather than one by
                                // one.
                                if (first == 0) {
                                    handler.sendMessage(msg);
                                } else {
                                    handler.sendMessageDelayed(msg, 1000);
                                }
                            }
                        }
                    }
                    // startAnimations builds four new animators. When the rocket's animation ends,
                    // finishBoost closes this screen.
                    startAnimations();
                    sanFinish.setVisibility(View.GONE);
                    finishLayout.setVisibility(View.GONE);
                    boostClean.setVisibility(View.VISIBLE);
                }

                @Override
                public void run() {
                    // Shares the activity's lock with calculateMemory's thread and the list events.
                    // Any exception ends the rest of the pass without a trace.
                    synchronized (PhoneBoostActivity.this) {
                        try {
                            if (processList != null) {
                                processList.setEnabled(false);
                                boostSelected();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            };
            processList.post(run);
        }
    }

    private int percent = 0;

    /**
     * The count includes a clipboard row when one was added.
     */
    private void updateCount() {
        if (processes != null) {
            runningCountView
                    .setText(processes.size() + "");
        }
    }

    /**
     * Set in onDestroy and cleared in onStart. While it is set, onStart's loop exits and posts
     * nothing more.
     */
    private boolean destroyed = false;

    /**
     * Set by the end of the scan or by onStart's loop, whichever comes first. The loop posts
     * ClipboardScanEvent only if it is still false.
     */
    private boolean listReady = false;

    /**
     * Gates startBoost. It is true only after the SizeHolder code-2 event has filled and sorted
     * the list.
     */
    private boolean scanDone = false;

    /**
     * Set from the background thread by SecondScanReadyEvent. onStart's loop polls it to stop
     * requesting scans.
     */
    private boolean dataLoaded = false;

    private View footerView = null;

    private MobileSecurityApplication mainApplication = null;

    private int fromDeviceInfo = 0;

    /**
     * The four animators exist only after startAnimations has run, so if no boost has started
     * nothing is cancelled here.
     */
    private void cancelAnimations() {
        if (rocketAnimator != null && exhaustAnimator != null && cloud1Animator != null
                && cloud2Animator != null) {
            rocketAnimator.removeAllListeners();
            rocketAnimator.cancel();
            exhaustAnimator.cancel();
            cloud1Animator.cancel();
            cloud2Animator.cancel();
        }
    }

    /**
     * Marks the screen destroyed so the scan loop stops, drops the subscription so no event
     * reaches cleared lists, and then stops every animator.
     */
    @Override
    protected void onDestroy() {
        // Releases ad slot 30, which onCreate loads and onResume shows.
        AdCacheService.releaseAd(30);
        destroyed = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (processes != null) {
            processes.clear();
        }
        if (collectedProcesses != null) {
            collectedProcesses.clear();
        }

        cancelAnimations();
        // The scan animators repeat forever, so they end with the screen.
        rotateAnimator.cancel();
        blinkAnimator.cancel();

        super.onDestroy();
    }

    /**
     * Runs only when pendingRemove or needRefresh is set. It removes every row whose package is on
     * neither the user whitelist nor the system whitelist, posting a ScanResult with that row's
     * pid for each one.
     */
    private synchronized void removeKilled() {
        if (processes != null && (pendingRemove || needRefresh)) {
            for (Iterator<RunningProcessBean> i = processes
                    .iterator(); i.hasNext();) {
                RunningProcessBean item = i.next();
                if (!whiteListManager.isWhiteListed(item.packageName)
                        && !whiteListManager.isSystemWhiteListed(item.packageName)) {
                    EventBus.getDefault().post(new ScanResult(item.getPid(), 0));
                    // Removing through the iterator keeps the loop valid while rows are dropped.
                    i.remove();

                    adapter.notifyDataSetChanged();

                    try {
                        if (getIntent().hasExtra("fromRestartServiceNotify")) {
                            String pkg = getIntent()
                                    .getStringExtra("auto_pkg");
                            if (!TextUtils.isEmpty(pkg) && pkg.equals(item.packageName)) {
                            }
                            needRefresh = false;
                        }
                    } catch (Exception e) {
                    }
                }
            }

            // Only pendingRemove is reset here. needRefresh is cleared inside the loop, and only
            // when the intent came from a restart-service notification.
            pendingRemove = false;
        }
    }

    private boolean pendingRemove = false;

    private boolean needRefresh = false;

    /**
     * Returns the trimmed clipboard text, or an empty string.
     */
    @SuppressLint("NewApi")
    private String readClipboard() {
        String content = "";
        try {
            // Below API 11 the older text ClipboardManager is used, and from API 11 on the content
            // ClipboardManager is used. Any exception leaves the content empty.
            if (Build.VERSION.SDK_INT < 11) {
                ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null && cm.hasText()) {
                    content = String.valueOf(cm.getText());
                    if (content == null) {
                        content = "";
                    }
                }
            } else {
                android.content.ClipboardManager cm = (android.content.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null && cm.hasText()) {
                    content = String.valueOf(cm.getText());
                    if (content == null) {
                        content = "";
                    }
                }
            }
        } catch (Exception e) {
        }
        return content.trim();
    }

    /**
     * Percent of RAM in use. With 4,000 MB total and 1,000 MB available, t is 0.75 and percent is
     * 75.
     */
    private void computePercent() {
        float t = (float)(MemoryUtil.getTotalMemory()
                - MemoryUtil.getAvailableMemory(this))
                / (float)MemoryUtil.getTotalMemory();
        percent = (int)Math.round(t * 1.0 * 100);
    }

    /**
     * Each animator is paired with its view here, so the factory names differ from the views they
     * move. All four run for 5 seconds from the same start.
     */
    private void startAnimations() {
        rocketAnimator = createRocketAnimator(rocketView);
        exhaustAnimator = createFadeAnimator(exhaustView);
        cloud1Animator = createExhaustAnimator(cloud1View);
        cloud2Animator = createCloudAnimator(cloud2View);

        rocketAnimator.start();
        exhaustAnimator.start();
        cloud1Animator.start();
        cloud2Animator.start();

        exhaustView.setVisibility(View.VISIBLE);
        cloud1View.setVisibility(View.VISIBLE);
        cloud2View.setVisibility(View.VISIBLE);
    }

    /**
     * Returns defaultIcon when the package name is empty, when the lookup throws, or when it runs
     * out of memory.
     */
    public Drawable getAppIcon(String packageName) {
        Drawable drawable = null;
        if (TextUtils.isEmpty(packageName)) {
            drawable = defaultIcon;
        } else {
            try {
                drawable = packageManager.getApplicationIcon(packageName);
            } catch (Exception e) {
                drawable = null;
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                drawable = null;
            }
            if (drawable == null) {
                drawable = defaultIcon;
            }
        }
        return drawable;
    }

    private int eventType = 0;

    /**
     * Selects the first checked row that is not the clipboard row, so the list shows the first app
     * to be killed.
     */
    public void scrollToFirstChecked() {
        for (int i = 0; i < processes.size(); i++) {
            RunningProcessBean item = processes.get(i);
            if (item.checked && !item.isClipboard) {
                processList.setSelection(i);
                break;
            }
        }
    }

    /**
     * size is the running byte total of checked rows, and p is the index of the row just summed.
     * SizeFormatUtil picks the unit, and both header copies get the same text.
     */
    protected void updateProgress(int size, int p) {
        TextView unit = (TextView)ramToBeClean1
                .findViewById(R.id.unit);
        TextView unit2 = (TextView)findViewById(R.id.unit2);

        switch (SizeFormatUtil.getUnitType(size)) {
            case 2:// MB
                unit.setText("MB");
                unit2.setText("MB");
                break;
            case 3:// GB
                unit.setText("GB");
                unit2.setText("GB");
                break;
            default: // KB
                unit.setText("KB");
                unit2.setText("KB");
                break;
        }

        TextView size_txt = (TextView)ramToBeClean1
                .findViewById(R.id.memory_size_text);
        size_txt.setText(SizeFormatUtil.formatNumber(size));
        memorySizeText2.setText(SizeFormatUtil.formatNumber(size));
        // An empty list returns before the division by processes.size().
        if (processes.size() == 0) {
            return;
        }
        if (progressText != null) {
            if (processes.size() == 0) {
                return;
            }

            // The percent uses integer division. With 8 rows and p = 2, 300 / 8 gives 37, so the
            // text shows "37%". It updates only when the value rises above progressPercent.
            if (((p + 1) * 100) / processes.size() > progressPercent) {
                progressText.setText(((p + 1) * 100) / processes.size() + "%");
                progressPercent = ((p + 1) * 100) / processes.size();
            }
        }
    }

    /**
     * Partitions the list with checked rows first. The order the comparator set within each group
     * is kept.
     */
    public void sortSelectedFirst() {
        Collection<RunningProcessBean> sorted = new ArrayList<RunningProcessBean>();
        for (RunningProcessBean m : processes) {
            if (m.checked) {
                sorted.add(m);
            }
        }
        for (RunningProcessBean m : processes) {
            if (!m.checked) {
                sorted.add(m);
            }
        }
        processes.clear();
        processes.addAll(sorted);
        adapter.notifyDataSetChanged();
    }

    private int boostedSize = 0;

    private long boostedBytes = 0;

    private ProcessInfoBean currentInfo = null;

    /**
     * Sums the memory of checked rows on a new thread. For each row it sends message 101 with the
     * running totals, which drive updateProgress and, at the last row, the boost button.
     * boostedBytes keeps the final sum, which finishBoost reports.
     */
    public void calculateMemory() {

        new Thread() {
            @Override
            public void run() {
                long boost = 0;
                // Holds the activity's lock, as the boost runnable and the events that change the
                // list do, so this sum never walks the list while it is walked or changed.
                synchronized (PhoneBoostActivity.this) {
                    try {
                        boostedSize = 0;
                        boostedBytes = 0;
                        // Unchecked rows still send a message, carrying the unchanged total. Any
                        // exception, such as the list shrinking during the walk, ends the pass
                        // without a trace.
                        for (int i = 0; i < processes.size()
                                && i < processes.size(); i++) {
                            RunningProcessBean item = processes.get(i);
                            if (item == null) {
                                continue;
                            }
                            if (item.checked) {
                                boost += item.getMemorySize();
                            }
                            boostedBytes = boost;
                            // boost is a long passed to Math.round, which widens it to float and
                            // returns an int. Very large totals can therefore lose precision in
                            // boostedSize but not in boostedBytes.
                            boostedSize = Math.round(boost);
                            Message msg = handler.obtainMessage();
                            msg.what = 101;
                            msg.obj = new Object[] {
                                    item, boostedSize, i, boost
                            };
                            // Index 0 is sent immediately. Every other row is delayed by the same
                            // 1000 ms, so the remaining updates land together.
                            if (i == 0) {
                                handler.sendMessage(msg);
                            } else {
                                handler.sendMessageDelayed(msg, 1000);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }.start();

    }

    private Boolean hasInfo = false;

    private boolean quickBoost = false;

    private LocationInfoBean locationInfo;

    private String fromSource;

    private ViewGroup adBannerContainer;

    /**
     * Delivered on a background thread. Setting the flag ends onStart's loop of service starts and
     * scan requests.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(SecondScanReadyEvent event) {
        dataLoaded = true;
    }

    /**
     * Code 1 empties the shown list. Code 2 ends the scan: the list is rebuilt from
     * collectedProcesses, sorted, checked rows are moved first, the sum is restarted, and the
     * boost button is enabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventMainThread(SizeHolder si) {
        memorySizeText2.setText(memorySizeText.getText().toString());
        unitText2.setText(unitText.getText().toString());

        eventType = si.getCode();
        if (eventType == 1) {
            processes.clear();
        }
        if (eventType == 2) {
            processes.clear();
            processes.addAll(collectedProcesses);
            Collections.sort(processes, new ProcessComparator());

            sortSelectedFirst();

            listReady = true;

            scanDone = true;

            long total = MemoryUtil.getTotalMemory();
            long avilable = MemoryUtil.getAvailableMemory(this);
            long occupy = total - avilable;
            SizeFormatUtil.formatSize(occupy);
            calculateMemory();

            updateCount();

            boostButton.setClickable(true);
            // A non-empty clipboard becomes a checked row at index 0, added after sorting so it
            // stays at the top. Its size is the text's character count, so 12 characters count as
            // 12.
            String content = readClipboard();
            if (!TextUtils.isEmpty(content)) {
                // clipboard text is offered as an extra item to clean
                RunningProcessBean clipboard = new RunningProcessBean();
                clipboard.isClipboard = true;
                clipboard.label = content;
                clipboard.checked = true;
                clipboard.boostMode = BoostModes.MODE_FORCE;
                clipboard.setTextColor(getResources().getColor(
                        R.color.textgray));
                clipboard.setMemorySize(content.length());
                processes.add(0, clipboard);
            }
            footerView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            // In quick-boost mode the boost starts by itself 500 ms after the scan ends, and a tap
            // on the button is ignored.
            if (quickBoost) {
                delayedStart();
            }
        }
    }

    /**
     * Count 0 marks the first row with the named package as checked. Only the first match changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PathHolder pi) {
        if (pi.count == 0) {
            String name = pi.getName();
            for (RunningProcessBean pro : processes) {
                if (TextUtils.equals(pro.packageName, name)) {
                    pro.checked = true;
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a row from each reported process. Protected processes start unchecked in gray, and
     * others start checked. Service processes get MODE_SERVICE and the rest get MODE_FORCE. A null
     * info marks hasInfo and returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventMainThread(BoostInfoHolder bi) {
        hasInfo = true;
        currentInfo = bi.getInfo();
        if (currentInfo == null) {
            return;
        }
        RunningProcessBean process = new RunningProcessBean();
        if (currentInfo.isProtected()) {
            process.checked = false;
            process.setTextColor(getResources().getColor(
                    R.color.gray));
        } else {
            process.checked = true;
            process.setTextColor(getResources().getColor(
                    R.color.textgray));
        }

        if (currentInfo.isService()) {
            process.boostMode = BoostModes.MODE_SERVICE;
        } else {
            process.boostMode = BoostModes.MODE_FORCE;
        }

        process.appName = currentInfo.getAppName();
        process.packageName = currentInfo.getPackageName();

        // Usage is rounded to two decimals. For example, 12.3456 gives Math.round(1234.56) = 1235,
        // and 1235 × 0.01 gives 12.35.
        process.setUsage((float)(Math.round(currentInfo.getUsage() / 0.01) * 0.01));
        process.setMemorySize(currentInfo.getMemorySize());

        float size = currentInfo.getMemorySize();
        if (size > 1.0485E06) {
            size = (float)((float)Math.round(size / 1.048576E06 / 0.01) * 0.01);
            process.setSizeText(size + "MB");
        } else {
            size = (float)((float)Math.round(size / 1024.0 / 0.01) * 0.01);
            process.setSizeText(size + "KB");
        }
        process.processName = currentInfo.getProcessName();
        process.pid = currentInfo.getPid();
        // A repeated package only grows the existing entry, so no new row, batch count or refresh
        // happens for it.
        if (mergeProcess(process)) {
            // found
        } else {
            collectedProcesses.add(process);

            // The shown list is refreshed from collectedProcesses once batchCount reaches
            // batchSize. The count is reset and then incremented to 1.
            if (batchCount == batchSize) {
                batchCount = 0;
                processes.clear();
                processes.addAll(collectedProcesses);
                adapter.notifyDataSetChanged();
            }
            batchCount++;

            uiHandler.post(updateRunnable);
        }

    }

    /**
     * Adds a checked clipboard-style row, labelled with the event's text, to the end of the shown
     * list. When boosting, that row clears the clipboard instead of killing a process.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventMainThread(LabelHolder holder) {
        String name = holder.getText();
        RunningProcessBean app = new RunningProcessBean();
        app.isClipboard = true;
        app.label = name;
        app.checked = true;
        app.boostMode = BoostModes.MODE_FORCE;

        processes.add(app);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntPair ip) {
        if (!scanDone) {
            int value = ip.first;
        }
    }

    /**
     * Hands the killed rows to the application's static list, replacing what it held before. It
     * then updates the boost counters in preferences and opens PBFinishActivity with the freed
     * bytes, both raw and formatted. Last, it posts the killed list in a ScanResult with code 1
     * and closes this screen.
     */
    public void finishBoost() {
        if (MobileSecurityApplication.runningProcesses == null) {
            MobileSecurityApplication.runningProcesses = new ArrayList<RunningProcessBean>();
        } else {
            MobileSecurityApplication.runningProcesses.clear();
        }
        MobileSecurityApplication.runningProcesses.addAll(boostedProcesses);
        MobileSecurityApplication.instance.getFirstInstallTime();

        Locale locale = getResources().getConfiguration().locale;

        // The prompt count goes up only when PromptCounter allows it and the language code is not
        // "in".
        if (PromptCounter.shouldCount(this) && !locale.getLanguage().equals("in")) {
            PromptCounter.setCount(this, PromptCounter.getCount(this) + 1);
        }
        // commit writes synchronously, so the last-boost time and show_dialog_number are stored
        // before the next screen starts.
        SharedPreferences.Editor edit = mainApplication.getPrefs().edit();
        edit.putLong("lasttime_mem_boost", System.currentTimeMillis());
        edit.commit();

        SharedPreferences prefs = mainApplication.getPrefs();

        prefs.edit()
                .putInt("show_dialog_number",
                        prefs.getInt("show_dialog_number", 0) + 1)
                .commit();

        Intent it = new Intent(this, PBFinishActivity.class);
        it.putExtra("result_mode", 1);
        it.putExtra("boostResult", boostedBytes);
        it.putExtra("fromDeviceInfo", fromDeviceInfo);
        it.putExtra("fromWarning", fromWarning);
        it.putExtra("size", SizeFormatUtil.formatSize(boostedBytes));
        it.putExtra("quick_battery_delay_boost", quickBoost);
        it.putExtra("from", (TextUtils.isEmpty(fromSource)) ? "" : fromSource);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);

        EventBus.getDefault().post(new ScanResult(boostedProcesses, 1));
        finish();
    }

    /**
     * Pre-API-11 devices get empty text, and later devices get an empty plain-text clip. Returns
     * true only when the setter did not throw.
     */
    @SuppressLint("NewApi")
    public boolean clearClipboard() {
        boolean clear = false;
        try {
            if (Build.VERSION.SDK_INT < 11) {
                ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText("");
            } else {
                android.content.ClipboardManager cm = (android.content.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("", ""));
            }
            clear = true;
        } catch (Exception e) {
        }
        return clear;
    }

    /**
     * The new Handler binds to the calling thread. That is the main thread here, since the caller
     * runs as a MAIN subscriber.
     */
    public void delayedStart() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                startBoost();
            }
        }, 500);
    }

    /**
     * When opened from the toolbar, lock or "deskop" source, going back opens MainActivity with
     * CLEAR_TOP and "from" set to "onback". Otherwise the default back behaviour runs. Either way,
     * onReturn posts ReturnEvent and unsubscribes.
     */
    @Override
    public void onBackPressed() {
        if ("toolbar".equals(fromSource) || "lock".equals(fromSource)
                || "deskop".equals(fromSource)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "onback");
            startActivity(intent);
            onReturn(null);
            finish();
        } else {
            super.onBackPressed();
            onReturn(null);
        }
    }

    /**
     * Quick-boost mode starts the boost through delayedStart, so a manual start is skipped.
     */
    public void onBoost(View view) {
        if (!quickBoost) {
            startBoost();
        }
    }

    /**
     * The boost button hides itself once pressed. The title bars behave like back, except that
     * super.onBackPressed is not called.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.speedupBoost:
                reportEvent("click_pb_btn_count");
                onBoost(v);
                v.setVisibility(View.GONE);
                break;
            case R.id.ll_title2:
            case R.id.ll_title:
                if ("toolbar".equals(fromSource) || "lock".equals(fromSource)
                        || "deskop".equals(fromSource)) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from", "onback");
                    startActivity(intent);
                    onReturn(v);
                } else {
                    onReturn(v);
                }

                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * The lists must exist before the adapter is built. The boost button stays unclickable until
     * the scan ends, and the footer stays invisible until then. The spin and blink animators run
     * until onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads ad slot 30, which onResume shows in adBannerContainer and onDestroy releases.
        AdCacheService.loadAd(30);
        setContentView(R.layout.activity_memory_boost);
        adBannerContainer = (ViewGroup)findViewById(R.id.adbanner_container);
        if (getIntent() != null) {
            fromSource = getIntent().getStringExtra("from");
        }

        // Subscribes before processes and collectedProcesses are created a few lines later.
        EventBus.getDefault().register(this);

        reportEvent("entry_pb_activity_count");
        zoomRadius = getResources().getInteger(R.integer.zoom_radius);
        mainApplication = (MobileSecurityApplication)getApplication();
        fromDeviceInfo = getIntent().getIntExtra("fromDeviceInfo", 0);
        fromWarning = getIntent().getIntExtra("fromWarning", 0);
        processes = new ArrayList<RunningProcessBean>();
        collectedProcesses = new ArrayList<RunningProcessBean>();

        if (getIntent() != null) {
            quickBoost = getIntent().getBooleanExtra("quick_battery_delay_boost", false);
        }

        pendingRemove = false;
        needRefresh = false;
        titleLayout = (LinearLayout)findViewById(R.id.ll_title);
        titleLayout.setOnClickListener(this);
        titleLayout2 = (LinearLayout)findViewById(R.id.ll_title2);
        titleLayout2.setOnClickListener(this);

        otherIcon = (ImageView)findViewById(R.id.otherIcon);
        scanPoint = (ImageView)findViewById(R.id.scan_point);
        progressText = (TextView)findViewById(R.id.progress);
        memorySizeText = (TextView)findViewById(R.id.memory_size_text);
        memorySizeText2 = (TextView)findViewById(R.id.memory_size_text2);
        unitText = (TextView)findViewById(R.id.unit);
        unitText2 = (TextView)findViewById(R.id.unit2);
        boostClean = (RelativeLayout)findViewById(R.id.boost_clean);
        sanFinish = (LinearLayout)findViewById(R.id.san_finish);
        finishLayout = (LinearLayout)findViewById(R.id.relativeLayout5);

        rocketView = (ImageView)findViewById(R.id.boost_rocket);
        exhaustView = (ImageView)findViewById(R.id.boost_exhaust);
        cloud1View = (ImageView)findViewById(R.id.boost_cloud1);
        cloud2View = (ImageView)findViewById(R.id.boost_cloud2);

        headerWaverLayout = (LinearLayout)findViewById(R.id.ly_headerWaver);

        LayoutInflater inflater = (LayoutInflater)this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.task_footer_layout, null);
        footerView.setVisibility(View.INVISIBLE);
        List<Object> data = new ArrayList<Object>();
        NameHolder auto = new NameHolder();
        auto.setName(getString(R.string.task_auto_kill_setting));
        data.add(auto);
        NameHolder check = new NameHolder();
        check.setName(getString(R.string.task));
        data.add(check);
        NameHolder widget = new NameHolder();
        widget.setName(getString(R.string.create_widget_title));
        data.add(widget);
        menuHost = new ListHost(this, data);

        boostButton = (ImageView)findViewById(R.id.speedupBoost);
        boostButton.setOnClickListener(this);
        boostButton.setClickable(false);
        whiteListManager = new LauncherDetector(this);

        loadingView = (TextView)findViewById(R.id.tv_loadingProcessView);

        ramToBeClean1 = findViewById(R.id.iv_ramToBeClean);
        ramToBeClean2 = findViewById(R.id.iv_ramToBeClean2);

        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // processes was just created empty, so this pass sums nothing and sends no messages.
        calculateMemory();

        View v = LayoutInflater.from(this).inflate(R.layout.header_mem_boost, null);
        runningCountView = (TextView)v
                .findViewById(R.id.tv_runningProcessCount);

        processList = (ListView)findViewById(R.id.swipProcessList);
        // The header view shows the row count and the footer is shown once the scan ends. The
        // adapter reads processes directly, so every change to the list is followed by
        // notifyDataSetChanged.
        adapter = new ProcessListAdapter(this, this, processes);
        processList.addHeaderView(v);
        processList.addFooterView(footerView);

        processList.setAdapter(adapter);

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        packageManager = getPackageManager();

        hasInfo = false;

        serviceIntent = new Intent(this, MobileSecurityLocalService.class);

        computePercent();

        application = (MobileSecurityApplication)getApplication();
        prefs = application.getPrefs();

        headerWaver = (LinearLayout)findViewById(R.id.ly_headerWaver);
        ramToBeCleanXxx = (RelativeLayout)findViewById(R.id.iv_ramToBeClean_xxx);

        ImageView outerCircle = (ImageView)findViewById(R.id.phone_outer);
        if ("toolbar".equals(fromSource)) {
            AppUtils.putConfig(this, "config", "notify_boost_tip_time",
                    System.currentTimeMillis());
        }
        // One full turn per second, repeated until onDestroy cancels it. Animation.RESTART and
        // INFINITE carry the same values as the ValueAnimator constants.
        rotateAnimator = ObjectAnimator.ofFloat(otherIcon, "rotation",
                0.0f, 359.0f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatMode(Animation.RESTART);
        rotateAnimator.setRepeatCount(Animation.INFINITE);
        // On end, which includes a cancel, it reveals the boost button and hides the scanning
        // header.
        rotateAnimator.addListener(new AnimatorEndAdapter() {

            @Override
            public void onAnimationEnd(Animator arg0) {
                super.onAnimationEnd(arg0);
                boostButton.setVisibility(View.VISIBLE);
                headerWaverLayout.setVisibility(View.GONE);
            }

        });

        rotateAnimator.start();

        // Blinks the scan point from opaque to clear every 600 ms, restarting each time, until
        // onDestroy.
        blinkAnimator = ObjectAnimator.ofFloat(scanPoint, "alpha", 1.0f, 0.0f);
        blinkAnimator.setDuration(600);
        blinkAnimator.setInterpolator(new AccelerateInterpolator());
        blinkAnimator.setRepeatCount(Animation.INFINITE);
        blinkAnimator.setRepeatMode(Animation.RESTART);
        blinkAnimator.start();

    }

    /**
     * Closes the analytics page and session that onResume opened.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Shows ad slot 30 and records the screen view. When the activity's label is empty or equals
     * the app name, postConfigChanged and removeKilled run twice, and otherwise once. Any
     * exception, such as a failed activity lookup, skips the rest silently.
     */
    @Override
    public void onResume() {
        super.onResume();
        AdCacheService.showAdInView(30, adBannerContainer);
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        MobileSecurityApplication.instance.sendScreenView(TAG);
        try {
            PackageManager pm = getPackageManager();
            ActivityInfo ai = pm.getActivityInfo(getComponentName(), 0);
            String label = ai.loadLabel(pm).toString();
            String target = getResources().getString(R.string.app_name);
            if (label == null || "".equals(label) || target.equals(label)) {
                String name = ai.name;
                MobileSecurityApplication.postConfigChanged();
                removeKilled();
            }

            MobileSecurityApplication.postConfigChanged();
            removeKilled();
        } catch (Exception e) {
        }
    }

    /**
     * Posts ReturnEvent before unsubscribing and closing. Both branches finish in the same way.
     */
    public void onReturn(View v) {
        EventBus.getDefault().post(new ReturnEvent());
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (fromDeviceInfo == 1) {
            finish();
        } else {
            finish();
        }
    }

    /**
     * Resets the flags so a restarted screen scans again, and subscribes again if onReturn had
     * unsubscribed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        destroyed = false;
        dataLoaded = false;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Every 200 ms the thread starts MobileSecurityLocalService and posts a
        // SecondScanRequestEvent.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // keep starting the local service until it reports back
                while (!dataLoaded && !destroyed) {
                    SystemClock.sleep(200);
                    startService(new Intent(PhoneBoostActivity.this,
                            MobileSecurityLocalService.class));
                    EventBus.getDefault().post(new SecondScanRequestEvent());
                }

                // If the scan has not ended by the time the loop stops, it asks once for a
                // clipboard scan. It is skipped after onDestroy.
                if (!listReady && !destroyed) {
                    listReady = true;
                    EventBus.getDefault().post(new ClipboardScanEvent());
                }

            }
        }).start();
    }
}

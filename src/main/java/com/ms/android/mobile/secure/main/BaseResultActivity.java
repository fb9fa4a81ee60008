/*
 * Shows the result screen after a clean or boost task. Subclasses supply the result type, page
 * name and title. onCreate inflates the layout, reads the "from" extra, wires the views and starts
 * a two-stage flip of the finish icon. It also preloads ad slots for the result type, 11 and 13,
 * and logs an analytics event. When the flip ends, ad 11 may be shown before the completion
 * overlay is hidden. Back navigation opens MainActivity and may show exit ad 13, and onDestroy
 * releases the same slots onCreate loaded.
 */
package com.ms.android.mobile.secure.main;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.external.prefs.AdReporter;
import com.ms.android.mobile.secure.ads.internal.bean.LocationInfoBean;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager;
import com.ms.android.mobile.secure.ads.internal.service.AdCacheService;
import com.ms.android.mobile.secure.boost.AnimatorEndAdapter;
import com.ms.android.mobile.secure.boost.PhoneBoostActivity;
import com.ms.android.mobile.secure.junk.JCActivity;
import com.ms.android.mobile.secure.lock.permission.OverlayPermissionHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public abstract class BaseResultActivity extends Activity implements View.OnClickListener {
    /**
     * This is protected so subclasses can reach it. Every branch of the animation end hides it.
     */
    protected ViewGroup adBannerContainer;

    private ImageView finishIcon;
    private TextView junkSizeText;
    private TextView junkSizeDescriptionText;
    private TextView totalSizeText;
    private TextView phoneTotalSizeText;
    private TextView firstTextView;
    private TextView secondTextView;
    private TextView returnHomeTextView;
    private ImageView returnImageView;
    /**
     * Holds the "from" intent extra. It stays null when the extra is missing, and isFromOtherEntry
     * treats null as another entry.
     */
    private String fromSource;
    private FrameLayout adContainer;
    private LinearLayout junkCleanFinishLayout;
    private LinearLayout phoneBoostLayout;
    private LinearLayout completedMoveLayout;
    private RelativeLayout completedLayout;
    /**
     * Both animators are kept as fields so onDestroy can strip their listeners and cancel them.
     */
    private ValueAnimator animatorFirst;
    private ValueAnimator animatorSecond;

    /**
     * The value serves as the ad slot id for loadAd, showAdInView and releaseAd, as the key for
     * AdReporter.getPositionName, and as the layout selector in initViews.
     */
    public abstract int getResultType();

    /**
     * Used as the MobclickAgent event id in onCreate.
     */
    public abstract String getPageName();

    public abstract int getTitleResId();

    /**
     * Runs after super.onCreate but before setContentView, so overrides run before any view
     * exists.
     */
    protected void onBeforeCreate() {

    }

    private void initViews() {
        TextView textView = (TextView)findViewById(R.id.txtTitle);
        textView.setText(getTitleResId());

        finishIcon = (ImageView)findViewById(R.id.finish_icon);
        junkSizeText = (TextView)findViewById(R.id.scan_junk_size);
        junkSizeDescriptionText = (TextView)findViewById(R.id.scan_junk_size_description);
        totalSizeText = (TextView)findViewById(R.id.total_size);
        phoneTotalSizeText = (TextView)findViewById(R.id.phone_total_size);
        firstTextView = (TextView)findViewById(R.id.text_view1);
        secondTextView = (TextView)findViewById(R.id.text_view2);
        returnHomeTextView = (TextView)findViewById(R.id.return_home_page);
        returnImageView = (ImageView)findViewById(R.id.imgReturn);
        returnHomeTextView.setOnClickListener(this);
        returnImageView.setOnClickListener(this);
        firstTextView.setOnClickListener(this);
        secondTextView.setOnClickListener(this);
        completedMoveLayout = (LinearLayout)findViewById(R.id.completed_move);
        adContainer = (FrameLayout)findViewById(R.id.ad_container);

        junkCleanFinishLayout = (LinearLayout)findViewById(R.id.junk_clean_finish_layout);
        junkCleanFinishLayout.setOnClickListener(this);
        phoneBoostLayout = (LinearLayout)findViewById(R.id.phone_boost_layout);
        phoneBoostLayout.setOnClickListener(this);
        completedLayout = (RelativeLayout)findViewById(R.id.completed_layout);
        // Type 4 hides the junk-clean tile and shows the clean icon. Type 3 hides the boost tile
        // and shows the rocket. Any other type keeps both tiles and the icon from the layout.
        if (getResultType() == 4) {
            junkCleanFinishLayout.setVisibility(View.GONE);
            finishIcon.setImageResource(R.drawable.clean_finish);
        } else if (getResultType() == 3) {
            phoneBoostLayout.setVisibility(View.GONE);
            finishIcon.setImageResource(R.drawable.boost_rocket);
        }
        playFinishAnimation(finishIcon, 0, 360);
    }

    private void setupSizeText(Bundle savedInstanceState) {
        // A true "isMobileSecurityed" extra replaces the description with a tip and hides the
        // size. Otherwise the "size" string is shown as passed.
        if (getIntent().getBooleanExtra("isMobileSecurityed", false)) {
            junkSizeDescriptionText.setText(R.string.MobileSecurityed_tip);
            junkSizeText.setVisibility(View.GONE);
        } else {
            junkSizeText.setText(getIntent().getStringExtra("size"));
        }
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started before this activity finishes. loadExitAd runs in between so ad
        // 13 can appear over it.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        loadExitAd();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The return text and icon share the back path, so both can trigger the exit ad. The two
        // tiles launch the other tool with from "main" and finish without any exit ad.
        switch (view.getId()) {
            case R.id.return_home_page:
            case R.id.imgReturn:
                onBackPressed();
                break;
            case R.id.junk_clean_finish_layout:
                Intent intent = new Intent(this, JCActivity.class);
                intent.putExtra("from", "main");
                startActivity(intent);
                finish();
                break;
            case R.id.phone_boost_layout:
                Intent intent2 = new Intent(this, PhoneBoostActivity.class);
                intent2.putExtra("from", "main");
                startActivity(intent2);
                finish();
                break;
        }
    }

    /**
     * 播放完成动画
     */
    private void playFinishAnimation(final View targetView, float from, final float to) {
        final float centerX = finishIcon.getWidth() / 2.0f;
        final float centerY = finishIcon.getHeight() / 2.0f;
        // The first half turns the icon from 0 to 90 degrees, leaving it edge-on. The second half
        // runs from 270 to 360, finishing the turn from the other side. Each half is linear and
        // takes 1000 ms, so the flip takes 2 s in total.
        animatorFirst = ValueAnimator.ofFloat(0, 90);
        animatorFirst.setInterpolator(new LinearInterpolator());
        animatorFirst.setDuration(1000);
        animatorSecond = ValueAnimator.ofFloat(270, 360);
        animatorSecond.setInterpolator(new LinearInterpolator());
        animatorSecond.setDuration(1000);
        animatorFirst.start();
        animatorFirst.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                finishIcon.setRotationY((Float)animation.getAnimatedValue());
            }
        });
        animatorFirst.addListener(new AnimatorEndAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The image is swapped while the icon is edge-on at 90 degrees, so the change is
                // not visible.
                finishIcon.setImageResource(R.drawable.complete);

                animatorSecond.start();
            }
        });
        animatorSecond.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                finishIcon.setRotationY((Float)animation.getAnimatedValue());
            }
        });
        animatorSecond.addListener(new AnimatorEndAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

	            // When close-on-exit mode is 1, ad 11 is shown. Its dismissal releases and reloads
	            // slot 11 so a fresh ad is ready, then hides the overlay. The overlay is also
	            // hidden after 500 ms, whether or not the ad is dismissed.
	            if (AdSwitchHelper.isAdCloseOnExit(getApplicationContext())) {
		            AdCacheService.showAd(11, getApplicationContext(), new AdManager.DismissListener() {
			            @Override
			            public void onDismiss() {
				            AdCacheService.releaseAd(11);
				            AdCacheService.loadAd(11);
				            completedLayout.setVisibility(View.GONE);
				            adBannerContainer.setVisibility(View.GONE);
			            }
		            });
		            completedLayout.postDelayed(new Runnable() {
			            @Override
			            public void run() {
				            completedLayout.setVisibility(View.GONE);
				            adBannerContainer.setVisibility(View.GONE);
			            }
		            }, 500);
	            } else if (!isFromOtherEntry()) {
		            AdCacheService.showAd(11, getApplicationContext(), new AdManager.DismissListener() {
			            @Override
			            public void onDismiss() {
				            AdCacheService.releaseAd(11);
				            AdCacheService.loadAd(11);
				            completedLayout.setVisibility(View.GONE);
				            adBannerContainer.setVisibility(View.GONE);
			            }
		            });
                    completedLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            completedLayout.setVisibility(View.GONE);
                            adBannerContainer.setVisibility(View.GONE);
                        }
                    }, 500);
                } else {
                    // For any other entry, no ad 11 is shown and the overlay is hidden on the next
                    // frame.
                    completedLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            completedLayout.setVisibility(View.GONE);
                            adBannerContainer.setVisibility(View.GONE);
                        }
                    });
                }
                // Runs in all three branches, so the banner container is always hidden once the
                // flip ends.
                adBannerContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        adBannerContainer.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBeforeCreate();
        setContentView(R.layout.activity_finish);
        // This is looked up before initViews, because the animation end listener set up there
        // hides it.
        adBannerContainer = (ViewGroup)findViewById(R.id.adbanner_container);

        if (getIntent() != null) {
            fromSource = getIntent().getStringExtra("from");
        }
        initViews();
        setupSizeText(savedInstanceState);

	    // Slot 11 is loaded only for "main" or "lock" entries, while slots 13 and the result type
	    // are always loaded. onDestroy releases slots under the same tests.
	    AdCacheService.loadAd(getResultType());
        if(!isFromOtherEntry()){
            AdCacheService.loadAd(11);
        }
	    AdCacheService.loadAd(13);

        //友盟分析
        LocationInfoBean bean = new LocationInfoBean(this);
        // The event records the device country and the placement name for this result type, and it
        // is keyed by getPageName.
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("country", bean.getCountry());
        properties.put("position", AdReporter.getPositionName(getResultType()));
        MobclickAgent.onEvent(this, getPageName(), properties);
    }

    /**
     * Returns false only for "main" or "lock". Null, empty or any other value returns true. For
     * example, a tile click in onClick launches the next screen with "main", so that screen
     * returns false here.
     */
    private boolean isFromOtherEntry(){
        if("main".equals(fromSource) || "lock".equals(fromSource)){
            return false;
        }
        return true;
    }

    /**
     * Runs after super.onDestroy and before the ad slots are released.
     */
    protected void onDestroyHook(){
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        onDestroyHook();
        // cancel() would run the end listeners too, so they are removed first.
        animatorFirst.removeAllListeners();
        animatorFirst.cancel();
        animatorSecond.removeAllListeners();
        animatorSecond.cancel();
        // fromSource does not change after onCreate, so the slot 11 release here matches the slot
        // 11 load there.
        AdCacheService.releaseAd(getResultType());
        if(!isFromOtherEntry()){
            AdCacheService.releaseAd(11);
        }
	    AdCacheService.releaseAd(13);
    }

	/**
	 * Shows exit ad 13. A nonzero interstitial switch shows it unconditionally. Otherwise it needs
	 * another entry, every switch valued 2 backed by its local setting, and lockScreenLacksOverlayPermission() false.
	 */
	private void loadExitAd() {
		// The dismiss listener releases slot 13 and loads it again, so a later exit has an ad
		// ready.
		if (AdSwitchHelper.isInterstitialEnabled(getApplicationContext())) {
			AdCacheService.showAd(13, getApplicationContext(), new AdManager.DismissListener() {
				@Override
				public void onDismiss() {
					AdCacheService.releaseAd(13);
					AdCacheService.loadAd(13);
				}
			});
		} else {
			// 开关为 2 时由对应的本地设置决定
			if (isFromOtherEntry()
					&& (AdSwitchHelper.getLockScreenSwitch(getApplicationContext()) != 2 || AdPreferences.isUserLockState(getApplicationContext()))
					&& (AdSwitchHelper.getUnlockCleanSwitch(getApplicationContext()) != 2 || AdPreferences.isLocalUnlockState(getApplicationContext()))
					&& (AdSwitchHelper.getShortcutSwitch(getApplicationContext()) != 2 || AdPreferences.isUserShortcutState(getApplicationContext()))
					&& (AdSwitchHelper.getNotifyBarSwitch(getApplicationContext()) != 2 || AdPreferences.isUserNotifyBarState(getApplicationContext()))
					&& (AdSwitchHelper.getApkCleanSwitch(getApplicationContext()) != 2 || AdPreferences.isUserApkCleanState(getApplicationContext()))
					&& !lockScreenLacksOverlayPermission(getApplicationContext())) {

				AdCacheService.showAd(13, getApplicationContext(), new AdManager.DismissListener() {
					@Override
					public void onDismiss() {
						AdCacheService.releaseAd(13);
						AdCacheService.loadAd(13);
					}
				});
			}
		}
	}

    /**
     * True when the lock screen is enabled but overlay permission is missing.
     */
    private boolean lockScreenLacksOverlayPermission(Context context){
	    return AdSwitchHelper.isLockScreenEnabled(getApplicationContext()) && !OverlayPermissionHelper.getInstance().hasOverlayPermission(getApplicationContext());

    }

	/**
	 * Runs after super.onResume and before the result-type ad is placed into adContainer.
	 */
	protected void onResumeHook(){
	}
    @Override
    protected void onResume() {
        super.onResume();
        onResumeHook();
        // The ad is placed into adContainer on every resume, not only on the first one.
        AdCacheService.showAdInView(getResultType(), adContainer);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // These calls pair with the onPageStart and onResume calls in onResume, using the same
        // simple class name.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}

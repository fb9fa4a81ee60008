/*
 * Shows a full-width overlay at the top of the screen holding the tip pager. The overlay slides
 * down, stays for displayDuration ms, then slides up and is removed. One instance is shared.
 * getInstance reinitializes the context, window parameters and pager only while no tip is visible,
 * and show() adds the view only when LockMonitor allows it and none is showing. Swiping to a side
 * page or tapping the tip ends the display early, and a tap opens UnLockCleanActivity as the
 * unlock source. The visible flag and the hide tasks queued on the main-looper handler are the
 * state these paths coordinate.
 */
package com.ms.android.mobile.secure.lock.unlock;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.internal.bean.LocationInfoBean;
import com.ms.android.mobile.secure.boost.AnimatorEndAdapter;
import com.ms.android.mobile.secure.lock.LockMonitor;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UnlockTipWindow implements TipPagerAdapter.TipClickListener{

	private static final UnlockTipWindow INSTANCE = new UnlockTipWindow();
	private Context context;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private Handler handler;

	/**
	 * This is in milliseconds and is overwritten by init with the value passed to getInstance.
	 */
	private long displayDuration = 5 * 1000l;

	private ViewPager viewPager;
	private LinearLayout rootView;

	private boolean visible;

	private ObjectAnimator slideInAnimator;
	private ObjectAnimator slideOutAnimator;

	private UnlockTipWindow() {
	}

	private int dpToPx(float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 80 dp at density
		// 1.33 is 106.4, plus 0.5 gives 106.9, which becomes 106.
		return (int) (density * dp + 0.5f);
	}

	public static UnlockTipWindow getInstance(Context context, int displayDuration) {
		// Reinitializing while visible would replace rootView and lose the reference to the
		// attached view, and removeFromWindow could then no longer detach it.
		if (!INSTANCE.visible) {
			INSTANCE.init(context, displayDuration);
		}

		return INSTANCE;
	}

	private void init(Context context, int displayDuration) {
		this.displayDuration = displayDuration;
		this.context = context;
		// Using the main looper makes the posted hide tasks run on the UI thread, where the view
		// and animators live.
		this.handler = new Handler(this.context.getMainLooper());
		this.windowManager = (WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		this.layoutParams = new WindowManager.LayoutParams();

		// This overlay window type needs the draw-over-other-apps permission; addView in show()
		// fails without it.
		this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

		// Not focusable, so focus and key input stay with whatever is underneath.
		this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
		}
		// FLAG_SECURE keeps this window's content out of screenshots and screen recordings.
		this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_SECURE;

		this.layoutParams.format = PixelFormat.TRANSLUCENT;

		this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

		this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		this.layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

		initViewPager();
	}

	private void initViewPager() {
		rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.unlock_toast_slind_viewpager, null);
		viewPager = (ViewPager) rootView.findViewById(R.id.container);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int index) {
				// Pages 0 and 2 mean the tip was swiped away. The view is removed at once, but
				// visible stays true for displayDuration ms, so show() is ignored until the
				// delayed slide-out ends. It replaces the slide-in's pending hide task.
				if(index == 0 || index == 2){
					removeFromWindow();

					LocationInfoBean locationBean = new LocationInfoBean(context);
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("country",locationBean.getCountry());
					MobclickAgent.onEvent(context,"unlock_tips_slidingcancel_count",map);

					visible = true;
					handler.removeCallbacksAndMessages(null);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							slideOut();
						}
					}, displayDuration);
				}
			}
		});
		viewPager.setAdapter(new TipPagerAdapter(context, this));
		// The pager starts on the middle page so that both neighbours are the blank pages that
		// onPageSelected treats as dismissal.
		viewPager.setCurrentItem(1);
	}

	private void slideIn() {
		// The view starts 80 dp above its resting place and slides down to 0.
		slideInAnimator = ObjectAnimator.ofFloat(rootView, "translationY", -dpToPx(80), 0);
		slideInAnimator.setDuration(500);
		slideInAnimator.addListener(new AnimatorEndAdapter(){
			@Override
			public void onAnimationEnd(Animator animation) {
				// The hide timer starts only after the slide-in finishes, so the tip stays about
				// 500 ms plus displayDuration before it slides out. visible stays true until the
				// slide-out ends and removes the view, so no new tip replaces it meanwhile.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						slideOut();
					}
				}, displayDuration);
			}
		});
		slideInAnimator.start();
	}

	private void slideOut() {
		slideOutAnimator = ObjectAnimator.ofFloat(rootView, "translationY", 0, -dpToPx(80));
		slideOutAnimator.setDuration(500);
		slideOutAnimator.addListener(new AnimatorEndAdapter(){
			@Override
			public void onAnimationEnd(Animator animation) {
				removeFromWindow();
			}
		});
		slideOutAnimator.start();
	}

	private void removeFromWindow() {
		visible = false;
		// getParent is non-null only while the view is attached, so repeated calls are harmless.
		// They just clear visible.
		if (rootView != null && rootView.getParent() != null) {
			try {
				windowManager.removeView(rootView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void show() {
		// init must have run through getInstance before this, because context, windowManager and
		// rootView come from it.
		if (!LockMonitor.isLockSuppressed(context) && !visible) {
			// Clears any leftover attachment so addView does not add the same view twice.
			removeFromWindow();
			windowManager.addView(rootView, layoutParams);

			LocationInfoBean locationBean = new LocationInfoBean(context);
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("country",locationBean.getCountry());
			MobclickAgent.onEvent(context,"unlock_tips_show_conut",map);

			visible = true;
			slideIn();
		}
	}

	@Override
	public void onTipClicked() {
		Intent intent = new Intent(context, UnLockCleanActivity.class);
		// context may not be an Activity, so the new screen needs its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("from","unlock");
		context.startActivity(intent);

		if (slideInAnimator != null) {
			slideInAnimator.cancel();
		}
		if(slideOutAnimator != null){
			slideOutAnimator.cancel();
		}
		// 清除所有任务: after the cancels, since a cancelled slide-in ends and posts its hide task
		handler.removeCallbacksAndMessages(null);
		removeFromWindow();

		LocationInfoBean locationBean = new LocationInfoBean(context);
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("country", locationBean.getCountry());
		MobclickAgent.onEvent(context,"unlock_tips_click_conut",map);
	}
}

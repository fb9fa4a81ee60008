/*
 * Shows an ad view in a full-screen activity with a close button, and sends the user to the main
 * screen when there is nothing to show. The ad comes from a static holder that must be set through
 * setAdSource before start is called. onCreate moves the holder's view into the ad container, and
 * onDestroy reports the dismissal to AdManager using the holder's provider.
 */
package com.ms.android.mobile.secure.ads.internal.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.internal.base.SingleViewAdHolder;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager;
import com.ms.android.mobile.secure.main.MainActivity;
import com.umeng.analytics.MobclickAgent;

public class InterstitialActivity extends Activity implements View.OnClickListener {
	private static final String TAG = InterstitialActivity.class
			.getSimpleName();
	private FrameLayout adContainer;
	/**
	 * Static, so it is shared by every instance and stays set after this activity is destroyed.
	 */
	private static SingleViewAdHolder adSource = null;

	private void goToMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, InterstitialActivity.class);
		// The activity can be launched from a context that is not an activity, such as the
		// application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void setAdSource(SingleViewAdHolder adHolder) {
		adSource = adHolder;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without an ad source there is nothing to display, so the main screen opens instead.
		if (adSource == null) {
			goToMain();
		} else {
			setContentView(R.layout.activity_interstitial);

			findViewById(R.id.close).setOnClickListener(this);

			View adView = adSource.getView();
			if (adView == null) {
				goToMain();
			} else {
				// A view can have only one parent, so it must be removed from any earlier
				// container before it is added here.
				if (adView.getParent() != null) {
					((ViewGroup) adView.getParent()).removeView(adView);
				}
				adContainer = (FrameLayout) findViewById(R.id.ad_container);
				adContainer.addView(adView);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This also runs after the goToMain path, as long as a source was set.
		if (adSource != null) {
			AdManager.handleDismiss(adSource.provider);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(InterstitialActivity.this);
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}
}

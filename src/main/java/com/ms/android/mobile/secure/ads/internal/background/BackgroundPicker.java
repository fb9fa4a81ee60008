package com.ms.android.mobile.secure.ads.internal.background;

import com.ms.android.mobile.secure.R;

import java.util.Random;

/**
 * Picks the page background of the camera and charge screens.
 */
public class BackgroundPicker {
	private static final int[] BACKGROUNDS = {R.drawable.background_1, R.drawable.background_2,
			R.drawable.background_3};
	private static final Random random = new Random();

	public static int pickRandomBackground() {
		return BACKGROUNDS[random.nextInt(BACKGROUNDS.length)];
	}
}

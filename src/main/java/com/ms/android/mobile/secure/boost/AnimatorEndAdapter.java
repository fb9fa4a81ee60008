package com.ms.android.mobile.secure.boost;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks do nothing; users override onAnimationEnd.
 */
public class AnimatorEndAdapter extends AnimatorListenerAdapter {
}

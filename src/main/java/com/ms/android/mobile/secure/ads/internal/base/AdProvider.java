/*
 * Wraps one loaded ad object (the payload) for an AdKey and turns it into views through an
 * AdHolder that subclasses create. loadAd and renderInto both go through createHolderOfType, then
 * call createView and bindView in that order. createHolderOfType stores the type before creating
 * the holder, so subclasses can read it. Callers set delay and lastLoadTime: delay drives
 * PRIORITY_ORDER and isNoDelay, and subclasses read lastLoadTime to decide expiry.
 */
package com.ms.android.mobile.secure.ads.internal.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Comparator;

public abstract class AdProvider {

    protected AdKey config;
    /**
     * The ad object handed to bindView. Its class must match what the chosen holder casts it to.
     */
    protected Object payload;
    protected int type;
    protected long lastLoadTime;
    protected long delay;

    public AdProvider(AdKey config) {
        this.config = config;
    }

    public boolean isExpired() {
        return false;
    }

    protected abstract AdHolder createHolder(Context ctx);

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLastLoadTime(long lastLoadTime) {
        this.lastLoadTime = lastLoadTime;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public boolean isNoDelay() {
        return delay == 0;
    }

    /**
     * Renders without a container, so createView gets null. The result is whatever bindView
     * returns; the interstitial holders shown here return null after calling show.
     */
    public Object loadAd(int type, Context context) {
        AdHolder holder = createHolderOfType(context, type);
        holder.createView(null);
        return holder.bindView(payload);
    }

    public AdHolder createHolderOfType(Context context, int type) {
        // Must run before createHolder, because holders are chosen by the type or read it.
        setType(type);
        return createHolder(context);
    }

    public View renderInto(int type, ViewGroup container) {
        AdHolder holder = createHolderOfType(container.getContext(), type);
        holder.createView(container);
        final View view = holder.bindView(payload);
        // A null view from a holder that only calls show leaves the container untouched, and the
        // container is still returned.
        if (view != null) {
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // With only one child there is nothing to fade from. With 3 children, the child at
            // index 1 fades out.
            int count = container.getChildCount();
            if (count > 1) {
                final View previous = container.getChildAt(count - 2);
                if (previous != view) {
                    // Cross-fade from the previous child to the new ad view, then drop the older children.
                    ValueAnimator va = ValueAnimator.ofFloat(0, 1);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float v = (float) animation.getAnimatedValue();
                            // Over 1000 ms the old view goes from alpha 1 to 0 while the new one
                            // goes from 0 to 1; at v=0.25 they are 0.75 and 0.25.
                            previous.setAlpha(1 - v);
                            view.setAlpha(v);
                        }
                    });
                    va.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Keeps only the last child. After the fade that is the new view,
                            // unless other views were added meanwhile.
                            while (container.getChildCount() > 1) {
                                container.removeViewAt(0);
                            }
                        }
                    });
                    va.setDuration(1000);
                    va.start();
                }
            }
        }
        return container;
    }

    /**
     * Orders by delay ascending, so a delay of 0 sorts before 500; the key's partner is not used.
     * Equal delays compare as 0.
     */
    public static final Comparator<AdProvider> PRIORITY_ORDER = new Comparator<AdProvider>() {
        @Override
        public int compare(AdProvider lhs, AdProvider rhs) {
            if (lhs.getDelay() == rhs.getDelay()) {
                return 0;
            } else if (lhs.getDelay() > rhs.getDelay()) {
                return 1;
            }
            return -1;
        }
    };

    public AdKey getConfig() {
        return config;
    }

    public int getType() {
        return type;
    }
}

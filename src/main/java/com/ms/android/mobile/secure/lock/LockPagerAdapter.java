/*
 * Serves exactly two fixed, prebuilt views to a ViewPager: page 0 is the spare page and page 1 the
 * keyguard. Views are added to the container when instantiated and removed when destroyed but
 * never recreated. Each view must therefore have no parent when the pager asks for it.
 */
package com.ms.android.mobile.secure.lock;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 展示屏保 实际上是一个view 内有viewpager
 */
public class LockPagerAdapter extends PagerAdapter {
    /**
     * Constructor order is reversed from page order: keyguardView appears at position 1 and
     * spacePageView at position 0.
     */
    private View keyguardView;
    private View spacePageView;

    public LockPagerAdapter(View keyguardView, View spacePageView) {
        this.keyguardView = keyguardView;
        this.spacePageView = spacePageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View result = null;
        // Any position other than 0 or 1 returns null; getCount keeps the pager within those two.
        switch (position) {
        case 0:
            container.addView(spacePageView);
            result = spacePageView;
            break;
        case 1:
            container.addView(keyguardView);
            result = keyguardView;
            break;
        }
        return result;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, so identity comparison is enough.
        return (view == object);
    }

}

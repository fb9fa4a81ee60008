/*
 * Supplies a three-page ViewPager with a blank page on each side and a clickable tip in the
 * middle, so a swipe in either direction moves off the tip. Tip text rotates through a string
 * array using a static counter that all adapters share. A click on the tip goes to the
 * TipClickListener.
 */
package com.ms.android.mobile.secure.lock.unlock;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ms.android.mobile.secure.R;

public class TipPagerAdapter extends PagerAdapter{

    /**
     * Because this counter is static, the rotation carries on across adapter instances. Resetting
     * it at 3 keeps it in 0..2, giving 0, 1, 2, 0 and so on.
     */
    private static int tipIndex = 0;

    private Context context;
    private TipClickListener listener;

    private String[] tips;

    public TipPagerAdapter(Context context, TipClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View emptyView = LayoutInflater.from(context).inflate(R.layout.unlock_toast_slind_viewpager, null);
        View tipView = LayoutInflater.from(context).inflate(R.layout.unlock_clean_tip_view, null);

        // The tips array needs at least three entries, because it is indexed by tipIndex % 3.
        tips = context.getResources().getStringArray(R.array.unlock_clean_tip);

        TextView tvTipContent = (TextView) tipView.findViewById(R.id.tv_tip_content);
        if(tipIndex == 3){
            tipIndex = 0;
        }

        // The counter advances even when a blank side page is being built. So the text in the
        // middle depends on how many pages were instantiated before it, not on the position.
        tvTipContent.setText(tips[tipIndex++ % 3]);

        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTipClicked();
            }
        });

        View pagerView;
        // getCount is 3, so only positions 0 to 2 occur. The default branch returns null and adds
        // nothing.
        switch (position) {
            case 0:
            case 2:
                pagerView = emptyView;
                container.addView(emptyView);
                break;
            case 1:
                pagerView = tipView;
                container.addView(tipView);
                break;
            default:
                pagerView = null;
                break;
        }

        return pagerView;
    }

    public interface TipClickListener {
        void onTipClicked();
    }
}

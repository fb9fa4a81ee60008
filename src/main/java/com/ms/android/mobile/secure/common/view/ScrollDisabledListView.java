package com.ms.android.mobile.secure.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A ListView that does not scroll: it measures to the full height of all its rows. */
public class ScrollDisabledListView extends ListView {
    public ScrollDisabledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

package com.ms.android.mobile.secure.ads.internal.log;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class AdUtils {

	public static int dpToPx(Context context, int dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public static int pxToDp(Context context, int px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	/**
	 * A full-screen focusable window around the content. It is not shown here: the context may be
	 * the application context, which has no window to show it in.
	 */
	public static PopupWindow createPopupWindow(View content, Context context) {
		return new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
	}
}

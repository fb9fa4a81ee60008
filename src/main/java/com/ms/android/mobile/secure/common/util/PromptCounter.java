package com.ms.android.mobile.secure.common.util;

import android.content.Context;

/** Counts finished boosts (preferences file "config", key "prompt_count"). */
public class PromptCounter {
    /** Nothing in the app stops the count, so every boost counts. */
    public static boolean shouldCount(Context context) {
        return true;
    }

    public static int getCount(Context context) {
        return (Integer) AppUtils.getPreference(context, "config", "prompt_count", Integer.class, 0);
    }

    public static void setCount(Context context, int count) {
        AppUtils.savePreference(context, "config", "prompt_count", count);
    }
}

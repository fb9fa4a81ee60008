/*
 * Sorts processes by memory size, largest first.
 */
package com.ms.android.mobile.secure.common.util;

import com.ms.android.mobile.secure.common.bean.RunningProcessBean;

import java.util.Comparator;

/** Largest memory first. */
public class ProcessComparator implements Comparator<RunningProcessBean> {
    @Override
    public int compare(RunningProcessBean a, RunningProcessBean b) {
        // Putting b before a reverses the order; Long.compare avoids the overflow that subtracting
        // two sizes could cause.
        return Long.compare(b.getMemorySize(), a.getMemorySize());
    }
}

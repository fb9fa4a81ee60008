package com.ms.android.mobile.secure.common.event;

import java.util.List;
import java.util.Set;

/** The answer to a Counter request. */
public class ListBundle {
    public static final int MODE_NOT_IGNORED = 1;
    public static final int MODE_IGNORED = 2;

    public final List<String> ignored;
    public final Set<String> installed;
    public final List<String> packages;
    public final int mode;

    public ListBundle(List<String> ignored, Set<String> installed, List<String> packages, int mode) {
        this.ignored = ignored;
        this.installed = installed;
        this.packages = packages;
        this.mode = mode;
    }
}

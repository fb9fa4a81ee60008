package com.ms.android.mobile.secure.common.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CleanSettings {
    /** Set when a junk scan's result is kept; the memory group then ignores new boost rows. */
    public static boolean resultCached;

    private static final Set<String> cleanPackages = new HashSet<String>();

    /** Packages a clean must leave running besides the built-in protected ones. */
    public static Collection<String> getCleanPackages() {
        return cleanPackages;
    }
}

package com.ms.android.mobile.secure.common.event;

/**
 * Asks for one of the ignore lists: FLAG_NOT_IGNORED the not-ignored list, FLAG_IGNORED the
 * ignored list.
 */
public class Counter {
    public static final int FLAG_NOT_IGNORED = 1;
    public static final int FLAG_IGNORED = 2;

    /** The flag of the latest request; readers call getFlag() on the class or the event. */
    private static int flag;

    public Counter(int flag) {
        Counter.flag = flag;
    }

    public static int getFlag() {
        return flag;
    }
}

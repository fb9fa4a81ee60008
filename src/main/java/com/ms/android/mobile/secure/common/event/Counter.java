package com.ms.android.mobile.secure.common.event;

/** Asks for one of the ignore lists: FLAG_A the not-ignored list, FLAG_B the ignored list. */
public class Counter {
    public static final int FLAG_A = 1;
    public static final int FLAG_B = 2;

    /** The flag of the latest request; readers call getFlag() on the class or the event. */
    private static int flag;

    public Counter(int flag) {
        Counter.flag = flag;
    }

    public static int getFlag() {
        return flag;
    }
}

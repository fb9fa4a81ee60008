package com.ms.android.mobile.secure.common.event;

/** Process scan progress: first = done, second = total. */
public class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}

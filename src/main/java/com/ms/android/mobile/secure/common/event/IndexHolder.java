package com.ms.android.mobile.secure.common.event;

/**
 * A scan step that has finished: 1 memory and clipboard, 2 cache, 3 residual files, 4 APKs,
 * 5 ad cache.
 */
public class IndexHolder {
    private final int index;

    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}

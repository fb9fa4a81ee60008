package com.ms.android.mobile.secure.common.event;

/**
 * A boost-list status code (1 = clear the list, 2 = scan finished). Not a byte size: that is
 * junk.model.SizeHolder.
 */
public class SizeHolder {
    private final int code;

    public SizeHolder(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

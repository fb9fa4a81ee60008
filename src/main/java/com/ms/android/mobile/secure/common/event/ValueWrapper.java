package com.ms.android.mobile.secure.common.event;

/** Scan progress: the value the scan is looking at (for example the current path). */
public class ValueWrapper {
    private final Object value;

    public ValueWrapper(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}

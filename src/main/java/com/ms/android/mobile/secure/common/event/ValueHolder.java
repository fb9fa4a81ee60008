package com.ms.android.mobile.secure.common.event;

/** A battery temperature reading, with MobileSecurityApplication.batteryTemperature as its extra. */
public class ValueHolder {
    public final int value;
    public int extra;

    public ValueHolder(int value) {
        this.value = value;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }
}

package com.ms.android.mobile.secure.common.event;

/** Turns the notification toolbar on or off. */
public class FlagHolder {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

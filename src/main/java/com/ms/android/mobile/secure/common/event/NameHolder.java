package com.ms.android.mobile.secure.common.event;

/** One named row of a task menu. */
public class NameHolder {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

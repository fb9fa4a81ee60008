package com.ms.android.mobile.secure.common.event;

/** A package the user checked again in phone boost; count 0 marks its first row checked. */
public class PathHolder {
    private final String name;
    public int count;

    public PathHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

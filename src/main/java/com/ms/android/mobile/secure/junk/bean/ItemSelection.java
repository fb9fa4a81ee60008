/*
 * Serializable record of a named path with two flags for a list row; every new entry starts
 * selected and collapsed.
 */
package com.ms.android.mobile.secure.junk.bean;

import java.io.Serializable;

public final class ItemSelection implements Serializable {
    public String name;
    public String path;
    public boolean selected;
    public boolean expanded;

    public ItemSelection(String name, String path) {
        this.selected = true;
        this.expanded = false;
        this.name = name;
        this.path = path;
        this.selected = true;
        this.expanded = false;
    }
}

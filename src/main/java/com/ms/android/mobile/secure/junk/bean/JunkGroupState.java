package com.ms.android.mobile.secure.junk.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable view state. By default the group shows detail and is enabled, visible and unlocked.
 */
public final class JunkGroupState implements Serializable {

    public String name;
    public String path;

    public boolean showDetail = true;
    public boolean hidden = false;
    public boolean enabled = true;
    public boolean checkedAll = false;
    public boolean selected;
    public ArrayList children;
    public boolean visible = true;
    public boolean pending = false;
    public boolean locked = false;
}

/*
 * Serializable row for one junk file or app: size, label, icon and selection. A grouped row
 * gathers the paths merged into it in childPaths.
 */
package com.ms.android.mobile.secure.junk.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JunkFileInfo implements Serializable {

    public String packageName;
    public String label;
    public long size;
    public boolean isApp;
    public boolean hasIcon;
    public Bitmap icon;
    public String path;
    public boolean selected;
    public String appName;
    public long memory;
    public boolean grouped = false;
    public String groupKey = "";
    /**
     * Null until initChildPaths runs.
     */
    public List<String> childPaths = null;

    public final void initChildPaths() {
        childPaths = new ArrayList();
    }
}

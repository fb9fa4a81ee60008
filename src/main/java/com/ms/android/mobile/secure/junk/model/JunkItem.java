/*
 * Holds one row of the junk and boost lists: its type, names, paths, size and display flags, plus
 * path sets for each type. The constructor fills in defaults and adds one JunkFileInfo child built
 * from its path arguments. Rows are matched by name through isSameName.
 */
package com.ms.android.mobile.secure.junk.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.ms.android.mobile.secure.common.bean.RunningProcessBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Every field is public and read and written directly by the list code.
 */
public class JunkItem implements Serializable {
    public boolean ignorable;
    public Drawable icon;
    public boolean expandable;

    public int subType;
    public String summary;
    public List<RunningProcessBean> processes;
    /**
     * Untyped list; the constructor puts one JunkFileInfo child in it.
     */
    public List subItems;
    public boolean isSystem;
    public boolean isGrouped;
    public String subtitle;
    public boolean checkable;
    public boolean isDirectory;
    public int category;
    public String title;
    public String path;
    public String absolutePath;
    public String name;
    public long size;
    public Bitmap bitmap;
    public Set<String> pathSet;
    public int type;
    /**
     * The constructor sets this to 1.
     */
    public int level;
    public int count;
    public Set uniquePaths;
    public Set whitePaths;
    public Set ignorePaths;
    public Set scanPaths;
    // Rows made by JCActivity never set it, so it starts true.
    public boolean valid = true;
    public boolean pinned;
    public boolean isClipboard;
    public String clipboardText;
    public boolean whitelisted;
    public int pid;
    public List fileList;
    public String label;
    public String cacheName;
    public String filePath;
    /**
     * Filled outside this class; the constructor leaves them null.
     */
    public Set<String> typeTwoPaths, typeFivePaths, typeSixPaths, typeSevenPaths;

    /**
     * The icon argument is stored in bitmap. The bitmap argument reaches only the first sub-item.
     */
    public JunkItem(int type, Bitmap icon, long size, String name, int category, boolean isDirectory, String path, String title, String absolutePath, Bitmap bitmap) {
        // Defaults are set before the arguments; checkable and count are also reset further down.
        this.level = 1;
        this.subtitle = "";
        this.subType = 0;
        this.expandable = false;
        this.summary = "";
        this.isSystem = false;
        this.isGrouped = false;
        this.type = type;
        // The Drawable icon field is not set here and stays null.
        this.bitmap = icon;
        this.size = size;
        this.name = name;
        this.category = category;
        this.isDirectory = isDirectory;
        this.path = path;
        this.title = title;
        this.checkable = false;
        this.count = 0;
        // This must come before the child is built, because the child reads this.absolutePath.
        this.absolutePath = absolutePath;
        this.subItems = new ArrayList();
        JunkFileInfo childItem = new JunkFileInfo();
        childItem.icon = bitmap;
        childItem.isApp = true;
        childItem.label = path;
        // The child copies path into label and absolutePath into packageName, and is marked as an
        // app.
        childItem.packageName = this.absolutePath;
        this.subItems.add(childItem);
    }

    public final boolean isSameName(JunkItem other) {
        // The comparison is case-sensitive and throws NullPointerException when either name is
        // null.
        return this.name.equals(other.name);
    }

    @Override
    public String toString() {
        // mName2 stands for title and cjType for type; the other fields are left out.
        return "o_JunkItem [mName=" + this.name + ", mName2=" + this.title + ", mPath="
                + this.path + ", mAbsPath=" + this.absolutePath + ", cjType=" + this.type
                + ", mSize=" + this.size + "]";
    }
}

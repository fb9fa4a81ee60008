/*
 * Junk entry with children and a second, visible list that mirrors them only while attached; close
 * empties the visible list and expand refills it.
 */
package com.ms.android.mobile.secure.junk.model;

import java.util.ArrayList;
import java.util.List;

public class JunkContainer extends BaseJunk {

    public boolean attached = true;
    public List<BaseJunk> children = new ArrayList<>();
    protected List visibleChildren = new ArrayList();

    public void addChild(BaseJunk obj) {
        children.add(obj);
        if (attached)
            visibleChildren.add(obj);
    }

    /**
     * The index applies to both lists, which assumes the visible list matches children; that holds
     * while attached.
     */
    public void addChild(BaseJunk obj, int index) {
        children.add(index, obj);
        if (attached)
            visibleChildren.add(index, obj);
    }

    public void clearChildren() {
        children.clear();
        if (attached)
            visibleChildren.clear();
    }

    public List getVisibleChildren() {
        return visibleChildren;
    }

    /**
     * After close, adds and clears skip the visible list until expand runs.
     */
    public void close() {
        attached = false;
        visibleChildren.clear();
    }

    public List<BaseJunk> getChildren() {
        return this.children;
    }

    /**
     * Meant to follow close: it appends every child to the emptied visible list.
     */
    public void expand() {
        attached = true;
        visibleChildren.addAll(children);
    }
}

/*
 * Entry holding a list of JunkFileInfo rows; visibleItems receives new items only while filtered
 * is true, and filtered starts false.
 */
package com.ms.android.mobile.secure.junk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JunkGroup extends BaseJunk implements Serializable {

    List visibleItems;
    List items;
    boolean filtered;

    public JunkGroup() {
        filtered = false;
        items = new ArrayList();
        visibleItems = new ArrayList();
    }

    public List<JunkFileInfo> getItems() {
        return items;
    }

    public void addItem(Object item) {
        items.add(item);
        if (filtered)
            visibleItems.add(item);
    }

}

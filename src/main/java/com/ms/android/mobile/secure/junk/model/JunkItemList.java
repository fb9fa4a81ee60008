/*
 * Entry carrying a list of path strings; JunkMergeContainer uses it for type-5 items to record
 * paths already counted.
 */
package com.ms.android.mobile.secure.junk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class JunkItemList extends BaseJunk implements Serializable {
    List<String> items = null;

    public JunkItemList() {
        super();
        items = new ArrayList<>();
    }

    public final List<String> getItems() {
        return items;
    }
}

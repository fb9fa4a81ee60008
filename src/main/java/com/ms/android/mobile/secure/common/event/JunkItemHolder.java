package com.ms.android.mobile.secure.common.event;

import com.ms.android.mobile.secure.junk.model.JunkItem;

/** One junk item found by the scan. */
public class JunkItemHolder {
    private final JunkItem junkItem;

    public JunkItemHolder(JunkItem junkItem) {
        this.junkItem = junkItem;
    }

    public JunkItem getJunkItem() {
        return junkItem;
    }
}

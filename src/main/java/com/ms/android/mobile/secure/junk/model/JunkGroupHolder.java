/*
 * Holder with a read-only accessor for one JunkSubGroup.
 */
package com.ms.android.mobile.secure.junk.model;

public final class JunkGroupHolder {
    private JunkSubGroup group;

    public JunkGroupHolder() {
        super();
    }

    public final JunkSubGroup getGroup() {
        return this.group;
    }
}

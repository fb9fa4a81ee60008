/*
 * Mutable pair of a BaseJunk entry and an int type tag, which defaults to 0 and is set separately.
 */
package com.ms.android.mobile.secure.junk.model;

public final class JunkHolder {
    private int type = 0;
    private BaseJunk junk;

    public JunkHolder() {
        super();
    }

    public final BaseJunk getJunk() {
        return this.junk;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setJunk(BaseJunk junk) {
        this.junk = junk;
    }

    public final int getType() {
        return this.type;
    }
}

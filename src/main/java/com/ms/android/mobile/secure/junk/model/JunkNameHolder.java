/*
 * Holder for a single name, set through a setter.
 */
package com.ms.android.mobile.secure.junk.model;

public final class JunkNameHolder {
    private String name;

    public JunkNameHolder() {
        super();
    }

    public final void setName(String name) {
        this.name = name;
    }
}

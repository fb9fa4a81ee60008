/*
 * Plain mutable holder for one ad configuration row, copied to and from TabGgcl field by field.
 */
package com.ms.android.mobile.secure.ads.internal.db;

public class GgclBean {

    public GgclBean() {
        key = "0";
        tag = "";
        position = 0;
        style = 0;
        partner = 0;
        priority = 0;
    }

    /**
     * The arguments come in the order position, partner, style, which is not the field order; key
     * starts as "0" and priority as 0.
     */
    public GgclBean(int position, int partner, int style) {
        key = "0";
        tag = "";
        this.position = position;
        this.style = style;
        this.partner = partner;
        this.priority = 0;
    }
    public String key;
    public String tag;
    public int position;
    public int style;
    public int partner;
    public int priority;

    /**
     * A null row leaves every field at its Java default, so key and tag are null here, unlike the
     * no-arg constructor.
     */
    public GgclBean(TabGgcl ggcl) {
        if (ggcl != null) {
            key = ggcl.key;
            tag = ggcl.tag;
            position = ggcl.position;
            style = ggcl.style;
            partner = ggcl.partner;
            priority = ggcl.priority;
        }
    }
}

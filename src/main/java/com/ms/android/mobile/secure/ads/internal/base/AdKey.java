/*
 * Identifies an ad source by placement id, partner and style. It is a mutable value used for
 * equality and hashing.
 */
package com.ms.android.mobile.secure.ads.internal.base;

import android.text.TextUtils;

public class AdKey {
    String placementId;
    int partner;
    int style;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getPartner() {
        return partner;
    }

    public void setPartner(int partner) {
        this.partner = partner;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Equal when partner, style and placement id all match; TextUtils.equals treats two null ids
     * as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AdKey) {
            AdKey other = (AdKey) o;
            return this.partner == other.partner && this.style == other.style && TextUtils.equals(placementId, other.placementId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal keys join to the same string, so the hash agrees with equals; a null id joins as
        // "null". Changing a field after the key is stored in a hash map changes its hash.
        return (placementId + ";" + partner + ";" + style).hashCode();
    }

    /**
     * Format: hash[placementId-partner-style].
     */
    @Override
    public String toString() {
        return hashCode() + "[" + placementId + "-" + partner + "-" + style + "]";
    }
}

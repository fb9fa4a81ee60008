package com.ms.android.mobile.secure.ads.internal.base;

import android.text.TextUtils;

public class AdKey {
    String placementId;
    int priority;
    int slot;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    /**
     * Equal when priority, slot and placement id all match; TextUtils.equals treats two null ids
     * as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AdKey) {
            AdKey other = (AdKey) o;
            return this.priority == other.priority && this.slot == other.slot && TextUtils.equals(placementId, other.placementId);
        }
        return false;
    }

    /**
     * Built from the same three fields as equals, so equal keys hash alike; a null id hashes as
     * the text "null".
     */
    @Override
    public int hashCode() {
        return (placementId + ";" + priority + ";" + slot).hashCode();
    }

    /**
     * Format: hash[placementId-priority-slot].
     */
    @Override
    public String toString() {
        return hashCode() + "[" + placementId + "-" + priority + "-" + slot + "]";
    }
}

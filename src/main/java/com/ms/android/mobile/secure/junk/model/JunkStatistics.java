/*
 * Running totals for a container: total and selected sizes, a count and a title resource.
 */
package com.ms.android.mobile.secure.junk.model;

public final class JunkStatistics {

    public long totalSize;
    public long selectedSize;
    public int count;
    public int titleRes;

    public JunkStatistics() {

    }
}

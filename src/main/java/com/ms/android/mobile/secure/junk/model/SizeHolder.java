/*
 * Mutable box for one long size value.
 */
package com.ms.android.mobile.secure.junk.model;

public class SizeHolder {
    public long size;

    public SizeHolder(long size){
        this.size = size;
    }
}

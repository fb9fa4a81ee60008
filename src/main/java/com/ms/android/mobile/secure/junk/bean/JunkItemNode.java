/*
 * Wraps a list of JunkItem objects so it can travel in a Parcel. writeToParcel writes the list,
 * and the Parcel constructor reads it back with JunkItem's class loader, so the two must stay in
 * step.
 */
package com.ms.android.mobile.secure.junk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ms.android.mobile.secure.junk.model.JunkItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable holder for a list of junk items.
 */
public class JunkItemNode implements Parcelable, Serializable {

    private List items = new ArrayList();

    public JunkItemNode() {
    }

    public JunkItemNode(Parcel parcel) {
        // Replaces the default empty list with the list read from the parcel.
        items = parcel.readArrayList(JunkItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeList(this.items);
    }

    final static class JunkItemNodeCreator implements Parcelable.Creator {

        public final JunkItemNode createNode(Parcel parcel) {
            return new JunkItemNode(parcel);
        }

        public final JunkItemNode[] createNodes(int size) {
            return new JunkItemNode[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return createNode(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createNodes(size);
        }
    }

    /**
     * Android looks up this field by the name CREATOR when unparceling, so renaming it stops
     * reading.
     */
    public static final Parcelable.Creator CREATOR = new JunkItemNodeCreator();
}

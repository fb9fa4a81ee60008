package com.ms.android.mobile.secure.common.view;

import android.content.Context;

import java.util.List;

/** Holds the rows of a task menu; ViewGroupAdapter reads items. */
public class ListHost {
    public List items;

    public ListHost(Context context, List items) {
        this.items = items;
    }
}

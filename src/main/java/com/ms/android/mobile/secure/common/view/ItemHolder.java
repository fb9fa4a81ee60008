package com.ms.android.mobile.secure.common.view;

import android.widget.TextView;

/** The looked-up views of one menu row. */
public class ItemHolder {
    public TextView textView;
}

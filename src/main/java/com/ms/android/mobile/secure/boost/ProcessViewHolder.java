/*
 * Holds one row's child views, found once when ProcessListAdapter inflates the row and reused on
 * each rebind of that recycled row, along with the adapter that created it.
 */
package com.ms.android.mobile.secure.boost;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ProcessViewHolder {
    final ProcessListAdapter owner;
    TextView appNameView, memoryView, checkView;
    ImageView iconView;
    View frontView, checkLayoutView;

    ProcessViewHolder(ProcessListAdapter owner) {
        this.owner = owner;
    }
}

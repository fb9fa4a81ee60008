/*
 * Flattens a list of junk groups into one sticky-header list. Each group's children become
 * consecutive rows, and the group's index is its header id, so all rows of one group share one
 * header. The row and header check boxes flip the children's selected flags, then updateStates
 * recomputes every group flag and notifyDataSetChanged rebinds the visible views. shownRows
 * remembers which child each row view last showed, which lets getViewFor find the view for an
 * item.
 */
package com.ms.android.mobile.secure.junk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms.android.mobile.secure.junk.model.BaseJunk;
import com.ms.android.mobile.secure.junk.model.JunkContainer;
import com.ms.android.mobile.secure.junk.model.JunkItem;
import com.ms.android.mobile.secure.junk.model.JunkStatistics;
import com.ms.android.mobile.secure.softwaremanager.SizeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * One sticky header per junk group (title, total size, check for the whole group) and one row per
 * child of the group (icon, title, size, check). selectedStates[i] is true while every row of
 * group i is checked, i.e. a clean covers the whole group.
 */
public class JunkListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final Activity activity;
    private final ArrayList<BaseJunk> junkGroups;
    /**
     * Keyed by row view. makeLine hands recycled views back unchanged, so rebinding a view
     * replaces its entry, and the map holds at most one child per row view created.
     */
    private final Map<View, BaseJunk> shownRows = new HashMap<>();
    public boolean[] selectedStates;

    public JunkListAdapter(Activity activity, ArrayList<BaseJunk> junkGroups) {
        this.activity = activity;
        this.junkGroups = junkGroups;
        updateStates();
    }

    private void updateStates() {
        selectedStates = new boolean[junkGroups.size()];
        for (int i = 0; i < junkGroups.size(); i++) {
            JunkContainer group = (JunkContainer) junkGroups.get(i);
            // Starts true and is ANDed with each child's flag, so a group with no children counts
            // as selected.
            selectedStates[i] = true;
            for (BaseJunk child : group.children) {
                selectedStates[i] &= child.selected;
            }
            // Copied onto the group because the header check box reads group.selected, so header
            // and rows stay in step.
            group.selected = selectedStates[i];
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        for (BaseJunk group : junkGroups) {
            count += ((JunkContainer) group).children.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Subtracts each group's size until the position falls inside one. With groups of 2 and 3
        // children (5 rows), position 3 passes the first group (3 - 2 = 1) and returns child 1 of
        // the second; positions past the end give null.
        for (BaseJunk group : junkGroups) {
            if (position < ((JunkContainer) group).children.size()) {
                return ((JunkContainer) group).children.get(position);
            }
            position -= ((JunkContainer) group).children.size();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        int i = 0;
        // Same walk as getItem, but it returns the group index: position 3 over groups of 2 and 3
        // yields 1. The loop has no bound check, so the position must be below getCount().
        while (position >= ((JunkContainer) junkGroups.get(i)).children.size()) {
            position -= ((JunkContainer) junkGroups.get(i++)).children.size();
        }
        return i;
    }

    public Boolean isItemSelected(JunkItem item) {
        for (BaseJunk group : junkGroups) {
            for (BaseJunk child : ((JunkContainer) group).children) {
                // Matches by identity. Returns null rather than false when no child holds the
                // item, so callers can tell the two cases apart.
                if (child.getItem() == item) {
                    return child.selected;
                }
            }
        }
        return null;
    }

    /**
     * The row view currently showing the item, or null when none does.
     */
    public View getViewFor(JunkItem item) {
        for (Map.Entry<View, BaseJunk> entry : shownRows.entrySet()) {
            if (entry.getValue().getItem() == item) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LinearLayout row = makeLine(convertView, false);
        final BaseJunk child = (BaseJunk) getItem(position);
        JunkItem item = (JunkItem) child.getItem();
        shownRows.put(row, child);
        ImageView icon = (ImageView) row.getChildAt(0);
        // A Drawable icon wins; otherwise the bitmap is shown, which may itself be null.
        if (item.icon != null) {
            icon.setImageDrawable(item.icon);
        } else {
            icon.setImageBitmap(item.bitmap);
        }
        ((TextView) row.getChildAt(1)).setText(item.title != null ? item.title : item.name);
        ((TextView) row.getChildAt(2)).setText(SizeFormatter.formatSize(item.size));
        CheckBox check = (CheckBox) row.getChildAt(3);
        check.setChecked(child.selected);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                child.selected = !child.selected;
                // Recomputing after the toggle keeps the header in step: unchecking one row clears
                // its group's flag.
                updateStates();
                notifyDataSetChanged();
            }
        });
        return row;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        LinearLayout header = makeLine(convertView, true);
        final JunkContainer group = (JunkContainer) junkGroups.get((int) getHeaderId(position));
        JunkStatistics stats = (JunkStatistics) group.getItem();
        ((TextView) header.getChildAt(1)).setText(activity.getString(stats.titleRes));
        ((TextView) header.getChildAt(2)).setText(SizeFormatter.formatSize(stats.totalSize));
        CheckBox check = (CheckBox) header.getChildAt(3);
        check.setChecked(group.selected);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One flag for the whole group: a group that is not fully checked becomes fully
                // checked, and a fully checked group becomes fully unchecked.
                boolean selected = !group.selected;
                for (BaseJunk child : group.children) {
                    child.selected = selected;
                }
                updateStates();
                notifyDataSetChanged();
            }
        });
        return header;
    }

    // A line of icon, title, size and check box, reused when the list hands one back.
    private LinearLayout makeLine(View convertView, boolean header) {
        if (convertView != null) {
            return (LinearLayout) convertView;
        }
        // 8dp in pixels; at density 2 this gives 16 px of padding and a 64 px square icon.
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        LinearLayout line = new LinearLayout(activity);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.setPadding(pad, pad, pad, pad);
        line.setBackgroundColor(header ? Color.LTGRAY : Color.WHITE);
        // Headers get a zero-width image slot, so header and row children keep the same indices 0
        // to 3.
        line.addView(new ImageView(activity), new LinearLayout.LayoutParams(header ? 0 : pad * 4, pad * 4));
        line.addView(new TextView(activity), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        line.addView(new TextView(activity));
        CheckBox check = new CheckBox(activity);
        // A focusable child in a ListView row keeps the row from taking item clicks; the box still
        // gets its own click listener.
        check.setFocusable(false);
        line.addView(check);
        return line;
    }
}

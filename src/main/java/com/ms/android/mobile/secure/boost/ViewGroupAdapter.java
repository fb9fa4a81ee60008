/*
 * Adapter for a menu list that shows each entry's name in a row with a single TextView. getCount
 * and getItem read the host's items list, while getView reads the list passed to the constructor
 * and casts each entry to NameHolder. Callers must keep both lists the same length and order, or
 * getView can index past its list or show a different entry than getItem returns.
 */
package com.ms.android.mobile.secure.boost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.common.event.NameHolder;
import com.ms.android.mobile.secure.common.view.ItemHolder;
import com.ms.android.mobile.secure.common.view.ListHost;

import java.util.List;

public class ViewGroupAdapter extends BaseAdapter {
    private List items;
    private Context context;
    final ListHost host;

    public ViewGroupAdapter(ListHost host, Context context, List items) {
        this.host = host;
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return host.items.size();
    }

    @Override
    public Object getItem(int i) {
        return host.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        NameHolder nameHolder = (NameHolder) items.get(i);
        ItemHolder itemHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the row's root layout params from XML are not
            // applied. The ItemHolder tag lets recycled rows skip the lookup.
            convertView = inflater.inflate(R.layout.pomenu_item, null);
            itemHolder = new ItemHolder();
            convertView.setTag(itemHolder);
            itemHolder.textView = (TextView) convertView.findViewById(R.id.textView);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        itemHolder.textView.setText(nameHolder.getName());
        return convertView;
    }
}

/*
 * Backs a list of running-process rows. getView binds each RunningProcessBean to a recycled row
 * through a ProcessViewHolder. A click on a row's check area flips the bean's checked flag, posts
 * a selection event on the default EventBus, redraws the list and asks the owning
 * PhoneBoostActivity to recompute memory. The adapter reads the list it was handed directly, and a
 * null list shows as an empty one.
 */
package com.ms.android.mobile.secure.boost;

import android.content.Context;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.common.bean.RunningProcessBean;
import com.ms.android.mobile.secure.common.event.PathHolder;
import com.ms.android.mobile.secure.common.event.TextHolder;
import com.ms.android.mobile.secure.common.util.SizeFormatUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ProcessListAdapter extends BaseAdapter {
    private List processes;
    final PhoneBoostActivity activity;

    private final Context context;
    /**
     * Maps each bound bean to the row view that last showed it; entries are put in getView and
     * never removed in this class.
     */
    ArrayMap<RunningProcessBean,View> viewsByProcess = new ArrayMap<>();

    public ProcessListAdapter(PhoneBoostActivity activity,Context context, List processes) {
        this.activity = activity;
        this.context = context;
        this.processes = processes;
    }


    public RunningProcessBean getProcess(int i) {
        // Returns null for a null list; otherwise the index must be in 0..size-1 or the list
        // itself throws.
        return processes == null ? null : (RunningProcessBean) processes.get(i);
    }

    @Override
    public int getCount() {
        return processes == null ? 0 : processes.size();
    }

    @Override
    public Object getItem(int i) {
        return getProcess(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ProcessViewHolder holder;
        // Inflating against parent with attachToRoot false applies the parent's layout params
        // without adding the row, and the holder kept as the tag lets a recycled row skip all six
        // findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.task_list_item_layout, parent,false);
            holder = new ProcessViewHolder(this);
            holder.iconView = (ImageView) convertView.findViewById(R.id.process_icon);
            holder.checkView = (TextView) convertView.findViewById(R.id.item_cb);
            holder.appNameView = (TextView) convertView.findViewById(R.id.tv_processname);
            holder.memoryView = (TextView) convertView.findViewById(R.id.tv_mem);
            holder.frontView = convertView.findViewById(R.id.front);
            holder.checkLayoutView = convertView.findViewById(R.id.check_layout);
            convertView.setTag(holder);
        } else {
            holder = (ProcessViewHolder) convertView.getTag();
        }
        RunningProcessBean bean = getProcess(i);
        // Every bound field is reset on each call, because a recycled row still carries the
        // previous bean's colors, text, icon and tag.
        holder.frontView.setBackgroundColor(context.getResources().getColor(R.color.backgorund_second_level_color));
        // The check area carries its bean as tag, which CheckClickListener reads back on click.
        holder.checkLayoutView.setTag(bean);
        holder.checkLayoutView.setOnClickListener(new CheckClickListener(this));
        holder.checkView.setBackgroundResource(bean.checked ? R.drawable.checked : R.drawable.unchecked);

        // Checked rows are greyed out; unchecked rows use the bean's own text color.
        if (bean.checked) {
            holder.appNameView.setTextColor(context.getResources().getColor(R.color.textgray));
            holder.memoryView.setTextColor(context.getResources().getColor(R.color.textgray));
        } else {
            holder.appNameView.setTextColor(bean.getTextColor());
            holder.memoryView.setTextColor(bean.getTextColor());
        }
        // For the clipboard entry the size figure comes from the label's character count, not from
        // process memory.
        if (bean.isClipboard) {
            holder.appNameView.setText(R.string.clipboard);
            holder.memoryView.setText(SizeFormatUtil.formatSize(bean.label.length()));
        } else {
            holder.appNameView.setText(bean.getAppName());
            holder.memoryView.setText(bean.getSizeText());
        }
        if (bean.isClipboard) {
            holder.iconView.setImageResource(R.drawable.clipboard);
        } else {
            holder.iconView.setImageDrawable(activity.getAppIcon(bean.packageName));
        }
        viewsByProcess.put(bean, convertView);
        // A keyed tag holds the bean so the untagged slot, which holds the ProcessViewHolder, is
        // not overwritten.
        convertView.setTag(R.string.abc_action_bar_home_description, bean);
        return convertView;
    }

    /**
     * Click handler for a row's check area; the clicked view's tag must be a RunningProcessBean,
     * as getView sets it.
     */
    final class CheckClickListener implements View.OnClickListener {
        final ProcessListAdapter adapter;
        CheckClickListener(ProcessListAdapter adapter){
            this.adapter = adapter;
        }
        @Override
        public final void onClick(View v) {
            RunningProcessBean item = (RunningProcessBean) v.getTag();
            item.checked = !item.checked;
            // A now-checked item posts a PathHolder and an unchecked one a TextHolder, both
            // carrying the bean's selection key.
            if (item.checked) {
                EventBus.getDefault().post(new PathHolder(item.getSelectionKey()));
            } else {
                EventBus.getDefault().post(new TextHolder(item.getSelectionKey()));
            }
            // The list is redrawn first so the row shows the new state, then the activity
            // recomputes memory.
            adapter.notifyDataSetChanged();
            adapter.activity.calculateMemory();
        }
    }
}

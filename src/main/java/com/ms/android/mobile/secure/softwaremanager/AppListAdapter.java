/*
 * Backs the app manager ListView with a list of AppInfo rows, each showing icon, name, formatted
 * size and an uninstall button. The list is held by reference, so the owner edits it in place and
 * calls notifyDataSetChanged to redraw. Tapping uninstall logs an analytics event with the country
 * and opens the system uninstall screen for that row's package.
 */
package com.ms.android.mobile.secure.softwaremanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.internal.bean.LocationInfoBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppListAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater = null;

	public static List<Integer> selectedPositions = null;
	public List<AppInfo> apps;

	public AppListAdapter(Context context, List<AppInfo> apps) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		selectedPositions = new ArrayList<Integer>();
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions yield null rather than throwing, and getView then leaves the
		// row's contents unfilled.
		return position < getCount() ? apps.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Recycled rows reuse the ViewHolder kept in their tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_software, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.app_name);
			viewHolder.sizeView = (TextView) convertView.findViewById(R.id.app_size);
			viewHolder.uninstallButton = (TextView) convertView.findViewById(R.id.riple_uninstall);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below captures this row's app; the listener is replaced on
		// every bind, so a recycled row never uninstalls the app it showed before.
		final AppInfo app = (AppInfo) getItem(position);
		if (app != null) {
			viewHolder.icon.setImageDrawable(app.getIcon());
			viewHolder.nameView.setText(app.getName());
			if (app.isEnabled()) {
				viewHolder.sizeView.setText(SizeFormatter.formatSize(app.getSize()));
			} else {
				viewHolder.sizeView.setText(SizeFormatter.formatSize(app.getSize()));
			}
		}
		viewHolder.uninstallButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LocationInfoBean locationInfo = new LocationInfoBean(v.getContext());
				HashMap<String, String> segmentation = new HashMap<String, String>();
				segmentation.put("country", locationInfo.getCountry());
				MobclickAgent.onEvent(v.getContext(), "click_app_uninstall_count", segmentation);
				
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// The DELETE action with a package: URI asks the system to uninstall that package,
				// e.g. package:com.example.app, and the user still confirms; this setAction
				// replaces the VIEW action set just above.
				intent.setAction("android.intent.action.DELETE");
				intent.addCategory("android.intent.category.DEFAULT");
				intent.setData(Uri.parse("package:" + app.getPackageName()));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView nameView;
		TextView sizeView;
		TextView uninstallButton;
	}
}

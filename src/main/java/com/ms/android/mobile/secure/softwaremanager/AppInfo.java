/*
 * Holds one installed app's icon, label, package name, version, uid, byte size and two flags for
 * the app manager list; UserActivity fills it on a worker thread and AppListAdapter reads it to
 * draw rows.
 */
package com.ms.android.mobile.secure.softwaremanager;

import android.graphics.drawable.Drawable;

public class AppInfo {

	private Drawable icon;
	private String name;
	private String packageName;
	private String versionName;
	private int uid;
	/**
	 * Bytes, set by a package-stats callback that may arrive after the object is already listed;
	 * stays 0 until then.
	 */
	private long size;
	private boolean userApp;
	private boolean enabled;

	public long getSize() {
		return size;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setUserApp(boolean userApp) {
		this.userApp = userApp;
	}

	public String getName() {
		return name;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean isEnabled() {
		return enabled;
	}

}

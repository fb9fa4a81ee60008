package com.ms.android.mobile.secure.boost.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * One process or service found during a boost scan. The defaults (pid -1, empty names, zero
 * memory) stand until the scan fills them in.
 */
public class ProcessInfoBean implements Serializable {
	int pid = -1;
	String appName = "";
	String packageName = "";
	long memory = 0;
	/**
	 * No setter exists here. toString reports this value.
	 */
	float cpu = (float) 0.0;
	/**
	 * The scan sets this for input-method packages.
	 */
	boolean locked = false; // 是否是锁定状态
	/**
	 * The scan sets this for whitelisted packages that are not in the ignore list.
	 */
	boolean selected = false; // 是否是选中状态

	public long usageCount = 0;
	public long startTime = 0;
	boolean started = false;
	/**
	 * Set by the scan from the package's application info; not serialized.
	 */
	transient Drawable icon;

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setMemory(long memory) {
		this.memory = memory;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isLocked() {
		return this.locked;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public float getCpu() {
		return cpu;
	}

	public long getMemory() {
		return memory;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getPid() {
		return pid;
	}

	/**
	 * Input-method and whitelisted packages are protected: listed, but left unchecked.
	 */
	public boolean isProtected() {
		return selected || locked;
	}

	/**
	 * The service scan marks its entries as started services.
	 */
	public boolean isService() {
		return started;
	}

	public float getUsage() {
		return cpu;
	}

	public long getMemorySize() {
		return memory;
	}

	/**
	 * The scan stores the process name as the package name.
	 */
	public String getProcessName() {
		return packageName;
	}

	public boolean isWhitelisted() {
		return selected;
	}

	public Drawable getIcon() {
		return icon;
	}

	@Override
	public String toString() {
		return "packagename:" + packageName + "\n" + "Cpu:" + cpu;
	}
}

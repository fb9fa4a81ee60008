package com.ms.android.mobile.secure.boost.bean;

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

	@Override
	public String toString() {
		return "packagename:" + packageName + "\n" + "Cpu:" + cpu;
	}
}

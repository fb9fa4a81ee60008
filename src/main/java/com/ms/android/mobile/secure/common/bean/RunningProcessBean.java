package com.ms.android.mobile.secure.common.bean;

/**
 * One row of a running-app list (phone boost, unlock clean, junk memory group). The clipboard row
 * has isClipboard set and its text in label.
 */
public class RunningProcessBean {
    public boolean checked;
    public boolean isClipboard;
    public String label;
    public int boostMode;
    public String appName;
    public String packageName;
    public String processName;
    /** Memory in bytes. */
    public long memory;
    public int pid;
    private String sizeText;
    private int textColor;
    private float usage;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getMemorySize() {
        return memory;
    }

    public void setMemorySize(long memory) {
        this.memory = memory;
    }

    public String getSizeText() {
        return sizeText;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setUsage(float usage) {
        this.usage = usage;
    }

    public int getPid() {
        return pid;
    }

    /** The key the ignore list stores for this row: its package. */
    public String getSelectionKey() {
        return packageName;
    }
}

package com.ms.android.mobile.secure.common.event;

import com.ms.android.mobile.secure.common.bean.RunningProcessBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A stop request for the boost manager. Type 0 and 10 carry a pid (getStatus), 1 a list of
 * processes, 2 a package name (getMessage), 3 package names (getPaths). Checked means the user
 * ignores it, so nothing is stopped.
 */
public class ScanResult {
    private boolean checked;
    private final int type;
    private int status;
    private String message;
    private List<RunningProcessBean> processes;
    private Collection<String> paths = new ArrayList<String>();

    public ScanResult(int status, int type) {
        this.status = status;
        this.type = type;
    }

    public ScanResult(String message, int type) {
        this.message = message;
        this.type = type;
    }

    public ScanResult(List<RunningProcessBean> processes, int type) {
        this.processes = processes;
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<RunningProcessBean> getProcesses() {
        return processes;
    }

    public Collection<String> getPaths() {
        return paths;
    }
}

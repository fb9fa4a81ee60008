package com.ms.android.mobile.secure.common.event;

import com.ms.android.mobile.secure.boost.bean.ProcessInfoBean;

/** One running process found by the boost scan. */
public class BoostInfoHolder {
    private final ProcessInfoBean info;

    public BoostInfoHolder(ProcessInfoBean info) {
        this.info = info;
    }

    public ProcessInfoBean getInfo() {
        return info;
    }
}

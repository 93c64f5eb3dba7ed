package com.ralnoto.bjjl.entities;

import com.ralnoto.bjjl.json.UCloudRecFileJsonParse.DataBean;

/**
 * One cloud recording of a device, as the cloud record list gives it.
 */
public class UCloudRecFileInfo {
    private final DataBean dataBean;

    public UCloudRecFileInfo(DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public DataBean getDataBean() {
        return dataBean;
    }
}

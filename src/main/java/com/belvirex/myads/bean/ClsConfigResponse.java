package com.belvirex.myads.bean;

import com.belvirex.sdk.http.bean.IpPointInfo;

/**
 * Answer of /v3/am/queryClientLogConfig: the log configs (encrypted with the terminal id sent in the
 * request) and where the server saw the client.
 */
public class ClsConfigResponse {
    public String error_code;
    public String error_msg;
    public Object data;
    public String monitor;
    public String adxUserLog;
    public IpPointInfo ipPointInfo;
}

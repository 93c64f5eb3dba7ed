/*
 * Names four log severities, each forwarding a message and its format arguments to the LogUtil
 * method of the same letter.
 */
package com.ralnoto.bjjl.utils.ble;

import com.ralnoto.bjjl.utils.LogUtil;

public enum LogLevel {
    d,
    i,
    w,
    e;

    public void log(String msg, Object ...args) {
        switch (this) {
            case d: LogUtil.d(msg, args);break;
            case i: LogUtil.i(msg, args);break;
            case w: LogUtil.w(msg, args);break;
            case e: LogUtil.e(msg, args);break;
            default: LogUtil.d(msg, args);break;
        }
    }
}

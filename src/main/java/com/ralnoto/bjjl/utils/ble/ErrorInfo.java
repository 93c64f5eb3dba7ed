/*
 * Pairs an int failure code with the new-platform protocol action it belongs to. The one-argument
 * constructor sets the action to UNKNOWN, so the field is not null after either constructor unless
 * null is passed in. toString prints only the code.
 */
package com.ralnoto.bjjl.utils.ble;

import com.ralnoto.bjjl.utils.ble.protocol.SHDRHeader;

public class ErrorInfo {
    public int code;
    public SHDRHeader.SHDRAction newPlatformAction;
    public ErrorInfo(int code) {
        this.code = code;
        this.newPlatformAction = SHDRHeader.SHDRAction.UNKNOWN;
    }

    public ErrorInfo(int code, SHDRHeader.SHDRAction newPlatformAction) {
        this.code = code;
        this.newPlatformAction = newPlatformAction;
    }

    @Override
    public String toString() {
        return "ErrorInfo{" +
                "code=" + code +
                '}';
    }
}

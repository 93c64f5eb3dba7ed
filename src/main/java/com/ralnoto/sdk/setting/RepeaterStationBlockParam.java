package com.ralnoto.sdk.setting;

/** A camera to block or unblock on a repeater station. */
public class RepeaterStationBlockParam {
    private final int did;
    private final String mac;
    private final boolean block;

    public RepeaterStationBlockParam(int did, String mac, boolean block) {
        this.did = did;
        this.mac = mac;
        this.block = block;
    }

    public int getDid() {
        return did;
    }

    public String getMac() {
        return mac;
    }

    public boolean isBlock() {
        return block;
    }
}

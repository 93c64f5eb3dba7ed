/*
 * Only setters are shown, and each stores its argument as given without checks, so any field never
 * set stays 0 or null.
 */
package com.ralnoto.sdk.objects;

/** The request for the latest alarm messages of an account's devices. */
public class AlarmMsgLatestRequest {
    private int did;
    private String usr;
    private String pwd;
    private String key;
    private int type;
    private int count;
    private long ftime;
    private String[] filter_tag;
    private String filter_summary;

    public void setDid(int did) {
        this.did = did;
    }

    public void setUsr(String usr) {
        this.usr = usr;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFtime(long ftime) {
        this.ftime = ftime;
    }

    /**
     * The array reference is kept, so later changes to the caller's array show up in this request.
     */
    public void setFilter_tag(String[] filter_tag) {
        this.filter_tag = filter_tag;
    }

    public void setFilter_summary(String filter_summary) {
        this.filter_summary = filter_summary;
    }
}

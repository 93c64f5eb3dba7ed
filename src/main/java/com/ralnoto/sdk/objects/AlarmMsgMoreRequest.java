/*
 * Only setters are shown, and each stores its argument as given. Nothing here checks that stime
 * comes before etime, and any field never set stays 0 or null.
 */
package com.ralnoto.sdk.objects;

/** The request for older alarm messages of one device, in a time range. */
public class AlarmMsgMoreRequest {
    private String usr;
    private String pwd;
    private String key;
    private int did;
    private int type;
    private int count;
    private long stime;
    private long etime;
    private String[] filter_tag;
    private String filter_summary;

    public void setUsr(String usr) {
        this.usr = usr;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStime(long stime) {
        this.stime = stime;
    }

    public void setEtime(long etime) {
        this.etime = etime;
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

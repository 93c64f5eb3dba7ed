/*
 * Gathers the parameters of one alarm-message query, each written through its own setter; with no
 * getters or constructor arguments, a field left unset keeps Java's zero or null.
 */
package com.ralnoto.sdk.objects;

/** The request for alarm messages in a time range (second version of the alarm API). */
public class AlarmMsgRequestParamV2 {
    private int did;
    private int uid;
    private String token;
    private int type;
    private int count;
    private long sTime;
    private long eTime;
    private String[] filter_tag;
    private String filter_summary;

    public void setDid(int did) {
        this.did = did;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Stores the bound as given; nothing here checks it against eTime.
     */
    public void setsTime(long sTime) {
        this.sTime = sTime;
    }

    public void seteTime(long eTime) {
        this.eTime = eTime;
    }

    /**
     * The array is kept by reference, not copied.
     */
    public void setFilter_tag(String[] filter_tag) {
        this.filter_tag = filter_tag;
    }

    public void setFilter_summary(String filter_summary) {
        this.filter_summary = filter_summary;
    }
}

package com.ralnoto.bjjl.entities;

/**
 * A new app release as the update server describes it: its name, version, download url, size,
 * date, release notes, how the user is prompted (updateType, tipsType) and the package hash.
 */
public class DownloadInfo {
    private String name;
    private String url;
    private String version;
    private int size;
    private String date;
    private String description_cn;
    private String description_en;
    private int updateType;
    private int urlType;
    private int tipsType;
    private String packHash;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public int getSize() {
        return size;
    }

    public String getDate() {
        return date;
    }

    public String getDescription_cn() {
        return description_cn;
    }

    public String getDescription_en() {
        return description_en;
    }

    public int getUpdateType() {
        return updateType;
    }

    public int getUrlType() {
        return urlType;
    }

    public int getTipsType() {
        return tipsType;
    }

    public String getPackHash() {
        return packHash;
    }
}

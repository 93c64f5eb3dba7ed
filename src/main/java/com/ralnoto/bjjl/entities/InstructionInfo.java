package com.ralnoto.bjjl.entities;

import android.os.SystemClock;
import android.text.TextUtils;

import com.ralnoto.sdk.GlobalConfiguration;

/**
 * A device's manual as cached by InstructionManager: the manual found for it (or none), when it
 * was fetched, and whether a fetch is running.
 */
public class InstructionInfo {
    /**
     * How long a fetched entry stays valid, in milliseconds of SystemClock.uptimeMillis: one hour
     * whether or not a manual was found, unless a developer setting says otherwise.
     */
    private static final long DEFAULT_EFFECTIVE_DURATION = 60 * 60 * 1000L;

    private final String did;
    private final String modelId;
    private final String spId;
    private int mid;
    private String title;
    private String url;
    private long fetchTime;
    private boolean fetching;

    public InstructionInfo(String did, String modelId, String spId) {
        this.did = did;
        this.modelId = modelId;
        this.spId = spId;
    }

    public String getDid() {
        return did;
    }

    public String getModelId() {
        return modelId;
    }

    public String getSpId() {
        return spId;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFetchTime(long fetchTime) {
        this.fetchTime = fetchTime;
    }

    public boolean isFetching() {
        return fetching;
    }

    public void setFetching(boolean fetching) {
        this.fetching = fetching;
    }

    /**
     * Never fetched, or fetched longer ago than the valid time for an entry with or without a
     * manual.
     */
    public boolean isExpired() {
        if (fetchTime == 0) {
            return true;
        }
        long duration = DEFAULT_EFFECTIVE_DURATION;
        if (GlobalConfiguration.sIsCustomizedInstructionEffectiveDuration) {
            duration = TextUtils.isEmpty(url) ? GlobalConfiguration.sNullInstructionEffectiveDuration
                    : GlobalConfiguration.sExistInstructionEffectiveDuration;
        }
        return SystemClock.uptimeMillis() - fetchTime > duration;
    }

    @Override
    public String toString() {
        return "InstructionInfo{did=" + did + ", mid=" + mid + ", title=" + title + ", url=" + url
                + ", fetchTime=" + fetchTime + ", fetching=" + fetching + '}';
    }
}

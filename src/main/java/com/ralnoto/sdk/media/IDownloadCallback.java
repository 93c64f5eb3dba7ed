package com.ralnoto.sdk.media;

/** Told a download's progress: state (negative on failure) and percent. */
public interface IDownloadCallback {
    void onDownloadProcess(HSFileDownloader downloader, int state, int progress);
}

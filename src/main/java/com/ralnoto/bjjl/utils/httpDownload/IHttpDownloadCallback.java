/*
 * Callback receiving a download state, progress value and message array.
 */
package com.ralnoto.bjjl.utils.httpDownload;

public interface IHttpDownloadCallback {
    void onDownload(int state, int progress, String[] msg);
}

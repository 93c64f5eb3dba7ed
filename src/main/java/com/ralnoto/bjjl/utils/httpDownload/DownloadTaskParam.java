package com.ralnoto.bjjl.utils.httpDownload;

import org.json.JSONObject;

/**
 * One file of a download task: where to ask for it (a POST of the JSON body, or a GET), where to
 * write it, and the recording it is (its id, recording and camera type, the panorama circle, the
 * window size and its time).
 */
public class DownloadTaskParam {
    public final String url;
    public final boolean isPost;
    public final JSONObject body;
    public final String filePath;
    public final String fileName;
    public final int fileId;
    public final int recType;
    public final int camType;
    public final int panoCenterX;
    public final int panoCenterY;
    public final int panoRadius;
    public final int windowHeight;
    public final int windowWidth;
    public final long timestamp;

    public DownloadTaskParam(String url, boolean isPost, JSONObject body, String filePath, String fileName, int fileId,
                             int recType, int camType, int panoCenterX, int panoCenterY, int panoRadius,
                             int windowHeight, int windowWidth, long timestamp) {
        this.url = url;
        this.isPost = isPost;
        this.body = body;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileId = fileId;
        this.recType = recType;
        this.camType = camType;
        this.panoCenterX = panoCenterX;
        this.panoCenterY = panoCenterY;
        this.panoRadius = panoRadius;
        this.windowHeight = windowHeight;
        this.windowWidth = windowWidth;
        this.timestamp = timestamp;
    }
}

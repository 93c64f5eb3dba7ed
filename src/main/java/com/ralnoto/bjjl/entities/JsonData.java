package com.ralnoto.bjjl.entities;

/**
 * The update server's answer: result 0 with the new release in data.
 */
public class JsonData {
    public int result;
    public DownloadInfo data;
}

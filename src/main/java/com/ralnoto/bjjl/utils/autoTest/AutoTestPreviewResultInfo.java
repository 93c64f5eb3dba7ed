package com.ralnoto.bjjl.utils.autoTest;

/**
 * The outcome of one preview: its result (256 when the picture rendered) and when it rendered.
 */
public class AutoTestPreviewResultInfo {
    public int result;
    public long previewRenderTime;
}

/*
 * Each decode call queues at most one input buffer and takes at most one output buffer, and each
 * wait is capped by TIMEOUT_US, so a frame can come out one or more calls after its bytes went in.
 * Whenever the decoder reports its output format, that format is written to the static
 * sColorFormat, which every instance shares. yuvDataSize starts as an estimate from init and is
 * then replaced by the real size of each decoded frame. release can follow a failed init, and it
 * can be called again because it nulls codec.
 */
package com.ralnoto.sdk.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.ralnoto.sdk.tools.LogUtils;

import java.nio.ByteBuffer;

/**
 * The phone's hardware decoder (MediaCodec) for one stream: init for the size and codec (1001
 * H.264, other values H.265), then decode one access unit at a time into a YUV 4:2:0 array in the
 * decoder's color format (sColorFormat: 19 planar, 21 interleaved chroma).
 */
public class VideoDecoder {
    public static final int CODEC_H264 = 1001;
    /**
     * Ten milliseconds, in microseconds, for each wait on an input or output buffer; this bounds
     * how long one decode call can block.
     */
    private static final long TIMEOUT_US = 10000;

    /**
     * Static, so the last format change seen by any decoder instance wins; it stays planar until a
     * decoder reports otherwise.
     */
    public static volatile int sColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
    public static volatile boolean sH264HWDecodeEnable = false;
    public static volatile boolean sH265HWDecodeEnable = false;

    /**
     * FAILED means there is no codec or an exception was thrown. NO_OUTPUT means no frame was
     * ready yet, though the input may have been queued.
     */
    public enum DecodeResultEnum {
        SUCCEED, FAILED, NO_OUTPUT
    }

    private MediaCodec codec;
    private int yuvDataSize;
    private long presentationUs;

    public boolean init(int width, int height, Surface surface, int codecType) {
        String mime = codecType == CODEC_H264 ? MediaFormat.MIMETYPE_VIDEO_AVC : MediaFormat.MIMETYPE_VIDEO_HEVC;
        try {
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(MediaFormat.createVideoFormat(mime, width, height), surface, null, 0);
            codec.start();
            // One 4:2:0 frame is full-size luma plus two quarter-size chroma planes, e.g. 1280x720
            // gives 921600 + 460800 = 1382400 bytes.
            yuvDataSize = width * height * 3 / 2;
            return true;
        } catch (Exception e) {
            LogUtils.e("VideoDecoder", e);
            release();
            return false;
        }
    }

    /** Decodes len bytes of data; on SUCCEED out holds getYuvDataSize() bytes of the frame. */
    public DecodeResultEnum decode(byte[] data, int len, byte[] out) {
        if (codec == null) {
            return DecodeResultEnum.FAILED;
        }
        try {
            int in = codec.dequeueInputBuffer(TIMEOUT_US);
            // When no input buffer frees up within the timeout, these bytes are dropped and not
            // retried, but an output frame is still collected.
            if (in >= 0) {
                ByteBuffer input = codec.getInputBuffer(in);
                input.clear();
                // If len exceeds the buffer's capacity, put throws and the call returns FAILED.
                input.put(data, 0, len);
                codec.queueInputBuffer(in, 0, len, presentationUs, 0);
                // Timestamps advance by 40 ms (25 frames per second) per unit queued, whatever the
                // stream's real timing.
                presentationUs += 40000;
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            // The format change comes before the first frame, so dequeuing once more keeps that
            // frame from waiting for the next call. Other negative codes end as NO_OUTPUT.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = codec.getOutputFormat();
                if (format.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
                    sColorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                }
                index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            }
            if (index < 0) {
                return DecodeResultEnum.NO_OUTPUT;
            }
            ByteBuffer output = codec.getOutputBuffer(index);
            // This replaces init's estimate with the byte count the decoder actually produced.
            yuvDataSize = info.size;
            if (out != null && output != null) {
                output.position(info.offset);
                // If out is shorter than the frame, the frame is cut off, while getYuvDataSize
                // still reports the full size.
                output.get(out, 0, Math.min(info.size, out.length));
            }
            // Passing false returns the buffer without drawing it to the surface. Without this
            // release the decoder runs out of output buffers.
            codec.releaseOutputBuffer(index, false);
            return DecodeResultEnum.SUCCEED;
        } catch (Exception e) {
            LogUtils.e("VideoDecoder", e);
            return DecodeResultEnum.FAILED;
        }
    }

    public int getYuvDataSize() {
        return yuvDataSize;
    }

    public void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException notStarted) {
                LogUtils.d("VideoDecoder", "release: the decoder was not started");
            }
            codec.release();
            codec = null;
        }
    }
}

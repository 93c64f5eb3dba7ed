package com.ralnoto.sdk.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ralnoto.sdk.tools.LogUtils;

/**
 * The audio output used while echo cancellation is on: a voice-communication AudioTrack, so the
 * phone's own echo canceller hears what is played. init sets it up, start plays, write queues
 * PCM 16-bit frames, close releases it.
 */
public class AudioProcess {
    private AudioTrack track;
    private AudioManager audioManager;

    /**
     * sampleRate in Hz, channels 1 or 2, mode the AudioManager mode to use (0 for voice
     * communication); timeoutMs is not needed by AudioTrack's streaming mode.
     */
    public boolean init(int sampleRate, int channels, int mode, Context context, int timeoutMs) {
        int channelMask = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int minSize = AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setMode(mode == 0 ? AudioManager.MODE_IN_COMMUNICATION : mode);
        }
        try {
            track = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                    .setAudioFormat(new AudioFormat.Builder().setSampleRate(sampleRate)
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(channelMask).build())
                    .setBufferSizeInBytes(Math.max(minSize, 0) * 4)
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .build();
            return true;
        } catch (Exception e) {
            LogUtils.e("AudioProcess", e);
            track = null;
            return false;
        }
    }

    public void start() {
        if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED) {
            track.play();
        }
    }

    /** Queues up to len bytes from offset; returns how many were taken (0 when closed). */
    public int write(byte[] data, int offset, int len) {
        if (track == null) {
            return 0;
        }
        int n = track.write(data, offset, len);
        return Math.max(n, 0);
    }

    public void flush() {
        if (track != null) {
            track.flush();
        }
    }

    public void close() {
        if (track != null) {
            try {
                track.stop();
            } catch (IllegalStateException notPlaying) {
                LogUtils.d("AudioProcess", "close: the track was not playing");
            }
            track.release();
            track = null;
        }
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }
}

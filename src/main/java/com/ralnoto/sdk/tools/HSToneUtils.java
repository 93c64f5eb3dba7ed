package com.ralnoto.sdk.tools;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Turns a text (such as a network configuration) into a sound a camera listens to: each 4-bit
 * symbol is a tone of its own (FSK, 16 tones from 1600 Hz in 200 Hz steps, 40 ms each), between
 * a start and an end tone, written as a 16 kHz 16-bit mono WAV file.
 */
public class HSToneUtils {
    private static final int RATE = 16000;
    private static final int SYMBOL_MS = 40;

    /** 0 on success, -1 for no text, -2 when the file cannot be written. */
    public static int generateTone(String content, String filePath) {
        if (content == null || content.isEmpty() || filePath == null) {
            return -1;
        }
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        int symbols = bytes.length * 2 + 2;
        int perSymbol = RATE * SYMBOL_MS / 1000;
        ByteBuffer pcm = ByteBuffer.allocate(symbols * perSymbol * 2).order(ByteOrder.LITTLE_ENDIAN);
        tone(pcm, 1200, perSymbol);
        for (byte b : bytes) {
            tone(pcm, 1600 + ((b >> 4) & 0xf) * 200, perSymbol);
            tone(pcm, 1600 + (b & 0xf) * 200, perSymbol);
        }
        tone(pcm, 5000, perSymbol);
        ByteBuffer wav = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.capacity())
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.capacity());
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(wav.array());
            out.write(pcm.array());
            return 0;
        } catch (IOException e) {
            LogUtils.e("HSToneUtils", "generateTone: " + e);
            return -2;
        }
    }

    private static void tone(ByteBuffer pcm, int frequency, int samples) {
        for (int i = 0; i < samples; i++) {
            pcm.putShort((short) (Math.sin(2 * Math.PI * frequency * i / RATE) * 12000));
        }
    }
}

// Stand-in for the voice-effect engine (outside code, absent from the first commit): writes the template's output WAV from the recording, imitating pitch effects by a scaled playback rate.
package com.voiceeffect;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class VoiceEffect {
    public static final int OK = 0;
    public static final int ERROR = -1;

    /** Playback-rate factor per effect id (0 raw, 1 female, 2 male, 3 cat, 4 papi, 5 evil); other ids keep the rate. */
    private static final float[] RATE = {1f, 1.25f, 0.8f, 1.6f, 1.15f, 0.7f};

    private VoiceEffect() {
    }

    /** Reads the 44-byte-header PCM WAV inWav and writes outWav with the effect applied; OK or ERROR. */
    public static int process(String inWav, String outWav, int effect) {
        File in = new File(inWav);
        byte[] b = new byte[(int) in.length()];
        try (DataInputStream din = new DataInputStream(new FileInputStream(in))) {
            din.readFully(b);
        } catch (IOException e) {
            return ERROR;
        }
        if (b.length < 44) {
            return ERROR;
        }
        ByteBuffer h = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        int rate = Math.round(h.getInt(24) * (effect >= 0 && effect < RATE.length ? RATE[effect] : 1f));
        h.putInt(24, rate).putInt(28, rate * h.getShort(32));
        try (FileOutputStream out = new FileOutputStream(outWav)) {
            out.write(b);
            return OK;
        } catch (IOException e) {
            return ERROR;
        }
    }
}

package com.dradenex.myinput.voice.tool;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Recording files live in AUDIO_WAV_BASE_PATH on external storage, a sub-folder of the changed
 * voice's folder: deleting it clears the recordings but keeps voice_change.wav for the send playback.
 */
public class FileXUtils {
    public static final String AUDIO_WAV_BASE_PATH = "/qjpvoicechange/record/";

    public static String createFileName() {
        return "record_" + System.currentTimeMillis();
    }

    public static File getAudioFile(String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AUDIO_WAV_BASE_PATH);
        dir.mkdirs();
        return new File(dir, fileName);
    }

    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Writes the 16-bit PCM of pcm as a WAV file (44-byte RIFF header, then the samples).
     */
    public static boolean pcmToWav(File pcm, File wav, int sampleRate, int channels) {
        int dataLen = (int) pcm.length();
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + dataLen).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes()).putInt(dataLen);
        try (InputStream in = new FileInputStream(pcm); OutputStream out = new FileOutputStream(wav)) {
            out.write(h.array());
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

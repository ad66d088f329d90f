/*
 * A singleton recorder driven in the order createDefaultAudio, startRecord, stopRecord.
 * startRecord starts a thread that keeps reading while the audioRecord field still holds that
 * thread's own AudioRecord, and stopRecord clears the field, which ends the loop. The thread then
 * stops and releases the microphone, converts the PCM file to WAV unless reset is set, deletes the
 * PCM file and reports through the callback. status follows these calls so that callers can poll
 * it.
 */
package com.dradenex.myinput.voice.tool;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dradenex.myinput.voice.VoiceTemplateKey;

import common.support.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records 16-bit mono PCM from the microphone into a file, and on stop writes it out as WAV and
 * reports the WAV path. After setReset the recording in progress is dropped instead.
 */
public class AudioXRecorder {
    private static final int SAMPLE_RATE = VoiceTemplateKey.RECORDER_SAMPLE_RATE_HIGH;
    /**
     * One shared recorder; each getInstance call replaces the callback, so reports go to the
     * latest caller.
     */
    private static final AudioXRecorder instance = new AudioXRecorder();

    private IAudioCallback callback;
    private volatile int status = AudioStatus.STATUS_NO_READY;
    private volatile AudioRecord audioRecord;
    private volatile boolean reset;
    private int bufferSize;
    private File pcmFile, wavFile;

    public static AudioXRecorder getInstance(IAudioCallback callback) {
        instance.callback = callback;
        return instance;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void createDefaultAudio(String fileName) {
        bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), VoiceTemplateKey.BUFFER_BYTES_ELEMENTS);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        pcmFile = FileXUtils.getAudioFile(fileName + ".pcm");
        wavFile = FileXUtils.getAudioFile(fileName + VoiceTemplateKey.AUDIO_RECORDER_FILE_EXT_WAV);
        reset = false;
        status = AudioStatus.STATUS_READY;
    }

    public void startRecord() {
        // Taken into locals so the thread keeps this recording's AudioRecord and files even if
        // createDefaultAudio prepares a new one.
        final AudioRecord rec = audioRecord;
        final File pcm = pcmFile, wav = wavFile;
        rec.startRecording();
        status = AudioStatus.STATUS_START;
        new Thread(() -> record(rec, pcm, wav), "AudioXRecorder").start();
    }

    /**
     * Ends the recording; the recording thread then stops the microphone and writes the WAV.
     */
    public void stopRecord() {
        AudioRecord rec = audioRecord;
        audioRecord = null;
        status = AudioStatus.STATUS_NO_READY;
        // Only a recorder that is not recording is released here; a recording one is stopped and
        // released by its thread after its loop ends.
        if (rec != null && rec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            rec.release();
        }
    }

    /**
     * Drops the recording in progress (or the next one stopped) instead of converting it.
     */
    public void setReset() {
        reset = true;
    }

    public File getOriginalWavFilePath() {
        return wavFile != null && wavFile.exists() ? wavFile : null;
    }

    private void record(AudioRecord rec, File pcm, File wav) {
        byte[] buf = new byte[bufferSize];
        boolean readFailed = false;
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            // An identity check: the loop ends once stopRecord nulls the field or a new
            // AudioRecord replaces it.
            while (rec == audioRecord) {
                int n = rec.read(buf, 0, buf.length);
                // A negative count is an AudioRecord error code; the partial PCM is then not
                // converted, and pcmToWavFailed is reported unless reset is set or there is no
                // callback.
                if (n < 0) {
                    Logger.e("AudioXRecorder", "read pcm failed: " + n);
                    readFailed = true;
                    break;
                }
                if (n > 0) {
                    out.write(buf, 0, n);
                    if (callback != null) {
                        callback.audioWaveRate(level(buf, n));
                    }
                }
            }
        } catch (IOException e) {
            Logger.e("AudioXRecorder", "write pcm failed: " + e);
        }
        try {
            rec.stop();
        } catch (IllegalStateException e) {
            Logger.e("AudioXRecorder", "stop failed: " + e);
        }
        rec.release();
        // Conversion is skipped on reset or after a failed read; the PCM file is deleted in every
        // case.
        boolean ok = !reset && !readFailed && FileXUtils.pcmToWav(pcm, wav, SAMPLE_RATE, 1);
        pcm.delete();
        // A reset recording reports nothing, neither success nor failure.
        if (reset || callback == null) {
            return;
        }
        if (ok) {
            callback.pcmToWavSuccess(wav.getAbsolutePath());
        } else {
            callback.pcmToWavFailed();
        }
    }

    private static int level(byte[] buf, int n) {
        int max = 0;
        // Reads little-endian 16-bit samples: bytes 0x00 then 0xC0 form -16384, whose magnitude
        // gives 16384 * 100 / 32768 = 50. The loudest sample in the buffer decides the result, and
        // a magnitude of 32768 gives 100.
        for (int i = 0; i + 1 < n; i += 2) {
            max = Math.max(max, Math.abs((short) ((buf[i] & 0xff) | (buf[i + 1] << 8))));
        }
        return max * 100 / 32768;
    }
}

package com.dradenex.myinput.voice.tool;

/**
 * AudioXRecorder reports here from its recording thread.
 */
public interface IAudioCallback {
    void pcmToWavSuccess(String wavFilePath);

    void pcmToWavFailed();

    /**
     * Loudness of the last buffer read, 0..100.
     */
    void audioWaveRate(int rate);
}

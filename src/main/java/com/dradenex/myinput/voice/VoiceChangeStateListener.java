package com.dradenex.myinput.voice;

/**
 * Callback carrying the processed voice file's output path and the processing result code.
 */
public interface VoiceChangeStateListener {

    void onVoiceChange(String outputPath, int result);

}

package com.dradenex.myinput.voice;

/**
 * Callback carrying a voice label and its numeric voiceId.
 */
public interface VoiceChangeStateListener {

    void onVoiceChange(String label, int voiceId);

}

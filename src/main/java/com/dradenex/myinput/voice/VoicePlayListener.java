/*
 * Playback events that MediaAudioManger sends to the current play listener.
 */
package com.dradenex.myinput.voice;

public interface VoicePlayListener {
    void onPrepared();
    void onStartPlay();
    void onPlayComplete();
    void onGetAudioDuration(int duration);
}

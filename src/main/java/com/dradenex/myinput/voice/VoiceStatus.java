/*
 * Integer codes for the stages of a voice message, from ready (0) to send (4).
 */
package com.dradenex.myinput.voice;

public interface VoiceStatus {
    int voice_ready = 0;
    int voice_recording = 1;
    int voice_processing = 2;
    int voice_out = 3;
    int voice_send = 4;
}

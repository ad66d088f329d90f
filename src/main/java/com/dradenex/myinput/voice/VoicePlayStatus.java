/*
 * Integer play states stored in MediaAudioManger and read by widgets.
 */
package com.dradenex.myinput.voice;

/**
 * Description:语音播放状态
 */
public interface VoicePlayStatus {
    int STATE_IDLE = 0;
    int STATE_PREPARING = 1;
    int STATE_PLAYING = 2;
    int STATE_PAUSE = 3;
}

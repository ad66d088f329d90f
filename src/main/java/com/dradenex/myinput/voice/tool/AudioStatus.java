/*
 * Values of AudioXRecorder's status field, set by createDefaultAudio, startRecord and stopRecord.
 */
package com.dradenex.myinput.voice.tool;

/**
 * AudioXRecorder states.
 */
public interface AudioStatus {
    int STATUS_NO_READY = 0;
    int STATUS_READY = 1;
    int STATUS_START = 2;
}

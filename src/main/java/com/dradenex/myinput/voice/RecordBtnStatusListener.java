package com.dradenex.myinput.voice;

/**
 * Recording start and stop callbacks; each call carries the isFromUser flag.
 */
public interface RecordBtnStatusListener {
    void onStartRecord(boolean isFromUser);

    void onStopRecord(boolean isFromUser);

}

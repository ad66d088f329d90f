package com.dradenex.myinput.voice;

/**
 * Recording start and stop callbacks; onStartRecord carries the selected template's locked flag.
 */
public interface RecordBtnStatusListener {
    void onStartRecord(boolean locked);

    void onStopRecord(boolean isFromUser);

}

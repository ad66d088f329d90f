/*
 * Callback the speech panel invokes when the user taps its finish button.
 */
package com.dradenex.myinput.voice.speck;

public interface IVoiceSpeckFinish {

    public void onSpeckOver();
}

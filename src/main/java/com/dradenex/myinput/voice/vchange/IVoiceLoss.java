package com.dradenex.myinput.voice.vchange;

/**
 * <pre>
 *     desc   : 用来在语音录制回调中设置是否丢失 焦点
 * </pre>
 */

public interface IVoiceLoss {
    /**
     * isLoss is true when focus is lost during recording and false when it is held again.
     */
    void onVoiceLoss(boolean isLoss);
}

/*
 * Keeps one shared instance that owns the voice popup, the voice-send guide popup and a
 * confirmation dialog for discarding recorded audio. createVoiceChangeWindow records the anchor
 * view and size and shows the popup; dismissing that popup runs dismissPopAllPopWindow, which
 * closes both popups, stops recording and recognition, resets the panel status, releases media and
 * drops the popup references. The status queries read the VoiceStatus of the popup's change panel,
 * so they answer false (or 0) once the references are cleared. The loss dialog reuses the anchor
 * view stored by the last createVoiceChangeWindow call.
 */
package com.dradenex.myinput.voice;

import android.content.Context;
import android.view.View;

import com.dradenex.myinput.pinyin.PinyinIME;
import com.dradenex.myinput.popwindow.VoiceXOPopWindow;
import com.dradenex.myinput.voice.vchange.IVoiceLoss;

import common.support.widget.dialog.KeyBoardPublicDialog;

/**
 * 语音window
 */
public class VoiceWindowManager {
    //单例模式
    private static VoiceWindowManager instance = new VoiceWindowManager();

    /**
     * Null until createVoiceChangeWindow and again after dismissPopAllPopWindow completes without
     * an exception; every query below checks it first.
     */
    private VoiceXOPopWindow _voiceWindow;

    private VoiceSendGuidePopWindow _voiceSendGuidePopWindow;

    /**
     * Anchor and size from the most recent createVoiceChangeWindow call; they are kept after the
     * popup is dismissed.
     */
    private int windowWidth;
    private int windowHeight;
    private View parentView;

    public static VoiceWindowManager getVoiceChangeManagerWindow() {
        return instance;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public View getParentView() {
        return parentView;
    }

    public VoiceXOPopWindow getVoiceChangeWindow() {
        return _voiceWindow;
    }

    /**
     * Each call builds a new popup, replacing any earlier reference without dismissing it.
     */
    public void createVoiceChangeWindow(Context context, View anchorView, int voiceType, int voiceWindowWidth, int voiceWindowHeight) {
        parentView = anchorView;
        windowWidth = voiceWindowWidth;
        windowHeight = voiceWindowHeight;
        _voiceWindow = new VoiceXOPopWindow(context, voiceType, voiceWindowWidth, voiceWindowHeight);
        _voiceWindow.showAsDropDown(anchorView);
        // Any dismissal of this popup, including from releaseResource or the loss dialog, goes
        // through the full teardown and media release in dismissPopAllPopWindow.
        _voiceWindow.setOnDismissListener(() -> {
            dismissPopAllPopWindow();
        });
    }

    /**
     * 语音转文字是否准备好
     */
    public boolean isVoiceReady() {
        // No popup gives false, a popup without a change panel counts as ready and gives true,
        // otherwise the panel's current status must equal voice_ready.
        return _voiceWindow != null ? (_voiceWindow.getChangePanelView() == null ? VoiceStatus.voice_ready : _voiceWindow.getChangePanelView().getVoiceCurrentStatus()) == VoiceStatus.voice_ready : false;
    }

    /**
     * 判断正在发送
     */
    public boolean isVoiceSendStatus() {
        if (_voiceWindow != null) {
            try {
                // A missing change panel raises an exception here, and the catch turns that into
                // false.
                return _voiceWindow.getChangePanelView().getVoiceCurrentStatus() == VoiceStatus.voice_send;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 显示语音发送引导页
     */
    public void showSendGuidePopWindow(Context context, View anchorView, int width, int height) {
        // The guide popup is built once and reused, so the width and height of the first call stay
        // in effect until dismissPopAllPopWindow clears it.
        if (_voiceSendGuidePopWindow == null) {
            _voiceSendGuidePopWindow = new VoiceSendGuidePopWindow(context, width, height);
        }
        // Shown below the anchor offset down by its own height; with height 300 it sits 300 px
        // lower than a plain drop-down.
        _voiceSendGuidePopWindow.showAsDropDown(anchorView, 0, height);
        _voiceSendGuidePopWindow.refreshAnim();
        // The listener is set again on every show; closing the guide moves the change panel to
        // voice_out.
        _voiceSendGuidePopWindow.setOnDismissListener(() -> {
            if (_voiceWindow.getChangePanelView() != null) {
                _voiceWindow.getChangePanelView().setVoiceCurrentStatus(VoiceStatus.voice_out);
            }
        });
        // When the keyboard service itself is the context and its expression model is on, the
        // candidates bar is hidden while the guide shows.
        if (context instanceof PinyinIME) {
            PinyinIME pinyinIME = (PinyinIME) context;
            if (pinyinIME.expressionService != null
                    && pinyinIME.expressionService.getExpressionModel()) {
                pinyinIME.setCandidatesViewShown(false);
            }
        }
    }

    /**
     * 隐藏语音发送引导页
     */
    public void disMissSendGuidePop() {
        if (_voiceSendGuidePopWindow != null)
            _voiceSendGuidePopWindow.dismiss();
    }

    /**
     * 消失所有语音弹出框
     */
    public void dismissPopAllPopWindow() {

        // The steps after the dismisses skip a missing window or panel. Any exception
        // skips the remaining steps, including clearing the fields, but the finally block always
        // releases media and clears the voice file.
        try {
            if (_voiceSendGuidePopWindow != null
                    && _voiceSendGuidePopWindow.isShowing()) {
                _voiceSendGuidePopWindow.dismiss();
            }

            if (_voiceWindow != null
                    && _voiceWindow.isShowing()) {
                _voiceWindow.dismiss();
            }

            if (_voiceWindow != null && _voiceWindow.getChangePanelView() != null) {
                _voiceWindow.getChangePanelView().forceStopRecord();
                _voiceWindow.getChangePanelView().setVoiceCurrentStatus(VoiceStatus.voice_ready);
            }
            if (_voiceWindow != null && _voiceWindow.getSpeckPanelView() != null) {
                _voiceWindow.getSpeckPanelView().stopReco();
            }
            // Clearing both references makes isVoiceReady, isVoiceSendStatus and isVoiceSpeck
            // return false and getVoiceTemplateId return 0 until a new popup is created.
            _voiceSendGuidePopWindow = null;
            _voiceWindow = null;
        } catch (Exception e) {
        } finally {
            MediaAudioManger mediaAudioManger = MediaAudioManger.getMediaAudioManger();
            mediaAudioManger.resetAllMediaResource();
            mediaAudioManger.clearVoiceFile();
        }
    }

    /**
     * Kept so that a second request while the dialog is showing returns without stacking another
     * dialog.
     */
    private KeyBoardPublicDialog keyBoardPublicDialog;

    /**
     * 语音文件可能丢失对话框
     */
    public void showVoiceFileMayBeLossDialog(boolean isMainUse, IVoiceLoss iVoiceLoss) {
        try {
            if (keyBoardPublicDialog != null
                    && keyBoardPublicDialog.isShowing()) {
                return;
            }
            keyBoardPublicDialog = new KeyBoardPublicDialog.Builder()
                    .setMessage("将丢失录制的声音，是否退出？")
                    .setRightBtnClickListener(view -> {
                        try {
                            // Without a change panel only the dialog reference is cleared; the
                            // finally block still resets media.
                            if (_voiceWindow.getChangePanelView() == null) {
                                keyBoardPublicDialog = null;
                            } else {
                                _voiceWindow.getChangePanelView().setVoiceCurrentStatus(VoiceStatus.voice_ready);
                                // Main use dismisses the popup, which triggers
                                // dismissPopAllPopWindow; otherwise the popup stays open,
                                // recording is stopped and the caller is told through
                                // onVoiceLoss(true).
                                if (isMainUse) {
                                    _voiceWindow.dismiss();
                                } else {
                                    _voiceWindow.getChangePanelView().forceStopRecord();
                                    _voiceWindow.getChangePanelView().setVoiceCurrentStatus(VoiceStatus.voice_ready);
                                    if (iVoiceLoss != null) {
                                        iVoiceLoss.onVoiceLoss(true);
                                    }
                                }
                                keyBoardPublicDialog = null;
                            }
                        } catch (Exception e) {
                        } finally {
                            MediaAudioManger mediaAudioManger = MediaAudioManger.getMediaAudioManger();
                            mediaAudioManger.resetAllMediaResource();
                            mediaAudioManger.clearVoiceFile();
                        }
                    })
                    .create(parentView);
            keyBoardPublicDialog.show();
        } catch (Exception e) {
        }
    }

    public void backgroundPlayAudio() {
        MediaAudioManger mediaAudioManger = MediaAudioManger.getMediaAudioManger();
        mediaAudioManger.createbackgroundPlayMedia();
    }

    /**
     * Only dismisses; the popup's dismiss listener does the rest of the cleanup.
     */
    public void releaseResource() {
        if (_voiceWindow != null) {
            _voiceWindow.dismiss();
        }
    }

    public boolean isVoiceSpeck() {
        if (_voiceWindow != null) {
            // True only when the open popup was created with the VOICE_SPECK type.
            return _voiceWindow.getVoiceType() == VoiceTemplateKey.VOICE_SPECK;
        }
        return false;
    }

    public int getVoiceTemplateId() {
        if (_voiceWindow != null) {
            return _voiceWindow.getVoiceTemplateId();
        }
        return 0;
    }
}

/*
 * Displays the floating panel shown during voice recording, sized and placed over a parent
 * keyboard view. voicePanelShow resets the session flags and shows the panel. voiceWave switches
 * between the listening wave and a cancel prompt as the finger moves. voiceCancel ends recording,
 * closes the panel and, if the cancel prompt was active, deletes the text entered during the
 * session. Recognition state lives in shared flags (inReco, gotFinalResult, hasTempResult,
 * baseVoiceStr), which stopReco reads to decide whether to close. setPinService must be called
 * before a cancel that deletes text and before the permission request.
 */
package com.dradenex.myinput.pinyin.widiget.popwindows;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.PinyinIME;
import com.dradenex.myinput.pinyin.SkbContainer;
import com.dradenex.myinput.pinyin.SoftKey;
import com.dradenex.myinput.pinyin.SoftKeyboardView;
import com.dradenex.myinput.pinyin.widiget.spark.VoiceLineView;
import com.dradenex.myinput.popwindow.PopWindowsUtils;
import com.dradenex.myinput.voice.tool.GameKeyboardUtil;

import common.support.base.BaseApp;
import common.support.base.BasePopupWindow;
import common.support.route.ARouterManager;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.StringUtils;
import common.support.utils.UIUtils;

import java.util.HashMap;

/**
 * 语音面板PopupWindow
 */
public class VoicePanelWindow extends BasePopupWindow {
    public static final String TAG = "VoicePanelWindow";
    private int mMeasureSpecMode;
    /**
     * True from startRecord until voiceCancel or the timer clears it, and it keeps a session from
     * starting twice.
     */
    private boolean inReco = false;
    /**
     * Text collected in this session; voiceCancel deletes this many characters before the cursor.
     */
    private String baseVoiceStr = "";

    public static final int TIME_DELAY_DISMISS = 100;
    public static final int TIME_DELAY_SHOW = 0;

    private Context mContext;
    /**
     * 父View
     */
    private View mParent;
    VoicePanelView mVoicePanelView;
    private TextView voiceTv;

    /**
     * 语音识别超时计时器
     */
    private VoiceTimer voiceTimer;
    private TextView voiceTitleTv;
    private TextView voiceInfoTv;
    private VoiceLineView voicLine;
    private ImageView microphoneImg;
    private boolean gotFinalResult = false;
    private boolean hasTempResult = false;
    /**
     * 是否将要取消语音输入
     */
    private boolean isPrepareCancel;
    private boolean voiceShowCancel = false;
    /**
     * Title restored when the finger leaves the cancel zone; if it is empty, the title is left
     * alone.
     */
    private String voiceInfoBack = "";
    /**
     * Filled with the parent's position in its window each time the panel is shown.
     */
    private int[] mParentLocationInWindow = new int[2];
    private boolean hasSpeak;
    private PinyinIME mService;

    /**
     * The popup does not interact with the input method, so it can float over the keyboard; it has
     * no background and may extend past the screen edges.
     */
    public VoicePanelWindow(Context context, View parent, int measureMode) {
        mParent = parent;
        mContext = context;
        mMeasureSpecMode = measureMode;
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

        setBackgroundDrawable(null);
        setClippingEnabled(false);

        mVoicePanelView = new VoicePanelView(context);
        voiceTv = mVoicePanelView.findViewById(R.id.voiceTv);
        voiceTv.setText("");
        voiceInfoTv = mVoicePanelView.findViewById(R.id.voiceInfoTv);
        voiceInfoTv.setText(R.string.voice_slideup_cancelinput);
        voiceTitleTv = mVoicePanelView.findViewById(R.id.voiceTitleTv);
        voicLine = mVoicePanelView.findViewById(R.id.voicLine);
        microphoneImg = mVoicePanelView.findViewById(R.id.microphoneImg);
        setContentView(mVoicePanelView);
        voiceTimer = new VoiceTimer();
    }

    public void setPinService(InputMethodService service) {
        this.mService = (PinyinIME) service;
    }

    /**
     * Each startTimer posts one run about 1000 ms later and resets the count, and run does not
     * repost itself. Reaching VOICE_KEYNUM and stopping recognition therefore needs five runs with
     * no restart in between.
     */
    private class VoiceTimer extends Handler implements Runnable {
        public static final int VOICE_TIMEOUT = 1000; //语音显示超时 一次有效识别时间
        public static final int VOICE_KEYNUM = 5; // 最多获取K次有效识别
        private int mResponseTimes = 0;

        public void startTimer() {
            postAtTime(this, SystemClock.uptimeMillis() + VOICE_TIMEOUT);
            mResponseTimes = 0;
        }

        /**
         * Cancels a pending run and reports whether a run has already fired since the last start.
         */
        public boolean removeTimer() {
            removeCallbacks(this);
            return mResponseTimes != 0;
        }

        @Override
        public void run() {
            mResponseTimes++;
            if (mResponseTimes < VOICE_KEYNUM) {
                // An early run that finds the panel closed only clears any pending callback.
                if (!isShowing()) {
                    removeTimer();
                }
            } else {
                // After enough runs, a panel that is still open with recognition active is stopped
                // and closed.
                if (isShowing() && inReco) {
                    inReco = false;
                    stopReco();
                    dismiss();
                }
            }
        }
    }

    /**
     * Inflates the recording layout directly into this LinearLayout, which becomes the popup's
     * content.
     */
    private class VoicePanelView extends LinearLayout {
        public VoicePanelView(Context context) {
            super(context);
            inflateView();
        }

        public VoicePanelView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            inflateView();
        }

        private void inflateView() {
            LayoutInflater.from(getContext()).inflate(R.layout.pop_voice_record, this);
        }
    }

    public void voicePanelShow(boolean needLongPressReco) {
        voicLine.reset();
        // startRecord runs before the dismiss below and returns early if a session is already
        // active, but the two lines after the dismiss still reset the text and the cancel flag.
        startRecord();
        // Closing first lets the panel reopen with its new size and position.
        if (isShowing()) {
            dismiss();
        }

        baseVoiceStr = "";
        isPrepareCancel = false;

        // The panel is 38 dp narrower and 40 dp shorter than the parent, and x centres it; for
        // example, a 1080 px parent at 3x density gives width 966 and x 57.
        int width = mParent.getWidth() - UIUtils.dipToPx(38);
        int height = mParent.getHeight() - UIUtils.dipToPx(40);
        setWidth(width);
        setHeight(height);
        PopWindowsUtils.calculatePopWindowPos(mParent, mVoicePanelView);
        int x = (mParent.getWidth() - width) / 2;
        int[] location = new int[2];

        mParent.getLocationInWindow(mParentLocationInWindow);
        if (mParent instanceof SkbContainer) {
            SkbContainer contairner = (SkbContainer) mParent;
            SoftKeyboardView kbv = contairner.mSkv;

            SoftKey skDown = contairner.mSoftKeyDown;
            location[1] = kbv.getPaddingTop() + (skDown.mBottom - kbv.getSoftKeyboard().getKeyYMargin()) - getHeight();
            location[1] = location[1] + kbv.mOffsetToSkbContainer[1];
        }
        // Offsets are relative to the parent's bottom-left corner: right by x, and down by the
        // panel height less half the candidate height.
        showAsDropDown(mParent, x, height - GameKeyboardUtil.CANDIDATE_HEIGHT / 2, 0);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("from", 0 + "");
        // Records a panel show with source "0".
        CountUtil.doShow(BaseApp.getContext(), 9, 123, map);
    }

    /**
     * A start during an active session is ignored, so its flags survive; otherwise all result
     * flags clear and the view returns to the wave state.
     */
    private void startRecord() {
        if (inReco) {
            return;
        }
        hasSpeak = false;
        inReco = true;

        gotFinalResult = false;
        hasTempResult = false;


        initViewStatus();
    }

    /**
     * Listening state: the wave line is shown, the microphone is hidden, and the hint prompts a
     * slide up to cancel.
     */
    private void initViewStatus() {
        microphoneImg.setVisibility(View.GONE);
        voicLine.setVisibility(View.VISIBLE);
        voiceInfoTv.setText(R.string.voice_slideup_cancelinput);
    }


    // 停止识别
    private void stopReco() {
        Logger.e(TAG, "stopReco");
        Logger.e("recordPop.isShowing() " + isShowing());
        Logger.e("gotFinalResult:" + gotFinalResult);
        Logger.e("hasSpeak:" + hasSpeak);
        Logger.e("hasTempResult：" + hasTempResult);
        // 有最终结果时 关闭view

        if (isShowing() && gotFinalResult
                || isShowing() && StringUtils.isEmpty(baseVoiceStr) && !hasTempResult) { // 因为前面已经把recordPop.isShowing()已经保证了，所以这里后面的条件只要有判断非空和是否分别出现即可
            // The empty-result statistic fires only when nothing was recognized, the user did not
            // cancel, and no final result arrived.
            if (StringUtils.isEmpty(baseVoiceStr) && !hasTempResult && !isPrepareCancel && !gotFinalResult) {
                CountUtil.doShow(BaseApp.getContext(), 9, 124);
            }

            if (isShowing()) {
                dismiss();
            }

        }
    }


    public void voiceRelease() {

    }


    /**
     * 手指移动控制语音录制条的显示
     */
    public void voiceWave(float x, float y) {
        // x and y are finger offsets. The cancel state needs a vertical offset larger than the
        // horizontal one and above 50 px in size, in either direction, because absolute values are
        // compared; (10, -80) enters it and (60, -55) does not.
        if (isShowing()) {
            if (Math.abs(y) - Math.abs(x) > 0 && Math.abs(y) > 50.0f) {
                Logger.d("VoicePanelWindowBaiduVoice", "手指上滑取消输入");
                voiceShowCancel = true;
                voiceTitleTv.setText(R.string.voice_loosen_cancelinput);// 录音窗口手指上滑时的文字提示替换
                voiceInfoTv.setText(R.string.voice_inputing);

                isPrepareCancel = true;
                microphoneImg.setVisibility(View.VISIBLE);
                voicLine.setVisibility(View.GONE);

                // This click is counted on every qualifying move, not once per entry into the
                // cancel state.
                CountUtil.doClick(BaseApp.getContext(), 9, 126);

            } else {
                isPrepareCancel = false;
                voiceInfoTv.setText(R.string.voice_slideup_cancelinput);// 录音窗口手指上滑时的文字提示替换
                // voiceShowCancel records that the title was replaced, so it is restored only once
                // when the finger leaves the zone.
                if (voiceShowCancel) {
                    voiceShowCancel = false;
                    if (!StringUtils.isEmpty(voiceInfoBack)) {
                        voiceTitleTv.setText(StringUtils.noNull(voiceInfoBack));
                    }
                }

                microphoneImg.setVisibility(View.GONE);
                voicLine.setVisibility(View.VISIBLE);

            }
        }

    }


    /**
     * 关闭录音监听
     */
    public void voiceCancel() {
        Logger.e(TAG + "百度 voiceCancel");
        // Only an active session gets the full stop; otherwise the panel is just closed.
        if (inReco) {
            // Arms the timeout, then clears inReco and calls stopReco directly instead of waiting
            // for the timer.
            voiceTimer.startTimer();
            inReco = false;
            stopReco();
            if (isShowing()) {
                dismiss();
            }

            // When the finger was in the cancel zone, removes baseVoiceStr.length() UTF-16 units
            // before the cursor; mService must be set for this.
            if (isPrepareCancel) {
                Logger.e(" baseVoiceStr:" + baseVoiceStr);

                //  除掉刚才输入文字
                if (baseVoiceStr != null && baseVoiceStr.length() > 0) {
                    Logger.e(" baseVoiceStr delete:" + baseVoiceStr);
                    if (mService.getWrapperInputConnection() != null) {
                        mService.getWrapperInputConnection().deleteSurroundingText(baseVoiceStr.length(), 0);
                    }

                }

            }

            // Counted on every active cancel, whether or not any text was removed.
            CountUtil.doClick(BaseApp.getContext(), 9, 126);

        } else {
            if (isShowing()) {
                dismiss();
            }

        }
    }


    /**
     * Opens the permission guide screen through the router, with flags that request the audio
     * permission, using the service as the context.
     */
    private void audioPerMissionApply() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_AUDIO_PERMISSION_APPLY", true);
        bundle.putBoolean("is_route_intercept", true);
        ARouterManager.gotoPermissionGuideActivity(mService, bundle);
    }


}

/*
 * Panel for speech-to-text input with a voice level view, a language chooser and a finish button,
 * tracking the state of one recognition session in boolean flags. startRecord resets the session
 * flags and marks recognition active, and it returns early while a session is active, so stopReco
 * must run before a new session can reset them. Opening the language chooser stops the session and
 * dismissing the chooser starts a new one. The finish button forwards to the IVoiceSpeckFinish
 * callback if one is set and logs a click.
 */
package com.dradenex.myinput.voice.speck;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.PinyinIME;
import com.dradenex.myinput.pinyin.utils.DrawableUtil;
import com.dradenex.myinput.pinyin.widiget.spark.VoiceLineView;
import com.dradenex.myinput.ui.PermissionGuideActivity;

import common.support.base.BaseApp;
import common.support.route.ARouterManager;
import common.support.utils.CountUtil;
import common.support.utils.Logger;

import java.util.HashMap;

import skin.support.content.res.SkinCompatResources;

/**
 * 语音转文字，选择窗口
 */

public class VSpeckPanelView extends RelativeLayout{
    private static final String TAG = "VoiceBarWindow";

    private View mRootView;
    private TextView voiceTitleTv;
    private TextView tvVoiceLangue;
    private RelativeLayout relayVoiceChose;
    private VoiceLineView voiceLineView;
    private TextView tvFinish;

    /**
     * Optional; without it the finish button only logs.
     */
    private IVoiceSpeckFinish voiceSpeckFinish;

    public void setVoiceSpeckFinish(IVoiceSpeckFinish voiceSpeckFinish) {
        this.voiceSpeckFinish = voiceSpeckFinish;
    }

    /**
     * Guard read by startRecord; only startRecord sets it and only stopReco clears it.
     */
    private boolean inReco = false; // 语音识别中（正在说话）
    private boolean hasSpeak = false; // 是否说话成功

    private boolean gotFinalResult = false; // 收到最终识别结果
    private boolean hasTempResult = false; // 收到缓存的识别结果

    /**
     * Set only when the panel's context is the keyboard service; the language chooser dereferences
     * it.
     */
    private PinyinIME pinyinIME = null;

    private void initSpeckView(){
        if(getContext() instanceof PinyinIME){
            pinyinIME = (PinyinIME) getContext();
        }
        mRootView = View.inflate(getContext(), R.layout.v_speck_panel_view, this);

        voiceTitleTv = mRootView.findViewById(R.id.voiceTitleTv);
        tvVoiceLangue = mRootView.findViewById(R.id.tvVoiceLangue);
        relayVoiceChose = mRootView.findViewById(R.id.relayVoiceChose);
        voiceLineView = mRootView.findViewById(R.id.voice_view);
        // Fills the chooser background with a stroked shape in the current skin's colors.
        relayVoiceChose.setBackground(DrawableUtil.getShapeDrawable(SkinCompatResources.getColor(getContext(), R.color.sk_voice_langue_stroke_bg_color),
                SkinCompatResources.getColor(getContext(), R.color.sk_voice_langue_bg_color), 1, 23));
        tvFinish = mRootView.findViewById(R.id.tvFinish);

        // The title starts hidden; show sets its text without changing visibility.
        voiceTitleTv.setVisibility(View.GONE);

        tvFinish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (voiceSpeckFinish != null){
                    voiceSpeckFinish.onSpeckOver();
                }
                CountUtil.doClick(9, 1566);
            }
        });

        relayVoiceChose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is attached to the window of the keyboard container's root view so it
                // can appear above the keyboard.
                SpeechAccentDialog speechAccentDialog = new SpeechAccentDialog(pinyinIME, pinyinIME.mSkbContainer.getRootView());
                speechAccentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissal, by choosing an accent or by cancel, starts a fresh session.
                        startRecord();
                    }
                });
                speechAccentDialog.show();
                // Stopping clears inReco, so the startRecord in the dismiss listener resets the
                // flags instead of returning early.
                stopReco();
                CountUtil.doShow(9, 1564);
            }
        });

    }

    public VSpeckPanelView(Context context) {
        super(context);
        initSpeckView();
    }

    public VSpeckPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSpeckView();
    }

    public VSpeckPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSpeckView();

    }


    /**
     * Clears the level view, sets the prompt text, starts a session and logs the opening with
     * source 1.
     */
    public void show() {
        voiceLineView.reset();
        voiceTitleTv.setText(R.string.voice_speak_please);
        startRecord();
        // 统计语音帮助打开方式
        HashMap<String, String> map = new HashMap<>();
        map.put("from", "1");
        CountUtil.doShow(BaseApp.getContext(), 9, 123, map);
    }

    private String baseVoiceStr = "";

    public void startRecord() {
        // A repeated call during an active session keeps its flags and text.
        if (inReco){
            return;
        }
        // Clears the text and the speech and result flags left by the previous session.
        baseVoiceStr = "";
        hasSpeak = false;
        inReco = true;
        gotFinalResult = false;
        hasTempResult = false;
    }


    /**
     * Logs the session flags before marking recognition stopped; the flags themselves are kept
     * until the next startRecord.
     */
    public void stopReco(){
        Logger.e(TAG, "stopReco");
        Logger.e("gotFinalResult:"+gotFinalResult);
        Logger.e("hasSpeak:"+hasSpeak);
        Logger.e("hasTempResult："+hasTempResult);

        inReco = false;
    }

    private void audioPerMissionApply() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(PermissionGuideActivity.IS_AUDIO_PERMISSION_APPLY, true);
        bundle.putBoolean("is_route_intercept", true);
        ARouterManager.gotoPermissionGuideActivity(pinyinIME, bundle);
    }

}

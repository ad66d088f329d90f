/*
 * Drives one recording session for the voice-change screen and turns its result into a processed
 * file. initAudioRecord must run first: it gets the shared MediaAudioManger and registers this
 * view as its IAudioCallback. startRecord starts the manager and the given VoiceRecordWidget, then
 * runs a per-second timer whose count is shown on the widget. When the manager reports a converted
 * WAV, pcmToWavSuccess applies the effect chosen with setVoiceType and hands the output path and
 * result code to the VoiceChangeStateListener on the main thread; a failed conversion reports
 * VoiceEffect.ERROR instead.
 */
package com.dradenex.myinput.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.voice.tool.IAudioCallback;
import com.voiceeffect.VoiceEffect;

import common.support.utils.Logger;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceRecordTemplateView extends RelativeLayout implements IAudioCallback {
    private View mRootView;
    private ImageView ivRecordDiver;
    private ImageView ivRecordHDiver;
    private TextView tvTis;

    private VoiceRecordWidget _voiceRecordView;
    private VoiceChangeStateListener _voiceChangeState;
    private MediaAudioManger mediaAudioManger;
    private int _voiceType;
    /**
     * Seconds elapsed in the current recording. It is incremented on the duration Timer's thread
     * and reset to 0 by forceStop.
     */
    private int  duration = 0;
    /**
     * Period in milliseconds of the repeating task started by startAmplitudeUpdates.
     */
    private long AMPLITUDE_UPDATE_MS = 100;
    private Timer timer,durationTimer;

    public VoiceRecordTemplateView(Context context) {
        super(context);
        initView();
    }

    public VoiceRecordTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VoiceRecordTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        mRootView = View.inflate(getContext(), R.layout.voice_record_template_view,this);
        ivRecordDiver = mRootView.findViewById(R.id.ivRecordDiver);
        ivRecordHDiver = mRootView.findViewById(R.id.ivRecordHDiver);
        tvTis = mRootView.findViewById(R.id.tvTis);
    }
    /**
     * 语音变声状态
     * */
    public void setVoiceChangeStateListener(VoiceChangeStateListener listener){
        _voiceChangeState = listener;
    }
    /**
     * Must run before startRecord and forceStop, which dereference mediaAudioManger;
     * stopAudioXRecord simply returns while it is still null.
     */
    public void initAudioRecord(){
        mediaAudioManger = MediaAudioManger.getMediaAudioManger();
        mediaAudioManger.initAudioXRecord(this);
    }
    /**
     * The widget is kept so that timer ticks and forceStop can reach it. The manager starts first,
     * then the widget's startRecord resets its title to 00:00 before the timers begin.
     */
    public void startRecord(VoiceRecordWidget voiceRecordView){
        Logger.i("jackZhu---->","startRecord");
        this._voiceRecordView = voiceRecordView;
        mediaAudioManger.startAudioXRecord();
        _voiceRecordView.startRecord();
        startDurationUpdate();
        startAmplitudeUpdates();
    }
    private void startAmplitudeUpdates() {
        // A cancelled java.util.Timer cannot be scheduled again, so each start cancels the
        // previous timer and creates a new one; only one such timer is ever active.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(
                new TimerTask() {
                    @Override
                    public void run() {
                        new Handler(Looper.getMainLooper())
                                .post(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        });
                    }
                },
                0,
                AMPLITUDE_UPDATE_MS);
    }
    private void startDurationUpdate() {
        if (durationTimer != null) {
            durationTimer.cancel();
        }
        durationTimer = new Timer(); // 定时器
        // The first tick comes after 1000 ms and then every second, so after three ticks duration
        // is 3 and the widget shows 00:03. The title update is posted to the main looper because a
        // TimerTask runs on the Timer's own thread and views must be changed on the main thread.
        durationTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                duration++;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        _voiceRecordView.setRecordTitle(duration);
                    }
                });
            }
        },1000,1000);
    }
    /**
     * The steps run in this order inside one try block, so an exception from an earlier step
     * leaves the later steps unrun.
     */
    public void forceStop(){
        try {
            _voiceRecordView.stopRecord();
            mediaAudioManger.resetAudioXRecordStatus();
            // Resetting here makes the next startRecord count from zero.
            duration = 0;
            if (durationTimer != null){
                durationTimer.cancel();
            }
            if (timer != null){
                timer.cancel();
            }
        } catch (Exception e) {
        }
    }
    public void stopAudioXRecord(){
        try {
            // Returns when initAudioRecord never ran, so calling this without a session does
            // nothing.
            if (mediaAudioManger == null) {
                return;
            }
            mediaAudioManger.resetAudioXRecordStatus();
            forceStop();
            mediaAudioManger.destroyAudioRecordMedia();
        }catch (Exception e){

        }
    }
    /**
     * Hides both divider images and switches the hint to the processing message; nothing in this
     * class restores them.
     */
    public void showVoiceProcessingUI(){
        ivRecordDiver.setVisibility(GONE);
        ivRecordHDiver.setVisibility(GONE);
        tvTis.setText("声音处理中...");
    }
    /**
     * Effect code read by pcmToWavSuccess when the conversion finishes, so the value set last
     * before then is the one applied; it is 0 until set.
     */
    public void setVoiceType(int type){
        this._voiceType = type;
    }
    @Override
    public void pcmToWavSuccess(final String mWavFilePath) {
        Logger.i("jackZhu----->","pcmToWavSuccess:" + mWavFilePath);
        // VoiceEffect.process runs on a pool thread rather than the main thread, and only the
        // listener call is posted back to the main looper. setVoiceChangeStateListener must have
        // been called before this callback arrives.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                String out = MediaAudioManger.getMediaAudioManger().getOutPathName();
                int result = VoiceEffect.process(mWavFilePath, out, _voiceType);
                new Handler(Looper.getMainLooper()).post(() -> _voiceChangeState.onVoiceChange(out, result));
            }
        });
    }

    @Override
    public void pcmToWavFailed() {
        Logger.i("jackZhu----->","pcmToWavFailed");
        // Processing ends with nothing to play: the result panel then says so and offers retry.
        String out = MediaAudioManger.getMediaAudioManger().getOutPathName();
        // Removes whatever was written at the shared output path before that path is reported
        // together with the error code.
        new File(out).delete();
        // forceStop runs inside the posted block, on the main thread, because it changes the
        // widget.
        new Handler(Looper.getMainLooper()).post(() -> {
            forceStop();
            _voiceChangeState.onVoiceChange(out, VoiceEffect.ERROR);
        });
    }
    int volumeRate;
    @Override
    public void audioWaveRate(int rate) {
       this.volumeRate = rate;
    }
}

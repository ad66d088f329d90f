/*
 * Post-recording panel offering play, send and retry, built on the shared MediaAudioManger; it
 * also serves as that manager's VoicePlayListener. handleVoiceForChangeTemplate runs
 * VoiceEffect.process on a pool thread, reading the recorded file and writing outPathName. It then
 * posts back to the main thread to re-enable sending and play the result. Play callbacks drive the
 * speaker animation and the duration text. Retry clears the files and player and hands control to
 * RetryRecordAction.
 */
package com.dradenex.myinput.voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.Environment;
import com.dradenex.myinput.pinyin.PinyinIME;
import com.dradenex.myinput.pinyin.helper.InputServiceHelper;
import com.dradenex.myinput.voice.vchange.VChangePanelView;
import com.voiceeffect.VoiceEffect;

import common.support.base.BaseApp;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.util.HashMap;
import java.util.Map;

public class VoiceChangeSendWidget extends RelativeLayout implements VoicePlayListener {
    private View mRootView;
    private LinearLayout layVoiceP;
    private ImageView ivVoiceBaLa;
    private NetImageView ivVoiceHead;
    private TextView tvRecordTimes;
    private TextView tvSendVoice;
    private TextView tvRetryRecord;
    private MediaAudioManger _mediaManager;
    private RetryRecordAction _retryAction;
    /**
     * Assigned on each onStartPlay; while it is still null, stopVoiceToIconAnimation does nothing.
     */
    private AnimationDrawable voiceAnimation=null;

    public VoiceChangeSendWidget(Context context) {
        super(context);
        initView();
    }

    public VoiceChangeSendWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VoiceChangeSendWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        _mediaManager=MediaAudioManger.getMediaAudioManger();
        mRootView= View.inflate(getContext(), R.layout.voice_send_widget,this);
        layVoiceP=mRootView.findViewById(R.id.layVoiceP);
        ivVoiceBaLa=mRootView.findViewById(R.id.ivVoiceBaLa);
        ivVoiceHead=mRootView.findViewById(R.id.ivVoiceHead);
        tvRecordTimes=mRootView.findViewById(R.id.tvRecordTimes);
        tvSendVoice=mRootView.findViewById(R.id.tvSendVoice);
        tvRetryRecord=mRootView.findViewById(R.id.tvRetryRecord);
        // Casts the context to PinyinIME, so the widget must live in that service; any exception
        // here, including a failed cast, is swallowed. The handler sets the panel to voice_send,
        // shows the send guide sized to the window height plus the gold area height, then records
        // a click event with the template id.
        tvSendVoice.setOnClickListener(v -> {
            try {
                InputServiceHelper.isInQQApp(((PinyinIME)getContext()).getCurrentInputEditorInfo());
                // 发送给对方，
                VoiceWindowManager voiceWindowManager = VoiceWindowManager.getVoiceChangeManagerWindow();
                VChangePanelView view = voiceWindowManager.getVoiceChangeWindow().getChangePanelView();
                if (view != null)
                    view.setVoiceCurrentStatus(VoiceStatus.voice_send);
                voiceWindowManager
                        .showSendGuidePopWindow(getContext(), voiceWindowManager.getParentView(),
                                voiceWindowManager.getWindowWidth(),
                                voiceWindowManager.getWindowHeight() + Environment.getInstance().getGoldAreaHeight());
                Map<String,String> map=new HashMap<>();
                map.put("VoiceId",""+VoiceWindowManager.getVoiceChangeManagerWindow().getVoiceTemplateId());
                map.put("VoiceChat","1");
                CountUtil.doClick(33,1559,map);
            }catch (Exception e){}
        });
        layVoiceP.setOnClickListener(v -> {
            try {
                // Playback starts only when IDLE, so taps while preparing or playing are ignored;
                // the click event is logged either way.
                if (_mediaManager.getPlayState()==VoicePlayStatus.STATE_IDLE) {
                    if (_mediaManager.isExistsFile()) {
                        // createPlayMedia keeps an existing player and its listener, so this
                        // widget receives callbacks only when it created the player.
                        _mediaManager.createPlayMedia(VoiceChangeSendWidget.this);
                        _mediaManager.playRecord();
                    } else {
                        ToastUtils.showSafeToast(BaseApp.getContext(), "音频文件可能被损坏或者不存在");
                    }
                }
                Map<String,String> map=new HashMap<>(2);
                map.put("VoiceId",""+VoiceWindowManager.getVoiceChangeManagerWindow().getVoiceTemplateId());
                CountUtil.doClick(33,1557,map);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

        // Does nothing unless a retry listener is set. Otherwise it hides the panel, starts the
        // asynchronous file deletion and releases the player before handing control to the
        // listener.
        tvRetryRecord.setOnClickListener(v -> {
            if (_retryAction!=null){
                setVisibility(GONE);
                _mediaManager.clearVoiceFile();
                _mediaManager.destroyPlayMedia();
                _retryAction.onRetryAction();
            }
        });

    }

    public void addOnRetryListener(RetryRecordAction action){
        this._retryAction=action;
    }
    /**
     * Plays whatever is at outPathName, so it should run only after processing has written that
     * file.
     */
    public void updateVoiceInfo(){
        _mediaManager.createPlayMedia(this);
        _mediaManager.playRecord();
    }
    public void updateIVHead(String headIcon){
        if (ivVoiceHead!=null){
            ivVoiceHead.display(headIcon);
        }
    }
    /**
     * A null input path means no recorder exists; only a toast is shown. Otherwise the speaker is
     * hidden and send stays disabled until processing finishes.
     */
    public void handleVoiceForChangeTemplate(int voiceId, String headIconPath) {
              if (_mediaManager.getInputFilePath()==null){
                  ToastUtils.showSafeToast(BaseApp.getContext(),"原始录音文件可能已经被损坏，请重新录制");
              }else{
                  ivVoiceBaLa.setVisibility(View.GONE);
                  tvRecordTimes.setText("声音正在处理中...");
                  tvSendVoice.setEnabled(false);
                  updateIVHead(headIconPath);
                  ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                      @Override
                      public void run() {
                          // Runs off the UI thread so the effect does not block it; the output
                          // overwrites outPathName for the chosen voiceId, and its return value is
                          // not checked.
                          VoiceEffect.process(_mediaManager.getInputFilePath().getPath(), _mediaManager.getOutPathName(), voiceId);
                          // Views may only be touched on the main thread, so the UI reset and
                          // playback are posted to the main looper.
                          new Handler(Looper.getMainLooper()).post(() -> {
                              ivVoiceBaLa.setVisibility(View.VISIBLE);
                              tvSendVoice.setEnabled(true);
                              updateVoiceInfo();
                          });
                      }
                  });
              }

    }

    /**
     * The voice_to_icon drawable must be an AnimationDrawable, or this cast throws.
     */
    private void showVoiceToIconAnimation(){
        ivVoiceBaLa.setImageResource(R.drawable.voice_to_icon);
        voiceAnimation= (AnimationDrawable) ivVoiceBaLa.getDrawable();
        voiceAnimation.start();
    }

    /**
     * Puts back the static speaker icon after the animation stops.
     */
    private void stopVoiceToIconAnimation(){
        if (voiceAnimation!=null){
            voiceAnimation.stop();
            ivVoiceBaLa.setImageResource(R.mipmap.ic_voice_laba);
        }
    }

    @Override
    public void onPrepared() {
        Logger.i("VoiceLog---->","play onPrepared");

    }

    @Override
    public void onStartPlay() {
        Logger.i("VoiceLog---->","play onStartPlay");
        showVoiceToIconAnimation();
    }

    @Override
    public void onPlayComplete() {
        Logger.i("VoiceLog---->","play onPlayComplete");
        stopVoiceToIconAnimation();
    }

    /**
     * Receives whole seconds and appends a double-prime mark, so 2 is shown as 2″.
     */
    @Override
    public void onGetAudioDuration(int duration) {
        tvRecordTimes.setText(duration+"″");
    }

    /**
     * Releases the player on the shared singleton, so any other user of the manager loses it as
     * well.
     */
    public void destroyMediaPlayer() {
        _mediaManager.destroyPlayMedia();
    }
}

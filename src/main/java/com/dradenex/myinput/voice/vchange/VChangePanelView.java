/*
 * Drives a keyboard panel that lets the user pick a voice template, record audio, have it
 * converted with the template's code, and then send or re-convert it. show() picks one of three
 * layouts: the not-supported view, a loading view while templates are fetched, or the loaded
 * controls. The selected template lives in voiceTemplateDataBean, and the record, purchase and
 * send paths all read it. Because the panel registers itself as listener on its child widgets,
 * record start and stop, template clicks, conversion results and retries all arrive here as
 * callbacks. voiceCurrentStatus moves from ready to recording, processing and out, and returns to
 * ready on retry or on a failed start.
 */
package com.dradenex.myinput.voice.vchange;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.PinyinIME;
import com.dradenex.myinput.pinyin.helper.InputServiceHelper;
import com.dradenex.myinput.voice.IRequestVoiceTemplate;
import com.dradenex.myinput.voice.ObtainVoiceListener;
import com.dradenex.myinput.voice.RecordBtnStatusListener;
import com.dradenex.myinput.voice.RetryRecordAction;
import com.dradenex.myinput.voice.VoiceCKTemplateView;
import com.dradenex.myinput.voice.VoiceChangeSendWidget;
import com.dradenex.myinput.voice.VoiceChangeStateListener;
import com.dradenex.myinput.voice.VoiceNotSupportWidget;
import com.dradenex.myinput.voice.VoiceProcessTemplate;
import com.dradenex.myinput.voice.VoiceRecordTemplateView;
import com.dradenex.myinput.voice.VoiceRecordWidget;
import com.dradenex.myinput.voice.VoiceStatus;
import com.dradenex.myinput.voice.VoiceTemplateBean;
import com.dradenex.myinput.voice.VoiceTemplateItemClick;
import com.dradenex.myinput.voice.VoiceWindowManager;
import com.dradenex.myinput.voice.tool.RequestVoiceTemplate;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.widget.dialog.KeyBoardPublicDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : 语音变声面板，包括语音变声功能
 * </pre>
 */
public class VChangePanelView extends RelativeLayout implements
        RetryRecordAction, RecordBtnStatusListener, VoiceTemplateItemClick, VoiceChangeStateListener {
    /**
     * The inflated layout; every child view is looked up under it.
     */
    private View mRootView;
    /**
     * Holds one of the VoiceStatus constants and starts at ready. onStartRecord, onStopRecord,
     * onVoiceChange, onRetryAction and the public setter write it, and onItemClick reads it to
     * choose between re-converting and plain selection.
     */
    private int voiceCurrentStatus = VoiceStatus.voice_ready;
    /**
     * Stays false until show() first gets past the app check. After that, show() fetches again
     * only while no template has been selected.
     */
    private boolean _initLoad;

    public VChangePanelView(Context context) {
        super(context);
        // Every constructor ends in initVChangeView, so the child fields and listeners are in
        // place before any other method runs.
        initVChangeView();
    }

    public VChangePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVChangeView();
    }

    public VChangePanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVChangeView();
    }

    private VoiceCKTemplateView voiceTemplate;
    private VoiceRecordTemplateView voiceRecordTemplateView;
    private VoiceRecordWidget voiceRecordWidget;
    private VoiceChangeSendWidget voiceSendView;
    private VoiceProcessTemplate voiceProcessTemplate;
    private VoiceNotSupportWidget voiceNotSupportView;
    /**
     * The currently selected template. It is set by a successful fetch or an item click. While it
     * is null, showDialog returns at once, getVoiceId returns 0 and show() keeps refetching.
     */
    private VoiceTemplateBean voiceTemplateDataBean;
    private VoiceTemplateLoadingView voiceLoadingView;

    private void initVChangeView() {
        // Inflating with this view as root attaches the layout to the panel itself, so
        // findViewById on mRootView searches the panel's own children.
        mRootView = View.inflate(getContext(), R.layout.v_change_panel, this);
        // ctrl view
        voiceTemplate = mRootView.findViewById(R.id.voiceTemplate);
        voiceRecordTemplateView = mRootView.findViewById(R.id.voiceRecordTemplate);
        voiceRecordWidget = mRootView.findViewById(R.id.voiceRecordWidget);
        voiceSendView = mRootView.findViewById(R.id.voiceSendView);
        voiceProcessTemplate = mRootView.findViewById(R.id.voiceProcessTemplate);
        voiceNotSupportView = mRootView.findViewById(R.id.voice_not_support_view);
        voiceLoadingView = mRootView.findViewById(R.id.voiceLoadingView);
        // initial
        voiceNotSupportView.setVisibility(View.GONE);
        // add listener
        voiceRecordWidget.setRecordBtnStatusListener(this);
        // These registrations make onStartRecord/onStopRecord, onItemClick, onVoiceChange and
        // onRetryAction the entry points from the child widgets into this panel.
        voiceTemplate.setVoiceTemplateItemClick(this);
        voiceRecordTemplateView.setVoiceChangeStateListener(this);
        voiceSendView.addOnRetryListener(this);
    }

    public void show() {
        // The app check runs only when the panel's Context is the input method service. In any
        // other Context, show() goes straight to the normal layout.
        if (getContext() instanceof PinyinIME) {
            PinyinIME context = (PinyinIME) getContext();
            EditorInfo currentInputEditorInfo = context.getCurrentInputEditorInfo();
            boolean inWeChat = InputServiceHelper.isInWeiXinApp(currentInputEditorInfo);
            InputServiceHelper.isInQQApp(currentInputEditorInfo);
            // 只在指定的app显示
            if (!inWeChat) {
                // When isInWeiXinApp reports false, only the not-supported view is shown and the
                // method returns before any template widget is touched or data is fetched, so
                // _initLoad stays false.
                voiceNotSupportView.setVisibility(View.VISIBLE);
                setVisibility(View.VISIBLE);
                return;
            }
        }
        // element change
        voiceNotSupportView.setVisibility(View.GONE);
        voiceRecordWidget.setVisibility(View.VISIBLE);
        voiceRecordWidget.setRecordTitle("点击录制");
        voiceTemplate.setVisibility(View.VISIBLE);
        voiceProcessTemplate.setVisibility(View.GONE);
        voiceSendView.setVisibility(View.GONE);
        voiceRecordTemplateView.setVisibility(View.GONE);
        // The recorder is prepared again on every show, before the loading state is decided.
        voiceRecordTemplateView.initAudioRecord();
        // On the first show, or while no template is selected yet, the loading view appears, the
        // controls are hidden and a fetch starts. The fetch callbacks later switch to the loaded
        // layout. Otherwise the cached selection lets the loaded layout be applied directly.
        if (!_initLoad) {
            // 首次加载
            voiceLoadingView.setVisibility(View.VISIBLE);
            setCtrlVisibleWhenInitLoad();
            fetchVoiceTemplateData();
            // Flips false to true. This runs only inside the !_initLoad branch, so it happens
            // once.
            _initLoad = !_initLoad;
        } else {
            if (voiceTemplateDataBean == null) {
                voiceLoadingView.setVisibility(View.VISIBLE);
                setCtrlVisibleWhenInitLoad();
                fetchVoiceTemplateData();
            } else {
                setCtrlVisibleWhenLoaded();
            }
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Hides every control while the template list is requested. The loading view itself is left
     * for the caller to make visible.
     */
    public void setCtrlVisibleWhenInitLoad() {
        voiceNotSupportView.setVisibility(View.GONE);
        voiceRecordWidget.setVisibility(View.GONE);
        voiceRecordWidget.setRecordTitle("点击录制");
        voiceTemplate.setVisibility(View.GONE);
        voiceProcessTemplate.setVisibility(View.GONE);
        voiceSendView.setVisibility(View.GONE);
        voiceRecordTemplateView.setVisibility(View.GONE);
        voiceRecordTemplateView.initAudioRecord();
    }

    /**
     * Applies the layout used once templates are available: the record button and template list
     * are shown, every other view is hidden, and the button title is reset.
     */
    public void setCtrlVisibleWhenLoaded() {
        voiceNotSupportView.setVisibility(View.GONE);
        voiceLoadingView.setVisibility(View.GONE);
        voiceRecordWidget.setVisibility(View.VISIBLE);
        voiceRecordWidget.setRecordTitle("点击录制");
        voiceTemplate.setVisibility(View.VISIBLE);
        voiceProcessTemplate.setVisibility(View.GONE);
        voiceSendView.setVisibility(View.GONE);
        voiceRecordTemplateView.setVisibility(View.GONE);
        voiceRecordTemplateView.initAudioRecord();
    }

    /**
     * Builds the purchase dialog for a locked template by comparing the account balance with
     * costCoin. Example: a balance of "50" and a costCoin of 30 give enoughCoin true and a prompt
     * to spend 30 coins; the right button then calls conSumptionGold. A balance of "20" gives the
     * not-enough message, and the button opens the earn-coins screen instead.
     */
    private void showDialog() {
        try {
            if (voiceTemplateDataBean == null) {
                return;
            }
            // The balance is stored as a string. A non-numeric value or a missing account throws
            // here, the exception is swallowed below, and no dialog appears.
            int gold = Integer.valueOf(UserUtils.getAccountObject().getBalance());
            final int costCoin = voiceTemplateDataBean.costCoin;
            final int voiceId = voiceTemplateDataBean.voiceId;
            final boolean enoughCoin = gold >= costCoin;
            String hint = enoughCoin ? "此次解锁需要花费" + costCoin + "金币，是否继续？" :
                    "金币不足，快去赚取金币吧";
            // The dialog is created against the parent view of the voice-change window.
            new KeyBoardPublicDialog.Builder()
                    .setMessage(hint)
                    .setRightBtnClickListener(v -> {
                        if (enoughCoin) {
                            conSumptionGold(voiceId);
                        } else {
                            // 跳转去赚取金币
                            Intent exchangeIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("qujianpan_fast://app/main?tab=2"));
                            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started
                            // from a Context that is not an Activity.
                            exchangeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(exchangeIntent);

                            HashMap<String, String> map = new HashMap<>();
                            map.put("VoiceId", "" + voiceId);
                            // Reports the earn-coins click along with the template id.
                            CountUtil.doClick(33, 1556, map);

                        }
                    })
                    .create(VoiceWindowManager
                            .getVoiceChangeManagerWindow()
                            .getParentView())
                    .show();
            // A show event is reported only for the not-enough-coins variant of the dialog.
            if (!enoughCoin) {
                Map<String, String> map = new HashMap<>();
                map.put("VoiceId", "" + voiceId);
                CountUtil.doShow(33, 1555, map);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Requests the template list. On success a template is selected and the loaded layout applied.
     * On failure the loading view is hidden and the error is toasted, the controls stay hidden,
     * and the selection stays null, so the next show() retries. Exceptions thrown while starting
     * the request are swallowed.
     */
    private void fetchVoiceTemplateData() {
        try {
            RequestVoiceTemplate.request(new IRequestVoiceTemplate() {
                @Override
                public void onSuccess(List<VoiceTemplateBean> beans) {
                    if (voiceTemplate != null) {
                        // The list widget takes the beans and reports its selected template
                        // through onDataSetChanged. That callback stores the template here, then
                        // updates the record button and the send view's icon before switching to
                        // the loaded layout.
                        voiceTemplate.updateLocalVoiceTemplate(beans, new ObtainVoiceListener() {

                            @Override
                            public void onDataSetChanged(VoiceTemplateBean voiceTemplateDataBean) {
                                VChangePanelView.this.voiceTemplateDataBean = voiceTemplateDataBean;
                                // A locked template (unlock true) turns the record button into a
                                // purchase button that shows its coin cost.
                                String hintText = VChangePanelView.this.voiceTemplateDataBean.unlock ? "花费金币解锁使用" : "点击录制";
                                voiceRecordWidget.updateRecordUI(hintText, VChangePanelView.this.voiceTemplateDataBean.unlock,
                                        VChangePanelView.this.voiceTemplateDataBean.costCoin);
                                voiceSendView.updateIVHead(VChangePanelView.this.voiceTemplateDataBean.iconUrl);
                                setCtrlVisibleWhenLoaded();
                            }
                        });
                    } else {
                        // When there is no list widget, the first bean is marked checked and
                        // becomes the selection.
                        beans.get(0).isChecked = true;
                        voiceTemplateDataBean = beans.get(0);
                        String hintText = voiceTemplateDataBean.unlock ? "花费金币解锁使用" : "点击录制";
                        voiceRecordWidget.updateRecordUI(hintText, voiceTemplateDataBean.unlock,
                                voiceTemplateDataBean.costCoin);
                        voiceSendView.updateIVHead(voiceTemplateDataBean.iconUrl);
                        if (voiceTemplate != null) {
                            voiceTemplate.updateLocalVoiceTemplate(beans, null);
                        }
                        setCtrlVisibleWhenLoaded();

                    }
                }

                @Override
                public void onFail(String errMsg, int errorCode) {
                    voiceLoadingView.setVisibility(View.GONE);
                    ToastUtils.showSafeToast(getContext(), errMsg);
                }
            });
        } catch (Exception e) {
        }
    }

    public int getVoiceCurrentStatus() {
        return voiceCurrentStatus;
    }

    public void setVoiceCurrentStatus(int voiceCurrentStatus) {
        this.voiceCurrentStatus = voiceCurrentStatus;
    }

    /**
     * 消费金币
     */
    private void conSumptionGold(final int templateId) {
        // Buys template templateId. On success the list marks it unlocked and the record button
        // returns to plain recording with a cost of 0. A failure is ignored, so the button stays
        // in purchase mode.
        CQRequestTool.exChangeVoiceTemplate(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("voiceId", templateId);
                return params;
            }

            @Override
            public void onSuccess(Object bean) {
                // The record button is reset only when the list widget exists, because that update
                // sits inside this guard.
                if (voiceTemplate != null) {
                    voiceTemplate.updateVoice(templateId, true);
                    voiceRecordWidget.updateRecordUI("点击录制", false, 0L);
                }
            }

            @Override
            public void onFail(int code, String msg, Object bean) {
            }
        });
    }

    /**
     * 录音按钮点击之后状态回调
     *
     * @param unLock
     */
    @Override
    public void onStartRecord(boolean unLock) {
        // Logs the press with BtnType "2" for a locked template or "0" otherwise, and VoiceId "0"
        // when nothing is selected.
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("BtnType", unLock ? "2" : "0");
            map.put("VoiceId", voiceTemplateDataBean != null ? "" + voiceTemplateDataBean.voiceId : "0");
            CountUtil.doClick(33, 1554, map);
            // A locked template opens the purchase dialog instead of recording, and the status
            // does not change.
            if (unLock) {
                showDialog();
                return;
            }
            // Status moves to recording before the views switch. If any step throws, the catch
            // stops the recorder, restores ready, hides the recording view and brings the template
            // list back.
            voiceCurrentStatus = VoiceStatus.voice_recording;
            // 当前录音状态隐藏列表
            voiceRecordTemplateView.setVisibility(VISIBLE);
            // 隐藏处理面板
            voiceProcessTemplate.setVisibility(GONE);
            // 隐藏可以录制模块
            voiceTemplate.setVisibility(GONE);
            // 开始录制
            voiceRecordTemplateView.startRecord(voiceRecordWidget);
        } catch (Exception e) {
            voiceRecordTemplateView.stopAudioXRecord();
            voiceCurrentStatus = VoiceStatus.voice_ready;
            // 隐藏录制view
            voiceRecordTemplateView.setVisibility(GONE);
            // 显示模版列表
            voiceTemplate.setVisibility(VISIBLE);
        }
    }

    /**
     * 录音结束
     *
     * @param touchMove
     */
    @Override
    public void onStopRecord(boolean touchMove) {
        // Recording has ended. The selected template's code string is parsed (for example "5"
        // becomes 5) and handed to the recorder view before it is stopped. The processing panel
        // then shows, and the record button stays disabled until onVoiceChange re-enables it.
        Logger.i("jackZhu---->", "record stop");
        // 表示停止录音，展示处理面板
        voiceCurrentStatus = VoiceStatus.voice_processing;
        int voiceCode = Integer.parseInt(voiceTemplateDataBean.code);
        Logger.i("jackZhu---->", "record code 【" + voiceCode + "】处理中....");
        // 设置变声语音code
        voiceRecordTemplateView.setVoiceType(voiceCode);
        // 停止录制
        voiceRecordTemplateView.stopAudioXRecord();
        // 隐藏录制view
        voiceRecordTemplateView.setVisibility(GONE);
        // 展示处理面板
        voiceProcessTemplate.showProcessPanel();
        // 设置正在处理数据处于不能录制状态
        voiceRecordWidget.setRecordBtnEnable(false);
    }


    /**
     * 模版点击回调
     *
     * @param data
     */
    @Override
    public void onItemClick(VoiceTemplateBean data) {
        // A null click is ignored. Otherwise the clicked template becomes the selection in both
        // branches, so later recording, purchase and sending use it.
        if (data == null) {
            return;
        }
        voiceTemplateDataBean = data;
        // In state 3 a click on an unlocked template re-processes the existing recording with it
        // instead of updating the record button; a locked one has to be bought first.
        if (voiceCurrentStatus == VoiceStatus.voice_out && !data.unlock) {
            // 是切换成功状态处理
            int voiceCode = Integer.parseInt(voiceTemplateDataBean.code);
            Logger.i("jackZhu---->", "voice code:" + voiceCode);
            // 按新模版处理录音
            voiceSendView.handleVoiceForChangeTemplate(voiceCode, data.iconUrl);
            // Reports the template switch made on an existing result, along with the new template
            // id.
            Map<String, String> map = new HashMap<>();
            map.put("VoiceId", "" + voiceTemplateDataBean.voiceId);
            CountUtil.doClick(33, 1558, map);
        } else {
            // 点击埋点
            Map<String, String> map = new HashMap<>(2);
            map.put("VoiceId", "" + data.voiceId);
            CountUtil.doClick(33, 1553, map);
            // Outside the output state, or for a locked template, only the record button and the
            // send view's icon change. Recording waits for a later button press.
            String hint = data.unlock ? "花费金币解锁使用" : "点击录制";
            // 更新金币解锁UI
            voiceRecordWidget.updateRecordUI(hint, data.unlock, data.costCoin);
            voiceSendView.updateIVHead(voiceTemplateDataBean.iconUrl);
        }
    }

    /**
     * 语音变换状态处理
     *
     * @param absolutePath
     * @param status
     */

    @Override
    public void onVoiceChange(String absolutePath, int status) {
        // Receives the conversion result from the recording view. It is ignored once the
        // voice-change window is gone. Otherwise the send view and template list are shown and the
        // record button hidden, so a further template click goes through onItemClick's re-convert
        // branch; the status becomes out and the button is enabled again.
        Logger.i("jackZhu---->", "handleVoiceChange result path:" + absolutePath + ";status:" + status);
        // 处理发送声音消息
        if (VoiceWindowManager.getVoiceChangeManagerWindow().getVoiceChangeWindow() == null) {
            return;
        }
        // 使一部分界面可见
        voiceSendView.setVisibility(VISIBLE);
        // 隐藏录制按钮
        voiceRecordWidget.setVisibility(GONE);
        // 隐藏录制view
        voiceRecordTemplateView.setVisibility(GONE);
        // 处理波浪
        voiceProcessTemplate.stopWave();
        //显示语音变声列表
        voiceTemplate.setVisibility(View.VISIBLE);
        // 设置数据
        voiceSendView.updateVoiceInfo();
        // 语音变声状态改变
        voiceCurrentStatus = VoiceStatus.voice_out;
        // 设置恢复录音
        voiceRecordWidget.setRecordBtnEnable(true);
    }

    /**
     * 语音处理失败重试回调
     */
    @Override
    public void onRetryAction() {
        // 显示录制按钮
        voiceRecordWidget.setVisibility(VISIBLE);
        // The button takes the selected template's look again: a locked one offers the purchase.
        voiceRecordWidget.updateRecordUI(voiceTemplateDataBean.unlock ? "花费金币解锁使用" : "点击录制",
                voiceTemplateDataBean.unlock, voiceTemplateDataBean.costCoin);
        // 设置是可录制模式
        voiceCurrentStatus = VoiceStatus.voice_ready;
    }

    /**
     * 强制停止录音
     */
    public void forceStopRecord() {
        // Delegates to the recording view only when it exists.
        if (voiceRecordTemplateView != null) {
            voiceRecordTemplateView.forceStop();
        }
    }

    /**
     * Returns the selected template's id, or 0 before any template is loaded or selected.
     */
    public int getVoiceId() {
        if (voiceTemplateDataBean != null) {
            return voiceTemplateDataBean.voiceId;
        }
        return 0;
    }
}

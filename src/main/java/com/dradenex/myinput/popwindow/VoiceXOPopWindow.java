/*
 * A popup panel with two tabs that switch between a voice-change panel and a voice-to-text panel,
 * with a close button. The tab given at construction picks which panel is visible and started. Tab
 * clicks swap selection, text colour and panel visibility, and keep _voiceType in step. When the
 * change panel is not in its ready state, leaving it asks for confirmation through a shared
 * dialog, and the switch or close happens only after that. The speech panel's finish callback
 * dismisses the window.
 */
package com.dradenex.myinput.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.voice.VoiceStatus;
import com.dradenex.myinput.voice.VoiceTemplateKey;
import com.dradenex.myinput.voice.VoiceWindowManager;
import com.dradenex.myinput.voice.speck.VSpeckPanelView;
import com.dradenex.myinput.voice.vchange.VChangePanelView;

import common.support.base.BasePopupWindow;
import common.support.utils.CountUtil;

import java.util.HashMap;

public class VoiceXOPopWindow extends BasePopupWindow {

    private Context mContext;
    private VChangePanelView changePanelView;
    private VSpeckPanelView speckPanelView;
    private TextView tvVoiceChange, tvVoiceSpeck;
    private ImageView ivClose;
    // 0: 语音转文字, 1: 变声
    private int _voiceType;
    /**
     * Text colours for the selected and unselected tab, read from resources once in the
     * constructor.
     */
    private int selectColor, defaultColor;

    public int getVoiceType() {
        return _voiceType;
    }

    /**
     * mContext and both colours must be set before inflateWindowLayout, because the initial tab
     * state uses them. The size is applied after the content view exists.
     */
    public VoiceXOPopWindow(Context context, int voiceType, int width, int height) {
        mContext = context;
        this._voiceType = voiceType;
        // The window never takes input-method focus, has no background, may extend past the screen
        // edges, and ignores touches outside it.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        setBackgroundDrawable(null);
        setClippingEnabled(false);
        setOutsideTouchable(false);
        selectColor = context.getResources().getColor(R.color.voice_tab_select_color);
        defaultColor = context.getResources().getColor(R.color.voice_tab_default_color);
        inflateWindowLayout();
        setWidth(width);
        setHeight(height);
    }

    private void inflateWindowLayout() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.voice_changer_window_layout, null);
        setContentView(contentView);
        changePanelView = contentView.findViewById(R.id.vChangePanelView);
        speckPanelView = contentView.findViewById(R.id.vSpeckPanelView);
        tvVoiceChange = contentView.findViewById(R.id.tvVoiceChange);
        tvVoiceSpeck = contentView.findViewById(R.id.tvVoiceSpeck);
        ivClose = contentView.findViewById(R.id.iv_close_voicechange);
        // Closes at once only when the change panel is ready. Otherwise a dialog is shown with
        // true, and this handler itself does not dismiss.
        ivClose.setOnClickListener(v -> {
                    CountUtil.doClick(9, 1567);
                if (changePanelView.getVoiceCurrentStatus() == VoiceStatus.voice_ready) {
                    dismiss();
                } else {
                    VoiceWindowManager.getVoiceChangeManagerWindow().showVoiceFileMayBeLossDialog(true, null);
                }
            }
        );
        // Any type other than VOICE_SPECK selects the change tab and shows the change panel.
        tvVoiceChange.setSelected(_voiceType != VoiceTemplateKey.VOICE_SPECK);
        tvVoiceSpeck.setSelected(_voiceType == VoiceTemplateKey.VOICE_SPECK);
        tvVoiceChange.setTextColor(_voiceType == VoiceTemplateKey.VOICE_SPECK ? defaultColor : selectColor);
        tvVoiceSpeck.setTextColor(_voiceType == VoiceTemplateKey.VOICE_SPECK ? selectColor : defaultColor);
        changePanelView.setVisibility(_voiceType == VoiceTemplateKey.VOICE_SPECK ? View.GONE : View.VISIBLE);
        speckPanelView.setVisibility(_voiceType == VoiceTemplateKey.VOICE_SPECK ? View.VISIBLE : View.GONE);

        // show() is called only for an exact VOICE_CHANGE or VOICE_SPECK match, so any other type
        // leaves the visible panel unstarted.
        if (_voiceType == VoiceTemplateKey.VOICE_CHANGE) {
            changePanelView.show();
        } else if (_voiceType == VoiceTemplateKey.VOICE_SPECK) {
            speckPanelView.show();
        }
        tvVoiceChange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                HashMap<String, String> data = new HashMap<>();
                data.put("TabType","1");
                CountUtil.doClick(9, 1563, data);
                // The click is reported before this check, so taps on the tab that is already
                // selected are counted too.
                if (tvVoiceChange.isSelected()) {
                    return;
                }
                _voiceType = VoiceTemplateKey.VOICE_CHANGE;
                tvVoiceSpeck.setSelected(false);
                tvVoiceChange.setSelected(true);
                tvVoiceSpeck.setTextColor(defaultColor);
                tvVoiceChange.setTextColor(selectColor);
                changePanelView.show();
                // Recognition is stopped before the speech panel is hidden, so it does not keep
                // running in the background.
                speckPanelView.stopReco();
                speckPanelView.setVisibility(View.GONE);
            }
        });
        tvVoiceSpeck.setOnClickListener(view -> {
            HashMap<String, String> data = new HashMap<>();
            data.put("TabType","0");
            CountUtil.doClick(9, 1563, data);
            if (tvVoiceSpeck.isSelected()) {
                return;
            }
            // Leaving a change panel that is not ready asks for confirmation first; the tab switch
            // and recording run only in the dialog callback.
            if (changePanelView.getVoiceCurrentStatus() != VoiceStatus.voice_ready){
                // 点击确认
                VoiceWindowManager.getVoiceChangeManagerWindow().showVoiceFileMayBeLossDialog(false, b -> {
                    speckPanelView.setVisibility(View.VISIBLE);
                    changePanelView.setVisibility(View.GONE);
                    tvVoiceChange.setSelected(false);
                    tvVoiceSpeck.setSelected(true);
                    tvVoiceSpeck.setTextColor(selectColor);
                    tvVoiceChange.setTextColor(defaultColor);
                    _voiceType = VoiceTemplateKey.VOICE_SPECK;
                    speckPanelView.startRecord();
                });
            } else {
                speckPanelView.setVisibility(View.VISIBLE);
                changePanelView.setVisibility(View.GONE);
                tvVoiceChange.setSelected(false);
                tvVoiceSpeck.setSelected(true);
                tvVoiceSpeck.setTextColor(selectColor);
                tvVoiceChange.setTextColor(defaultColor);
                _voiceType = VoiceTemplateKey.VOICE_SPECK;
                speckPanelView.startRecord();
            }
        });
        // When the speech panel reports that it is finished, the whole popup closes.
        speckPanelView.setVoiceSpeckFinish(() -> dismiss());
    }

    public VChangePanelView getChangePanelView() {
        return changePanelView;
    }

    public VSpeckPanelView getSpeckPanelView() {
        return speckPanelView;
    }

    /**
     * Delegates to the change panel, so it returns the id selected there even while the speech tab
     * is showing.
     */
    public int getVoiceTemplateId() {
        return changePanelView.getVoiceId();
    }

}

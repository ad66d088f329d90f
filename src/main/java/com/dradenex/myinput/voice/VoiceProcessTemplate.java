/*
 * Hosts the wave animation shown while recorded voice is being processed. Construction inflates
 * the layout into this view, finds the VoiceWaveView and feeds it a fixed sequence of values.
 * showProcessPanel makes the panel visible and starts the wave. stopWave stops the wave, feeds it
 * the same sequence again and hides the panel, so the wave is given its setup once more before the
 * next showProcessPanel.
 */
package com.dradenex.myinput.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradenex.inputmethod.R;

public class VoiceProcessTemplate extends RelativeLayout {

    private View mRootView;

    private VoiceWaveView voiceProcessWave;

    public VoiceProcessTemplate(Context context) {
        super(context);
        initView();
    }

    public VoiceProcessTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VoiceProcessTemplate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // Inflating with this as the root attaches the layout's views to this RelativeLayout, so
        // the returned root is this view itself and findViewById searches those children.
        mRootView = View.inflate(getContext(), R.layout.voice_change_process_view,this);
        voiceProcessWave = mRootView.findViewById(R.id.voiceProcessWave);
        initWaveData();
    }
    /**
     * The sequence is a 150 ms duration, ten header values of 8, and twenty-seven body values. The
     * body climbs from 8 to 44 in steps of 6 and falls back to 8, then climbs again with a short
     * 44, 38, 44 wobble at the peak before falling to 8. Ten footer values of 8 close it.
     */
    private void initWaveData(){
        voiceProcessWave.setDuration(150L);
        voiceProcessWave.addHeader(8);
        voiceProcessWave.addHeader(8);
        voiceProcessWave.addHeader(8);
        voiceProcessWave.addHeader(8);
        voiceProcessWave.addHeader(8);
        voiceProcessWave.addHeader(8);
        voiceProcessWave.addHeader(8);
        voiceProcessWave.addHeader(8);
        voiceProcessWave.addHeader(8);
        voiceProcessWave.addHeader(8);
        voiceProcessWave.addBody(8);
        voiceProcessWave.addBody(14);
        voiceProcessWave.addBody(20);
        voiceProcessWave.addBody(26);
        voiceProcessWave.addBody(32);
        voiceProcessWave.addBody(38);
        voiceProcessWave.addBody(44);
        voiceProcessWave.addBody(38);
        voiceProcessWave.addBody(32);
        voiceProcessWave.addBody(26);
        voiceProcessWave.addBody(20);
        voiceProcessWave.addBody(14);
        voiceProcessWave.addBody(8);
        voiceProcessWave.addBody(14);
        voiceProcessWave.addBody(20);
        voiceProcessWave.addBody(26);
        voiceProcessWave.addBody(32);
        voiceProcessWave.addBody(38);
        voiceProcessWave.addBody(44);
        voiceProcessWave.addBody(38);
        voiceProcessWave.addBody(44);
        voiceProcessWave.addBody(38);
        voiceProcessWave.addBody(32);
        voiceProcessWave.addBody(26);
        voiceProcessWave.addBody(20);
        voiceProcessWave.addBody(14);
        voiceProcessWave.addBody(8);

        voiceProcessWave.addFooter(8);
        voiceProcessWave.addFooter(8);
        voiceProcessWave.addFooter(8);
        voiceProcessWave.addFooter(8);
        voiceProcessWave.addFooter(8);
        voiceProcessWave.addFooter(8);
        voiceProcessWave.addFooter(8);
        voiceProcessWave.addFooter(8);
        voiceProcessWave.addFooter(8);
        voiceProcessWave.addFooter(8);
    }
    public void showProcessPanel(){
        this.setVisibility(View.VISIBLE);
        voiceProcessWave.start();
    }
    /**
     * The wave is stopped before its data is fed again. The panel is hidden last, with GONE, so it
     * also stops taking layout space.
     */
    public void stopWave(){
        voiceProcessWave.stop();
        initWaveData();
        this.setVisibility(View.GONE);
    }
}

/*
 * A record button with a title line that reports taps to a RecordBtnStatusListener and shows
 * elapsed time. A tap does not change the widget's own recording state: the owner reacts to the
 * listener and then calls startRecord or stopRecord, which set the flag the next tap reads.
 * updateRecordUI sets the title and the locked flag, which both hides ivRecordSek and is passed on
 * to onStartRecord.
 */
package com.dradenex.myinput.voice;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenex.inputmethod.R;

import java.util.Locale;

public class VoiceRecordWidget extends RelativeLayout {

    private TextView tvRecordTitle;
    private View mRootView;
    private ImageView ivRecordSek;

    private RecordBtnStatusListener _recordBtnStatus;
    private View ivRecordBtn;
    /**
     * recording decides which listener method a tap calls; locked is forwarded unchanged to
     * onStartRecord.
     */
    private boolean recording, locked;
    public VoiceRecordWidget(Context context) {
        super(context);
        initView();
    }

    public VoiceRecordWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VoiceRecordWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void updateRecordUI(String title, boolean locked, long costCoin){
        this.locked = locked;
        if (locked){
            ivRecordSek.setVisibility(GONE);
        }else{
            ivRecordSek.setVisibility(VISIBLE);
        }
        tvRecordTitle.setText(title);
    }
    public void setRecordBtnStatusListener(RecordBtnStatusListener listener){
        _recordBtnStatus = listener;
    }
    private void initView() {
        mRootView = View.inflate(getContext(), R.layout.voice_record_widget, this);
        tvRecordTitle = mRootView.findViewById(R.id.tvRecordTitle);
        ivRecordSek = mRootView.findViewById(R.id.ivRecordSek);
        ivRecordBtn = mRootView.findViewById(R.id.ivRecordBtn);
        // Taps are ignored until a listener is set. While recording, a tap asks to stop with
        // false; otherwise it asks to start and passes the current locked flag.
        ivRecordBtn.setOnClickListener(v -> {
            if (_recordBtnStatus == null) {
                return;
            }
            if (recording) {
                _recordBtnStatus.onStopRecord(false);
            } else {
                _recordBtnStatus.onStartRecord(locked);
            }
        });
    }
    public void startRecord(){
        recording = true;
        setRecordTitle(0);
    }
    public void setRecordBtnEnable(boolean enable){
        ivRecordBtn.setEnabled(enable);
    }
    public void stopRecord(){
        recording = false;
    }
    public void setRecordTitle(int duration){
        tvRecordTitle.setText(timeParse(duration));
    }
    public void setRecordTitle(String title){
        tvRecordTitle.setText(title);
    }
    /**
     * Hours appear only from 3600 seconds on, so 65 gives 01:05. For 3725, 3725/3600 is 1 hour,
     * 125/60 is 2 minutes and 3725%60 is 5 seconds, giving 01:02:05. Digits are formatted with the
     * default locale.
     */
    public String timeParse(int duration) {
        StringBuilder time = new StringBuilder(8);
        int hour = duration / 3600;
        int minute = duration % 3600 / 60;
        int second = duration % 60;
        if (duration >= 3600) {
            time.append(String.format(Locale.getDefault(), "%02d", hour)).append(":");
        }
        time.append(String.format(Locale.getDefault(), "%02d", minute)).append(":").append(String.format(Locale.getDefault(), "%02d", second));
        return time.toString();
    }
}

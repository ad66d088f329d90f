/*
 * Key-feedback settings screen for sound and vibration. On start, the stored Sound and Vibrate
 * flags from Settings choose which slider rows are shown, and the stored values seed both seek
 * bars. The toggles change only the local flags and row visibility, while the seek bars pass their
 * values to the SoundVibratiManger singleton when released. onPause writes the flags and the
 * manager's current volume and vibration value back to Settings, then tells an optional listener
 * the two flags.
 */
package com.dradenex.myinput.ui.setting;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.Settings;
import com.dradenex.myinput.pinyin.widiget.popwindows.KeySoundPanelWindow;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.helper.SoundVibratiManger;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.widget.AppToggleButton;

import skin.support.content.res.SkinCompatResources;

/**
 * 声音震动设置界面
 */
public class SoundVibraActivity extends BaseActivity {
    private LinearLayout llyVibration;
    private LinearLayout llySound;
    private View spaceV;
    private View spaceS;
    private AppToggleButton toggleVibration;
    private AppToggleButton toggleSound;
    private SeekBar seekBarVibration;
    private SeekBar seekBarSound;
    private SoundVibratiManger soundVibratiManger;
    /**
     * Optional callback set from outside; onPause calls it only when it is non-null, passing the
     * two open flags.
     */
    private KeySoundPanelWindow.OnKeySoundVibrationListener onKeySoundVibrationListener;
    /**
     * Local copies of the sound and vibration switch states; loaded from Settings, changed by the
     * toggles and persisted only in onPause.
     */
    private boolean isOpenS;
    private boolean isOpenV;

    @Override
    protected int getContentView() {
        return R.layout.layout_sound_set_activity;
    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {

    }

    @Override
    protected void initViews() {
        initDatas();
        // Reports a show event; onDestroy reports the matching close event with the same first
        // argument, 48.
        CountUtil.doShow(BaseApp.getContext(), 48, 396);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initDatas() {
        llyVibration = (LinearLayout) findViewById(R.id.llyVibration);
        llySound = (LinearLayout) findViewById(R.id.llySound);
        spaceV = findViewById(R.id.spaceV);
        spaceS = findViewById(R.id.spaceS);

        toggleVibration = (AppToggleButton) findViewById(R.id.toggleVibration);
        toggleSound = (AppToggleButton) findViewById(R.id.toggleSound);
        seekBarVibration = (SeekBar) findViewById(R.id.seekBarVibration);
        seekBarSound = (SeekBar) findViewById(R.id.seekBarSound);
        soundVibratiManger = SoundVibratiManger.getInstance();
        // The vibration toggle cannot be used on devices where the manager reports no vibrator.
        toggleVibration.setEnabled(soundVibratiManger.isHasVibrator());
        // Runs before any listener is attached below, so setting the initial checked states here
        // cannot reach the toggle callbacks.
        setSoundVibrationStatus();
        int color = SkinCompatResources.getColor(this, R.color.skin_back_function_color);
        toggleVibration.setCheckedColor(color);
        toggleSound.setCheckedColor(color);

        toggleVibration.setOnCheckedChangeListener((toggleButton, isChecked) -> {
            Logger.i("toggleVibration is status:" + isChecked);
            isOpenV = isChecked;
            // Only hides or shows the slider row; the new flag is saved later, in onPause.
            setVibrationControlStatus(isChecked);
        });

        toggleSound.setOnCheckedChangeListener((toggleButton, isChecked) -> {
            Logger.i("toggleSound is status:" + isChecked);
            isOpenS = isChecked;
            setSoundControlStatus(isChecked);
        });

        seekBarVibration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Logger.i("seekBarVibration is progress:" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The vibration value is applied only when the finger is lifted, not on every
                // progress step, and uses the same raw scale that initSeekVibrationBar reads from
                // Settings.
                soundVibratiManger.setVibrator(seekBar.getProgress());
            }
        });

        seekBarSound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.i("seekBarSound current progress：" + seekBar.getProgress() + ", max progress:" + seekBar.getMax());
                int maxVolume = soundVibratiManger.getAudioMaxVolume();
                int lastVolume = soundVibratiManger.getStreamVolume();
                // Treats progress as a percentage of the stream maximum, with integer division:
                // progress 50 and max 15 give 50*15/100 = 7.
                int currentVolume = seekBar.getProgress() * maxVolume / 100;
                Logger.i("seekBarSound  last volume=" + lastVolume + ", max volume=" + maxVolume);
                // Any exception from setting the volume is swallowed, so the stream volume simply
                // stays as it was.
                try {
                    soundVibratiManger.setAudioVolume(currentVolume);
                } catch (Exception e) {
                }
            }
        });
    }

    public void setOnKeySoundVibrationListener(KeySoundPanelWindow.OnKeySoundVibrationListener onContentClickListener) {
        onKeySoundVibrationListener = onContentClickListener;
    }

    public void setSoundVibrationStatus() {
        isOpenS = Settings.getSetting("Sound");
        isOpenV = Settings.getSetting("Vibrate");
        toggleSound.setChecked(isOpenS);
        toggleVibration.setChecked(isOpenV);
        llySound.setVisibility(isOpenS ? View.VISIBLE : View.GONE);
        spaceS.setVisibility(isOpenS ? View.VISIBLE : View.GONE);

        llyVibration.setVisibility(isOpenV ? View.VISIBLE : View.GONE);
        spaceV.setVisibility(isOpenV ? View.VISIBLE : View.GONE);

        // Both seek bars are re-seeded from Settings each time the status is reloaded.
        initSeekSoundBar();
        initSeekVibrationBar();
    }

    private void initSeekSoundBar() {
        int maxVolume = soundVibratiManger.getAudioMaxVolume();
        int normalVolume = Settings.getSoundDuration();
        Logger.i("initSeekBarSound normalVolume ：" + normalVolume + ", maxVolume:" + maxVolume);
        // The reverse of the slider mapping: a stored volume of 7 with max 15 gives 7*100/15 = 46
        // as progress.
        int currentVolume = normalVolume * 100 / maxVolume;
        seekBarSound.setProgress(currentVolume);
        try {
            // Also pushes the stored volume to the audio stream, so opening the screen restores
            // the saved level.
            soundVibratiManger.setAudioVolume(normalVolume);
        } catch (Exception e) {
        }
    }

    private void initSeekVibrationBar() {
        seekBarVibration.setProgress(Settings.getVibrateDuration());
    }

    private void setSoundControlStatus(boolean isChecked) {
        llySound.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        spaceS.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    private void setVibrationControlStatus(boolean isChecked) {
        llyVibration.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        spaceV.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        setTitleText("按键反馈");
        setTitleTextColor(Color.BLACK);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected void onDestroy() {
        CountUtil.doClose(BaseApp.getContext(), 48, 658);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The saved volume comes from the manager rather than the slider, so it includes changes
        // made by setAudioVolume.
        Settings.setting("Sound", isOpenS);
        Settings.setting("Vibrate", isOpenV);
        Settings.saveSoundDuration(soundVibratiManger.getCurrentVolume());
        Settings.saveVibrateDuration(soundVibratiManger.getVibrator());
        if (onKeySoundVibrationListener != null) {
            onKeySoundVibrationListener.onSettingClick(isOpenS, isOpenV);
        }
        super.onPause();
    }
}

/*
 * Provides the keyboard's sound and vibration settings panel as a popup. Toggles and seek bars
 * change in-memory state: the isOpenS/isOpenV flags and the SoundVibratiManger values. Tapping
 * tvFinish saves that state to Settings, tells InputServiceHelper to update and notifies the
 * listener. refreshView must run before setSoundVibrationStatus, because refreshView inflates the
 * views that the other method writes to. The constructor registers the window on EventBus, and
 * dismissing it unregisters it. While registered, the panel closes itself whenever an
 * OnSoftVisibleEvent reports that the keyboard is hidden.
 */
package com.dradenex.myinput.pinyin.widiget.popwindows;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.Settings;
import com.dradenex.myinput.pinyin.helper.InputServiceHelper;
import com.dradenex.myinput.pinyin.widiget.QjpToggleButton;

import common.support.base.BasePopupWindow;
import common.support.helper.SoundVibratiManger;
import common.support.model.event.OnSoftVisibleEvent;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class KeySoundPanelWindow extends BasePopupWindow {

    /**
     * These are layer indexes into the LayerDrawable built by genSeekProgressDrawable: 0 is the
     * track background and 1 is the secondary progress. The progress layer uses the literal index
     * 2.
     */
    private static final int INT_BACKGROUND_ID = 0;
    private static final int INT_PROGRESS_ID = 1;

    private Context mContext;

    private QjpToggleButton toggleVibration, toggleSound;
    private TextView tvFinish;
    private LinearLayout llyVibration, llySound;
    private SeekBar seekBarVibration, seekBarSound;
    private View spaceV, spaceS;
    private SoundVibratiManger soundVibratiManger;
    private OnKeySoundVibrationListener onKeySoundVibrationListener;
    private boolean isOpenS;
    private boolean isOpenV;

    public KeySoundPanelWindow(Context context, int width, int height) {
        mContext = context;
        setWidth(width);
        setHeight(height);
        EventBus.getDefault().register(this);
        // The registration lasts for one showing. Once the window has been dismissed, it no longer
        // receives OnSoftVisibleEvent.
        setOnDismissListener(() -> EventBus.getDefault().unregister(this));
    }

    /**
     * Builds a three-layer skinned track: background, secondary progress, and progress. The
     * progress layer is wrapped in a ClipDrawable clipped from the left, so the SeekBar's level
     * shows only the filled part. refreshView calls this once per bar, because a clip level
     * belongs to one drawable instance; two bars sharing one drawable would show the same fill.
     */
    private Drawable genSeekProgressDrawable(Context context) {
        Drawable[] progressDrawables = new Drawable[3];
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setColor(SkinCompatResources.getColor(context, R.color.sk_noice_content_line_bg_color));
        backgroundDrawable.setCornerRadius(DisplayUtil.dp2px(1));
        progressDrawables[0] = backgroundDrawable;
        GradientDrawable secondProgress = new GradientDrawable();
        secondProgress.setShape(GradientDrawable.RECTANGLE);
        secondProgress.setColor(SkinCompatResources.getColor(context, R.color.sk_noice_content_line_bg_sec_color));
        secondProgress.setCornerRadius(DisplayUtil.dp2px(1));
        progressDrawables[1] = secondProgress;
        GradientDrawable progressDrawable = new GradientDrawable();
        progressDrawable.setShape(GradientDrawable.RECTANGLE);
        progressDrawable.setColor(SkinCompatResources.getColor(context, R.color.sk_noice_content_line_bg_thrid_color));
        progressDrawable.setCornerRadius(DisplayUtil.dp2px(1));
        progressDrawables[2] = new ClipDrawable(progressDrawable,  Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(progressDrawables);
        // These ids are how ProgressBar finds the layers it updates.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        // On M and later each layer is 1 dp tall and vertically centred, which draws a thin line
        // inside a taller view that fits the thumb. Earlier versions fill the full bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layerDrawable.setLayerHeight(INT_BACKGROUND_ID, DisplayUtil.dp2px(1));
            layerDrawable.setLayerHeight(INT_PROGRESS_ID, DisplayUtil.dp2px(1));
            layerDrawable.setLayerHeight(2, DisplayUtil.dp2px(1));
            layerDrawable.setLayerGravity(INT_BACKGROUND_ID, Gravity.CENTER_VERTICAL);
            layerDrawable.setLayerGravity(INT_PROGRESS_ID, Gravity.CENTER_VERTICAL);
            layerDrawable.setLayerGravity(2, Gravity.CENTER_VERTICAL);
        }
        return layerDrawable;
    }

    public void setWH(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    /**
     * Re-inflates the layout on every call, replacing all views and listeners.
     * INPUT_METHOD_NOT_NEEDED keeps the popup from interacting with the input method.
     */
    public void refreshView() {
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        setBackgroundDrawable(null);
        setClippingEnabled(false);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_sound_set, null);
        tvFinish = contentView.findViewById(R.id.tvFinish);

        llyVibration = contentView.findViewById(R.id.llyVibration);
        llySound = contentView.findViewById(R.id.llySound);
        spaceV = contentView.findViewById(R.id.spaceV);
        spaceS = contentView.findViewById(R.id.spaceS);

        toggleVibration = contentView.findViewById(R.id.toggleVibration);
        toggleSound = contentView.findViewById(R.id.toggleSound);

        seekBarVibration = contentView.findViewById(R.id.seekBarVibration);
        seekBarSound = contentView.findViewById(R.id.seekBarSound);

        // The manager must be set before initSeekSoundBar, which reads from it.
        soundVibratiManger = SoundVibratiManger.getInstance();

        // Vibration can only be toggled on devices where the manager reports a vibrator.
        toggleVibration.setEnabled(soundVibratiManger.isHasVibrator());

        seekBarVibration.setProgressDrawable(genSeekProgressDrawable(mContext));
        seekBarVibration.setThumb(SkinCompatResources.getDrawable(mContext, R.drawable.sk_noice_content_cycle_icon));
        seekBarSound.setProgressDrawable(genSeekProgressDrawable(mContext));
        seekBarSound.setThumb(SkinCompatResources.getDrawable(mContext, R.drawable.sk_noice_content_cycle_icon));
        // Also applies the saved volume at once, not only the bar position.
        initSeekSoundBar();

        // Nothing from the toggles or bars is saved until this tap. The flags and the manager's
        // current volume and vibration values are written to Settings, and then the service is
        // asked to update. The listener receives the saved flags.
        tvFinish.setOnClickListener(v -> {
                Settings.setting("Sound", isOpenS);
                Settings.setting("Vibrate", isOpenV);
                Settings.saveSoundDuration(soundVibratiManger.getCurrentVolume());
                Settings.saveVibrateDuration(soundVibratiManger.getVibrator());
                InputServiceHelper.updateSound();
                InputServiceHelper.updateVibration();


                if (onKeySoundVibrationListener != null) {
                    onKeySoundVibrationListener.onSettingClick(isOpenS,isOpenV);
                }
                CountUtil.doClick(mContext, 60, 484);
                if (isShowing()) {
                    dismiss();
                }
        });

        // The toggles only change the flag and show or hide the matching section. Persisting
        // happens in tvFinish.
        toggleVibration.setOnCheckedChangeListener((view, status) -> {
            Logger.i("toggleVibration is status:" + status);
            isOpenV = status;
            setVibrationControlStatus(isOpenV);
        });

        toggleSound.setOnCheckedChangeListener((view, status) -> {
            Logger.i("toggleSound is status:" + status);
            isOpenS = status;
            setSoundControlStatus(isOpenS);
        });

        seekBarVibration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Logger.i("seekBarVibration is progress:" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The raw progress goes to the manager only when the drag ends. initSeekVibrationBar
            // reads the same value back as progress, so both use the same scale.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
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
            // Converts a percentage to a stream volume with integer division. For example,
            // progress 46 with max 15 gives 690 / 100 = 6. Exceptions are swallowed, so a failed
            // call leaves the volume as it was.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                final int maxVolume = soundVibratiManger.getAudioMaxVolume();
                final int volume = soundVibratiManger.getStreamVolume();
                Logger.i("seekBarSound  last volume=" + volume + ", max volume=" + maxVolume);
                try {
                    int currentP = (seekBar.getProgress() * maxVolume) / 100;
                    Logger.i("seekBarSound current progress：" + seekBar.getProgress() + ",currentP:" + currentP + ", max progress:" + seekBar.getMax());
                    soundVibratiManger.setAudioVolume(currentP);
                } catch (Exception e) {
                }
            }
        });
        setContentView(contentView);
    }

    public void setOnKeySoundVibrationListener(OnKeySoundVibrationListener onKeySoundVibrationListener) {
        this.onKeySoundVibrationListener = onKeySoundVibrationListener;
    }

    /**
     * Reloads the saved flags and values, dropping any unsaved edits. The toggle states, section
     * visibility and both bars are synced to match.
     */
    public void setSoundVibrationStatus() {
        isOpenS = Settings.getSetting("Sound");
        isOpenV = Settings.getSetting("Vibrate");
        toggleSound.setChecked(isOpenS);
        toggleVibration.setChecked(isOpenV);
        llySound.setVisibility(isOpenS ? View.VISIBLE : View.GONE);
        spaceS.setVisibility(isOpenS ? View.VISIBLE : View.GONE);
        llyVibration.setVisibility(isOpenV ? View.VISIBLE : View.GONE);
        spaceV.setVisibility(isOpenV ? View.VISIBLE : View.GONE);
        initSeekSoundBar();
        initSeekVibrationBar();
    }

    /**
     * Maps the saved volume to a percentage, for example 7 * 100 / 15 = 46. Converting back on
     * drag gives 6, so the round trip can land one step lower.
     */
    private void initSeekSoundBar() {
        final int maxVolume =  soundVibratiManger.getAudioMaxVolume();
        final int normalVolume = Settings.getSoundDuration();
        Logger.i("initSeekBarSound normalVolume ：" + normalVolume + ", maxVolume:" + maxVolume);

        int percentP = (normalVolume * 100 / maxVolume);
        seekBarSound.setProgress(percentP);
        try {
            // Applies the saved level to the stream immediately. A failure prints a stack trace
            // and leaves the bar already set.
            soundVibratiManger.setAudioVolume(normalVolume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSeekVibrationBar(){
        seekBarVibration.setProgress(soundVibratiManger.getVibrator());
    }


    /**
     * Besides toggling visibility, records a click through CountUtil. This runs on every change of
     * the sound toggle.
     */
    private void setSoundControlStatus(boolean isOpen) {
        llySound.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        spaceS.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        CountUtil.doClick(mContext, 33, 209);
    }

    private void setVibrationControlStatus(boolean isOpen) {
        llyVibration.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        spaceV.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        CountUtil.doClick(mContext, 33, 210);
    }

    /**
     * Called from the tvFinish handler after the settings are saved and the service update calls
     * have been made.
     */
    public interface OnKeySoundVibrationListener {
        /**
         * @param isOpenS is open sound
         * @param isOpenV is open Vibration
         */
        void onSettingClick(boolean isOpenS,boolean isOpenV);
    }

    /**
     * Runs on the main thread so dismiss happens on the UI thread. Only events with isShow false
     * close the panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftVisible(OnSoftVisibleEvent event) {
        if (!event.isShow) {
            if (isShowing()) {
                dismiss();
            }
        }
    }
}

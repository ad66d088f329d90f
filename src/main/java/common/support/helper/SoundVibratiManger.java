/*
 * Lazily created singleton over the system audio and vibrator services, built from the application
 * context. Volume reads and writes go to the system stream. currentVolume caches the level read at
 * construction and changes only through setAudioVolume, so a level changed elsewhere is not
 * reflected by getCurrentVolume. The vibration value starts from Settings and setVibrator keeps it
 * only in memory.
 */
package common.support.helper;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.dradenex.myinput.pinyin.Settings;

import common.support.base.BaseApp;

/**
 * Key sound volume (the system stream) and key vibration strength.
 */
public class SoundVibratiManger {
    private static SoundVibratiManger instance;

    private final AudioManager audioManager;
    private final Vibrator vibrator;
    private int currentVolume;
    private int vibratorValue;

    private SoundVibratiManger(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        currentVolume = getStreamVolume();
        vibratorValue = Settings.getVibrateDuration();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized SoundVibratiManger getInstance() {
        if (instance == null) {
            instance = new SoundVibratiManger(BaseApp.getContext());
        }
        return instance;
    }

    public boolean isHasVibrator() {
        return vibrator != null && vibrator.hasVibrator();
    }

    public int getVibrator() {
        return vibratorValue;
    }

    public void setVibrator(int value) {
        vibratorValue = value;
    }

    public int getAudioMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
    }

    public int getStreamVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
    }

    public int getCurrentVolume() {
        return currentVolume;
    }

    public void setAudioVolume(int volume) {
        currentVolume = volume;
        // Flags 0 applies the level without showing volume UI or playing a sound.
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, volume, 0);
    }
}

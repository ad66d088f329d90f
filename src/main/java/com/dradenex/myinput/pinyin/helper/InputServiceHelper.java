/*
 * Static helpers used by the keyboard service, with no instance state. Editor writes take an
 * InputConnection and do nothing when it is null, and text reads turn a null answer into "".
 * Package and input-type checks decide how the current editor is treated. Sound and vibration
 * settings are copied into static fields by updateSound and updateVibration and read on every key
 * by keyPressFeedback, so feedback follows the settings only after those two have run.
 */
package com.dradenex.myinput.pinyin.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.dradenex.myinput.pinyin.PinyinIME;
import com.dradenex.myinput.pinyin.Settings;
import com.dradenex.myinput.pinyin.cloud.CloudFetchHelper;

import common.support.utils.Logger;

/**
 * Editor access for the keyboard (commit, composing text, text before the cursor), checks on the
 * editor's app, and the key press sound and vibration.
 */
public class InputServiceHelper {
    /**
     * Exact package names compared with the editor's packageName; any other name, including a null
     * one, does not match.
     */
    private static final String WEIXIN = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";
    /** Quiet time after the last key before cloud predictions are fetched. */
    private static final long CLOUD_FETCH_DELAY = 500;
    /**
     * Until updateSound and updateVibration run, these keep false and 0, so keyPressFeedback
     * produces neither sound nor vibration.
     */
    private static boolean sSoundOn;
    private static int sSoundVolume;
    private static boolean sVibrateOn;
    private static int sVibrateMillis;

    public static void commitText(InputConnection ic, String text) {
        if (ic != null) {
            // A newCursorPosition of 1 leaves the cursor just after the inserted text.
            ic.commitText(text, 1);
        }
    }

    public static void setComposingText(InputConnection ic, String text) {
        if (ic != null) {
            ic.setComposingText(text, 1);
        }
    }

    /**
     * @param context the PinyinIME
     */
    public static String getTextBeforeCursor(Context context, int length) {
        // The context must really be a PinyinIME or the cast throws; the read goes through the
        // wrapper connection, and flag 0 asks for plain text without styling.
        CharSequence text = ((PinyinIME) context).getWrapperInputConnection().getTextBeforeCursor(length, 0);
        return text == null ? "" : text.toString();
    }

    /** The text before the cursor as context for the engine, none from password fields. */
    public static String getTextBeforeCursorWhenLocalThink(PinyinIME ime, int length) {
        // Password fields, and editors with no EditorInfo, give "", so their text never reaches
        // the engine as context.
        return isNotPasswordField(ime.getCurrentInputEditorInfo()) ? getTextBeforeCursor(ime, length) : "";
    }

    public static boolean isNotPasswordField(EditorInfo info) {
        if (info == null) {
            return false;
        }
        // Only the class and variation bits are kept, so extra flags do not hide a password field.
        // Example: TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD | TYPE_TEXT_FLAG_NO_SUGGESTIONS
        // masks to the plain text-password value and the method returns false.
        int type = info.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return type != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                && type != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                && type != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                && type != (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public static String getCurrentEditText(InputConnection ic) {
        // Asks for the editor's whole extracted text; a null connection or no answer gives "".
        ExtractedText text = ic == null ? null : ic.getExtractedText(new ExtractedTextRequest(), 0);
        return text == null || text.text == null ? "" : text.text.toString();
    }

    public static boolean containsImeOptions(EditorInfo info, int option) {
        // Every bit of option must be set. An option of 0 is therefore true for any non-null info.
        return info != null && (info.imeOptions & option) == option;
    }

    /** The editor's app says it is a game. */
    public static boolean isInGameApp(Context context, EditorInfo info) {
        if (info == null || TextUtils.isEmpty(info.packageName)) {
            return false;
        }
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(info.packageName, 0);
            // FLAG_IS_GAME is checked on every version; the category field is consulted only from
            // API 26, where it exists. An uninstalled or unknown package counts as not a game.
            return (app.flags & ApplicationInfo.FLAG_IS_GAME) != 0
                    || (Build.VERSION.SDK_INT >= 26 && app.category == ApplicationInfo.CATEGORY_GAME);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInWeiXinApp(EditorInfo info) {
        return info != null && WEIXIN.equals(info.packageName);
    }

    public static boolean isInQQApp(EditorInfo info) {
        return info != null && QQ.equals(info.packageName);
    }

    public static boolean isInIMApp(EditorInfo info) {
        return isInWeiXinApp(info) || isInQQApp(info);
    }

    public static boolean isNotInIMApp(EditorInfo info) {
        return !isInIMApp(info);
    }

    /** The editor takes pictures as content, so an expression can be handed over directly. */
    public static boolean isNewEnhancedInputmethod(InputMethodService service) {
        EditorInfo info = service.getCurrentInputEditorInfo();
        // The compat call returns an empty array when the editor declares no content MIME types,
        // so the answer is false in that case.
        return info != null && EditorInfoCompat.getContentMimeTypes(info).length > 0;
    }

    /** Restarts the wait after which the predictions for the typed text are fetched from the cloud. */
    public static void startFirstCloudFetch() {
        CloudFetchHelper.getInstance().cloudFetchTimer.startTimer(CLOUD_FETCH_DELAY);
    }

    public static void trackWhenIMEWindowHidden(PinyinIME ime) {
        InputEveryStatusMananger status = InputEveryStatusMananger.getInstance();
        // The shown duration is meaningful only if keyboardStart was also taken from
        // elapsedRealtime.
        Logger.i("InputServiceHelper", "keyboard shown " + (SystemClock.elapsedRealtime() - status.keyboardStart)
                + " ms in " + status.appStartName + ", engine keys " + status.coreHandleNums + ", picks " + status.selectCount);
    }

    public static void updateSound() {
        sSoundOn = Settings.getSetting("Sound");
        sSoundVolume = Settings.getSoundDuration();
    }

    public static void updateVibration() {
        sVibrateOn = Settings.getSetting("Vibrate");
        sVibrateMillis = Settings.getVibrateDuration();
    }

    /** The click and buzz of a key press, as the sound and vibration settings ask. */
    public static void keyPressFeedback(Context context) {
        if (sSoundOn) {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            float max = audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
            // The setting is turned into a fraction of the system stream's maximum, capped at 1.
            // Example: a setting of 5 with a maximum of 15 plays at about 0.33; a setting of 20
            // plays at 1.
            audio.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, Math.min(1f, sSoundVolume / max));
        }
        // A duration of 0 or less skips vibration even when it is switched on.
        if (sVibrateOn && sVibrateMillis > 0) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(sVibrateMillis);
        }
    }
}

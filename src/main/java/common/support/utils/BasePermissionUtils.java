/*
 * Two checks on the app's own pinyin input method: whether it is enabled and whether it is the
 * default. Both return true only when the running package matches one fixed package name and an
 * input method id matches one fixed component id. Any exception is logged and gives false.
 */
package common.support.utils;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class BasePermissionUtils {

    /**
     * True only when this package is "com.dradenex.panda" and its own input method is enabled. Any
     * other package always gets false.
     */
    public static boolean checkInList(Context context) {

        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> infos = imm.getEnabledInputMethodList();
            for (int i = 0; i < infos.size(); i++) {
                if ("com.dradenex.panda".equals(context.getPackageName()) && "com.dradenex.panda/com.dradenex.myinput.pinyin.PinyinIME".equals(infos.get(i).getId())) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        return false;
    }

    public static boolean checkIsDefault(Context context) {

        try {
            // Compares the whole DEFAULT_INPUT_METHOD setting string against the fixed id.
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            if ("com.dradenex.panda".equals(context.getPackageName())
                    && "com.dradenex.panda/com.dradenex.myinput.pinyin.PinyinIME".equals(id)) {
                return true;
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        return false;
    }
}

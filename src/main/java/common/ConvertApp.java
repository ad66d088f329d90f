package common;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Build;
import android.os.Process;

import com.dradenex.myinput.service.PinyinServiceHelper;

import common.support.base.BaseApp;

/**
 * The application of the normal (not "fast app") product.
 */
public class ConvertApp extends BaseApp {

    @Override
    public void onCreate() {
        super.onCreate();
        // The keyboard runs in its own process (":pinyin"), whose PinyinService broadcasts its
        // events; the main process posts them again here.
        if (getPackageName().equals(processName())) {
            PinyinServiceHelper.getInstance(this);
        }
    }

    private String processName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }

    public static boolean isFastApp() {
        return false;
    }

    public static boolean isMainApp() {
        return true;
    }

    public static String getProductName() {
        return "panda";
    }
}

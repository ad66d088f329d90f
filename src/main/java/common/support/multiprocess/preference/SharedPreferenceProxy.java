package common.support.multiprocess.preference;

import android.content.Context;
import android.content.SharedPreferences;

import common.support.base.BaseApp;

/**
 * SharedPreferences readable by every process of the app: files are opened in multi-process mode,
 * so each lookup sees what another process wrote. A null context means the application.
 */
public class SharedPreferenceProxy {

    @SuppressWarnings("deprecation")
    public static SharedPreferences getSharedPreferences(Context context, String name) {
        Context ctx = context == null ? BaseApp.getContext() : context;
        return ctx.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        Context ctx = context == null ? BaseApp.getContext() : context;
        return getSharedPreferences(ctx, ctx.getPackageName() + "_preferences");
    }
}

package common.support.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.PackageUtils;

import java.util.HashSet;
import java.util.Set;

import common.support.net.Urls;
import common.support.okgo.OKGoHelper;
import common.support.utils.DisplayUtil;
import common.support.utils.Logger;
import common.support.utils.SPUtils;

/**
 * The application: keeps the static instance and starts what every screen and the keyboard need.
 */
public class BaseApp extends Application {

    private static BaseApp instance;

    public static boolean isInitSoSuccess;
    public static int isNeedUpdateDict;
    public static boolean isNeedUpdateCityDic;
    public static boolean isNeedUpdateEmoji;
    public static boolean isNeedUpdateBanDic;
    public static boolean isNeedUpdatePersonalDict;

    public static BaseApp getContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initRouter();
        OKGoHelper.getInstance().init(this, SPUtils.getTk(this));
        DisplayUtil.initDisplay(this);
        Urls.initBaseUrlManager(this);
    }

    /**
     * ARouter looks its route tables up in the app's dex files, which a JVM host has none of. The
     * tables its processor made at build time (and those the library ships) are handed to its
     * router-map cache instead.
     */
    private void initRouter() {
        PackageUtils.isNewVersion(this);
        PackageUtils.updateVersion(this);
        Set<String> tables = new HashSet<>();
        for (String module : new String[]{"app", "arouterapi"}) {
            for (String table : new String[]{"Root", "Providers", "Interceptors"}) {
                String name = "com.alibaba.android.arouter.routes.ARouter$$" + table + "$$" + module;
                try {
                    Class.forName(name);
                    tables.add(name);
                } catch (ClassNotFoundException e) {
                    Logger.i("no route table " + name);
                }
            }
        }
        SharedPreferences cache = getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE);
        cache.edit().putStringSet("ROUTER_MAP", tables).commit();
        ARouter.init(this);
    }

    /** Only one launcher entry is declared, so the mode is only logged. */
    public void changeLauncherMode(boolean fastMode) {
        Logger.i("changeLauncherMode " + fastMode);
    }

    /** Push service stand-in: the alias goes nowhere. */
    public void setPushAlias(String alias) {
        Logger.i("setPushAlias " + alias);
    }
}

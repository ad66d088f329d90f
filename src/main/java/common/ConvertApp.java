package common;

import common.support.base.BaseApp;

/**
 * The application of the normal (not "fast app") product.
 */
public class ConvertApp extends BaseApp {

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

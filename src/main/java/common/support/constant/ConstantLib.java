/*
 * Holds one string key and the auth directory path, built from BaseApp's files directory when the
 * class is first used.
 */
package common.support.constant;

import common.support.base.BaseApp;

public class ConstantLib {
    public static final String IS_SHOW_AD_IN_MAIN = "is_show_ad_in_main";
    public static String authDirPath = BaseApp.getContext().getFilesDir().getAbsolutePath() + "/auth/";
}

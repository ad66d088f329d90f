/*
 * Reports whether the configured channelType equals CHANNEL_TYPE_MMO; a null config from
 * ConfigUtils yields false.
 */
package com.dradenex.myinput.pinyin;

import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;

public class InputMethodGuideHelper {
    public static final int CHANNEL_TYPE_MMO = 1;

    public static boolean isMMOChannel() {
        boolean isMmo = false;
        ParameterConfig config = ConfigUtils.getConfig();
        if (config != null) {
            isMmo = (config.channelType == CHANNEL_TYPE_MMO);
        }
        return isMmo;
    }
}

/*
 * Builds one InputSwitch row for the settings adapter from a type, title, save key and two display
 * flags.
 */
package com.dradenex.myinput.ui.setting;

import common.support.base.BaseApp;
import common.support.model.InputSwitch;
import common.support.utils.SPUtils;

public class SettingUtil {

    /**
     * Only type 3 reads SPUtils, falling back to defaultStatus when nothing is stored under
     * saveKey; for other types defaultStatus is ignored and the status keeps whatever a new
     * InputSwitch holds.
     */
    public static InputSwitch getInputSwitch(int type, String title, String saveKey,
                                             boolean defaultStatus, boolean needSwitchStatus, boolean needSubTitle) {
        InputSwitch inputSwitch = new InputSwitch();
        inputSwitch.setType(type);
        inputSwitch.setTitle(title);
        inputSwitch.setSaveKey(saveKey);
        if (type == 3) {
            inputSwitch.setSwitchStatus((boolean) SPUtils.get(BaseApp.getContext(), saveKey, defaultStatus));
        }
        inputSwitch.setNeedSwitchStatus(needSwitchStatus);
        inputSwitch.setNeedSubTitle(needSubTitle);
        return inputSwitch;
    }


}

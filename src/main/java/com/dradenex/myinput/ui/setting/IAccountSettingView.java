/*
 * View callbacks that deliver the bind list, a bind failure that needs confirmation, and the
 * logout action.
 */
package com.dradenex.myinput.ui.setting;

import common.support.base.IBaseView;
import common.support.model.LoginExtInfo;
import common.support.model.response.LoginBindInfo;

import java.util.List;

public interface IAccountSettingView extends IBaseView {

    void OnGetBindsList(List<LoginBindInfo> response);

    void OnBindFailed(int code, String message, final int type, final LoginExtInfo loginExtInfo);

    void OnLogout();
}

package common.support.utils;

import android.app.Activity;

import com.pickerview.listener.OnOtherLoginListener;

import common.support.model.LoginExtInfo;

public class BindUtil {

    public static void otherLogin(int type, Activity activity, OnOtherLoginListener onOtherLoginListener) {

    }

    public static void bindLogin(int type, LoginExtInfo loginExtInfo) {

    }
}

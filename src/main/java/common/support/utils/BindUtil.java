package common.support.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pickerview.listener.OnOtherLoginListener;

import common.support.model.LoginExtInfo;

public class BindUtil {

    // Sign-in stand-in for the WeChat (2) / QQ (3) login SDKs, not served: answers, after the call returns, an account made from the type.
    public static void otherLogin(int type, Activity activity, final OnOtherLoginListener onOtherLoginListener) {
        final LoginExtInfo info = new LoginExtInfo();
        info.openId = "openid-" + type;
        info.nickName = (type == 2 ? "微信" : type == 3 ? "QQ" : "") + "用户";
        new Handler(Looper.getMainLooper()).post(() -> onOtherLoginListener.onComplete(info));
    }

    public static void bindLogin(int type, LoginExtInfo loginExtInfo) {

    }
}

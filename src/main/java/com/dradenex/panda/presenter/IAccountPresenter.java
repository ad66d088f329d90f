/*
 * Presenter contract for account screens: navigation targets plus login and register actions.
 */
package com.dradenex.panda.presenter;

import android.content.Context;

public interface IAccountPresenter {
    void goLogin();
    void goMyGold();
    void goInputSetting();
    void doLogin(String phoneNumber,String password);
    void doRegister(String phoneNumber,String password);
    void goMyOrder(Context context );
    void goRighrCenter(Context context);
    void goQrCode(Context context);
}

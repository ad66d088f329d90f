/*
 * Turns account UI actions into Activity launches or model calls. Navigation methods start screens
 * from a Context, either the stored one or the one passed in. doLogin and doRegister delegate to
 * the model, which is the supplied one or a default AccountModleImpl built on the same Context.
 * goRighrCenter opens the YJFNoEntrance view for the logged-in uid, or sends the user to the login
 * screen.
 */
package com.dradenex.panda.presenter;

import android.content.Context;
import android.content.Intent;

import com.dradenex.coupon.ui.activity.CouponActivity;
import com.dradenex.myinput.ui.setting.SettingActivity;
import com.dradenex.panda.modle.AccountModleImpl;
import com.dradenex.panda.modle.IAccountModle;
import com.dradenex.panda.ui.GetPayActivity;
import com.dradenex.panda.ui.LoginActivity;
import com.dradenex.scan.ui.CreateCodeActivity;
import com.emar.reward.ads.ADListener;
import com.emar.reward.ads.yjf.YJFNoEntrance;
import com.emar.reward.error.EmarAdError;

import common.support.constant.ConstantValues;

public class AccountPresenterImpl implements IAccountPresenter{
    /**
     * Used by goLogin, goMyGold and goInputSetting. goMyOrder, goRighrCenter and goQrCode use the
     * Context passed to them, except that goRighrCenter falls back to goLogin, which uses this
     * one.
     */
    Context context;
    IAccountModle accountModle;

    public AccountPresenterImpl(IAccountModle accountModle,Context context) {
        this.context=context;
        // A null model falls back to AccountModleImpl on this Context, whose login success path
        // needs it to be an Activity.
        if(accountModle!=null){
            this.accountModle=accountModle;
        }else{
            this.accountModle=new AccountModleImpl(context);
        }
    }

    @Override
    public void goLogin() {
        Intent intent=new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void goMyGold() {
        Intent intent=new Intent(context, GetPayActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void goInputSetting() {
        Intent intent=new Intent(context, SettingActivity.class);
        context.startActivity(intent);

    }

    @Override
    public void doLogin(String phoneNumber, String password) {
        accountModle.login(phoneNumber,password);
    }

    @Override
    public void doRegister(String phoneNumber, String password) {
        accountModle.register(phoneNumber,password);
    }

    @Override
    public void goMyOrder(Context context) {
        context.startActivity(new Intent(context, CouponActivity.class));
    }

    @Override
    public void goRighrCenter(Context context) {
        // A non-null ConstantValues.userModle, which AccountModleImpl.login sets on a 200 reply,
        // is the logged-in check. Both listener callbacks are empty, so load results are not acted
        // on.
        if (ConstantValues.userModle != null) {
            String uid = ConstantValues.userModle.getUid();
            new YJFNoEntrance(context, 7741, uid).load(new ADListener() {
                @Override
                public void onADLoaded() {
                }

                @Override
                public void onNoAd(EmarAdError error) {
                }
        });
        }else{
            // Not logged in: this opens LoginActivity from the stored Context rather than the
            // parameter.
            goLogin();
        }
    }

    @Override
    public void goQrCode(Context context) {
        context.startActivity(new Intent(context, CreateCodeActivity.class));
    }
}

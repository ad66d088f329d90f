/*
 * Implements the coin model over HTTP through CQRequestTool. Each request sends the current user's
 * uid from ConstantValues.userModle. On a response whose code is 200, it writes the returned today
 * and all totals into CoinHelper and posts the CoinBean on the default EventBus. addCoin also
 * sends the coin amount and shows any failure message as a toast, while getCoin drops failures.
 * The order differs: addCoin posts the event before storing the totals, but getCoin stores them
 * first.
 */
package com.dradenex.adlib.modle;

import android.content.Context;

import com.dradenex.adlib.helper.CoinHelper;
import com.dradenex.adlib.response.CoinResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.constant.ConstantValues;
import common.support.model.coin.CoinBean;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class AdverModelImpl implements IAdverModel {
    @Override
    public void addCoin(final Context context,final int coin) {
        // The request itself runs on the application context; the caller's context is used only to
        // store the totals on success.
        CQRequestTool.addCoin(BaseApp.getContext(), CoinResponse.class, new NetUtils.OnPostNetDataListener() {


            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("uid",ConstantValues.userModle.getUid());
                params.put("coin",coin);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                CoinResponse coinResponse = (CoinResponse) result;
                // Any other code leaves the stored totals unchanged and shows nothing.
                if (coinResponse.getCode() == 200) {
                    CoinBean coinBean = coinResponse.data;
                    int today = coinBean.today;
                    int all = coinBean.all;
                    EventBus.getDefault().post(coinBean);
                    CoinHelper.getInstance().setTodayCoin(context, today);
                    CoinHelper.getInstance().setUserCoin(context, all);
                }
            }

            @Override
            public void onFail(int code, String msg, Object extra) {
                ToastUtils.showToast(BaseApp.getContext(), msg);
            }
        });
    }

    @Override
    public void getCoin() {
        CQRequestTool.getCoin(BaseApp.getContext(), CoinResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                httpParams.put("uid",ConstantValues.userModle.getUid());
                return httpParams;
            }

            @Override
            public void onSuccess(Object result) {
                CoinResponse coinResponse = (CoinResponse) result;
                if (coinResponse.getCode() == 200) {
                    CoinBean coinBean = coinResponse.data;
                    int today = coinBean.today;
                    int all = coinBean.all;
                    CoinHelper.getInstance().setTodayCoin(BaseApp.getContext(), today);
                    CoinHelper.getInstance().setUserCoin(BaseApp.getContext(), all);
                    EventBus.getDefault().post(coinBean);
                }
            }

            // Failures are dropped, so the stored totals stay as they were.
            @Override
            public void onFail(int code, String msg, Object extra) {

            }
        });
    }
}

/*
 * Lazily created singleton that keeps coin totals in SPUtils storage. Today's count is stored
 * under the key string that DateHelper.getDate() returns, and the user total goes through SPUtils'
 * user-coin accessors. Adding coins is handed to a shared IAdverModel, which writes its results
 * back through setTodayCoin and setUserCoin.
 */
package com.dradenex.adlib.helper;

import android.content.Context;

import com.dradenex.adlib.modle.AdverModelImpl;
import com.dradenex.adlib.modle.IAdverModel;

import common.support.utils.DateHelper;
import common.support.utils.SPUtils;

public class CoinHelper {
    private static IAdverModel adverModel;
    public static synchronized CoinHelper getInstance() {
        if (coinHelper == null) {
            coinHelper = new CoinHelper();
        }
        // The model is static and created together with the singleton, so addCoin on any instance
        // from getInstance finds a model.
        if(adverModel == null){
            adverModel = new AdverModelImpl();
        }
        return coinHelper;
    }

    private static CoinHelper coinHelper = null;

    private CoinHelper() {
    }

    public int getTodayCoin(Context context) {
        return SPUtils.getInt(context, DateHelper.getDate(), 0);
    }

    public void setTodayCoin(Context context, int coin) {
        SPUtils.putInt(context, DateHelper.getDate(), coin);
    }

    public void addCoin(Context context,int coin) {
        adverModel.addCoin(context,coin);
    }

    public void subCoin(Context context,int coin) {
        // This reads, subtracts and writes with no lower bound: subtracting 30 from a stored 20
        // saves -10.
        SPUtils.saveUserCoin(context,SPUtils.getUserCoin(context)-coin);
    }

    public int getUserCoin(Context context) {
        return SPUtils.getUserCoin(context);
    }

    public void setUserCoin(Context context, int coin) {
        SPUtils.saveUserCoin(context, coin);
    }
}

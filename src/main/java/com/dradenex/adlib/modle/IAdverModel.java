/*
 * Coin operations contract: add an amount, or fetch the current totals.
 */
package com.dradenex.adlib.modle;

import android.content.Context;

public interface IAdverModel {

    void addCoin(Context context, int coin);

    void getCoin();
}

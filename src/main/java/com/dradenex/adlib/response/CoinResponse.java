/*
 * Server reply for coin calls; data holds the today and all totals.
 */
package com.dradenex.adlib.response;

import common.support.model.BaseResponse;
import common.support.model.coin.CoinBean;

public class CoinResponse extends BaseResponse {
    public CoinBean data;

}

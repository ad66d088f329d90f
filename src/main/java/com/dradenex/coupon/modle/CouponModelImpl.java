/*
 * Fetches the coupon list, and the link for one coupon, through CQRequestTool. The tool calls back
 * onParams to collect the request parameters, then parses the reply into the given response class.
 * Both requests send the same account fields. On success only the parsed object is passed to
 * listener.onSuccess; on failure only the message goes to listener.onError, so the failure code
 * and data are dropped. With a null listener, either request still runs and its result is ignored.
 */
package com.dradenex.coupon.modle;

import android.content.Context;

import com.dradenex.coupon.bean.CouponBean;
import com.dradenex.coupon.bean.response.CouponLinkResponse;
import com.dradenex.coupon.bean.response.CouponListResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.listener.NetDataListener;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

public class CouponModelImpl implements ICouponModel {
    /**
     * Sent with every request, together with appSecret and siteId.
     */
    private String appKey = "YOUR_APP_KEY";
    private String appSecret = "YOUR_APP_SECRET";
    private String siteId = "YOUR_SITE_ID";

    @Override
    public void getCouponList(Context context, final String area, final int index, final NetDataListener listener) {
        CQRequestTool.getYiqifaData(context, CouponListResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("method", "yiqifa.campaign.list.get");
                params.put("app_key", appKey);
                params.put("app_secret", appSecret);
                params.put("siteId", siteId);
                // The caller picks the page to fetch; each page holds up to 200 campaigns, and
                // areaId is sent as "1".
                params.put("pageIndex", index);
                params.put("areaId", "1");
                params.put("encoding", "UTF-8");
                params.put("pageSize", 200);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                // The parsed object is a CouponListResponse, which listeners cast back to that
                // type.
                if (listener != null)
                    listener.onSuccess(data);
            }

            @Override
            public void onFail(int code, String message, Object data) {
                if (listener != null)
                    listener.onError(message);
            }
        });
    }

    @Override
    public void getCouponLink(Context context, final CouponBean bean, final NetDataListener listener) {
        CQRequestTool.getYiqifaData(context, CouponLinkResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("method", "yiqifa.link.get");
                params.put("app_key", appKey);
                params.put("app_secret", appSecret);
                params.put("siteId", siteId);
                params.put("encoding", "UTF-8");
                params.put("platform", "gzh");
                // The coupon's logoUrl and campaignId identify the campaign whose link is
                // requested.
                params.put("url", bean.logoUrl);
                params.put("campaignId", bean.campaignId);
                params.put("campaignType", "mobile");
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                if (listener != null)
                    listener.onSuccess(data);
            }

            @Override
            public void onFail(int code, String message, Object data) {
                if (listener != null)
                    listener.onError(message);
            }

        });
    }

}

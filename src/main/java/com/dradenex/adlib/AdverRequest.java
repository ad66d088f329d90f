/*
 * Runs one ad request against the TTAdNative SDK. Builder.create copies settings into public
 * fields, and request switches on adverType to a loader. Each loader builds an AdSlot, takes a new
 * TTAdNative from TTAdManagerHolder.get() and starts the matching SDK load, and the SDK callbacks
 * then report failure or success to the optional AdverListener. streemAdver and requestPaster give
 * the first express ad to bindAdListener, which moves the rendered view into adContainer, while
 * the splash loader adds its view itself. Reward video takes two calls: requestVideoAdver stores
 * the ad and showVideoAdver plays it.
 */
package com.dradenex.adlib;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dradenex.adlib.listener.AdverListener;
import com.dradenex.adlib.listener.AdverStreemListener;
import com.dradenex.adlib.utily.AdConstants;

import common.support.utils.DisplayUtil;

import java.util.List;

/**
 * Mutable request object usually filled by Builder. Each load overwrites adSlot and mTTAdNative,
 * and the last loaded reward video stays in rewardVideoAd until showVideoAdver is called.
 */
public class AdverRequest {
    // 本地广告请求对象,因为具体实现时对应的厂家sdk,所以所有sdk参数对象都放进来
    public Context context;
    /**
     * Starts as AdConstants.PROCESS_ID and is replaced by Builder.create only when a non-empty id
     * is given.
     */
    public String processId = AdConstants.PROCESS_ID;
    /**
     * Sent as setCodeId in every AdSlot this class builds, so each request needs it set before
     * loading.
     */
    public String reqTargetId;
    /**
     * bindAdListener and the splash loader always write into this field, not into the adContainer
     * argument that streemAdver receives.
     */
    public ViewGroup adContainer;
    public int adDelay;
    /**
     * Read as pixels by streemAdver, which converts it with DisplayUtil.px2dip. requestStreemMax
     * and requestPaster pass it to setExpressViewAcceptedSize as it is, and the splash slot uses
     * it with height as the image size.
     */
    public int width;
    public int height;
    public int marginWidth;
    public View adView; // 针对原生广告,接收原生广告view
    public AdverType adverType;
    /**
     * Both of these are overwritten by each load, so a new load on the same request replaces the
     * previous slot and loader.
     */
    private AdSlot adSlot;
    private TTAdNative mTTAdNative;
    /**
     * Package-private so code in this package can check it; set only in onRewardVideoAdLoad and
     * read by showVideoAdver.
     */
    TTRewardVideoAd rewardVideoAd;

    /**
     * Same dispatch as request(AdverListener) but with no listener, so results are not reported
     * anywhere. BRANNER and PICTURE fall through with no load, and a null adverType makes the
     * switch throw NullPointerException.
     */
    public void request() {
        switch (adverType) {
            case BRANNER:
                break;
            case VIDEO:
                requestVideoAdver(null);
                break;
            case OPEN_SCREEN:
                requestOpenScreenAdver(null);
                break;
            case PICTURE:
                break;
            case PASTER:
                requestPaster(null,null);
                break;
            case STREEM:
                streemAdver(adContainer,null);
                break;
        }
    }

    /**
     * The listener goes to the loader for VIDEO, OPEN_SCREEN, PASTER and STREEM; PASTER always
     * gets a null view, and STREEM gets the adContainer field.
     */
    public void request(AdverListener adverListener) {
        switch (adverType) {
            case BRANNER:
                break;
            case VIDEO:
                requestVideoAdver(adverListener);
                break;
            case OPEN_SCREEN:
                requestOpenScreenAdver(adverListener);
                break;
            case PICTURE:
                break;
            case PASTER:
                requestPaster(null,adverListener);
                break;
            case STREEM:
                streemAdver(adContainer,adverListener);
                break;
        }
    }

    public void clearCash() {

    }

    public void streemAdver(ViewGroup adContainer, AdverListener adverListener) {
        // The express view width is given in dp, converted from the pixel width; the height passed
        // to the SDK is 0.
        int expressWidthDp = DisplayUtil.px2dip(context, width);
        adSlot = new AdSlot.Builder()
                .setCodeId(reqTargetId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .setExpressViewAcceptedSize(expressWidthDp, 0)
                .setAdCount(1) //请求广告数量为1到3条
                .build();
        // Only exceptions thrown while creating the loader or starting loadNativeExpressAd are
        // caught here; they are reported as onAdFailed("", 0).
        try {
            mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
            mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String msg) {
                    if (adverListener != null) {
                        adverListener.onAdFailed(msg, code);
                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // Only the first ad in the list is used; the slot asks for one.
                    TTNativeExpressAd ad = ads.get(0);
                    // Success is reported before the ad is bound or rendered, so a later render
                    // failure does not reach the listener.
                    if (adverListener != null) {
                        // Success is reported when the ad loads, before rendering; the view only
                        // enters adContainer in onRenderSuccess.
                        adverListener.onAdSuccess();
                    }
                    // The interaction listener is bound before render so onRenderSuccess is in
                    // place to receive the rendered view.
                    bindAdListener(ad);
                    ad.render();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (adverListener != null) {
                adverListener.onAdFailed("", 0);
            }
        }
    }


    /**
     * Asks for two ads and gives the whole list to the listener without binding or rendering them,
     * so the caller must render and place each ad. Unlike streemAdver, width is not converted and
     * there is no try/catch, so exceptions from the loader reach the caller.
     */
    public void requestStreemMax(AdverStreemListener adverStreemListener) {
        adSlot = new AdSlot.Builder()
                .setCodeId(reqTargetId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 320)
                .setExpressViewAcceptedSize(width, 0)
                .setAdCount(2) //请求广告数量为1到3条
                .build();
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (adverStreemListener != null) {
                    adverStreemListener.onAdFailed(msg, code);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                if (adverStreemListener != null) {
                    adverStreemListener.onAdSuccess(ads);
                }
            }
        });
    }


    /**
     * Loads through loadBannerExpressAd and shows the first ad in adContainer after rendering, like
     * streemAdver.
     */
    public void requestPaster(View view, AdverListener adverListener) {
        adSlot = new AdSlot.Builder()
                .setCodeId(reqTargetId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 400)
                .setExpressViewAcceptedSize(width, 0)
                .setNativeAdType(1)
                .setAdCount(1) //请求广告数量为1到3条
                .build();
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
        // Uses the banner express loader with a fixed 600x400 image size and native ad type 1.
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (adverListener != null) {
                    adverListener.onAdFailed(msg, code);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                // As in streemAdver, success is reported before rendering and before the first ad
                // is taken from the list.
                if (adverListener != null) {
                    adverListener.onAdSuccess();
                }
                TTNativeExpressAd ad = ads.get(0);
                bindAdListener(ad);
                ad.render();
            }
        });
    }


    /**
     * adContainer must be set, because a successful render replaces all of its children with the ad
     * view.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        // Of the four interaction callbacks, only onRenderSuccess does anything; clicks, shows and
        // render failures are not reported.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {

            }

            @Override
            public void onAdShow(View view, int i) {
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                // Removing earlier children first makes each successful render replace what is
                // shown instead of stacking views.
                adContainer.removeAllViews();
                adContainer.addView(view);
            }
        });
        // The download listener is attached only when getInteractionType returns 4; for any other
        // type the method stops after setting the express listener.
        if (ad.getInteractionType() != 4) {
            return;
        }
        // Every download callback is empty, so download progress and installs are not reported to
        // any listener.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadPaused(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadFailed(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadFinished(long l, String s, String s1) {

            }

            @Override
            public void onInstalled(String s, String s1) {

            }
        });
    }

    /**
     * Only loads the video; it is kept in rewardVideoAd and shown later by showVideoAdver.
     * onAdPresent(99) signals that the load is done.
     */
    public void requestVideoAdver(AdverListener adverListener) {
        // The express width comes from DisplayUtil.screenWidthDip rather than from the width
        // field.
        adSlot = new AdSlot.Builder()
                .setCodeId(reqTargetId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 400)
                .setExpressViewAcceptedSize(DisplayUtil.screenWidthDip, 0)
                .setOrientation(1) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                if (adverListener != null) {
                    adverListener.onAdFailed(s, i);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The ad is stored before the listener hears of it, so a listener that calls
                // showVideoAdver from onAdPresent finds it set.
                rewardVideoAd = ad;
                if (adverListener != null) {
                    adverListener.onAdPresent(99);
                }
            }

            // Cache completion is not passed on; the listener learns only of the load.
            @Override
            public void onRewardVideoCached() {


            }
        });
    }

    /**
     * Does nothing until requestVideoAdver has loaded an ad. context must be an Activity or the
     * cast throws ClassCastException. Closing the video reports onAdSuccess only after
     * onRewardVerify reported a verified reward, and onAdDismissed otherwise.
     */
    public void showVideoAdver(final AdverListener adListener) {
        if (rewardVideoAd != null) {
            // A one-element array lets the anonymous listener change a value captured from a final
            // local. A new array is made on each call, so every show starts unverified.
            final boolean[] verified = {false};
            // The listener is set before showRewardVideoAd so callbacks from this playing reach
            // it.
            rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdVideoBarClick() {
                }

                @Override
                public void onAdClose() {
                    if (adListener != null) {
                        if (verified[0]) {
                            adListener.onAdSuccess();
                        } else {
                            adListener.onAdDismissed();
                        }
                    }
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onVideoError() {
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    // The last reported value wins, so a false report after a true one ends in
                    // onAdDismissed.
                    verified[0] = rewardVerify;
                }

                @Override
                public void onSkippedVideo() {
                }
            });
            // rewardVideoAd is not cleared after showing, so a later call can show the same ad
            // object again.
            rewardVideoAd.showRewardVideoAd((Activity) context);
        }
    }

    /**
     * Splash flow: a load error or a timeout reaches onAdFailed, a skip or the end of the
     * countdown reaches onAdDismissed. A click is not passed to the listener.
     */
    private void requestOpenScreenAdver(AdverListener adverListener) {
        // Here the loader is created before the AdSlot, unlike the other loaders; the slot only
        // sets code id, deep link support and image size.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
        //创建广告请求参数AdSlot,具体参数含义参考文档
        adSlot = new AdSlot.Builder()
                .setCodeId(reqTargetId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .build();
        //创建开屏广告请求回调
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {

                if (adverListener != null) {
                    adverListener.onAdFailed(s, i);
                }
            }

            @Override
            public void onTimeout() {
                if (adverListener != null) {
                    // A timeout is reported with code 0 and the message timeout, so the listener
                    // can tell it from SDK errors only by that message.
                    adverListener.onAdFailed("timeout", 0);
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {

                // Success is reported before the splash view is added to adContainer, which must
                // be set or the addView step throws.
                if (adverListener != null) {
                    adverListener.onAdSuccess();
                }
                //获取SplashView
                View view = ad.getSplashView();
                // Clears earlier content so the splash view is the only child of adContainer.
                adContainer.removeAllViews();
                //把SplashView 添加到ViewGroup中,注意开屏广告view：width >=70%屏幕宽；height >=50%屏幕高
                adContainer.addView(view);
                //setSplashInteractionListener 为设置开屏的视频、图片加载完成的回调
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onAdSkip() {
                        if (adverListener != null) {
                            adverListener.onAdDismissed();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (adverListener != null) {
                            adverListener.onAdDismissed();
                        }
                    }
                });
            }
        });

    }

    /**
     * Collects settings and copies them into a new AdverRequest on create, so one Builder can
     * create several requests with the same values.
     */
    public static class Builder {
        private Context context;
        private String reqTargetId;
        private ViewGroup adContainer;
        private int width;
        private int height;
        private int adDelay;
        private int marginWidth;
        private String processId;
        private View adverView;
        private AdverType adverType;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTargetId(String reqTargetId) {
            this.reqTargetId = reqTargetId;
            return this;
        }

        public Builder setAdContainer(ViewGroup adContainer) {
            this.adContainer = adContainer;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setAdDelay(int adDelay) {
            this.adDelay = adDelay;
            return this;
        }

        public Builder setMarginWidth(int marginWidth) {
            this.marginWidth = marginWidth;
            return this;
        }

        public Builder setProcessId(String processId) {
            this.processId = processId;
            return this;
        }

        public Builder setAdverView(View adverView) {
            this.adverView = adverView;
            return this;
        }

        public Builder setAdverType(AdverType adverType) {
            this.adverType = adverType;
            return this;
        }

        /**
         * No value is checked. Fields left unset keep Java defaults (null or 0), so for example a
         * missing adverType only fails later in request.
         */
        public AdverRequest create() {
            AdverRequest adverRequest = new AdverRequest();
            adverRequest.adDelay = adDelay;
            adverRequest.context = context;
            adverRequest.height = height;
            adverRequest.width = width;
            adverRequest.adContainer = adContainer;
            adverRequest.marginWidth = marginWidth;
            // A null or empty processId keeps the AdConstants.PROCESS_ID default set by the field
            // initializer.
            if (!TextUtils.isEmpty(processId)) {
                adverRequest.processId = processId;
            }
            adverRequest.reqTargetId = reqTargetId;
            adverRequest.adView = adverView;
            adverRequest.adverType = adverType;
            return adverRequest;
        }
    }
}

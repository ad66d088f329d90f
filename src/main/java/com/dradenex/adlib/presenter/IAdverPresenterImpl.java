/*
 * Turns each ad slot request into an AdverRequest built through the same builder chain and then
 * fires it. The chain sets an AdverType, a container or view, a size, a delay, zero margin, a
 * target id from the constants below, and the context. Native feed slots are half as high as they
 * are wide. The video request also returns its AdverRequest to the caller. The gold dialog is
 * built from an AdverDialogBean rather than from an ad request.
 */
package com.dradenex.adlib.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dradenex.adlib.AdverRequest;
import com.dradenex.adlib.AdverType;
import com.dradenex.adlib.bean.AdverDialogBean;
import com.dradenex.adlib.listener.AdverListener;
import com.dradenex.adlib.listener.AdverStreemListener;
import com.dradenex.adlib.widget.BrannerAdverView;
import com.dradenex.adlib.widget.KeyboardGoldDialog;
import com.dradenex.adlib.widget.SplashAdverView;

import common.support.utils.DisplayUtil;

public class IAdverPresenterImpl implements IAdverPresenter {
    /**
     * Slot ids passed to setTargetId; each request method picks one, and requestStreem chooses
     * between the two feed ids.
     */
    private static final String AD_OPENSCREEN = "YOUR_OPENSCREEN_AD_ID";
    private static final String AD_BANNER = "YOUR_BANNER_AD_ID";
    private static final String AD_PAUSEADVER = "YOUR_PAUSE_AD_ID";
    private static final String AD_DEATILADVER = "YOUR_DETAIL_AD_ID";
    private static final String AD_VIDEO = "YOUR_VIDEO_AD_ID";
    private static final String AD_STREEM = "YOUR_STREEM_AD_ID";
    private static final String AD_STREEM_2 = "YOUR_STREEM_2_AD_ID";
    private static final String AD_STREEM_MAX = "YOUR_STREEM_MAX_AD_ID";

    @Override
    public void requestSplashAdver(Context context, SplashAdverView splashAdverView, AdverListener advertListener) {
        // The splash ad covers the whole screen in pixels and passes a delay of 6 to the builder.
        AdverRequest adverRequest = new AdverRequest.Builder()
                .setAdverType(AdverType.OPEN_SCREEN)
                .setAdContainer(splashAdverView)
                .setAdDelay(6)
                .setWidth(DisplayUtil.screenWidthPx)
                .setHeight(DisplayUtil.screenhightPx)
                .setMarginWidth(0)
                .setTargetId(AD_OPENSCREEN)
                .setContext(context)
                .create();
        adverRequest.request(advertListener);
    }

    @Override
    public void requestBrannerAdver(Context context, BrannerAdverView splashAdverView) {
        // The banner uses setAdverView instead of setAdContainer, sets no size, and is fired with
        // no listener.
        AdverRequest adverRequest = new AdverRequest.Builder()
                .setAdverType(AdverType.BRANNER)
                .setAdverView(splashAdverView)
                .setAdDelay(6)
                .setMarginWidth(0)
                .setTargetId(AD_BANNER)
                .setContext(context)
                .create();
        adverRequest.request();
    }

    @Override
    public void requestPauseNative(Context context, FrameLayout container_adver, AdverListener advertListener) {
        requestTiepianAdver(context, container_adver, advertListener,AD_PAUSEADVER);
    }

    /**
     * Shared by the pause and detail native slots, which differ only in target id.
     */
    public void requestTiepianAdver(Context context, FrameLayout container_adver, AdverListener advertListener,String targetId) {
        int w = DisplayUtil.screenWidthPx;
        // The height is half the screen width in pixels: a 1080-pixel screen gives a 1080x540
        // slot, and integer division rounds 1081 down to 540.
        int h = w/2;
        AdverRequest adverRequest = new AdverRequest.Builder()
                .setAdverType(AdverType.STREEM)
                .setAdContainer(container_adver)
                .setWidth(w)
                .setHeight(h)
                .setAdDelay(6)
                .setMarginWidth(0)
                .setTargetId(targetId)
                .setContext(context)
                .create();
        adverRequest.request(advertListener);
    }

    @Override
    public void requestVideoDeatilNative(Context context, FrameLayout container_adver, AdverListener advertListener) {
        requestTiepianAdver(context, container_adver, advertListener,AD_DEATILADVER);
    }

    @Override
    public void showGoldDialog(Context context,View parentView, int gold, int type, float times) {
        AdverDialogBean adverDialogBean = new AdverDialogBean();
        adverDialogBean.times = times;
        adverDialogBean.type = type;
        adverDialogBean.gold = gold;
        // create reads parentView's window token, so the parent view should be attached to a
        // window when this runs.
        KeyboardGoldDialog keyboardGoldDialog = new KeyboardGoldDialog.Builder(context).setAdverDialogBean(adverDialogBean).create(parentView);
        // The back key cannot close the dialog; it closes only through its own buttons, its load
        // step or events.
        keyboardGoldDialog.setCancelable(false);
        keyboardGoldDialog.show();
    }

    @Override
    public AdverRequest requestVideoAdver(Context context, AdverListener advertListener) {
        // The rewarded video sets no container or size, and the request is returned so the caller
        // can keep a reference to it.
        AdverRequest adverRequest = new AdverRequest.Builder()
                .setAdverType(AdverType.VIDEO)
                .setAdDelay(6)
                .setMarginWidth(0)
                .setTargetId(AD_VIDEO)
                .setContext(context)
                .create();
        adverRequest.request(advertListener);
        return adverRequest;
    }

    @Override
    public void requestStreem(Context context,ViewGroup Container,int width, AdverListener advertListener) {
        String targetId;
        // A null listener selects the first feed id and any listener selects the second; the gold
        // dialog always passes a listener, so it gets AD_STREEM_2.
        if (advertListener==null) {
           targetId = AD_STREEM;
        }else{
           targetId = AD_STREEM_2;
        }
        // The height is half the given width, so a width of 936 gives 468.
        AdverRequest adverRequest = new AdverRequest.Builder()
                .setAdverType(AdverType.STREEM)
                .setAdContainer(Container)
                .setWidth(width)
                .setHeight(width/2)
                .setAdDelay(6)
                .setMarginWidth(0)
                .setTargetId(targetId)
                .setContext(context)
                .create();
        adverRequest.request(advertListener);
    }

    @Override
    public void requestStreemMax(Context context, AdverStreemListener advertListener) {
        // The cast applies before the subtraction: a DisplayUtil.screenWidthDip of 360.7 gives a
        // width of 328 and a height of 164. The delay here is 9, and no container is set because
        // the ads go to the AdverStreemListener.
        int w = (int) DisplayUtil.screenWidthDip-32;
        int h = w/2;
        AdverRequest adverRequest = new AdverRequest.Builder()
                .setAdverType(AdverType.STREEM)
                .setWidth(w)
                .setHeight(h)
                .setAdDelay(9)
                .setMarginWidth(0)
                .setTargetId(AD_STREEM_MAX)
                .setContext(context)
                .create();
        adverRequest.requestStreemMax(advertListener);
    }

    /**
     * Does nothing with the given image view.
     */
    @Override
    public void pasterClick(Context context, ImageView imageView) {

    }
}

/*
 * Hosts the gold-earning fragment and plays rewarded video ads when VideoAdverEvent posts arrive.
 * A first event with isShow false requests an ad and keeps the returned AdverRequest. A later
 * event with isShow true shows that ad and, on success, shows a gold dialog and adds the event's
 * gold to the user's coins. The EventBus registration made in onCreate lasts until onDestroy, and
 * the event handler runs on the main thread.
 */
package com.dradenex.panda.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dradenex.adlib.AdverRequest;
import com.dradenex.adlib.event.VideoAdverEvent;
import com.dradenex.adlib.helper.CoinHelper;
import com.dradenex.adlib.listener.AdverListener;
import com.dradenex.adlib.presenter.IAdverPresenter;
import com.dradenex.adlib.presenter.IAdverPresenterImpl;
import com.dradenex.panda.R;
import com.dradenex.panda.ui.fragment.GetGoldFragment;
import com.gyf.immersionbar.ImmersionBar;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.model.event.OnSoftVisibleEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 赚钱
 */
public class MyTaskActivity extends BaseActivity {

    private IAdverPresenter adverPresenter;
    public AdverRequest adverRequest;
    private GetGoldFragment getGoldFragment;
    private Context context;
    private View view_line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_book;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected boolean needFullScreen() {
        return true;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // context keeps this activity for the delayed dialog runnable and is cleared in onDestroy.
        context = this;
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).autoStatusBarDarkModeEnable(true, 0.16f).barColor(R.color.colorPrimary).init();
        view_line = findViewById(R.id.view_line);
        adverPresenter = new IAdverPresenterImpl();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager restores the fragment into fragment_layout, so
        // reusing it avoids adding a second copy on top.
        Fragment restored = fragmentManager.findFragmentById(R.id.fragment_layout);
        if (restored instanceof GetGoldFragment) {
            getGoldFragment = (GetGoldFragment) restored;
        } else {
            getGoldFragment = new GetGoldFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The gold fragment is added to fragment_layout when none is restored there.
            fragmentTransaction.add(R.id.fragment_layout, getGoldFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    protected void titleBarLeftClick() {

    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected void titleBarRightClick() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final VideoAdverEvent myEvent) {
        if (myEvent != null) {
            // Request the video ad first; once requested, play it and reward the coins
            if (!myEvent.isShow) {
                startVideoAdver(myEvent.gold);
            } else {
                // A show event that arrives before any request has been made is dropped, because
                // adverRequest stays null until startVideoAdver runs.
                if (adverRequest != null) {
                    // view_line only supplies a main-thread queue here: the ad is shown 100 ms
                    // later, and the reward follows 200 ms after onAdSuccess.
                    view_line.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The reward listener is given at show time; the listener passed with
                            // the request handles only onAdPresent types.
                            adverRequest.showVideoAdver(new AdverListener() {
                                @Override
                                public void onAdSuccess() {
                                    view_line.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // For an event with gold 50, the dialog shows 50 and
                                            // the stored coin count grows by 50; the reward is
                                            // given only from onAdSuccess and never on failure or
                                            // dismissal.
                                            adverPresenter.showGoldDialog(context, view_line, myEvent.gold, 1, 0);
                                            CoinHelper.getInstance().addCoin(BaseApp.getContext(), myEvent.gold);
                                        }
                                    }, 200);
                                }

                                @Override
                                public void onAdFailed(String message, int code) {

                                }

                                @Override
                                public void onAdPresent(int type) {

                                }

                                @Override
                                public void onAdClick() {

                                }

                                @Override
                                public void onAdDismissed() {

                                }
                            });
                        }
                    }, 100);
                }
            }
        }
    }

    /**
     * Requests a video ad through the presenter and stores the request in adverRequest for the
     * later show event; each call replaces the stored request.
     */
    public void startVideoAdver(int goldNumber) {
        adverRequest = adverPresenter.requestVideoAdver(this, new AdverListener() {
            @Override
            public void onAdSuccess() {

            }

            @Override
            public void onAdFailed(String message, int code) {

            }

            @Override
            public void onAdPresent(int type) {
                // Type 99 posts OnSoftVisibleEvent(true) on EventBus; type 100 and every other
                // type do nothing.
                if (type == 100) {

                } else if (type == 99) {
                    OnSoftVisibleEvent myEvent = new OnSoftVisibleEvent(true);
                    EventBus.getDefault().post(myEvent);
                }
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdDismissed() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register in onCreate, so EventBus stops delivering
        // events to this activity.
        EventBus.getDefault().unregister(this);
        context = null;
        super.onDestroy();
    }
}

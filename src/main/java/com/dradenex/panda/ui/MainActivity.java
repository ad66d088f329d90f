/*
 * Hosts the app's five bottom tabs (news, game, shopping, video, mine) through TabManager and
 * starts shared services on creation: the EventBus subscription, the ad helper, the device id
 * lookup, location and the news permission check. initViews loads the cached user info, builds the
 * tabs with shopping selected, checks for updates and sends the user to the permission and policy
 * page when needed. Tab switches come back through getChangeTitle, which recolours the status bar
 * and the coupon icon. The activity also forwards share events and share results to the share
 * libraries, and back closes every activity on the stack.
 */
package com.dradenex.panda.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.dradenex.adlib.AdverHelper;
import com.dradenex.adlib.helper.CoinHelper;
import com.dradenex.information.UI.InformationFragment;
import com.dradenex.information.UI.VideoFragment;
import com.dradenex.information.util.NewsHelper;
import com.dradenex.myinput.pinyin.utils.AppStartUtily;
import com.dradenex.myinput.ui.PermissionPolicyActivity;
import com.dradenex.panda.R;
import com.dradenex.panda.ui.fragment.GameFragment;
import com.dradenex.panda.ui.fragment.MineFragment;
import com.dradenex.panda.utily.TabManager;
import com.dradenex.shopping.ui.fragment.GoodsPageFragment;
import com.dradenex.weather.ui.LocationHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.socialize.UMShareAPI;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.constant.ConstantValues;
import common.support.download.update.CheckUpdateListener;
import common.support.download.update.UpdateCountListener;
import common.support.download.update.UpdateManager;
import common.support.download.update.VersionData;
import common.support.model.event.ShareEvent;
import common.support.share.ShareHelper;
import common.support.utils.ActivityStack;
import common.support.utils.CountUtil;
import common.support.utils.MiitHelper;
import common.support.utils.OSUtils;
import common.support.utils.PermissionUtils;
import common.support.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * MainActivity主页
 */
@Route(path = "/main/index")
public class MainActivity extends BaseActivity implements TabManager.ChangeTable, MiitHelper.AppIdsUpdater {

    TabHost tabhost;
    RelativeLayout layout_tab;
    private TabManager tabManager;
    private String title = "index";
    private String get_gold = "get_gold";
    private String change_over = "change_over";
    private String coupon = "coupon";
    private String news = "news";
    private String game = "game";
    private String mine = "mine";
    private String video = "video";
    private Activity activity;
    private MiitHelper miitHelper;
    private GoodsPageFragment goodsPageFragment;
    private ImageView btn_coupon;

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Registration here pairs with the unregister in onDestroy; share() receives ShareEvent
        // posts only while this activity is registered.
        EventBus.getDefault().register(this);
        AdverHelper.getInstance().init(this);
        try {
            // MiitHelper runs only on SDK levels above Oreo (26), and any exception it throws is
            // printed so startup continues; the ids arrive later through OnIdsAvalid.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                miitHelper = new MiitHelper(this);
                miitHelper.DirectCall(this);
                miitHelper.getDeviceIds(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LocationHelper.getInstance().start(null, this);
        NewsHelper.getInstance().checkPermission(this);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected void initData() {
        CountUtil.appStart();
    }

    @Override
    protected void initViews() {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).autoStatusBarDarkModeEnable(true, 0.16f).barColor(R.color.colorPrimary).init();
        // Cached user info is loaded through SPUtils only when no user model is held yet, so an
        // existing model is kept.
        if (ConstantValues.userModle == null) {
            ConstantValues.userModle = SPUtils.getUserInfo(MainActivity.this);
        }
        btn_coupon = (ImageView) findViewById(R.id.btn_coupon);
        CoinHelper.getInstance().getUserCoin(this);
        tabhost = (TabHost) findViewById(R.id.tabhost);
        layout_tab = (RelativeLayout) findViewById(R.id.layout_tab);
        initTabBar();
        // App start is reported with "main" here, and again from OnIdsAvalid once the device ids
        // are known.
        AppStartUtily.getInstance().start(this, "main");
        checkPermissionAndPolicy();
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

    /**
     * 初始化TabBar
     */
    public void initTabBar() {
        tabhost.setup();
        // The TabManager is created only on the first call.
        if (tabManager == null) {
            tabManager = new TabManager(this, null, tabhost, android.R.id.tabcontent, this, MainActivity.this);
        }
        // Tabs are added in the order news, game, shopping (tag coupon), video, mine;
        // setCurrentTab uses this order as its index.
        tabManager.addTab(tabhost.newTabSpec(news).setIndicator(initTabItem(R.drawable.news_tabstyle,
                R.string.news)), new InformationFragment(), null);
        tabManager.addTab(tabhost.newTabSpec(game).setIndicator(initTabItem(R.drawable.game_tabstyle,
                R.string.game)), new GameFragment(), null);
        goodsPageFragment = new GoodsPageFragment();
        tabManager.addTab(tabhost.newTabSpec(coupon).setIndicator(initTabItem(R.drawable.book_tabstyle,
                R.string.shopping)), goodsPageFragment, null);
        tabManager.addTab(tabhost.newTabSpec(video).setIndicator(initTabItem(R.drawable.video_tabstyle,
                R.string.video)), new VideoFragment(), null);
        tabManager.addTab(tabhost.newTabSpec(mine).setIndicator(initTabItem(R.drawable.mine_tabstyle,
                R.string.mine)), new MineFragment(), null);

        initByteDance();
        // Index 2 is the third tab added, so the app opens on the shopping page; the tabs must be
        // added before this call.
        tabhost.setCurrentTab(2);
        appUpdate();
        getXiaomiPermission();
    }

    private void getXiaomiPermission() {
        // Opens the Xiaomi permission page only on Xiaomi devices where starting from the
        // background is not yet allowed.
        if (OSUtils.isXiaoMi() && !OSUtils.canBackgroundStart(this)) {
            PermissionUtils.openXiaomiPermission(this);
        }
    }

    /**
     * Check for App updates
     */
    public void appUpdate() {
        UpdateManager.getInstance().checkUpdate(this, new CheckUpdateListener() {
            @Override
            public void onSuccess(boolean isNeedUpdate, VersionData versionData) {
                // The update dialog is shown only when an update is needed, version data exists
                // and the activity is not finishing, because a dialog needs a live activity
                // window.
                if (isNeedUpdate && versionData != null && !isFinishing()) {
                    UpdateManager.getInstance().showUpdateDialog(MainActivity.this, versionData, new UpdateCountListener() {
                        @Override
                        public void receiverCoin(String adId, String coin) {
                        }

                        @Override
                        public void reportUpload(boolean isSuccess) {

                        }
                    });
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, Object stateInfo) {

            }
        });
    }

    public void initByteDance() {
        // Sets up the AppLog config and turns on logging before AppLog.init, so the config is
        // complete when it is passed in with this activity as context.
        InitConfig config = new InitConfig("YOUR_APPLOG_APP_ID", "byte_dance");
        config.setUriConfig(0);
        AppLog.setEnableLog(true);
        config.setEnablePlay(true);
        AppLog.init(this, config);
    }

    @Override
    public void getChangeTitle(String tabTag) {
        if (coupon.equals(tabTag)) {
            btn_coupon.setBackgroundResource(R.mipmap.icon_coupon_press);
        } else {
            btn_coupon.setBackgroundResource(R.mipmap.icon_coupon);
        }
        if (mine.equals(tabTag) || game.equals(tabTag)) {
            ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).autoStatusBarDarkModeEnable(true, 0.16f).barColor(R.color.white).init();
        } else if (coupon.equals(tabTag)) {
            ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).autoStatusBarDarkModeEnable(true,0.16f).barColor(R.color.shopping_red).init();
        } else {
            ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).autoStatusBarDarkModeEnable(true, 0.16f).barColor(R.color.colorPrimary).init();
        }
    }

    /**
     * When the policy has not been accepted or a permission is not granted, open the permission and policy page
     */
    private void checkPermissionAndPolicy() {
        // Any one of three conditions opens the page: the policy has not been accepted, the phone
        // state permission is missing, or the storage write permission is missing.
        if (!SPUtils.getPolicy(BaseApp.getContext())
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Posting to a main-thread Handler delays the start until the current message, here
            // the one running initViews, has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MainActivity.this, PermissionPolicyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling, every activity tracked by ActivityStack is finished, so
        // back from the home screen leaves the whole app.
        super.onBackPressed();
        ActivityStack.getInstance().finishAll();
    }

    @Override
    protected void onDestroy() {
        activity = null;
        // Unregistering here pairs with the register in onCreate, so EventBus no longer holds this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public RelativeLayout initTabItem(int bg, int name) {
        // Returns null if inflation throws, or the inflated view with its icon or label possibly
        // unset if a later step throws; in both cases the exception is printed.
        RelativeLayout itemView = null;
        try {
            itemView = (RelativeLayout) getLayoutInflater().inflate(
                    R.layout.tab_item, null);
            ImageView iv = (ImageView) itemView.findViewById(R.id.item_icon);
            TextView tv = (TextView) itemView.findViewById(R.id.item_name);
            tv.setText(getResources().getString(name));
            iv.setBackgroundResource(bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemView;
    }

    /**
     * Lets the shopping page handle the key first
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is offered to the shopping page. When the shopping page consumes it, super is
        // skipped, so onBackPressed is not reached.
        if (keyCode == KeyEvent.KEYCODE_BACK && goodsPageFragment != null && goodsPageFragment.onBackPressed()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void share(ShareEvent shareEvent) {
        // With EventBus's default thread mode, this runs on the thread that posted the ShareEvent.
        ShareHelper.doShare(this, shareEvent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also passed to the UMeng share API so it can complete share flows it started
        // from this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void OnIdsAvalid(@NonNull String oaid) {
        // Stores the OAID in ConstantValues, then reports app start again with "main" now that the
        // id is set.
        ConstantValues.OAID = oaid;
        AppStartUtily.getInstance().start(this, "main");
    }

}

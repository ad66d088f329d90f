/*
 * Exercises the launcher app's screens under Robolectric: each test builds activities, clicks
 * views and checks toasts, started intents, dialogs, saved preferences and balances held by a
 * local StubServer. setUp starts a fresh server for every test, publishes its URL as app.server
 * and clears the static user and ad flag; tearDown removes the property and stops the server. The
 * helpers share the application object. keyboard fakes the input method settings, user logs
 * someone in through the static user, started drains the recorded activity starts, and await polls
 * the main looper until a condition holds. The "jobs" tests follow whole flows, and the "rules"
 * tests check thresholds and validation.
 */
package com.dradenex.panda;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.dradenex.adlib.AdverHelper;
import com.dradenex.adlib.widget.KeyboardGoldDialog;
import com.dradenex.coupon.ui.activity.CouponActivity;
import com.dradenex.information.UI.InformationFragment;
import com.dradenex.information.UI.VideoFragment;
import com.dradenex.myinput.pinyin.InputMethodGuideActivity;
import com.dradenex.myinput.ui.PermissionPolicyActivity;
import com.dradenex.myinput.ui.setting.SettingActivity;
import com.dradenex.panda.ui.AboutActivity;
import com.dradenex.panda.ui.GetPayActivity;
import com.dradenex.panda.ui.LoginActivity;
import com.dradenex.panda.ui.MainActivity;
import com.dradenex.panda.ui.MyTaskActivity;
import com.dradenex.panda.ui.SplashActivity;
import com.dradenex.panda.ui.SuggestionActivity;
import com.dradenex.panda.ui.fragment.GameFragment;
import com.dradenex.panda.ui.fragment.MineFragment;
import com.dradenex.scan.ui.CreateCodeActivity;
import com.dradenex.shopping.ui.fragment.GoodsPageFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import common.support.constant.ConstantValues;
import common.support.download.update.UpdateDialog;
import common.support.event.LoginEvent;
import common.support.model.account.UserModle;
import common.support.model.event.ShareEvent;
import common.support.utils.DateHelper;
import common.support.utils.SPUtils;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher app (splash, guide, tabs, account, Mine, tasks, withdraw, about, suggestion, game). */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Stored as the default input method when keyboard(true) runs, in the package/class form that
     * Settings.Secure keeps for that setting.
     */
    private static final String IME = "com.dradenex.panda/com.dradenex.myinput.pinyin.PinyinIME";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("app.server", server.url());
        // Static state outlives a single test in the same sandbox, so each test starts logged out
        // and with AdverHelper.ADVER_INIT false.
        ConstantValues.userModle = null;
        AdverHelper.ADVER_INIT = false;
    }

    @After
    public void tearDown() {
        System.clearProperty("app.server");
        server.stop();
    }

    /** Enables this app's keyboard in the system list and makes it the default, or another one. */
    private void keyboard(boolean isDefault) {
        InputMethodInfo info = new InputMethodInfo(app.getPackageName(), "com.dradenex.myinput.pinyin.PinyinIME", "Panda", null);
        // The app's keyboard is the only enabled one either way; isDefault only switches the
        // secure default between it and an unrelated component.
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(Collections.singletonList(info));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, isDefault ? IME : "other/.Ime");
    }

    /** The screens (class or action) started since the last call, in order. */
    private List<String> started() {
        List<String> list = new ArrayList<>();
        // getNextStartedActivity removes and returns the latest start first, so inserting at the
        // front rebuilds start order. Starts without a component, such as the input method
        // settings, are recorded by action. Calling it drains the list, which is why tests call it
        // bare to forget earlier starts.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            list.add(0, i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        }
        return list;
    }

    private static boolean await(Supplier<Boolean> done) throws InterruptedException {
        // Polls up to 2000 times, idling the main looper and sleeping 10 ms each round, which
        // gives background server replies about 20 seconds. The condition is re-read at the end,
        // and the callers assert on it.
        for (int i = 0; i < 2000 && !done.get(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return done.get();
    }

    private void user(String uid, String name) {
        // Sets the static user directly, skipping the login screen; setting it back to null, as
        // some tests do, logs out again.
        UserModle u = new UserModle();
        u.setUid(uid);
        u.setUsername(name);
        ConstantValues.userModle = u;
    }

    /** The balance the stand-in server holds for the user. */
    private int balance(String uid) throws Exception {
        // Asks the server for its own balance rather than the app's saved copy, so a test can
        // confirm that a reward reached the server.
        try (InputStream in = new URL(server.url() + "/getCoin?uid=" + uid).openStream()) {
            String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Keeps only the digits after "all":, e.g. a body containing "all":100 yields 100. A
            // body without that key stays whole, and parseInt then throws.
            return Integer.parseInt(s.replaceAll(".*\"all\":(\\d+).*", "$1"));
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Fragment tab(Activity main, String tag) {
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag(tag);
        ShadowLooper.idleMainLooper();
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static class Logins {
        String uid;

        @Subscribe
        public void on(LoginEvent e) {
            uid = e.uid;
        }
    }

    // ---- jobs ----

    @Test
    public void splashTriesTheAdThenOpensMainWhenTheKeyboardIsSet() {
        // With all three permissions granted and the keyboard set as default, the splash has
        // nothing to ask and takes the path to MainActivity.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        keyboard(true);
        // Pausing holds back what the splash posts, so create alone must start nothing; idling
        // then releases the pending work, which opens MainActivity.
        ShadowLooper.pauseMainLooper();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertEquals("waits for the ad's answer", Collections.emptyList(), started());
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(MainActivity.class.getName()), started());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void guideEnablesThenPicksTheKeyboardThenOpensMain() {
        ActivityController<InputMethodGuideActivity> c = Robolectric.buildActivity(InputMethodGuideActivity.class).setup();
        // Step one sends the user to the system input method settings, which is recorded by action
        // because it has no component.
        c.get().findViewById(com.dradenex.inputmethod.R.id.ll_im_guide_step1).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, started().get(0));
        // Enabled but not default: after pause and resume, the guide opens the picker, and the
        // toast announces it.
        keyboard(false);
        c.pause().resume();
        // Bounded idling advances the clock 250 ms so delayed checks run; 700 ms after the
        // keyboard becomes default, the guide opens MainActivity.
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        assertEquals("picker opened", "请选择熊猫输入法", toast());
        keyboard(true);
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertTrue(started().contains(MainActivity.class.getName()));
    }

    @Test
    public void mainOpensOnShoppingWithFiveTabsPolicyUpdateShareAndBack() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("coupon", ((TabHost) main.findViewById(R.id.tabhost)).getCurrentTabTag());
        assertTrue(tab(main, "coupon") instanceof GoodsPageFragment);
        assertTrue(tab(main, "news") instanceof InformationFragment);
        assertTrue(tab(main, "game") instanceof GameFragment);
        assertTrue(tab(main, "video") instanceof VideoFragment);
        assertTrue(tab(main, "mine") instanceof MineFragment);
        Fragment shopping = tab(main, "coupon");
        // Returning to a tab already shown reuses its fragment, which must still be attached and
        // hold its view.
        assertTrue("a tab shown before shows again", !shopping.isDetached() && shopping.getView() != null);
        // The update dialog and the policy screen appear only after startup work finishes, so the
        // test waits before checking them.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog));
        assertTrue(started().contains(PermissionPolicyActivity.class.getName()));

        ShareEvent share = new ShareEvent();
        // A share event for a client that is not installed is answered with a toast instead of
        // sharing.
        share.shareMedia = com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN;
        EventBus.getDefault().post(share);
        assertEquals("未安装微信客户端", toast());

        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Back on MainActivity also finishes the AboutActivity built just before it.
        main.onBackPressed();
        assertTrue(about.isFinishing() && main.isFinishing());
    }

    @Test
    public void loginSavesTheUserAndGoesOnOrShowsTheServersMessage() throws Exception {
        Logins sub = new Logins();
        // Registered before the clicks so the LoginEvent posted on success is caught, and
        // unregistered afterwards because EventBus's default instance outlives the test.
        EventBus.getDefault().register(sub);
        // The extra names the route to follow after success, which here ends in GetPayActivity.
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("after_login_to_route", "/main/pay")).setup().get();
        ((EditText) login.findViewById(R.id.text_mobile)).setText("13800000001");
        ((EditText) login.findViewById(R.id.text_password)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        // The server rejects 654321; its message appears as a toast and the screen stays open.
        assertTrue(await(() -> "密码错误".equals(toast())));
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.text_password)).setText("123456");
        // With 123456 the login succeeds: the activity finishes, the user and a non-empty token
        // are saved, and the route is followed.
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(await(login::isFinishing));
        EventBus.getDefault().unregister(sub);
        assertEquals("10001", sub.uid);
        assertEquals("13800000001", ConstantValues.userModle.getUsername());
        assertFalse(SPUtils.getToken(app).isEmpty());
        assertEquals("13800000001", SPUtils.getUserInfo(app).getUsername());
        assertTrue(started().contains(GetPayActivity.class.getName()));
    }

    @Test
    public void mineShowsTheUserAndCoinsAndEachRowOpensItsScreen() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = c.get();
        MineFragment mine = (MineFragment) tab(main, "mine");
        assertEquals("未登录", text(main, R.id.text_name));
        // Drains the starts made during setup so only the two row clicks are counted.
        started();
        main.findViewById(R.id.layout_task).performClick();
        main.findViewById(R.id.layout_userInfo).performClick();
        assertEquals(List.of(LoginActivity.class.getName(), LoginActivity.class.getName()), started());

        user("10001", "13800000001");
        // pause and resume make the Mine tab re-read the static user; the total of 1200 comes from
        // the server later, hence the await.
        c.pause().resume();
        assertEquals("13800000001", text(main, R.id.text_name));
        assertTrue(await(() -> "1200".equals(text(main, R.id.text_totalGold))));
        // Eight clicks but only seven expected starts, so one of these views starts no activity;
        // the rest open in click order.
        int[] rows = {R.id.layout_about, R.id.layout_setting, R.id.layout_suggestion, R.id.layout_task, R.id.btn_right,
                R.id.layout_order, R.id.layout_qrCode, R.id.layout_myGold};
        for (int id : rows) {
            main.findViewById(id).performClick();
        }
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(AboutActivity.class.getName(), SettingActivity.class.getName(), SuggestionActivity.class.getName(),
                MyTaskActivity.class.getName(), CouponActivity.class.getName(), CreateCodeActivity.class.getName(),
                GetPayActivity.class.getName()), started());
        assertEquals(0, ((android.view.ViewGroup) main.findViewById(R.id.branner_view)).getChildCount());
    }

    @Test
    public void signInRewardShowsTheGoldDialogAndTheServerAddsIt() throws Exception {
        user("10002", "13800000002");
        Activity task = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        task.findViewById(R.id.btn_sign).performClick();
        Dialog gold = ShadowDialog.getLatestDialog();
        // The gold dialog appears at once, while the coin label and the server balance update
        // later.
        assertTrue(gold instanceof KeyboardGoldDialog && gold.isShowing());
        assertTrue(await(() -> "100".equals(text(task, R.id.text_coin))));
        assertEquals(100, balance("10002"));
        assertFalse(task.findViewById(R.id.btn_sign).isEnabled());
        View twice = gold.findViewById(R.id.btn_double);
        // The double button starts disabled and is enabled once six seconds of looper time have
        // passed.
        assertFalse(twice.isEnabled());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(twice.isEnabled());
        // Clicking it closes the dialog within a second, but the server balance stays at 100.
        twice.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(gold.isShowing());
        assertEquals("the video stand-in has no ad: no more coins", 100, balance("10002"));

        // Once logged out, tapping the first reward cell leads to LoginActivity instead.
        ConstantValues.userModle = null;
        started();
        RecyclerView cells = task.findViewById(R.id.layout_getGold);
        cells.getChildAt(0).performClick();
        assertEquals(List.of(LoginActivity.class.getName()), started());
    }

    @Test
    public void withdrawShowsCoinsAndMoneyPicksAnAmountAndAChannel() {
        // The coin total is read from preferences and shown as saved; the default amount label is
        // "2".
        SPUtils.saveUserCoin(app, 45000);
        Activity pay = Robolectric.buildActivity(GetPayActivity.class).setup().get();
        assertEquals("45000", text(pay, R.id.text_myGold));
        assertEquals("2", text(pay, R.id.text_amount));
        RecyclerView money = pay.findViewById(R.id.recycle_money);
        // Picking the second amount gives its label the enabled background, and picking the
        // btn_alipay channel sets its check icon.
        money.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.shape_able_btn_bg, shadowOf(money.getChildAt(1).findViewById(R.id.text_money).getBackground()).getCreatedFromResId());
        pay.findViewById(R.id.btn_alipay).performClick();
        assertEquals(R.mipmap.icon_check, shadowOf(pay.findViewById(R.id.btn_alipay).getBackground()).getCreatedFromResId());
        pay.findViewById(R.id.btn_apply).performClick();
        // Even with an amount and a channel chosen, applying ends in a refusal toast.
        assertEquals("您暂时无法申请提现", toast());
    }

    @Test
    public void aboutShowsTheVersionAndSuggestionThanksAndCloses() {
        assertEquals("V1.0.0", text(Robolectric.buildActivity(AboutActivity.class).setup().get(), R.id.text_version));
        Activity s = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        // Submitting thanks the user and finishes the screen.
        s.findViewById(R.id.btn_submit).performClick();
        assertEquals("谢谢您的宝贵意见", toast());
        assertTrue(s.isFinishing());
    }

    @Test
    public void gameTabPageAddsCoinsWhenLoggedIn() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameFragment game = (GameFragment) tab(main, "game");
        WebView web = main.findViewById(R.id.webView);
        // The tab loads a bundled page that calls webGame.getCoin, the same method the test calls
        // directly below.
        assertEquals("file:///android_asset/game/index.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream in = app.getAssets().open("game/index.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("webGame.getCoin("));
        }
        // While logged out, getCoin only shows a toast.
        game.getCoin(1);
        assertEquals("登陆后将获取金币奖励", toast());

        user("10003", "panda");
        game.getCoin(1);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof KeyboardGoldDialog);
        assertTrue(await(() -> SPUtils.getUserCoin(app) > 50));
        // The test treats 50 as this uid's starting balance on the server, so added is the reward,
        // which must lie in 15..30; the saved getTigerNumber count becomes 1.
        int added = balance("10003") - 50;
        assertTrue("15..30: " + added, added >= 15 && added <= 30);
        assertEquals(1, SPUtils.getTigerNumber(app));
    }

    // ---- rules ----

    @Test
    public void splashAsksMissingPermissionsAndOpensTheGuideWithoutTheKeyboard() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without grants, the splash asks for three permissions with request code 1024.
        assertEquals(1024, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertEquals(3, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        started();
        keyboard(false);
        // Answering that request with empty arrays lets the splash go on; with the keyboard
        // enabled but not default, it opens the guide.
        splash.onRequestPermissionsResult(1024, new String[0], new int[0]);
        assertEquals(Collections.singletonList(InputMethodGuideActivity.class.getName()), started());
    }

    @Test
    public void loginRefusesEmptyFieldsAndPasswordsOutside6To16() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row is mobile, password and expected toast: an empty mobile, a one-space password,
        // and passwords of 5 and 17 characters, just outside 6..16.
        String[][] cases = {{"", "123456", "请输入手机号"}, {"13800000001", " ", "请输入密码"},
                {"13800000001", "12345", "密码为6-16位"}, {"13800000001", "12345678901234567", "密码为6-16位"}};
        for (String[] k : cases) {
            ((EditText) login.findViewById(R.id.text_mobile)).setText(k[0]);
            ((EditText) login.findViewById(R.id.text_password)).setText(k[1]);
            login.findViewById(R.id.btn_login).performClick();
            assertEquals(k[2], toast());
        }
        assertNull(ConstantValues.userModle);
    }

    @Test
    public void tasksUnlockAtTheirThresholdsAndSignInOnceADay() {
        // The two runs straddle each threshold: tiger count 15 vs 14, gold times 99 vs 100, signed
        // days 10 vs 9, saved day today vs yesterday. Together they show that playTask needs at
        // least 15, inputTask at least 100 and signTask at least 10, and that sign is on only when
        // the saved day is not today.
        user("10002", "13800000002");
        SPUtils.saveTigerNumber(app, 15);
        SPUtils.saveGoldTimes(app, 99);
        SPUtils.saveHasSigned(app, 10);
        SPUtils.saveSignedDay(app, DateHelper.getTodayNumber());
        Activity a = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        boolean[] on = {a.findViewById(R.id.btn_playTask).isEnabled(), a.findViewById(R.id.btn_inputTask).isEnabled(),
                a.findViewById(R.id.btn_signTask).isEnabled(), a.findViewById(R.id.btn_sign).isEnabled()};
        assertEquals("[true, false, true, false]", java.util.Arrays.toString(on));

        SPUtils.saveTigerNumber(app, 14);
        SPUtils.saveGoldTimes(app, 100);
        SPUtils.saveHasSigned(app, 9);
        SPUtils.saveSignedDay(app, DateHelper.getTodayNumber() - 1);
        a = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        on = new boolean[]{a.findViewById(R.id.btn_playTask).isEnabled(), a.findViewById(R.id.btn_inputTask).isEnabled(),
                a.findViewById(R.id.btn_signTask).isEnabled(), a.findViewById(R.id.btn_sign).isEnabled()};
        assertEquals("[false, true, false, true]", java.util.Arrays.toString(on));
        // Claiming the input task resets gold times to 0 and disables the button again.
        a.findViewById(R.id.btn_inputTask).performClick();
        assertEquals(0, SPUtils.getGoldTimes(app));
        assertFalse(a.findViewById(R.id.btn_inputTask).isEnabled());
    }
}

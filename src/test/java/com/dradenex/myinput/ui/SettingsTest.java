/*
 * Drives the settings screens, the permission and hint screens and the fast-reply manager through
 * Robolectric the way a user taps them, then checks what was stored and how a newly built ImeHost
 * keyboard behaves with it. Before each test, setUp starts a StubServer and puts its URL in the
 * app.server system property, grants the phone and storage permissions, accepts the policy, and
 * clears the user, the token, the Settings cache, the sound/vibration singleton and the core
 * engine, so no state carries over between tests. The helpers chain together: a route or a click
 * starts an activity, open() takes that intent and builds the activity, lay() lays it out at
 * 480×800, and row()/find() locate views by their visible text.
 */
package com.dradenex.myinput.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.ImeHost;
import com.dradenex.myinput.pinyin.widiget.popwindows.TextSizeSettingPopWindow;
import com.dradenex.myinput.ui.setting.AccountSettingActivity;
import com.dradenex.myinput.ui.setting.InputSettingActivity;
import com.dradenex.myinput.ui.setting.SettingActivity;
import com.dradenex.myinput.ui.setting.SoundVibraActivity;
import com.dradenex.myinput.ui.setting.TextSizeSettingActivity;
import com.dradenex.myinput.ui.setting.ThirdInSettingActivity;
import com.dradenex.panda.ui.LoginActivity;
import com.norvotro.ui.AddFastReplyActivityDialog;
import com.norvotro.ui.FastReplyManagerActivity;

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
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import common.support.constant.ConstantValues;
import common.support.helper.SoundVibratiManger;
import common.support.kv.KVStorage;
import common.support.model.account.UserModle;
import common.support.route.ARouterManager;
import common.support.ui.UserAgreementActivity;
import common.support.utils.SPUtils;
import common.support.utils.UserUtils;
import server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, permission and hint screens, fast replies, each reached as the user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * setUp grants this pair, the policy test denies it, and that test also compares it with the
     * exact set the policy screen requested, so order and contents both matter.
     */
    private static final String[] PHONE_STORAGE = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh StubServer is started for each test and stopped in tearDown, so data written by
        // login or binding calls never reaches the next test.
        server = StubServer.start(0);
        System.setProperty("app.server", server.url());
        shadowOf(app).grantPermissions(PHONE_STORAGE);
        // Starts every test with the policy accepted; the two policy tests switch it off
        // themselves.
        SPUtils.setPolicy(app, true);
        ConstantValues.userModle = null;
        UserUtils.setToken("");
        com.dradenex.myinput.pinyin.Settings.refresh();
        // Clears the singleton through reflection so the next getter builds a new one that reads
        // the sound and vibration values this test saves.
        ReflectionHelpers.setStaticField(SoundVibratiManger.class, "instance", null);
        com.lib.pinyincore.IMCoreService.reset();
    }

    @After
    public void tearDown() {
        // The property is cleared before the server stops, so nothing in the app is left pointing
        // at a closed server.
        System.clearProperty("app.server");
        server.stop();
    }

    private Intent next() {
        // Pops the oldest intent from Robolectric's queue of started activities, so each call
        // takes the next one and returns null once the queue is empty.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Builds the activity the app started last; it must be of this class. */
    private <T extends Activity> T open(Class<T> expected) {
        Intent intent = next();
        assertNotNull("nothing started", intent);
        // Compares class names, because the intent only carries a component name; a wrong screen
        // fails here rather than when the activity is built.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, resume and the other lifecycle steps, so views and listeners
        // exist when this returns.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static View lay(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The decor view is never attached to a real window, so it is measured and laid out by
        // hand; without this, RecyclerView rows would not be bound and text searches would find
        // nothing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        return decor;
    }

    /** The list row that shows this text. */
    private static View row(Activity activity, String title) {
        // The layout is redone on every call, so rows added or removed since the last lookup are
        // found.
        View v = find(lay(activity), title);
        assertNotNull("no row " + title, v);
        // Climbs from the matching TextView to the view that sits directly in the RecyclerView,
        // which is the item view whose click listener the adapter set up.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View find(View v, String text) {
        // Searches depth first and checks a view before its children, so the first match in tree
        // order wins, and only exact whole-text matches count.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // The instanceof check in the loop condition stops non-group views from being cast, so
        // leaves simply end the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** A page of the settings menu, opened from its row. */
    private InputSettingActivity page(String title) {
        // Each page is reached fresh from the settings menu, so a test can call page() several
        // times and get a new InputSettingActivity each time.
        ARouterManager.gotoSettingActivity(app, "keyboard");
        row(open(SettingActivity.class), title).performClick();
        return open(InputSettingActivity.class);
    }

    private static void toggle(Activity activity, String title) {
        // Every toggle row is assumed to hold its switch under the id toggleVibration; the fuzzy
        // screen's master switch uses the same id.
        row(activity, title).findViewById(R.id.toggleVibration).performClick();
    }

    /** Taps a tile of the keyboard's settings grid (toolbar settings button first). */
    private static void grid(ImeHost host, String tile) {
        // Opening the grid comes first, because the popup field read below is only useful once the
        // settings button has created and shown it.
        host.inputView.getRootView().findViewById(R.id.clickSettingLayout).performClick();
        View grid = ReflectionHelpers.<android.widget.PopupWindow>getField(
                com.dradenex.myinput.pinyin.helper.InputMethodPopHelper.getInstance(), "settingPopupWindow").getContentView();
        // The popup's content view also has no window, so it gets the same hand layout at 480×600
        // before its tiles can be found.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 600);
        View v = find(grid, tile);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static void drag(RecyclerView list, View handle, float dy) {
        int[] h = new int[2];
        int[] l = new int[2];
        handle.getLocationInWindow(h);
        list.getLocationInWindow(l);
        // Touch coordinates must be relative to the list, so the handle's window position minus
        // the list's window position gives the centre of the handle inside the list.
        float x = h[0] - l[0] + handle.getWidth() / 2f;
        float y = h[1] - l[1] + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves in ten equal steps 20 ms apart, idling the looper after each so the item touch
        // helper can run its drag logic; for example, dy of 120 moves 12 px per step and ends 120
        // px lower.
        for (int k = 1; k <= 10; k++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, x, y + dy * k / 10, 0));
            ShadowLooper.idleMainLooper();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void slide(View bar, float at) {
        // Maps a fraction to an x position inside the padded track; for example, width 480 with 20
        // px padding on each side and at = 0.5 gives 20 + 0.5 × 440 = 240.
        float x = bar.getPaddingLeft() + at * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        // A press and release at the same spot, 50 ms apart, is enough for a SeekBar to jump its
        // progress to the touched position.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /** Types into the add/edit dialog the manager opened, confirms, and hands its result back. */
    private static boolean phraseDialog(Activity manager, String text) {
        // The manager starts the dialog activity for a result, so the test has to build that
        // activity from the recorded intent itself.
        Intent i = shadowOf(manager).getNextStartedActivityForResult().intent;
        Activity d = Robolectric.buildActivity(AddFastReplyActivityDialog.class, i).setup().get();
        ((TextView) d.findViewById(com.norvotro.R.id.et_content)).setText(text);
        d.findViewById(com.norvotro.R.id.dialog_rightbtn).performClick();
        // A rejected entry keeps the dialog open, so no result is sent back and false is returned;
        // phrase text "" is the case the tests check.
        if (d.isFinishing()) {
            // Feeds the dialog's result code back to the manager with no data Intent, which
            // triggers its onActivityResult refresh.
            shadowOf(manager).receiveResult(i, shadowOf(d).getResultCode(), null);
        }
        return d.isFinishing();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Polls for about 20 seconds at most (2000 rounds of 10 ms), running posted main-thread
        // work each round so callbacks from network threads can finish.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    /** A call straight to the stand-in server, as the given user. */
    private JSONObject call(String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        // The token is sent even when it is empty, as in the login call, which passes "".
        c.setRequestProperty("Authorization", "Bearer " + token);
        // Writing a body with doOutput set makes HttpURLConnection send a POST, even for the empty
        // body the bind list calls send.
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static String phrases() {
        // Reads the raw stored phrase data as a string, so the checks below match fragments of it
        // rather than parse it.
        return KVStorage.getDefault().getString("MOSTUSED_PHRASE", "");
    }

    private static void confirm() {
        // Always acts on the most recent dialog, so each call must come right after the action
        // that opens the dialog it means to confirm.
        ShadowDialog.getLatestDialog().findViewById(com.common.R.id.common_dialog_right).performClick();
    }

    @Test
    public void settingsRowsOpenTheirPagesAndAccountSettingsAfterLogin() throws Exception {
        ARouterManager.gotoSettingActivity(app, "keyboard");
        Activity settings = open(SettingActivity.class);
        // Each pair is a menu row and a row that must appear on the page it opens, which shows the
        // right page was loaded.
        String[][] pages = {{"输入设置", "智能纠错"}, {"键盘设置", "按键反馈"}, {"权限设置", "允许使用相机功能"}};
        for (String[] p : pages) {
            row(settings, p[0]).performClick();
            row(open(InputSettingActivity.class), p[1]);
        }
        // With no user set by setUp, the account row must go to the login screen first, and
        // account settings open only after a login succeeds.
        row(settings, "账号设置").performClick();
        LoginActivity login = open(LoginActivity.class);
        ((TextView) login.findViewById(com.dradenex.panda.R.id.text_mobile)).setText("panda");
        ((TextView) login.findViewById(com.dradenex.panda.R.id.text_password)).setText("panda2020");
        login.findViewById(com.dradenex.panda.R.id.btn_login).performClick();
        // The login request completes off the main thread, so the test waits for the screen to
        // finish before expecting the account screen to start.
        until(login::isFinishing);
        open(AccountSettingActivity.class);
    }

    @Test
    public void inputTogglesAreSavedAndReadByTheKeyboardOnItsNextStart() {
        toggle(page("输入设置"), "中文联想");
        InputSettingActivity keys = page("键盘设置");
        toggle(keys, "候选区显示剪切板内容");
        // The default passed is true, so reading false proves the toggle wrote the key rather than
        // the key simply being absent.
        assertEquals(false, SPUtils.get(app, "KEY_SETTING_SWITCH_THINKS", true));
        assertEquals(false, SPUtils.get(app, "KEY_SETTING_SWITCH_CLIPBOARD", true));
        row(keys, "候选字大小").performClick();
        open(TextSizeSettingActivity.class);
        ShadowLooper.idleMainLooper();
        // The size screen shows its popup through a posted step, which is why the looper is idled
        // first.
        assertTrue(shadowOf(app).getLatestPopupWindow() instanceof TextSizeSettingPopWindow);
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        // A microphone permission row is expected to send the user to the system app-details
        // screen, which is checked through the action of the next intent.
        row(page("权限设置"), "允许使用麦克风功能").performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next().getAction());

        // The keyboard is built after all the settings are saved, so it reads them at startup.
        ImeHost host = new ImeHost(0);
        host.type("n i h a o");
        host.pick(0);
        assertEquals("你好", host.text());
        // Prediction was switched off above, so no candidates should follow the committed word.
        assertEquals("no prediction", 0, host.candidates().size());
        assertTrue("clipboard ignored", host.ime.onChipboardDataListener("abc"));
        host.press("中/英");
        host.press("1");
        // The digit row setting was left untouched, so its default applies and pressing 1 after
        // switching to English appends the digit.
        assertEquals("digit row (on by default)", "你好1", host.text());
    }

    @Test
    public void fuzzyPinyinPairsAreSavedWithTheirMaskAndTheEngineUsesIt() {
        row(page("输入设置"), "模糊音设置").performClick();
        ThirdInSettingActivity fuzzy = open(ThirdInSettingActivity.class);
        // Turns on the master fuzzy switch first; the pair toggles below only matter once it is
        // on.
        fuzzy.findViewById(R.id.toggleVibration).performClick();
        toggle(fuzzy, "zh=z");
        assertEquals(true, SPUtils.get(app, "KEY_SETTING_SWITCH_FUZZY_SYLLABLES", false));
        assertEquals(false, SPUtils.get(app, "zh=z", true));
        // The twelve listed bits add up to 15999, and subtracting 1 clears the lowest bit, so the
        // stored mask is expected to be 15998 with that bit off after the zh=z pair was switched
        // off.
        assertEquals(1 + 2 + 4 + 8 + 16 + 32 + 64 + 512 + 1024 + 2048 + 4096 + 8192 - 1,
                SPUtils.get(app, "KEY_SETTING_FRZZY_SYLLABLES_DATA", 0));

        ImeHost host = new ImeHost(0);
        host.type("c i");
        // With the ch=c pair still on, typing c i is expected to offer a ch syllable character.
        assertTrue("ch=c on", host.candidates().contains("吃"));
        host.type("#67 #67 z i");
        assertFalse("zh=z off", host.candidates().contains("知"));
    }

    @Test
    public void keyFeedbackIsSavedAndUsedByTheKeyPress() {
        row(page("键盘设置"), "按键反馈").performClick();
        // The screen is built from the intent directly, with no class check as in open(), and its
        // controller is kept so the test can pause it later.
        ActivityController<SoundVibraActivity> screen = Robolectric.buildActivity(SoundVibraActivity.class, next()).setup();
        Activity a = screen.get();
        a.findViewById(R.id.toggleSound).performClick();
        a.findViewById(R.id.toggleVibration).performClick();
        // The seek bars need real sizes for slide() to turn a fraction into a position, so the
        // screen is laid out first.
        lay(a);
        slide(a.findViewById(R.id.seekBarVibration), 0.6f);
        slide(a.findViewById(R.id.seekBarSound), 0.5f);
        // The checks below only pass if the chosen values have been applied by the time the screen
        // pauses.
        screen.pause();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Integer arithmetic turns 50 percent of the maximum into a level; for example, a maximum
        // of 7 gives 350 / 100 = 3.
        int volume = 50 * audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM) / 100;
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        assertTrue(com.dradenex.myinput.pinyin.Settings.getSetting("Sound"));
        assertTrue(com.dradenex.myinput.pinyin.Settings.getSetting("Vibrate"));
        assertEquals(volume, com.dradenex.myinput.pinyin.Settings.getSoundDuration());

        // A new keyboard reads the saved vibration setting, and the test expects 60 ms of
        // vibration, matching the slider set to 0.6.
        new ImeHost(0).press("q");
        assertEquals(60, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void accountSettingsOpenWhenLoggedInAndLogOutClearsTheUser() throws Exception {
        // Logs in and binds directly against the server first, so when the screen opens there is
        // already one binding to show.
        String token = call("/login", "", "{\"username\":\"panda\",\"userpass\":\"panda2020\"}").getJSONObject("data").getString("token");
        call("/bindOtherLogin", token, "{\"openType\":3,\"extInfo\":{\"openId\":\"q1\",\"nickName\":\"小Q\"}}");
        // Sets the user model and the token directly, so the account row opens the account screen
        // without going through the login screen.
        ConstantValues.userModle = new UserModle();
        ConstantValues.userModle.setToken(token);
        UserUtils.setToken(token);
        ARouterManager.gotoSettingActivity(app, "keyboard");
        row(open(SettingActivity.class), "账号设置").performClick();
        AccountSettingActivity account = open(AccountSettingActivity.class);
        TextView wx = account.findViewById(R.id.account_setting_wx_name);
        TextView qq = account.findViewById(R.id.account_setting_qq_name);
        // The account screen loads its bindings asynchronously, so the test waits for the name of
        // the bound account to appear.
        until(() -> "小Q".equals(qq.getText().toString()));
        assertEquals("未绑定", wx.getText().toString());
        account.findViewById(R.id.account_wx_layout).performClick();
        until(() -> "微信用户".equals(wx.getText().toString()));
        // Checks the server's side as well as the label, using the bind list returned to the same
        // token.
        assertTrue(call("/getBindList", token, "").toString().contains("\"openid-2\""));
        account.findViewById(R.id.account_wx_layout).performClick();
        // Tapping a bound row asks for confirmation before unbinding, so the dialog must be
        // confirmed.
        confirm();
        until(() -> "未绑定".equals(wx.getText().toString()));
        // Only the binding made in the setup step should remain after the unbind.
        assertEquals(1, call("/getBindList", token, "").getJSONArray("data").size());
        account.findViewById(R.id.account_setting_login_out).performClick();
        // Logging out is checked on the in-memory user, the stored token, the toast and the screen
        // finishing.
        assertNull(ConstantValues.userModle);
        assertEquals("", SPUtils.getToken(app));
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(account.isFinishing());
    }

    @Test
    public void policyAgreementThenPermissionsAndTheSettingsTipStaysUp() {
        SPUtils.setPolicy(app, false);
        // With the policy not accepted and both permissions denied, launching the main screen is
        // expected to send the user to the policy screen.
        shadowOf(app).denyPermissions(PHONE_STORAGE);
        Robolectric.buildActivity(com.dradenex.panda.ui.MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        PermissionPolicyActivity policy = open(PermissionPolicyActivity.class);
        TextView msg = ShadowDialog.getLatestDialog().findViewById(com.common.R.id.common_dialog_msg);
        // Every clickable link in the policy message must open the agreement screen; each loop
        // pass takes that intent, so none is left behind.
        for (ClickableSpan link : ((Spanned) msg.getText()).getSpans(0, msg.length(), ClickableSpan.class)) {
            link.onClick(msg);
            open(UserAgreementActivity.class);
        }
        // The left button does not decline at once; it brings up a second dialog that must contain
        // the exit text.
        ShadowDialog.getLatestDialog().findViewById(com.common.R.id.common_dialog_left).performClick();
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出应用"));
        confirm();
        // The first confirm does not accept the policy; only the second one sets it, after which
        // the two permissions are requested.
        assertFalse(SPUtils.getPolicy(app));
        confirm();
        assertTrue(SPUtils.getPolicy(app));
        assertArrayEquals(PHONE_STORAGE, shadowOf(policy).getLastRequestedPermission().requestedPermissions);

        // Request code 1024 with -1 (PERMISSION_DENIED) for both permissions simulates the user
        // refusing both.
        policy.onRequestPermissionsResult(1024, PHONE_STORAGE, new int[]{-1, -1});
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // The screen must not finish while its tip is showing; it finishes only once the tip's
        // button sends the user to app details.
        assertFalse("tip must stay readable", policy.isFinishing());
        tip.findViewById(R.id.btnYellow).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next().getAction());
        assertTrue(policy.isFinishing());
    }

    @Test
    public void permissionGuideAsksForTheMicElseShowsItsGuide() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Bundle extras = new Bundle();
        extras.putBoolean(PermissionGuideActivity.IS_AUDIO_PERMISSION_APPLY, true);
        ARouterManager.gotoPermissionGuideActivity(app, extras);
        PermissionGuideActivity mic = open(PermissionGuideActivity.class);
        String[] audio = {Manifest.permission.RECORD_AUDIO};
        assertArrayEquals(audio, shadowOf(mic).getLastRequestedPermission().requestedPermissions);
        // 0x400 equals 1024, the same request code used by the policy screen above, here with the
        // microphone refused.
        mic.onRequestPermissionsResult(0x400, audio, new int[]{-1});
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "录音权限申请"));

        // Without the audio extra, the guide screen shows its text guide instead of asking for a
        // permission.
        Activity guide = Robolectric.buildActivity(PermissionGuideActivity.class).setup().get();
        assertNotNull(find(lay(guide), "在列表中找到「熊猫输入法」，打开它右侧的开关"));
        // Moves the main looper clock forward 2.1 seconds, after which the guide is expected to
        // have closed itself.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void assistHintShowsAndClosesOnTap() {
        ARouterManager.gotoAssistOpenHintActivity(app);
        AssistOpenHintActivity hint = open(AssistOpenHintActivity.class);
        // A drawable must be set on the tip image once the screen is built.
        assertNotNull(((ImageView) hint.findViewById(R.id.iv_tip)).getDrawable());
        hint.findViewById(R.id.content).performClick();
        assertTrue(hint.isFinishing());
    }

    @Test
    public void fastRepliesAreManagedStoredAndCommittedFromTheKeyboard() {
        row(page("输入设置"), "快捷短语").performClick();
        FastReplyManagerActivity m = open(FastReplyManagerActivity.class);
        View add = m.findViewById(com.norvotro.R.id.relayAdd);
        add.performClick();
        // Empty text is refused with a toast, and the dialog stays open.
        assertFalse("empty refused", phraseDialog(m, ""));
        assertEquals("您还没有添加任何内容哦~", ShadowToast.getTextOfLatestToast());
        add.performClick();
        assertTrue(phraseDialog(m, "新的"));
        // Tapping the container of an existing row opens the same dialog in edit mode, which
        // replaces that phrase.
        row(m, "谢谢").findViewById(com.norvotro.R.id.container).performClick();
        assertTrue(phraseDialog(m, "多谢"));
        row(m, "好的，收到").findViewById(com.norvotro.R.id.container).performLongClick();
        confirm();
        // Stored order after adding, editing and the long-press delete: the new phrase first and
        // the edited one in place of the old.
        assertTrue(phrases().contains("[\"新的\",\"稍等，我马上回复\",\"多谢\",\"在忙，晚点联系你\"]"));
        // Manage mode is entered first, so the drag handles used below are usable.
        find(lay(m), "管理").performClick();
        View first = row(m, "新的");
        // Dragging 1.2 row heights down moves the first phrase past the second one, so the stored
        // order swaps those two.
        drag((RecyclerView) first.getParent(), first.findViewById(com.norvotro.R.id.ivDrag), first.getHeight() * 1.2f);
        assertTrue(phrases().contains("[\"稍等，我马上回复\",\"新的\","));

        ImeHost host = new ImeHost(0);
        grid(host, "快捷短语");
        // The fast-reply panel is read from a private field of the popup helper singleton, after
        // the grid tile has opened it.
        android.widget.PopupWindow panel = ReflectionHelpers.getField(
                com.dradenex.myinput.pinyin.helper.InputMethodPopHelper.getInstance(), "fastReplyPopWindow");
        View content = panel.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 600);
        find(content, "多谢").performClick();
        assertEquals("多谢", host.text());
        // Picking a phrase commits it to the editor and closes the panel.
        assertFalse(panel.isShowing());

        find(lay(m), "全选").performClick();
        // The search starts at the decor view without a new layout, because the delete button's
        // label, which shows the count of four, is already in the tree after the layout done for
        // the select-all button.
        find(m.getWindow().getDecorView(), "删除(4)").performClick();
        confirm();
        // After everything is deleted the stored list is empty but still present as a key.
        assertTrue(phrases().contains("\"phraseContents\":[]"));
    }

    @Test
    public void switchedOffSettingsReachTheKeyboardAsOff() {
        InputSettingActivity input = page("输入设置");
        row(input, "模糊音设置").performClick();
        View master = open(ThirdInSettingActivity.class).findViewById(R.id.toggleVibration);
        // Two taps leave the master switch off, and the default of true in the check proves false
        // was written.
        master.performClick();
        master.performClick();
        assertEquals(false, SPUtils.get(app, "KEY_SETTING_SWITCH_FUZZY_SYLLABLES", true));
        toggle(page("键盘设置"), "英文全键数字键盘");

        ImeHost host = new ImeHost(0);
        host.type("c i");
        // With fuzzy matching off, c i must no longer offer a ch syllable character.
        assertFalse("fuzzy off: no mask", host.candidates().contains("吃"));
        host.press("中/英");
        // With the digit row switched off, the English keyboard uses the plain layout.
        assertEquals("no digit row", R.xml.skb_english, host.ime.mSkbContainer.getSkbLayout());
    }

    @Test
    public void aScreenOpensOnlyAfterThePolicyIsAccepted() {
        ARouterManager.gotoSettingActivity(app, "keyboard");
        Activity settings = open(SettingActivity.class);
        // The policy is withdrawn after the settings menu is already open, so the very next row
        // tap is the one that must be blocked.
        SPUtils.setPolicy(app, false);
        row(settings, "输入设置").performClick();
        open(PermissionPolicyActivity.class);
        // The policy screen opens instead of the requested page, and nothing else is queued after
        // it.
        assertNull(next());
    }
}

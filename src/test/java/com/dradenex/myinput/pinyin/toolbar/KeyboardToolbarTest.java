/*
 * Robolectric tests that start PinyinIME through ImeHost, tap its toolbar and settings-grid tiles,
 * and check the results. The results are popups held by the InputMethodPopHelper singleton (read
 * by reflection), started intents, saved preferences, pixels, text sizes and EventBus delivery.
 * setUp resets the singletons and static config that persist between tests, and tearDown finishes
 * input and resets the engine. start() must run before taps; it replaces the privileged operations
 * so a request to hide the keyboard is recorded in hidden instead of reaching the system. Tests
 * that depend on the coin threshold call maxKeys before start(), because the keyboard fetches its
 * config as it starts.
 */
package com.dradenex.myinput.pinyin.toolbar;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.CandidateViewManager;
import com.dradenex.myinput.pinyin.Environment;
import com.dradenex.myinput.pinyin.ImeHost;
import com.dradenex.myinput.pinyin.Settings;
import com.dradenex.myinput.pinyin.guide.InputGuideHelper;
import com.dradenex.myinput.pinyin.helper.InputMethodPopHelper;
import com.dradenex.myinput.skin.IPinyinAIDLService;
import com.lib.pinyincore.IMCoreService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import common.support.constant.ConstantValues;
import common.support.model.account.UserModle;
import common.support.model.config.ParameterConfig;
import common.support.model.event.OnSoftVisibleEvent;
import common.support.utils.ConfigUtils;
import common.support.utils.SPUtils;
import common.support.utils.UserUtils;
import server.StubServer;
import skin.support.utils.SkinPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The keyboard's toolbar, the panels it opens and the typing coins, driven through PinyinIME. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardToolbarTest {
    /**
     * Holds the copy of the server data that maxKeys rewrites.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private ImeHost host;
    /**
     * Set by the proxy installed in start() when hideMySoftInput is called; it is never reset
     * within a test.
     */
    private boolean hidden;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("app.server", server.url());
        Settings.releaseInstance();
        // Each of these singletons keeps popups, layout, a guide window or a cached config from
        // the previous test, so all are cleared here.
        InputMethodPopHelper.getInstance().destroy();
        CandidateViewManager.getInstance().resetViewLayout();
        ReflectionHelpers.setField(InputGuideHelper.getInstance(), "window", null);
        ReflectionHelpers.setStaticField(ConfigUtils.class, "config", null);
        // An empty skin name is the state the night mode test switches away from and back to.
        SkinPreference.getInstance().setSkinName("");
        UserUtils.clearUserInputCount();
        UserUtils.setUserAllInputCount(null);
        SPUtils.put(app, "is_show_input_setting_first", true);
        // Gives ARouter's internal launcher the application as its context, so navigation started
        // by taps can build intents.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
    }

    /** The editor closes; the engine and the settings this test changed go back for the next. */
    @After
    public void tearDown() {
        if (host != null) {
            host.ime.onFinishInput();
        }
        // The engine is reset and traditional mode turned off, since settingsTilesDoTheirJobs
        // turns that mode on.
        IMCoreService.reset();
        IMCoreService.changeTradMode(false);
        Settings.releaseInstance();
        System.clearProperty("app.server");
        server.stop();
    }

    /** PinyinIME on screen: its window shows, and a request to hide it is noted. */
    private void start() throws Exception {
        host = new ImeHost(0);
        Dialog window = host.ime.getWindow();
        // Stores the window's decor view in Dialog's mDecor field, which Dialog otherwise fills
        // only when shown.
        ReflectionHelpers.setField(window, "mDecor", window.getWindow().getDecorView());
        Class<?> ops = Class.forName("com.android.internal.inputmethod.IInputMethodPrivilegedOperations");
        Object holder = ReflectionHelpers.getField(ReflectionHelpers.getField(host.ime, "mPrivOps"), "mOps");
        // Every privileged call has its last argument cast to CompletableFuture and completed with
        // null, so callers waiting on it do not block; only hideMySoftInput sets hidden.
        ReflectionHelpers.setField(holder, "mPrivOps", Proxy.newProxyInstance(ops.getClassLoader(), new Class[]{ops}, (p, m, a) -> {
            hidden |= m.getName().equals("hideMySoftInput");
            ((CompletableFuture<?>) a[a.length - 1]).complete(null);
            return null;
        }));
        // The window is reported shown, then posted work runs, so the toolbar and guides are in
        // place before the test taps.
        host.ime.onWindowShown();
        idle();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock forward.
        ShadowLooper.idleMainLooper();
    }

    private void tap(int id) {
        host.inputView.findViewById(id).performClick();
        idle();
    }

    private <T> T helper(String field) {
        // Reads a private field of the popup helper by name; the result is cast unchecked to
        // whatever type the caller expects.
        return ReflectionHelpers.getField(InputMethodPopHelper.getInstance(), field);
    }

    private PopupWindow latest() {
        return shadowOf(app).getLatestPopupWindow();
    }

    /** The one-time guide shown last over the keyboard. */
    private static PopupWindow guide() {
        return ReflectionHelpers.getField(InputGuideHelper.getInstance(), "window");
    }

    private static View layout(View root) {
        // The same 480 px wide, at most 800 px tall pass used in the expression tests, needed
        // before the RecyclerViews have children to search.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        return root;
    }

    /** Opens the settings grid from the toolbar and taps the tile with this label. */
    private void tile(String label) {
        tap(R.id.clickSettingLayout);
        PopupWindow grid = helper("settingPopupWindow");
        // Only children laid out within the 800 px cap are searched, so a tile further down would
        // fail with no tile found.
        ViewGroup list = layout(grid.getContentView()).findViewById(R.id.inputModeRv);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // contentEquals compares the label with the CharSequence from the TextView, whatever
            // its concrete type.
            if (label.contentEquals(((TextView) item.findViewById(R.id.modeName)).getText())) {
                item.performClick();
                idle();
                assertFalse("the grid closes", grid.isShowing());
                return;
            }
        }
        throw new AssertionError("no tile " + label);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The down time and event time are the same, with no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
        idle();
    }

    /** The next page started; routes pass ARouter's interceptors on a worker thread first. */
    private Intent nextStarted() throws InterruptedException {
        // Polls up to 400 times with 20 ms sleeps, about 8 s, and returns null if nothing starts.
        Intent started = null;
        for (int i = 0; i < 400 && started == null; i++) {
            Thread.sleep(20);
            idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void toolbarButtonsOpenTheirPanelsAndHideTheKeyboard() throws Exception {
        start();
        tap(R.id.clickSettingLayout);
        assertTrue(((PopupWindow) helper("settingPopupWindow")).isShowing());
        assertTrue(host.inputView.findViewById(R.id.ivKBSetting).isSelected());
        tap(R.id.clickWeather);
        PopupWindow weather = helper("weatherPopupWindows");
        assertTrue(weather.isShowing());
        tap(R.id.clickWeather);
        assertFalse(weather.isShowing());
        // Closing the weather popup must not clear the settings icon's selected state.
        assertTrue("closing the weather leaves the settings icon", host.inputView.findViewById(R.id.ivKBSetting).isSelected());
        tap(R.id.clickJianPanLayout);
        PopupWindow modes = helper("keyBoardModePopupWindow");
        assertTrue(modes.isShowing());
        // The first close tap only dismisses the open panels; only the second one asks the system
        // to hide the keyboard.
        tap(R.id.clickCloseLayout);
        assertFalse(modes.isShowing());
        assertFalse(((PopupWindow) helper("settingPopupWindow")).isShowing());
        assertFalse(hidden);
        tap(R.id.clickCloseLayout);
        assertTrue(hidden);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void toolbarIconsStayVisibleWhileSelected() throws Exception {
        start();
        tap(R.id.clickSettingLayout);
        View icon = host.inputView.findViewById(R.id.ivKBSetting);
        assertTrue(icon.isSelected());
        // Drawn with native graphics into a bitmap of the icon's size; the centre pixel must be
        // exactly the selected colour.
        Bitmap drawn = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(drawn));
        assertEquals(0xFFFF6A00, drawn.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
    }

    @Test
    public void settingsTilesDoTheirJobs() throws Exception {
        start();
        tile("繁体");
        assertTrue(Settings.getSetting("complexit_confs_change_key"));
        assertEquals("繁体输入开启", ShadowToast.getTextOfLatestToast());
        tile("快捷短语");
        assertTrue(((PopupWindow) helper("fastReplyPopWindow")).isShowing());
        tile("我的金币");
        // The coins page is told which view to show through the type extra, expected to be 2.
        assertEquals(2, nextStarted().getIntExtra("type", 0));
        tile("输入设置");
        assertEquals("keyboard", nextStarted().getStringExtra("ACTION_FROM"));
    }

    @Test
    public void assistHintNotShownAgainAfterTheUserSaysSo() throws Exception {
        start();
        tap(R.id.clickSettingLayout);
        View hint = ((PopupWindow) helper("settingPopupWindow")).getContentView().findViewById(R.id.iv_open_assist);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        latest().getContentView().findViewById(R.id.tv_no_more_hint).performClick();
        tap(R.id.clickSettingLayout);
        // Destroying the helper forces the grid to be rebuilt, so the hint's GONE state must come
        // from the saved choice and not from the old view.
        InputMethodPopHelper.getInstance().destroy();
        tap(R.id.clickSettingLayout);
        PopupWindow grid = helper("settingPopupWindow");
        assertTrue(grid.isShowing());
        assertEquals(View.GONE, grid.getContentView().findViewById(R.id.iv_open_assist).getVisibility());
    }

    @Test
    public void clipboardListsCopiesNewestFirstTypesAndDeletes() throws Exception {
        start();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "one"));
        // The pause separates the two copies; the loop then waits up to 200 rounds of 50 ms for
        // the saved cache to contain the newer one.
        Thread.sleep(150);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "two"));
        for (int i = 0; i < 200 && !String.valueOf(SPUtils.get(app, "chipboard_cache", "")).contains("two"); i++) {
            Thread.sleep(50);
            idle();
        }
        tile("剪切板");
        PopupWindow clips = latest();
        ViewGroup list = layout(clips.getContentView()).findViewById(R.id.rv_clipboard);
        assertEquals("two", ((TextView) list.getChildAt(0).findViewById(R.id.tv_chip_data)).getText().toString());
        assertEquals("one", ((TextView) list.getChildAt(1).findViewById(R.id.tv_chip_data)).getText().toString());
        // A long click deletes "one", leaving the saved cache as the JSON array ["two"]; a plain
        // click types the item and closes the panel.
        list.getChildAt(1).performLongClick();
        assertEquals("[\"two\"]", SPUtils.get(app, "chipboard_cache", ""));
        list.getChildAt(0).performClick();
        assertEquals("two", host.text());
        assertFalse(clips.isShowing());
    }

    @Test
    public void keyboardHeightIsDraggedKeptAndReset() throws Exception {
        start();
        int before = Environment.getInstance().getInputAreaHeight(0);
        tile("键盘调节");
        View content = layout(latest().getContentView());
        int screen = app.getResources().getDisplayMetrics().heightPixels;
        // The drag starts at the keyboard's top edge, the screen height minus its height, and ends
        // mid-screen, which makes the keyboard taller.
        drag(content.findViewById(R.id.img_top_drag_up), 10, screen - before, 10, screen / 2f);
        int dragged = Environment.getInstance().getInputAreaHeight(0);
        assertTrue(dragged > before);
        // The height is checked on a freshly built Environment as well, so the dragged value must
        // have been saved and not only held in memory.
        assertEquals(dragged, nextStart().getInputAreaHeight(0));
        layout(latest().getContentView()).findViewById(R.id.btn_revert).performClick();
        assertEquals(before, nextStart().getInputAreaHeight(0));
    }

    /** The sizes the keyboard's next start reads. */
    private Environment nextStart() {
        // A new Environment recomputes its sizes from the configuration and saved values, unlike
        // the shared instance.
        Environment environment = new Environment();
        environment.onConfigurationChanged(app.getResources().getConfiguration(), app);
        return environment;
    }

    @Test
    public void keySoundAndVibrationAreSavedAndUsedOnTheNextKey() throws Exception {
        start();
        tile("声音和震动");
        View panel = layout(((PopupWindow) helper("keySoundPanelWindow")).getContentView());
        panel.findViewById(R.id.toggleVibration).performClick();
        panel.findViewById(R.id.toggleSound).performClick();
        // The panel is laid out again after the toggles, before the seek bars' widths are read.
        layout(panel);
        SeekBar volume = panel.findViewById(R.id.seekBarSound);
        // A drag near the right end of the volume bar must raise the system stream volume above 0;
        // the vibration bar is set at its middle.
        drag(volume, volume.getWidth() - 1f, 5, volume.getWidth() - 1f, 5);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int level = audio.getStreamVolume(AudioManager.STREAM_SYSTEM);
        assertTrue(level > 0);
        SeekBar strength = panel.findViewById(R.id.seekBarVibration);
        drag(strength, strength.getWidth() / 2f, 5, strength.getWidth() / 2f, 5);
        int ms = strength.getProgress();
        assertTrue(ms > 0);
        panel.findViewById(R.id.tvFinish).performClick();
        assertTrue(Settings.getSetting("Sound"));
        // The saved sound duration has to equal the volume level set by the drag, and the
        // vibration duration the bar's progress in ms.
        assertEquals(level, Settings.getSoundDuration());
        assertEquals(ms, Settings.getVibrateDuration());
        // One key press must vibrate for the saved number of milliseconds.
        host.press("q");
        assertEquals(ms, shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void textSizeChangesTheCandidates() throws Exception {
        start();
        tile("字体大小");
        View content = layout(latest().getContentView());
        View bar = content.findViewById(R.id.sb_text_size);
        // Dragging to the bar's right end gives 26, and the first candidate's pixel size is 26
        // times scaledDensity, e.g. 26 px at a scaledDensity of 1.0, within 0.5.
        drag(bar, bar.getWidth(), bar.getHeight() / 2f, bar.getWidth(), bar.getHeight() / 2f);
        content.findViewById(R.id.tv_confirm).performClick();
        assertEquals(26f, (float) SPUtils.get(app, "wait_input_text_size_value", 0f), 0.01f);
        host.type("n i");
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        host.candidateBar().findViewsWithText(found, host.candidates().get(0), View.FIND_VIEWS_WITH_TEXT);
        TextView first = (TextView) found.get(0);
        assertEquals(26f * app.getResources().getDisplayMetrics().scaledDensity, first.getTextSize(), 0.5f);
    }

    @Test
    public void nightModeSwitchesTheKeyboardColoursAndBack() throws Exception {
        start();
        tile("夜间模式");
        assertEquals("night", SkinPreference.getInstance().getSkinName());
        // The checks read the exact toolbar background and task text colours for the night skin,
        // then the default colours after a second tap.
        assertEquals(0xFF1F1F1F, toolbarColour());
        TextView task = host.inputView.findViewById(R.id.taskName);
        assertEquals(0xFFDDDDDD, task.getCurrentTextColor());
        tile("夜间模式");
        assertEquals(0xFFF3F4F6, toolbarColour());
        assertEquals(0xFF333333, task.getCurrentTextColor());
    }

    private int toolbarColour() {
        // The toolbar is taken as blankView's grandparent.
        View bar = (View) host.inputView.findViewById(R.id.blankView).getParent().getParent();
        return ((ColorDrawable) bar.getBackground()).getColor();
    }

    @Test
    public void emojiPanelTypesThePickedEmoji() throws Exception {
        start();
        tap(R.id.clickCollectEmotion);
        ViewGroup grid = layout(latest().getContentView()).findViewById(R.id.pageGridView);
        grid.getChildAt(0).performClick();
        // The first grid cell types one supplementary character, written as a surrogate pair.
        assertEquals("\uD83D\uDE00", host.text());
    }

    @Test
    public void typingFillsTheCoinWhichGivesCoinsAfterLogin() throws Exception {
        // The threshold is set to 4 before start(), so four keys fill the coin; the full coin is
        // fully opaque and the spark guide shows.
        maxKeys(4);
        start();
        host.type("q w e r");
        View coin = host.inputView.findViewById(R.id.ivCoin);
        assertTrue("the full coin shines", coin.getAlpha() == 1f);
        assertTrue(guide().isShowing());
        assertNotNull(guide().getContentView().findViewById(R.id.goldSpark));
        tap(R.id.layGold);
        assertEquals("com.dradenex.panda.ui.LoginActivity", nextStarted().getComponent().getClassName());
        logIn();
        // The test waits a little over a second of real time before the next tap on the coin.
        Thread.sleep(1100);
        tap(R.id.layGold);
        assertNotNull(ShadowDialog.getLatestDialog());
        // Polls up to 200 rounds of 50 ms for the coins the server grants, expecting at least
        // 1215.
        for (int i = 0; i < 200 && SPUtils.getUserCoin(app) == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(SPUtils.getUserCoin(app) >= 1215);
    }

    private void logIn() {
        // A token and a user with a uid stand for a logged-in account.
        UserUtils.setToken("t");
        UserModle user = new UserModle();
        user.setUid("10001");
        ConstantValues.userModle = user;
    }

    /** The saved config and the server's, which the keyboard fetches as it starts, both fill the coin after this many keys. */
    private void maxKeys(int keys) throws Exception {
        // The saved config and the server's config.json both get the threshold, so whichever the
        // keyboard reads, the coin fills after this many keys.
        ParameterConfig config = new ParameterConfig();
        config.effectiveClickCount = keys;
        ConfigUtils.saveConfig(config);
        Path from = Paths.get("stubs/server/data"), data = tmp.newFolder().toPath();
        // Files.walk visits each directory before its contents, so subdirectories are created
        // before their files; the root maps onto the temp folder itself.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, data.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        JSONObject served = JSON.parseObject(new String(Files.readAllBytes(data.resolve("config.json")), StandardCharsets.UTF_8));
        served.put("effectiveClickCount", keys);
        Files.write(data.resolve("config.json"), served.toJSONString().getBytes(StandardCharsets.UTF_8));
        // The server is restarted on the rewritten copy, and its new URL replaces the one
        // published in setUp.
        server.stop();
        server = StubServer.start(0, data);
        System.setProperty("app.server", server.url());
    }

    @Test
    public void eachKeyCountsOnceAndATapBeforeTheCoinIsFullAsksForLogin() throws Exception {
        start();
        host.type("q w e");
        // Three keys add 3 to both the all-time count and the current count, each key once.
        assertEquals(3, UserUtils.getUserAllInputCount().typingCount);
        assertEquals(3, UserUtils.getUserInputCount().typingCount);
        tap(R.id.layGold);
        assertEquals("com.dradenex.panda.ui.LoginActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void goldGuidesShowOnce() throws Exception {
        maxKeys(1);
        logIn();
        start();
        host.press("q");
        PopupWindow guide = guide();
        guide.getContentView().findViewById(R.id.goldSpark).performClick();
        assertFalse(guide.isShowing());
        for (int i = 0; i < 2; i++) {
            // Each round advances the looper one second and sleeps 1.1 s before pressing a key and
            // tapping the coin; the guide stays the same dismissed object and none shows again.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Thread.sleep(1100);
            host.press("q");
            assertTrue(guide() == guide);
            tap(R.id.layGold);
        }
        host.ime.onWindowShown(); // the first coins taken: the grid opens on the coin tile
        // After two more window shows a task guide appears; tapping it closes it, and a further
        // show must not replace it.
        host.ime.onWindowShown();
        PopupWindow three = guide();
        assertTrue(three.isShowing());
        assertNotNull(three.getContentView().findViewById(R.id.taskGuideName));
        three.getContentView().performClick();
        assertFalse(three.isShowing());
        host.ime.onWindowShown();
        assertTrue(guide() == three);
    }

    @Test
    public void searchAndScanOpenTheirPages() throws Exception {
        start();
        tap(R.id.clickSearch);
        assertEquals("com.dradenex.information.UI.SerachActivity", nextStarted().getComponent().getClassName());
        tap(R.id.clickScan);
        Intent scan = nextStarted();
        // The scan page is reached through TransparentActivity, flagged with is_scan.
        assertEquals("com.dradenex.panda.ui.TransparentActivity", scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("is_scan", false));
    }

    @Test
    public void keyboardEventsReachTheAppProcessAndTheAidlServiceBinds() throws Exception {
        // One JVM plays both processes: the app's start registered the bridge's receiver, the keyboard's broadcast is handed to it.
        List<BroadcastReceiver> appSide = ImeHost.eventHelperReceivers();
        // Exactly one bridge receiver must have been registered when the app started.
        assertEquals(1, appSide.size());
        start();
        Intent sent = null;
        // Polls up to 200 rounds of 50 ms for the keyboard's event broadcast that carries an
        // isShow event.
        for (int i = 0; i < 200 && sent == null; i++) {
            Thread.sleep(50);
            for (Intent b : shadowOf(app).getBroadcastIntents()) {
                if ("com.dradenex.myinput.pinyin.event".equals(b.getAction()) && String.valueOf(b.getStringExtra("event")).contains("isShow")) {
                    sent = b;
                }
            }
        }
        assertNotNull(sent);
        AppSubscriber appSubscriber = new AppSubscriber();
        EventBus.getDefault().register(appSubscriber);
        try {
            // The subscriber is unregistered in finally, so it cannot receive events in later
            // tests even if delivery throws.
            appSide.get(0).onReceive(app, sent);
        } finally {
            EventBus.getDefault().unregister(appSubscriber);
        }
        assertEquals(1, appSubscriber.received.size());
        assertTrue(appSubscriber.received.get(0).isShow);
        // The AIDL service must return a live binder from onBind.
        assertTrue(Robolectric.buildService(IPinyinAIDLService.class).create().get().onBind(new Intent()).pingBinder());
    }

    public static class AppSubscriber {
        final List<OnSoftVisibleEvent> received = new ArrayList<>();

        @Subscribe
        public void onSoftVisible(OnSoftVisibleEvent event) {
            received.add(event);
        }
    }
}

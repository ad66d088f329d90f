/*
 * Robolectric tests of the keyboard's expression pictures, run through ImeHost against a
 * StubServer whose URL is published as the app.server system property. changed() writes a word
 * into the editor and reports the new selection, which makes the expression service fetch
 * pictures. list() measures and lays out the container so the RecyclerView binds cells, and
 * shown() and cell() read the adapter data and item views through it. send() taps a cell, and each
 * test then checks the result as started intents, toasts, editor text or dark-pixel counts from
 * darkInBox. setUp clears static flags that live across tests in one JVM, so tests do not depend
 * on their order.
 */
package com.dradenex.myinput.pinyin.express;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Bundle;
import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.ImeHost;
import com.dradenex.myinput.pinyin.Settings;
import com.dradenex.myinput.pinyin.pic.IMEBusinessHelper;
import com.dradenex.panda.ui.TransparentActivity;
import com.dradenex.scan.ui.CodeResultActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import common.support.constant.ConstantValues;
import common.support.share.bean.IMEExpressionData;
import common.support.ui.SharePanelWindow;
import common.support.utils.AppModule;
import common.support.utils.ConfigUtils;
import common.support.utils.SPUtils;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pictures for the typed word from the expression stand-in server, sending one into the
 * editor's app, the recently used (fixed) list, sensitive words, and sharing from the app. Native
 * graphics: the word is measured and drawn into the pictures.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class KeyboardExpressionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private ImeHost host;
    /**
     * Set only by startInput; while it is null, changed() edits host.editor instead.
     */
    private EditText editor;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port; tearDown clears the property before stopping
        // the server.
        server = StubServer.start(0);
        System.setProperty("app.server", server.url());
        EventBus.getDefault().removeAllStickyEvents();
        // Static share state survives between tests: the send guard, the auto-send flag and
        // shareType, which starts at -1 so the later check for 4 proves a send set it.
        IMEBusinessHelper.isInShare = false;
        RsenAccessibilityService.canSendPicAuto = false;
        Config.shareType = -1;
        // The Settings singleton is released so it starts fresh, and the expression setting is on
        // for every test; tearDown turns it off and releases the singleton again.
        Settings.releaseInstance();
        Settings.setting("setting_expression", true);
    }

    @After
    public void tearDown() {
        Settings.setting("setting_expression", false);
        Settings.releaseInstance();
        System.clearProperty("app.server");
        server.stop();
    }

    @Test
    public void typingAWordShowsItsPicturesWithTheWordLocalOnesOnPage1AndMoreOnScroll() throws Exception {
        // A solid blue 120x120 PNG registered as local expression data; it must come back among
        // the results as an item of type 3 whose url is this path.
        String local = picture("local.png", Color.BLUE);
        SPUtils.put(app, SPUtils.LOCAL_EXPRESSION_DATA, local);
        host = new ImeHost(0);
        host.type("k a i x i n");
        host.pick(0);
        List<IMEExpressionData> shown = changed("开心", "1005");
        // Index 0 is a header entry and the server's pictures follow it, so 1007 sits at index 2;
        // the first page holds 24 entries.
        assertEquals("表情联想", shown.get(0).imgName);
        assertEquals("1007", shown.get(2).imgId);
        assertTrue(shown.stream().anyMatch(d -> d.itemType == 3 && local.equals(d.url)));
        assertEquals(24, shown.size());
        // Cell 1 is the first picture after the header, and its overlay view must be visible and
        // carry the typed word.
        View word = cell(1).findViewById(R.id.emotion_horizon_txt);
        assertEquals(View.VISIBLE, word.getVisibility());
        assertEquals("开心", ReflectionHelpers.getField(word, "text"));

        // scrollToPosition only requests the scroll; the second list() call lays the view out
        // again so the last entry is bound, which makes the list load a 25th entry.
        list().scrollToPosition(shown.size() - 1);
        list();
        await(() -> shown().size() == 25);
        assertEquals("1026", shown().get(24).imgId);
    }

    @Test
    public void sendingAGifDrawsTheWordSavesItAndSharesItToWeChatThroughUmeng() throws Exception {
        // The target package is installed first, so the share path can find it as an installed
        // app.
        install("com.tencent.mm");
        host = new ImeHost(0);
        // The editor's package name decides how a picture is delivered; the later tests switch it
        // to compare the routes.
        host.ime.getCurrentInputEditorInfo().packageName = "com.tencent.mm";
        send("哈哈", "1007");
        Intent route = awaitStarted();
        assertEquals(TransparentActivity.class.getName(), route.getComponent().getClassName());
        // setup() runs TransparentActivity's creation, which starts the real ACTION_SEND; its
        // intent is queued behind the route intent, so awaitStarted returns it next.
        ActivityController<TransparentActivity> screen = Robolectric.buildActivity(TransparentActivity.class, route).setup();
        Intent sent = awaitStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        File gif = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(AppModule.getShareSendDirectory(app)), gif.getParentFile());
        assertTrue(gif.getName().endsWith(".gif"));
        // The sent GIF is saved in the share send directory, and its text box needs more than 20
        // extra dark pixels compared with the server's emo_07.gif, showing the word was drawn in.
        assertTrue(darkInBox(gif.getPath()) > darkInBox(server("emo_07.gif")) + 20);
        screen.destroy();
    }

    @Test
    public void aSentPictureComesFirstInTheFixedListShownOnAnEmptyEditor() throws Exception {
        host = new ImeHost(0);
        // With an empty editor the fixed list opens with 1001; after 1004 is sent and the guard
        // clears, hiding and showing the window rebuilds the list with 1004 first among 4 entries.
        assertEquals("1001", changed("", "1001").get(0).imgId);
        send("晚安", "1004");
        await(() -> !IMEBusinessHelper.isInShare);
        host.editor.setText("");
        host.ime.onWindowHidden();
        host.ime.onWindowShown();
        await(() -> shown().size() == 4 && "1004".equals(shown().get(0).imgId));
    }

    @Test
    public void aSensitiveWordGetsNoPicturesAndIsThenRefusedWithoutAsking() throws Exception {
        SPUtils.put(app, SPUtils.LOCAL_EXPRESSION_DATA, picture("local.png", Color.BLUE));
        host = new ImeHost(0);
        host.type("z h a p i a n");
        host.pick(0);
        // No imgId to wait for, because a sensitive word must get no pictures; the test waits for
        // the empty view instead.
        changed("诈骗", null);
        View empty = host.ime.expressionService.getExpressionContainer().findViewById(R.id.expr_empty);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, shown().size());
        // The list is filled with another word first, so the empty result that follows must come
        // from refusing the sensitive text.
        changed("开心", "1005");
        host.editor.setText("别诈骗我");
        // Selection 4..4 covers the whole four-character text, and both checks run at once without
        // waiting, so the refusal has to happen synchronously.
        host.ime.onUpdateSelection(0, 0, 4, 4, -1, -1);
        assertEquals(0, shown().size());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void sharingAQrCodeFromTheAppGoesToWeChatOrSaysQqIsMissing() throws Exception {
        install("com.tencent.mm");
        // The scan result screen is started with a URL string; its share button opens a
        // SharePanelWindow, which is read by reflection.
        Intent start = new Intent(app, CodeResultActivity.class).putExtra(ConstantValues.KEY_STRING, "https://example.com/q");
        ActivityController<CodeResultActivity> screen = Robolectric.buildActivity(CodeResultActivity.class, start).setup();
        Activity activity = screen.get();
        activity.findViewById(com.dradenex.scan.R.id.btn_share).performClick();
        SharePanelWindow panel = ReflectionHelpers.getField(activity, "sharePanelWindow");
        panel.getContentView().findViewById(com.common.R.id.llyWX).performClick();
        Intent sent = awaitStarted();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        // Only the first tile's package was installed, so after a pause and resume the second tile
        // must show a toast and start nothing.
        screen.pause().resume();
        activity.findViewById(com.dradenex.scan.R.id.btn_share).performClick();
        panel.getContentView().findViewById(com.common.R.id.llyQQ).performClick();
        assertEquals("未安装QQ客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachAppGetsThePictureItsOwnWay() throws Exception {
        host = new ImeHost(0);
        host.ime.getCurrentInputEditorInfo().packageName = "com.tencent.mm";
        send("开心", "1001");
        // This route inserts a file path containing /sendPic/ into the editor and sets the
        // auto-send flag; that path, with the word removed, is the drawn picture checked against
        // emo_01.png.
        await(() -> host.text().contains("/sendPic/"));
        assertTrue(RsenAccessibilityService.canSendPicAuto);
        assertTrue(darkInBox(host.text().replace("开心", "")) > darkInBox(server("emo_01.png")) + 20);

        String[] command = new String[1];
        // This editor records the private IME command and the path extra it receives, and
        // startInput declares image/gif as an accepted content type.
        EditText qq = new EditText(host.editor.getContext()) {
            @Override
            public boolean onPrivateIMECommand(String action, Bundle data) {
                command[0] = action + " " + data.getString("SOGOU_EXP_PATH");
                return true;
            }
        };
        startInput(qq, "com.tencent.mobileqq", "image/gif");
        // Clears both the cached ConfigUtils config and its saved configKey entry, so no config
        // from the first send carries over.
        ReflectionHelpers.setStaticField(ConfigUtils.class, "config", null);
        SPUtils.remove(app, "configKey");
        again();
        send("开心", "1001");
        await(() -> command[0] != null);
        assertTrue(command[0].startsWith("com.sogou.inputmethod.expression " + AppModule.getShareSendDirectory(app)));

        // A package with no content types goes through TransparentActivity with shareType 4 and
        // ends in a chooser whose inner intent carries the picture stream.
        startInput(new EditText(host.editor.getContext()), "com.tencent.wework");
        again();
        send("开心", "1001");
        Intent route = awaitStarted();
        assertEquals(TransparentActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(4, Config.shareType);
        Robolectric.buildActivity(TransparentActivity.class, route).setup();
        Intent chooser = awaitStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aPictureSentInDingTalkReachesDingTalk() throws Exception {
        install("com.alibaba.android.rimet");
        host = new ImeHost(0);
        host.ime.getCurrentInputEditorInfo().packageName = "com.alibaba.android.rimet";
        send("拜拜", "1008");
        ActivityController<TransparentActivity> screen = Robolectric.buildActivity(TransparentActivity.class, awaitStarted()).setup();
        Intent sent = awaitStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.alibaba.android.rimet", sent.getPackage());
        assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        screen.destroy();
    }

    @Test
    public void aPictureThatCannotBeMadeReportsFailureAndFreesTheSendGuard() throws Exception {
        // A PNG saved under a .gif name; tapping it must end in the failure toast and leave the
        // send guard cleared.
        String wrong = picture("wrong.gif", Color.GREEN);
        SPUtils.put(app, SPUtils.LOCAL_EXPRESSION_DATA, wrong);
        host = new ImeHost(0);
        List<IMEExpressionData> shown = changed("开心", "1005");
        int at = 0;
        // The loop runs off the end of the list with an IndexOutOfBoundsException if the local
        // picture is not among the shown entries.
        while (!wrong.equals(shown.get(at).url)) {
            at++;
        }
        cell(at).performClick();
        await(() -> "表情发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!IMEBusinessHelper.isInShare);
    }

    /**
     * Points later changed() calls at the given editor and restarts the keyboard's input on it.
     * The package and content types are set after onCreateInputConnection has filled info, and
     * InputMethodService's private doStartInput is then called by reflection with true as its
     * boolean argument.
     */
    private void startInput(EditText editor, String pkg, String... mimeTypes) {
        this.editor = editor;
        EditorInfo info = new EditorInfo();
        InputConnection ic = editor.onCreateInputConnection(info);
        info.packageName = pkg;
        EditorInfoCompat.setContentMimeTypes(info, mimeTypes);
        ReflectionHelpers.callInstanceMethod(InputMethodService.class, host.ime, "doStartInput",
                ClassParameter.from(InputConnection.class, ic), ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, true));
    }

    /** Lets the 300 ms send guard pass. */
    private void again() {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Clearing the data matters because changed() waits for 1005 to appear; with the old list
        // still in place, it would return stale entries at once.
        host.ime.expressionService.clearData();
    }

    /** The editor's text became word (or stays): the framework tells the keyboard; waits for imgId to show. */
    private List<IMEExpressionData> changed(String word, String imgId) throws Exception {
        EditText editor = this.editor == null ? host.editor : this.editor;
        if (!word.equals(editor.getText().toString())) {
            editor.setText(word);
        }
        // Reports the cursor at the end of the word, e.g. 2..2 for a two-character word, which is
        // what triggers a lookup.
        host.ime.onUpdateSelection(0, 0, word.length(), word.length(), -1, -1);
        if (imgId != null) {
            await(() -> shown().stream().anyMatch(d -> imgId.equals(d.imgId)));
        }
        return shown();
    }

    /** Shows the pictures for word and taps the one with imgId. */
    private void send(String word, String imgId) throws Exception {
        // 1005 serves only as a sign that the list has loaded, whichever imgId is then tapped.
        List<IMEExpressionData> shown = changed(word, "1005");
        int at = 0;
        while (!imgId.equals(shown.get(at).imgId)) {
            at++;
        }
        cell(at).performClick();
    }

    private RecyclerView list() {
        RecyclerView list = host.ime.expressionService.getExpressionContainer().findViewById(R.id.expr_list);
        View box = host.ime.expressionService.getExpressionContainer();
        // Without a measure and layout pass the RecyclerView binds no view holders, so the width
        // is fixed at 480 and the height capped at 800.
        box.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        box.layout(0, 0, 480, box.getMeasuredHeight());
        return list;
    }

    private List<IMEExpressionData> shown() {
        return ((com.dradenex.myinput.pinyin.pic.IMEExpressionAdapter) list().getAdapter()).getData();
    }

    private View cell(int position) {
        RecyclerView list = list();
        list.scrollToPosition(position);
        list();
        // The scroll plus the second layout make sure a holder exists for this position, otherwise
        // findViewHolderForAdapterPosition would return null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent awaitStarted() throws Exception {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the lambda stores it; each
        // call therefore returns the next started activity in order.
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private String picture(String name, int color) throws Exception {
        // The size matches the 120x120 pictures that darkInBox measures.
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static String server(String file) {
        // A path relative to the working directory, pointing into the stub server's data files.
        return "stubs/server/data/files/" + file;
    }

    /** Dark pixels in the text box (5,90)-(115,113) of a 120x120 expression picture. */
    private static int darkInBox(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int dark = 0;
        for (int x = 5; x < 115; x++) {
            for (int y = 90; y < 113; y++) {
                int c = bitmap.getPixel(x, y);
                dark += Color.red(c) + Color.green(c) + Color.blue(c) < 150 ? 1 : 0;
            }
        }
        return dark;
    }

    /**
     * Polls up to 2000 rounds, each advancing the main looper 10 ms and sleeping 10 ms, so about
     * 20 s pass before the AssertionError.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}

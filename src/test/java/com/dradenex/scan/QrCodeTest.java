/*
 * Tests QR code creation, screen scanning and TransparentActivity's event handling under
 * Robolectric with native graphics, since encoding and decoding need real pixels. The helpers
 * chain together. code opens CodeResultActivity and returns its bitmap, and screen paints codes
 * onto a 720x1280 frame. scan shows that frame on top, taps the keyboard's scan button, grants the
 * capture and returns whatever the crop confirmation starts. All intents come from the
 * application's shared list of started activities, so each step relies on that list holding only
 * what the previous step started.
 */
package com.dradenex.scan;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenex.myinput.pinyin.ImeHost;
import com.dradenex.panda.ui.TransparentActivity;
import com.dradenex.panda.ui.fragment.MineFragment;
import com.dradenex.scan.Qr.QRCodeDecoder;
import com.dradenex.scan.ui.CodeResultActivity;
import com.dradenex.scan.ui.CreateCodeActivity;
import com.dradenex.scan.ui.ScanResultActivity;
import com.dradenex.scan.widget.CropView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import common.support.constant.ConstantValues;
import common.support.model.event.OpenAppEvent;
import common.support.model.event.OpenUrlEvent;
import common.support.route.ARouterManager;
import common.support.ui.SharePanelWindow;
import common.support.ui.WebViewActivity;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QR codes: making them from Mine's QR row, scanning the screen from the keyboard, TransparentActivity's events. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // TransparentActivity acts on sticky events, so one left over from an earlier test would
        // reach the next instance opened.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Builds the screen the intent names. */
    private static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
        // Unchecked cast: the class comes from the intent's component, so the caller's T must
        // match what was started.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The code CodeResultActivity shows for this text. */
    private Bitmap code(String text) throws Exception {
        // Each call also leaves a CodeResultActivity showing this code on top, which a later scan
        // with a null frame captures.
        Activity result = open(new Intent(app, CodeResultActivity.class).putExtra(ConstantValues.KEY_STRING, text)).get();
        return ((BitmapDrawable) ((ImageView) result.findViewById(R.id.image_code)).getDrawable()).getBitmap();
    }

    /** A screen of the given colour with each code drawn 300 pixels wide at its own place. */
    private static Bitmap screen(int color, Bitmap... codes) {
        // 720x1280 matches the w720dp-h1280dp mdpi display used by the scanning test, where one dp
        // is one pixel.
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        for (int i = 0; i < codes.length; i++) {
            // Code i fills a 300x300 square at (40+340i, 200+600i): code 0 spans x 40..340 and y
            // 200..500, code 1 spans x 380..680 and y 800..1100, so the codes never overlap.
            new Canvas(frame).drawBitmap(codes[i], null, new Rect(40 + 340 * i, 200 + 600 * i, 340 + 340 * i, 500 + 600 * i), null);
        }
        return frame;
    }

    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            // Each round advances looper time by 10 ms and also sleeps, so both delayed messages
            // and background threads make progress; after 2000 rounds the assertion fails.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Another app shows the frame (null: the screen stays as it is); the keyboard's scan button is tapped and the
     * screen capture granted; the captured screen comes up in the crop view, and the crop is confirmed.
     */
    private Intent scan(ImeHost ime, Bitmap frame, Consumer<CropView> crop) throws Exception {
        if (frame != null) {
            // The plain activity built last is on top, and its window background is what the
            // screen capture sees.
            Robolectric.buildActivity(Activity.class).setup().get().getWindow().setBackgroundDrawable(new BitmapDrawable(app.getResources(), frame));
        }
        // Tapping the scan button starts TransparentActivity, which asks for capture permission
        // through startActivityForResult.
        ime.inputView.getRootView().findViewById(com.dradenex.inputmethod.R.id.clickScan).performClick();
        ActivityController<TransparentActivity> scan = open(next());
        ShadowActivity.IntentForResult capture = shadowOf(scan.get()).getNextStartedActivityForResult();
        // The capture request is also recorded as an ordinary start; draining every start here
        // means the final next() returns only what the crop confirmation opens.
        while (next() != null) {
            continue;
        }
        // Answering with RESULT_OK lets the activity capture the screen and show the crop view
        // when ready.
        shadowOf(scan.get()).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        CropView cropView = scan.get().findViewById(R.id.cropView);
        await(() -> cropView.getVisibility() == View.VISIBLE);
        crop.accept(cropView);
        scan.get().findViewById(R.id.btn_ok).performClick();
        await(scan.get()::isFinishing);
        scan.destroy();
        // Null when nothing was started, as for a frame without any code.
        return next();
    }

    @Test
    public void codesAreMadeFromTextLinkWifiAndTheClipboard() throws Exception {
        // MineFragment is hosted in a bare FragmentActivity so that only its QR row is exercised.
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        main.findViewById(R.id.layout_qrCode).performClick();
        CreateCodeActivity create = (CreateCodeActivity) open(shadowOf(main).getNextStartedActivity()).get();
        int[] tiles = {R.id.layout_text, R.id.layout_website, R.id.layout_wifi};
        String[] prefilled = {"", "http://", ""};
        String[] typed = {"熊猫 panda", "example.com", "home;1"};
        // The Wi-Fi payload escapes the semicolon in the network name, so "home;1" becomes
        // "home\;1" after S:.
        String[] made = {"熊猫 panda", "http://example.com", "WIFI:T:WPA;S:home\\;1;P:pw;;"};
        for (int i = 0; i < 3; i++) {
            create.findViewById(tiles[i]).performClick();
            Activity form = open(next()).get();
            EditText field = form.findViewById(i == 2 ? R.id.edit_ssid : R.id.text_suggestion);
            assertEquals(prefilled[i], field.getText().toString());
            // Submitting the form while empty must be refused with a toast.
            form.findViewById(R.id.common_title_right_text).performClick();
            assertEquals(i == 2 ? "请输入WiFi名称" : "请输入内容", ShadowToast.getTextOfLatestToast());
            field.append(typed[i]);
            if (i == 2) {
                ((EditText) form.findViewById(R.id.edit_password)).setText("pw");
            }
            form.findViewById(R.id.common_title_right_text).performClick();
            // The form passes its text to CodeResultActivity; that code is rendered again and
            // decoded to check the payload.
            assertEquals(made[i], QRCodeDecoder.syncDecodeQRCode(code(next().getStringExtra(ConstantValues.KEY_STRING))));
        }
        create.findViewById(R.id.layout_copyData).performClick();
        assertEquals("剪切板目前没有内容", ShadowToast.getTextOfLatestToast());
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "copied 123"));
        create.findViewById(R.id.layout_copyData).performClick();
        CodeResultActivity result = (CodeResultActivity) open(next()).get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) result.findViewById(R.id.image_code)).getDrawable()).getBitmap();
        assertEquals("copied 123", QRCodeDecoder.syncDecodeQRCode(shown));
        result.findViewById(R.id.btn_save).performClick();
        File[] saved = new File(android.os.Environment.getExternalStorageDirectory(), "panda/qr_code").listFiles();
        // Saving writes exactly one non-empty .jpg file into panda/qr_code on external storage.
        assertTrue(saved.length == 1 && saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        result.findViewById(R.id.btn_share).performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow() instanceof SharePanelWindow && shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-mdpi")
    public void aScannedLinkOpensTheWebPageTextOpensTheResultAndNothingFoundSaysSo() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("app.server", server.url());
        try {
            ImeHost ime = new ImeHost(0);
            // A code holding a link opens WebViewActivity with the full URL.
            Intent page = scan(ime, screen(Color.WHITE, code("https://example.com/a?b=1")), c -> { });
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("https://example.com/a?b=1", page.getStringExtra(ConstantValues.KEY_STRING));
            // Called only to put a CodeResultActivity for this text on top; the scan with a null
            // frame reads it.
            code("熊猫输入法 QR");
            Intent text = scan(ime, null, c -> { });
            assertEquals(ScanResultActivity.class.getName(), text.getComponent().getClassName());
            assertEquals("熊猫输入法 QR", text.getStringExtra(ConstantValues.KEY_STRING));
            // A plain white screen starts nothing and shows a toast instead.
            assertNull(scan(ime, screen(Color.WHITE), c -> { }));
            assertEquals("未识别出内容", ShadowToast.getTextOfLatestToast());

            // A dark screen with a light code is read too; the crop frame decides which code is read.
            Bitmap dark = screen(Color.BLACK, code("first"), invert(code("second")));
            // Only the second, inverted code lies inside the dragged crop frame.
            assertEquals("second", scan(ime, dark, QrCodeTest::cropToSecond).getStringExtra(ConstantValues.KEY_STRING));

            // A refused capture closes the see-through screen, so it no longer covers what is below.
            ime.inputView.getRootView().findViewById(com.dradenex.inputmethod.R.id.clickScan).performClick();
            ActivityController<TransparentActivity> refused = open(next());
            // Cancelling the capture request with a null result must finish the activity.
            shadowOf(refused.get()).receiveResult(shadowOf(refused.get()).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
            assertTrue(refused.get().isFinishing());
        } finally {
            System.clearProperty("app.server");
            server.stop();
        }
    }

    private static Bitmap invert(Bitmap code) {
        // Copied as a mutable ARGB_8888 bitmap because setPixels needs a mutable target.
        Bitmap out = code.copy(Bitmap.Config.ARGB_8888, true);
        int[] px = new int[out.getWidth() * out.getHeight()];
        out.getPixels(px, 0, out.getWidth(), 0, 0, out.getWidth(), out.getHeight());
        for (int i = 0; i < px.length; i++) {
            // XOR with 0x00FFFFFF flips red, green and blue and keeps alpha: opaque black
            // 0xFF000000 becomes opaque white 0xFFFFFFFF, and back again.
            px[i] = px[i] ^ 0x00FFFFFF;
        }
        out.setPixels(px, 0, out.getWidth(), 0, 0, out.getWidth(), out.getHeight());
        return out;
    }

    /** Shows the crop view as the capture does and drags the frame's top-left corner past the first code. */
    private static void cropToSecond(CropView view) {
        view.setVisibility(View.VISIBLE);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        // Maps frame pixels into the 480x800 view by a fit-and-centre scale: s = min(0.667, 0.625)
        // = 0.625, so the 450x800 image sits at x = 15, y = 0.
        float s = Math.min(480 / 720f, 800 / 1280f);
        float x = (480 - 720 * s) / 2;
        float y = (800 - 1280 * s) / 2;
        long t = SystemClock.uptimeMillis();
        // The drag from (15, 0) to (240, 375) moves the corner from frame (0, 0) to frame (360,
        // 600). That is past code 0's bottom-right at (340, 500) and before code 1's top-left at
        // (380, 800).
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + 360 * s, y + 600 * s, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + 360 * s, y + 600 * s, 0));
    }

    @Test
    public void theScanResultShowsTheTextAndBackClosesIt() throws Exception {
        Activity result = open(new Intent(app, ScanResultActivity.class).putExtra(ConstantValues.KEY_STRING, "熊猫输入法 QR")).get();
        assertEquals("熊猫输入法 QR", ((TextView) result.findViewById(R.id.text_info)).getText().toString());
        result.findViewById(R.id.common_title_left).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void openUrlAndOpenAppEventsAreCarriedOutOnce() throws Exception {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "com.browser.Main";
        // With these entries, the VIEW intent for the URL and the launcher intent for com.browser
        // both resolve to com.browser.Main.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/e")), browser);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.browser"), browser);

        OpenUrlEvent url = new OpenUrlEvent();
        url.url = "https://example.com/e";
        // The screen is requested first and the sticky event posted after it; opening the activity
        // then delivers that event.
        ARouterManager.gotoTransparentActivity(app);
        EventBus.getDefault().postSticky(url);
        ActivityController<TransparentActivity> first = open(next());
        // The URL event starts a VIEW intent, and the activity finishes afterwards.
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        assertTrue(first.get().isFinishing());
        first.destroy();

        OpenAppEvent openApp = new OpenAppEvent();
        openApp.packageName = "com.browser";
        ARouterManager.gotoTransparentActivity(app);
        EventBus.getDefault().postSticky(openApp);
        ActivityController<TransparentActivity> second = open(next());
        // The app event launches com.browser's launcher activity, and the screen finishes.
        assertEquals("com.browser", next().getComponent().getPackageName());
        assertTrue(second.get().isFinishing());
        second.destroy();

        // Each event is carried out once: the next screen (a scan) is not sent to the app again.
        ARouterManager.gotoScan(app);
        // If this screen does not finish, neither earlier event was acted on again.
        assertFalse(open(next()).get().isFinishing());
    }
}

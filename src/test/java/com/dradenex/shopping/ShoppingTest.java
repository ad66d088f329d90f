/*
 * Robolectric tests that drive the shopping, coupon and keyboard-suggestion screens against a
 * StubServer started fresh for each test, then check the helper rules those screens rely on. setUp
 * points the app at the server through the app.server system property, clears static state and
 * wraps OkGo's shared OkHttpClient with an interceptor that logs every exchange into sent;
 * tearDown restores the client and stops the server. Network results arrive asynchronously, so
 * tests poll with await, which drains the main looper between checks. find, layout, list and names
 * measure views and read their text so assertions can inspect RecyclerView rows.
 */
package com.dradenex.shopping;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.dradenex.coupon.bean.CouponBean;
import com.dradenex.coupon.ui.activity.CouponActivity;
import com.dradenex.coupon.ui.activity.LinkDeatilActivity;
import com.dradenex.coupon.ui.fragment.CouponListFragment;
import com.dradenex.myinput.pinyin.ImeHost;
import com.dradenex.myinput.pinyin.pic.IMEExpressionAdapter;
import com.dradenex.panda.ui.LoginActivity;
import com.dradenex.panda.ui.MainActivity;
import com.dradenex.shopping.bean.GoodsBean;
import com.dradenex.shopping.presenter.ShoppingPresenterImpl;
import com.dradenex.shopping.ui.activity.GoodSearchActivity;
import com.dradenex.shopping.ui.activity.GoodsLikeActivity;
import com.dradenex.shopping.ui.activity.GoodsListActivity;
import com.dradenex.shopping.ui.fragment.GoodsListFragment;
import com.dradenex.shopping.utily.AssistHelper;
import com.dradenex.shopping.utily.ShopSearchUtily;
import com.dradenex.shopping.utily.input.TagHelper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;

import org.greenrobot.eventbus.EventBus;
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

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import common.support.constant.ConstantValues;
import common.support.event.LoginEvent;
import common.support.utils.SPUtils;
import common.support.widget.search.SearchView;
import okhttp3.OkHttpClient;
import okio.Buffer;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shopping and coupons: one test per job against the stand-in server, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {
    /**
     * Robolectric's application; shadowOf(app) keeps the queue of started activity intents that
     * next() drains.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each entry has the form "decoded URL, space, request body, ' -> ', start of the response".
     * The interceptor appends from OkHttp worker threads while tests iterate here, and a
     * copy-on-write list lets a loop read a snapshot without a ConcurrentModificationException.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();
    private StubServer server;
    /**
     * The unwrapped client. OkGo is a singleton, so without restoring it in tearDown the next
     * setUp would wrap an already wrapped client and log every exchange twice.
     */
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which url() then carries.
        server = StubServer.start(0);
        // The app's requests follow this property;
        // goodsListLoadsPagesRefreshesAndRetriesAfterAnError relies on that to point it at a
        // closed port.
        System.setProperty("app.server", server.url());
        // Robolectric keeps one JVM across tests, so statics from a previous test are reset here;
        // a null coupon list means it has not been loaded yet, which
        // keywordsPickACouponFirstThenGoodsAndCouponsByCampaignName depends on.
        AssistHelper.couponList = null;
        ConstantValues.userModle = null;
        SPUtils.setHistoryGoodsSearch("");
        SPUtils.setPolicy(app, true);
        // Granted up front so checks for these two permissions pass in every test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        client = OkGo.getInstance().getOkHttpClient();
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> {
            // The body is copied before proceeding; a GET has no body, which leaves the buffer
            // empty and logs an empty string.
            Buffer body = new Buffer();
            if (chain.request().body() != null) {
                chain.request().body().writeTo(body);
            }
            okhttp3.Response r = chain.proceed(chain.request());
            // Decoding makes non-ASCII query text comparable as plain text, and peekBody reads at
            // most 200 bytes without consuming the response, so the app still receives the full
            // body.
            sent.add(URLDecoder.decode(chain.request().url().toString(), "UTF-8") + " " + body.readUtf8()
                    + " -> " + r.peekBody(200).string());
            return r;
        }).build());
    }

    @After
    public void tearDown() {
        OkGo.getInstance().setOkHttpClient(client);
        System.clearProperty("app.server");
        server.stop();
    }

    /**
     * Polls up to 2000 times with a 10 ms sleep, roughly 20 seconds plus looper time. Idling the
     * main looper each round runs callbacks posted to the main thread, and returning false on
     * timeout lets the caller's assertTrue fail instead of hanging.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /**
     * Removes and returns the oldest started intent not yet read, or null when none is queued.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The launcher's main screen, with what it starts on opening (permission requests) put aside. */
    private MainActivity main() {
        // setup() runs create, start and resume, so the intents fired on opening are already
        // queued when they are cleared.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    /** Picks a candidate of the keyboard's bar, scrolled into view. */
    private static void pick(ImeHost host, String word) {
        // The word must be among the current candidates. Measuring the root at 480 px wide and at
        // most 800 px high, then laying it out, binds the scrolled-to candidate's view before it
        // is picked.
        RecyclerView bar = find(host.candidateBar(), RecyclerView.class);
        bar.scrollToPosition(host.candidates().indexOf(word));
        View root = (View) host.inputView.getParent();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        host.pick(host.candidates().indexOf(word));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
        // Loads the activity class named in the intent's component, so any started intent can be
        // driven; an unknown class name throws ClassNotFoundException.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    /**
     * Without a measure and layout pass a RecyclerView creates no child views, and names() would
     * read nothing.
     */
    private static void layout(Activity a) {
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    /** The first view (depth first) that is a TextView whose text contains text, or of the class. */
    private static <T extends View> T find(View v, Object what) {
        // what is either a Class, matched by isInstance, or a String, matched by containment in a
        // TextView's text; each node is checked before its children, so the outermost match wins.
        if (what instanceof Class ? ((Class<?>) what).isInstance(v)
                : v instanceof TextView && ((TextView) v).getText().toString().contains((String) what)) {
            return (T) v;
        }
        // Non-group views fail the loop condition at once, so leaves end the recursion.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The adapter appears once data has arrived. The await result is ignored, so if no adapter is
     * ever set the view is still laid out and the caller's own assertions fail later.
     */
    private static RecyclerView list(Activity a) throws InterruptedException {
        RecyclerView r = find(a.getWindow().getDecorView(), RecyclerView.class);
        await(() -> r.getAdapter() != null);
        layout(a);
        return r;
    }

    /**
     * Reads only rows that are laid out, meaning those fitting in the 800 px window; rows without
     * a view with this id are skipped.
     */
    private static List<String> names(RecyclerView r, int id) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < r.getChildCount(); i++) {
            TextView t = r.getChildAt(i).findViewById(id);
            if (t != null) {
                names.add(t.getText().toString());
            }
        }
        return names;
    }

    /**
     * Triggering IME_ACTION_SEARCH runs the field's editor-action handling, as pressing the
     * keyboard's search key does.
     */
    private static void search(SearchView view, String text) {
        view.edit_search.setText(text);
        view.edit_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void shoppingTabOpensSearchAndLoginReloadsTheShopPage() throws Exception {
        MainActivity main = main();
        View page = main.getSupportFragmentManager().findFragmentByTag("coupon").getView();
        page.findViewById(R.id.layout_search).performClick();
        assertEquals(GoodSearchActivity.class.getName(), next().getComponent().getClassName());
        TextView shop = find(page, "点击登录");
        // ARouter keeps the context of the first test's application in a static.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
        shop.performClick();
        Intent[] started = new Intent[1];
        // The login screen is started asynchronously, so the intent is polled for.
        assertTrue(await(() -> (started[0] = next()) != null));
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
        LoginEvent login = new LoginEvent();
        login.uid = "1001";
        // The label is asserted immediately after post(), so the page updates during the post call
        // on this thread.
        EventBus.getDefault().post(login);
        assertEquals("商城服务在此不可用", shop.getText().toString());
    }

    @Test
    public void goodsSearchKeepsNewestHistoryAndOpensTheList() throws Exception {
        ActivityController<GoodSearchActivity> c = Robolectric.buildActivity(GoodSearchActivity.class).setup();
        GoodSearchActivity a = c.get();
        SearchView box = a.findViewById(R.id.view_goods_search);
        // A blank query starts no list screen.
        search(box, "  ");
        assertNull(next());
        for (int i = 1; i <= 21; i++) {
            search(box, "词" + i);
            Intent list = next();
            assertEquals("词" + i, list.getStringExtra(ConstantValues.KEY_SEARCH));
            // Pausing and resuming between searches makes the screen reload its history.
            c.pause().resume();
        }
        // After 21 searches the cap of 20 keeps the newest first, from 词21 down to 词2 with 词1
        // dropped. Searching 词5 again leaves that order unchanged, so a repeated word is neither
        // moved nor duplicated.
        search(box, "词5");
        c.pause().resume();
        String[] history = SPUtils.getHistoryGoodsSearch().split(",");
        assertEquals(20, history.length);
        assertEquals("词21", history[0]);
        assertEquals("词2", history[19]);
        ViewGroup hot = a.findViewById(R.id.flow_goods_hot);
        hot.getChildAt(0).performClick();
        assertEquals("无糖可乐", next().getStringExtra(ConstantValues.KEY_SEARCH));
        a.findViewById(R.id.btn_clear).performClick();
        // Clearing waits for confirmation in a dialog; its right button confirms.
        ShadowDialog.getLatestDialog().findViewById(com.common.R.id.common_dialog_right).performClick();
        assertEquals("", SPUtils.getHistoryGoodsSearch());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.flow_goods_history)).getChildCount());
    }

    @Test
    public void goodsListLoadsPagesRefreshesAndRetriesAfterAnError() throws Exception {
        // Nothing listens on port 1 of the loopback address, so the first load fails and the error
        // view with its retry control is shown.
        System.setProperty("app.server", "http://127.0.0.1:1");
        Intent intent = new Intent(app, GoodsListActivity.class).putExtra(ConstantValues.KEY_SEARCH, "爆款");
        GoodsListActivity a = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        View retry = a.findViewById(com.common.R.id.tv_click);
        assertTrue(await(() -> retry.isShown()));
        System.setProperty("app.server", server.url());
        retry.performClick();
        RecyclerView r = list(a);
        assertEquals(2, ((GridLayoutManager) r.getLayoutManager()).getSpanCount());
        GoodsListFragment f = (GoodsListFragment) a.getSupportFragmentManager().findFragmentById(R.id.layout_frame);
        // The first page holds at least 20 items, and loading more adds exactly 4, the rest of the
        // server's data.
        assertTrue(await(() -> r.getAdapter().getItemCount() >= 20));
        int first = r.getAdapter().getItemCount();
        f.onLoadMore();
        assertTrue(await(() -> r.getAdapter().getItemCount() == first + 4));
        // Scrolling to the last item lays out the end-of-list footer whose text is checked next.
        r.scrollToPosition(first + 3);
        layout(a);
        assertTrue(find(r, "没有更多数据了") != null);
        f.onRefresh();
        // A refresh replaces the list with the first page again, back to the same count.
        assertTrue(await(() -> r.getAdapter().getItemCount() == first));
    }

    @Test
    public void goodsDetailLoadsThePageAndSharesAPosterWithItsQrCode() throws Exception {
        main();
        // Registering these two packages makes both share targets count as installed.
        for (String pkg : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        Intent intent = new Intent(app, GoodsListActivity.class).putExtra(ConstantValues.KEY_SEARCH, "可乐");
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        RecyclerView r = list(list);
        r.getChildAt(0).performClick();
        Intent detail = next();
        // The note and link come from the first item's prices and the server's data.
        assertEquals("立减：￥10", detail.getStringExtra(ConstantValues.KEY_NOTE));
        String url = detail.getStringExtra(ConstantValues.KEY_STRING);
        assertTrue(url, url.startsWith(server.url() + "/go/p01"));
        LinkDeatilActivity a = (LinkDeatilActivity) start(detail).get();
        WebView web = find(a.getWindow().getDecorView(), WebView.class);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        find(a.getWindow().getDecorView(), "点击分享").performClick();
        PopupWindow popup = ReflectionHelpers.getField(a, "shareWindows");
        assertTrue(popup.isShowing());
        Bitmap qr = ReflectionHelpers.getField(a, "codeBitmap");
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // PURE_BARCODE tells the reader the image holds only the code, so no finder-pattern search
        // is needed; the decoded text must equal the page URL.
        assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px))), // a drawn code: read its grid as is
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText());
        View poster = popup.getContentView();
        // The poster is measured and laid out at 480 by 760 px so it has a size to be drawn into
        // the shared image, whose file must be non-empty.
        poster.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(760, View.MeasureSpec.EXACTLY));
        poster.layout(0, 0, 480, 760);
        poster.findViewById(R.id.llyWX).performClick();
        ShadowLooper.idleMainLooper();
        Intent wechat = next();
        assertEquals("com.tencent.mm", wechat.getPackage());
        File file = new File(((Uri) wechat.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(file.length() > 0);
        // Sharing again to the second target must produce a file of the same length as the first.
        find(a.getWindow().getDecorView(), "点击分享").performClick();
        poster.findViewById(R.id.llyQQ).performClick();
        ShadowLooper.idleMainLooper();
        Intent qq = next();
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals(file.length(), new File(((Uri) qq.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length());
    }

    /** Types the word into the keyboard's expression search (keys, then the candidate, in turns), sends it, returns cell 0. */
    private static View suggest(ImeHost host, Class<?> kind, String... keysThenWord) throws InterruptedException {
        host.ime.expressionService.setExpressMode(false);
        // Arguments come in pairs, key sequence then candidate, so their number must be even.
        for (int i = 0; i < keysThenWord.length; i += 2) {
            host.type(keysThenWord[i]);
            pick(host, keysThenWord[i + 1]);
        }
        host.press("#66");
        RecyclerView cells = ReflectionHelpers.getField(host.ime.expressionService, "listView");
        IMEExpressionAdapter adapter = (IMEExpressionAdapter) cells.getAdapter();
        // Waits until the first result's couponGoods is of the expected kind, GoodsBean or
        // CouponBean.
        assertTrue(await(() -> adapter.getItemCount() > 0 && kind.isInstance(adapter.getData().get(0).couponGoods)));
        // Without this layout findViewHolderForAdapterPosition(0) would return null.
        cells.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        cells.layout(0, 0, 480, 200);
        return cells.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void keyboardWordSuggestsGoodsOrACouponAndTheGoodsOpenGuessYouLike() throws Exception {
        ImeHost host = new ImeHost(0);
        // The two key-and-pick rounds build the word 零食, which the started intent carries as its
        // search text.
        View cell = suggest(host, GoodsBean.class, "l i n g", "零", "s h i", "食");
        assertTrue(((TextView) cell.findViewById(R.id.text_quan)).getText().toString().matches("券:\\d+元"));
        cell.performClick();
        Intent like = next();
        assertEquals("零食", like.getStringExtra(ConstantValues.KEY_SEARCH));
        GoodsBean tapped = like.getParcelableExtra(ConstantValues.KEY_OBJECT);
        GoodsLikeActivity a = (GoodsLikeActivity) start(like).get();
        List<String> shown = names(list(a), R.id.text_goodsName);
        // The screen shows the tapped goods first, followed by one other row, two in all.
        assertEquals(tapped.productName, shown.get(0));
        assertEquals(2, shown.size());
        cell = suggest(host, CouponBean.class, "s h u i g u o", "水果");
        assertEquals("领券", ((TextView) cell.findViewById(R.id.text_quan)).getText().toString());
        cell.performClick();
        Intent[] link = new Intent[1];
        // Tapping a coupon cell starts its link screen asynchronously.
        assertTrue(await(() -> (link[0] = next()) != null));
        assertEquals("每日优鲜果蔬", link[0].getStringExtra(ConstantValues.TAG));
    }

    @Test
    public void couponsListRefreshAndExchangeOpenTheLinkPage() throws Exception {
        CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
        RecyclerView r = list(a);
        // The four campaigns are shown in this order, and the same four are cached in
        // AssistHelper.couponList.
        assertEquals(Arrays.asList("美团外卖", "饿了么移动专", "滴滴顺风车", "每日优鲜果蔬"), names(r, R.id.text_name));
        assertEquals(4, AssistHelper.couponList.size());
        ((CouponListFragment) a.getSupportFragmentManager().findFragmentById(R.id.layout_frame)).onRefresh();
        // Two logged exchanges, the initial load and the refresh, show that the screen sent
        // nothing else.
        assertTrue(await(() -> sent.size() == 2));
        layout(a);
        assertEquals(4, names(r, R.id.text_name).size());
        r.getChildAt(0).findViewById(R.id.btn_exchange).performClick();
        Intent[] link = new Intent[1];
        assertTrue(await(() -> (link[0] = next()) != null));
        assertEquals(LinkDeatilActivity.class.getName(), link[0].getComponent().getClassName());
        assertEquals("美团外卖", link[0].getStringExtra(ConstantValues.TAG));
        // The exchange link of the first row points at the server's /go/ path for that campaign.
        assertTrue(link[0].getStringExtra(ConstantValues.KEY_STRING).startsWith(server.url() + "/go/19809"));
    }

    @Test
    public void minesMyOrderRowOpensTheCoupons() throws Exception {
        MainActivity main = main();
        ((TabHost) main.findViewById(com.dradenex.panda.R.id.tabhost)).setCurrentTab(4);
        ShadowLooper.idleMainLooper();
        main.findViewById(com.dradenex.panda.R.id.layout_order).performClick();
        assertEquals(CouponActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void requestAndClickArePostedWithTheirTagAndCounted() throws Exception {
        ShopSearchUtily shop = ShopSearchUtily.getInstance();
        Object[] got = new Object[1];
        List<String> posts = new ArrayList<>();
        String[] words = {"想买口红", "想买零食"};
        // Rounds 1 and 2 run searches for the two phrases; round 3 reports a click on the result
        // of the second. Each round waits until exactly n count posts are logged, so the posts go
        // out in order.
        for (int n = 1; n <= 3; n++) { // each count is posted once the one before it is counted
            if (n < 3) {
                got[0] = null;
                shop.getSearchInfo(app, words[n - 1], o -> got[0] = o);
                assertTrue(await(() -> got[0] != null));
            } else shop.handlerCouponGoods(app, got[0]);
            int want = n;
            assertTrue(await(() -> {
                posts.clear();
                for (String x : sent) {
                    String[] p = x.split(" -> ");
                    if (p[0].contains("/countShopping ")) {
                        // The request body starts after the first space of the log entry, since
                        // the decoded URL holds none.
                        JSONObject q = JSON.parseObject(p[0].substring(p[0].indexOf(' ') + 1));
                        // The count comes from the server's reply, and it rose 1, 2, 3 across all
                        // posts whatever their type or tag.
                        posts.add(q.getString("type") + " " + q.getString("tag") + " " + JSON.parseObject(p[1]).getIntValue("count"));
                    }
                }
                return posts.size() == want;
            }));
        }
        // Natural sort, so the expected list is in string order rather than send order.
        posts.sort(null);
        assertEquals(Arrays.asList("click 零食 3", "request 口红 1", "request 零食 2"), posts);
    }

    @Test
    public void keywordsPickACouponFirstThenGoodsAndCouponsByCampaignName() throws Exception {
        TagHelper tags = TagHelper.getInstance(app);
        // A phrase containing 外卖 yields type 1, while 口红 yields type 2.
        assertEquals(1, tags.featchTag("外卖的可乐").type);
        // Of the two campaign words in this phrase, the tag returned is 买菜.
        assertEquals("买菜", tags.featchTag("打车去买菜").tag);
        assertEquals("口红", tags.featchTag("想买口红").tag);
        assertEquals(2, tags.featchTag("想买口红").type);
        // A phrase without a known keyword gives null.
        assertNull(tags.featchTag("你好"));
        Object[] got = {""};
        // got starts as a non-null marker; before the coupon list is loaded the callback runs at
        // once with null.
        ShopSearchUtily.getInstance().getCouponInfo(app, "打车", o -> got[0] = o);
        assertNull(got[0]);
        AssistHelper.getCouponList(app);
        assertTrue(await(() -> AssistHelper.couponList != null));
        assertEquals(4, AssistHelper.couponList.size());
        // Once the list is cached, the callback runs synchronously with the campaign matching the
        // keyword.
        ShopSearchUtily.getInstance().getCouponInfo(app, "打车", o -> got[0] = o);
        assertEquals("19894", ((CouponBean) got[0]).campaignId);
        ShopSearchUtily.getInstance().getCouponInfo(app, "买菜", o -> got[0] = o);
        assertEquals("19896", ((CouponBean) got[0]).campaignId);
        ShopSearchUtily.getInstance().getCouponInfo(app, "外卖", o -> got[0] = o);
        // 外卖 matches either of two campaigns, so only the name pattern is checked.
        assertTrue(((CouponBean) got[0]).campaignName.matches("美团.*|饿了么移动.*"));
    }

    @Test
    public void goodsDetailNoteAndLinkFollowThePrices() {
        GoodsBean g = new GoodsBean();
        // A mobileYqfUrl of "no permission" makes the detail link fall back to mobileProductUrl.
        g.mobileYqfUrl = "no permission";
        g.mobileProductUrl = "http://shop/item";
        g.mobliePrice = 79;
        g.mobilePriceOri = 99;
        new ShoppingPresenterImpl().goGoodsDetail(app, g);
        Intent i = next();
        // 99 minus 79 gives a discount note of 20.0.
        assertEquals("立减：￥20.0", i.getStringExtra(ConstantValues.KEY_NOTE));
        assertEquals("http://shop/item", i.getStringExtra(ConstantValues.KEY_STRING));
        g.mobilePriceOri = 79;
        new ShoppingPresenterImpl().goGoodsDetail(app, g);
        // With equal prices the other note is used, showing the price itself.
        assertEquals("惊爆价 ￥：79.0", next().getStringExtra(ConstantValues.KEY_NOTE));
    }

    @Test
    public void aFailedPageClosesOnlyItsOwnLinkScreen() throws Exception {
        Intent i = new Intent(app, LinkDeatilActivity.class).putExtra(ConstantValues.KEY_STRING, server.url() + "/item/p01");
        ActivityController<LinkDeatilActivity> first = Robolectric.buildActivity(LinkDeatilActivity.class, i).setup();
        // The first link screen is stopped but stays alive, so it could react to the second one's
        // failure.
        first.pause().stop();
        LinkDeatilActivity second = Robolectric.buildActivity(LinkDeatilActivity.class,
                new Intent(i).putExtra(ConstantValues.KEY_STRING, server.url() + "/item/p99")).setup().get();
        WebView web = find(second.getWindow().getDecorView(), WebView.class);
        // Reporting a load error for the second page must finish only that screen, with a toast,
        // and leave the first open.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "gone", server.url() + "/item/p99");
        assertTrue(second.isFinishing());
        assertEquals("该商品已下架", ShadowToast.getTextOfLatestToast());
        assertFalse(first.get().isFinishing());
    }
}

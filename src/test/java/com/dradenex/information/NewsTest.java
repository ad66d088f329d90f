/*
 * Robolectric tests drive the launcher's news, video and location behaviour, along with the news
 * search, search result and article pages, against a local server started for each test. setUp
 * points the app at that server through the app.server system property and clears the stored
 * search history and the cached location; tearDown clears the property and stops the server.
 * Helpers open a tab, wait for a pager page's feed, open search by its route and type a term. The
 * tests then check started intents, views and stored history.
 */
package com.dradenex.information;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dradenex.information.UI.SearchTouTiaoActivity;
import com.dradenex.information.UI.SerachActivity;
import com.dradenex.information.bean.news.MultiNewsArticleDataBean;
import com.dradenex.information.module.news.content.NewsContentActivity;
import com.dradenex.panda.ui.MainActivity;
import com.dradenex.weather.ui.LocationHelper;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import common.support.base.adapter.BasePagerAdapter;
import common.support.constant.ConstantValues;
import common.support.utils.SPUtils;
import common.support.widget.FlowLayout;
import common.support.widget.search.SearchView;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news and video tabs with the news stand-in, news search and its result page, the article page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Started fresh for each test on port 0, so it gets a free port and tests share no server
     * state.
     */
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("app.server", server.url());
        // Empty history, so every test starts with no stored terms.
        SPUtils.setHistorySearch("");
        // Clears LocationHelper's cached fix by reflection, so the location test sees null until
        // it grants permission.
        ReflectionHelpers.setField(LocationHelper.getInstance(), "location", null);
    }

    @After
    public void tearDown() {
        System.clearProperty("app.server");
        server.stop();
    }

    /** Starts the launcher and opens the tab. */
    private Activity tab(String tag) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(com.dradenex.panda.R.id.tabhost)).setCurrentTabByTag(tag);
        // Runs the main-thread work queued by the tab switch.
        ShadowLooper.idleMainLooper();
        // Drains the intents started so far, so later getNextStartedActivity calls see only what
        // the test itself triggers.
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
        return main;
    }

    /**
     * Joins tab texts with single spaces and trims the end, e.g. three tabs give "A B C".
     */
    private static String titles(TabLayout tabs) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            b.append(tabs.getTabAt(i).getText()).append(' ');
        }
        return b.toString().trim();
    }

    /** The first title of a page's feed, once the stand-in has answered. */
    private static String feed(ViewPager pager, int page) throws InterruptedException {
        // Polls up to 1500 times at 10 ms, about 15 seconds, running main-looper work each round,
        // until the page's fragment has a list with at least one row; the sleep gives the server's
        // reply time to arrive.
        for (int i = 0; i < 1500 && (pager.getAdapter() == null || ((BasePagerAdapter) pager.getAdapter()).getItem(page).getView() == null
                || ((ListView) ((BasePagerAdapter) pager.getAdapter()).getItem(page).getView()).getCount() == 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ListView list = (ListView) ((BasePagerAdapter) pager.getAdapter()).getItem(page).getView();
        // Rows are JSON objects; returns the first row's title.
        return ((com.alibaba.fastjson.JSONObject) list.getAdapter().getItem(0)).getString("title");
    }

    @Test
    public void newsTabShowsNewsChannelsWithTheirFeedsAndOpensSearch() throws Exception {
        Activity main = tab("news");
        ViewPager pager = main.findViewById(R.id.view_pager_news);
        assertEquals("冬季流感高发 专家提醒注意防护", feed(pager, 0));
        assertEquals("推荐 科技 体育", titles(main.findViewById(R.id.tab_layout_news)));
        // feed waits for each page on its own, so page 2's list is checked as well as the first.
        assertEquals("国足公布新一期集训名单", feed(pager, 2));
        ((SearchView) main.findViewById(R.id.layout_search)).edit_search.performClick();
        assertEquals(SerachActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoTabShowsVideoChannelsWithTwoCharacterTitles() throws Exception {
        Activity main = tab("video");
        assertEquals("猫咪第一次见到雪 反应太搞笑", feed(main.findViewById(R.id.view_pager_video), 0));
        assertEquals("搞笑 美食", titles(main.findViewById(R.id.tab_layout_video)));
    }

    /** Opens news search by its route, as the keyboard's search button does. */
    private ActivityController<SerachActivity> search() {
        // Navigates by route with the application context, then builds the activity from the
        // captured intent, so the route's target class is checked too.
        ARouter.getInstance().build("/information/search_toutiao").navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SerachActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SerachActivity.class, intent).setup();
    }

    /** Types a term and presses the keyboard's search action; returns the term the started result page gets, or null. */
    private String type(ActivityController<SerachActivity> c, String term) {
        SearchView view = c.get().findViewById(R.id.view_search);
        view.setText(term);
        // Fires the search action as the keyboard would.
        view.edit_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(app).getNextStartedActivity();
        // The history views are checked after this pause and resume, so the page is expected to
        // refresh them on resume.
        c.pause().resume();
        return next == null ? null : next.getStringExtra(ConstantValues.KEY_STRING);
    }

    /**
     * Joins the shown history labels, each followed by a comma, e.g. "b,a,".
     */
    private static String shown(FlowLayout flow) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < flow.getChildCount(); i++) {
            b.append(((TextView) flow.getChildAt(i).findViewById(R.id.text_name)).getText()).append(',');
        }
        return b.toString();
    }

    @Test
    public void searchKeepsHistoryShowsHotTermsAndOpensTheResult() throws Exception {
        ActivityController<SerachActivity> c = search();
        FlowLayout history = c.get().findViewById(R.id.flow_history), hot = c.get().findViewById(R.id.flow_hot);
        // Twelve hot terms are expected.
        assertEquals(12, hot.getChildCount());
        assertEquals("美甲", type(c, "美甲"));
        assertEquals("漫威", type(c, "漫威"));
        // A blank term trims to empty, starts no page, returns null and leaves history unchanged.
        assertNull(type(c, "  "));
        // History is newest first.
        assertEquals("漫威,美甲,", shown(history));
        // Tapping a hot term starts the result page with its text and puts it at the front of
        // history.
        hot.getChildAt(0).performClick();
        assertEquals("疫情", shadowOf(app).getNextStartedActivity().getStringExtra(ConstantValues.KEY_STRING));
        c.pause().resume();
        assertEquals("疫情,漫威,美甲,", shown(history));
        c.get().findViewById(R.id.btn_clear).performClick();
        // The left button cancels, so all three entries stay; the right button later clears both
        // the views and the stored string.
        ShadowDialog.getLatestDialog().findViewById(com.common.R.id.common_dialog_left).performClick();
        assertEquals(3, history.getChildCount());
        c.get().findViewById(R.id.btn_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.common.R.id.common_dialog_right).performClick();
        assertEquals(0, history.getChildCount());
        assertEquals("", SPUtils.getHistorySearch());
    }

    @Test
    public void historyHoldsTwentyAndKeepsARepeatedTermInPlace() {
        String[] old = new String[20];
        for (int i = 0; i < 20; i++) {
            old[i] = "t" + (i + 1);
        }
        SPUtils.setHistorySearch(String.join(",", old));
        ActivityController<SerachActivity> c = search();
        // A term already stored leaves the stored order unchanged instead of moving it up.
        type(c, "t5");
        assertEquals(String.join(",", old), SPUtils.getHistorySearch());
        // A new term goes first and the oldest drops: 20 + 1 = 21 terms, t20 is removed, so index
        // 19 holds t19.
        type(c, "new");
        String[] now = SPUtils.getHistorySearch().split(",");
        assertEquals(20, now.length);
        assertEquals("new", now[0]);
        assertEquals("t19", now[19]);
        assertEquals(20, ((FlowLayout) c.get().findViewById(R.id.flow_history)).getChildCount());
    }

    @Test
    public void resultPageLoadsTheTermFromTheSearchHostAndHidesTitleBarWhenFullscreen() throws Exception {
        // Built directly with the term extra instead of through search.
        SearchTouTiaoActivity page = Robolectric.buildActivity(SearchTouTiaoActivity.class,
                new Intent(app, SearchTouTiaoActivity.class).putExtra(ConstantValues.KEY_STRING, "美甲")).setup().get();
        WebView web = page.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is the server address, a fixed path and the URI-encoded keyword.
        assertEquals(server.url() + "/12333/?keyword=" + Uri.encode("美甲"), url);
        // Fetches that URL from the server to check the served page contains the expected text.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("美甲新趋势"));
        }
        // Reads the page's private titleBar field by reflection.
        View titleBar = ReflectionHelpers.getField(page, "titleBar");
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "美甲 - 搜索");
        assertEquals("美甲 - 搜索", ((TextView) titleBar.findViewById(com.common.R.id.common_title_text)).getText().toString());
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        // A fullscreen=1 parameter in the started URL hides the title bar; without it the bar
        // stays visible.
        shadowOf(web).getWebViewClient().onPageStarted(web, url + "&fullscreen=1", null);
        assertEquals(View.GONE, titleBar.getVisibility());
    }

    @Test
    public void articlePageShowsTheArticleAndOpensSearch() {
        MultiNewsArticleDataBean item = new MultiNewsArticleDataBean();
        item.source = "新华社";
        item.article_url = server.url() + "/news/article/n02";
        // launch takes no context, and the test expects the new-task flag on the intent it starts.
        NewsContentActivity.launch(item);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        NewsContentActivity page = Robolectric.buildActivity(NewsContentActivity.class, intent).setup().get();
        assertEquals("新华社", ((TextView) page.findViewById(com.common.R.id.common_title_text)).getText().toString());
        // The article fragment's root view is the WebView that loads the article URL.
        WebView web = (WebView) page.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals(item.article_url, shadowOf(web).getLastLoadedUrl());
        page.findViewById(com.common.R.id.common_title_right_icon).performClick();
        assertEquals(SerachActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenAsksForLocationOrCachesTheDevicesLocation() {
        // Without the permission granted, the first launch requests fine location and caches
        // nothing.
        Activity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Arrays.asList(shadowOf(first).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertNull(LocationHelper.getInstance().getLocation());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // After the grant and a last-known GPS fix, the second launch caches that fix.
        Activity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(116.4, LocationHelper.getInstance().getLocation().longitude, 1e-6);
        assertEquals(39.9, LocationHelper.getInstance().getLocation().latitude, 1e-6);
        // Passes when no request was made or when the request leaves out fine location.
        assertTrue(shadowOf(second).getLastRequestedPermission() == null || !Arrays.asList(shadowOf(second)
                .getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }
}

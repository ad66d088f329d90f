/*
 * Drives the keyboard's popups and settings through ImeHost and checks what reaches the engine and
 * the editor. Before each test, setUp resets Settings and the cached config, because both are held
 * statically. Popups are reached through the PopupWindow fields of their helpers and laid out by
 * hand at 480 by 700. Their items are tapped by text or by adapter position, and each tap is
 * followed by ImeHost.layout. Tests that need a server start a StubServer, point the app.server
 * property at it and clear both in finally, polling with waitFor while the main looper runs.
 */
package com.dradenex.myinput.pinyin;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.helper.InputEveryStatusMananger;
import com.dradenex.myinput.pinyin.helper.InputMethodPopHelper;
import com.dradenex.myinput.pinyin.inputmode.ModeItem;
import com.dradenex.myinput.pinyin.symbolkb.SymbolItem;
import com.dradenex.myinput.pinyin.symbolkb.SymbolKBHelper;
import com.dradenex.myinput.pinyin.utils.DownLoadUtils;
import com.dradenex.myinput.pinyin.widiget.popwindows.SettingModeAdapter;
import com.dradenex.myinput.popwindow.candidate.MoreCandidateWindowProxy;
import com.dradenex.myinput.popwindow.candidate.MoreCandidatesPanelView;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.lib.pinyincore.PinyinCore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import common.support.base.BaseApp;
import common.support.utils.ConfigUtils;
import common.support.utils.SPUtils;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Modes, symbols, more candidates, traditional, fuzzy, cloud, emoji and dictionaries, from the keyboard. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardModesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        Settings.releaseInstance();
        // With this field nulled, the cloud and dictionary tests wait until ConfigUtils.getConfig
        // is non-null again before typing.
        ReflectionHelpers.setStaticField(ConfigUtils.class, "config", null);
    }

    /** The keyboard's window is on screen (Robolectric cannot show an input method window). */
    private static ImeHost shown(ImeHost h) {
        // Copies the dialog window's decor view into the service window's mDecor field; each test
        // that opens InputMethodPopHelper's popups calls this first.
        ReflectionHelpers.setField(h.ime.getWindow(), "mDecor", h.ime.getWindow().getWindow().getDecorView());
        return h;
    }

    /**
     * Gives v a fixed 480 by 700 frame so its lists bind view holders; items that are not laid out
     * have none to tap.
     */
    private static View lay(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 700);
        return v;
    }

    private static View popup(Object owner, String field) {
        PopupWindow window = ReflectionHelpers.getField(owner, field);
        // Fails with the field name as its message when the tap before did not open the popup.
        assertTrue(field, window.isShowing());
        return lay(window.getContentView());
    }

    private static void tap(ImeHost h, View v) {
        v.performClick();
        h.layout();
    }

    private static void tap(ImeHost h, RecyclerView list, int position) {
        tap(h, list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The view showing this text; in a list, its whole row. */
    private static View find(View v, String text) {
        // Text is trimmed before it is compared, so a label padded with spaces still matches; the
        // search is depth-first and the first match wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            View row = v;
            // Climbs to the child directly under a RecyclerView, so a list item returns its
            // clickable row; outside a list the TextView itself comes back.
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            return row.getParent() instanceof RecyclerView ? row : v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static List<JavaCandidateData> words(RecyclerView list) {
        // The candidate panel's adapter keeps its words in a field named symbolItems, holding
        // JavaCandidateData.
        return ReflectionHelpers.getField(list.getAdapter(), "symbolItems");
    }

    private static boolean engineHas(String word) {
        // Reads the engine's own candidate list rather than the bar, so it sees a word as soon as
        // the engine holds it.
        for (int i = 0; i < IMCoreService.getCandCount(); i++) {
            if (word.equals(IMCoreService.getCandString(i).m_text)) {
                return true;
            }
        }
        return false;
    }

    private static RecyclerView modes(ImeHost h) {
        // Taps the keyboard-mode button on the toolbar, then returns the list inside the popup it
        // opened.
        tap(h, h.inputView.findViewById(R.id.clickJianPanLayout));
        return popup(InputMethodPopHelper.getInstance(), "keyBoardModePopupWindow").findViewById(R.id.inputModeRv);
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls at most 400 times with 50 ms sleeps, about 20 s, and runs the main looper each
        // time so callbacks posted by background work are handled. On timeout it returns quietly
        // and leaves the assertion after it to fail.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void modePickSwitchesLayoutAndEngineAndIsKept() {
        ImeHost h = shown(new ImeHost(KeyBoardMode.QUERTY_KEYBOARD_MODE));
        RecyclerView modes = modes(h);
        // Position 0 of the five modes is the nine-key layout; position 3 is a mode in which "h s"
        // composes letters with no candidates.
        assertEquals(5, modes.getAdapter().getItemCount());
        tap(h, modes, 0);
        assertEquals(R.xml.skb_t9, h.ime.mSkbContainer.getSkbLayout());
        // The choice is kept under KEYBOARD_MODE, so the layout survives the new start of input
        // below.
        assertEquals(KeyBoardMode.T9_KEYBOARD_MODE, SPUtils.get(RuntimeEnvironment.getApplication(), "KEYBOARD_MODE", -1));
        h.type("6 4 4 2 6");
        assertEquals("你好", h.candidates().get(0));
        h.ime.onStartInputView(new EditorInfo(), false);
        assertEquals(R.xml.skb_t9, h.ime.mSkbContainer.getSkbLayout());
        // modes(h) taps the toolbar button again to reopen the list for the second pick.
        tap(h, modes(h), 3);
        h.type("h s");
        assertEquals("hs", h.composing());
        assertTrue(h.candidates().isEmpty());
    }

    @Test
    public void symbolPanelCommitsAndKeepsRecentFirst() {
        ImeHost h = new ImeHost(KeyBoardMode.QUERTY_KEYBOARD_MODE);
        h.press("符");
        SymbolKBHelper symbols = SymbolKBHelper.getInstance();
        View panel = popup(symbols, "symbolPop");
        RecyclerView grid = panel.findViewById(R.id.symbolRv);
        // Selects the 数学 category in the left list; the sign at index 3 is remembered before the
        // grid is paged.
        tap(h, find(panel.findViewById(R.id.leftSymbolRv), "数学"));
        List<SymbolItem> math = ReflectionHelpers.getField(grid.getAdapter(), "symbolItems");
        String sign = math.get(3).getLabel();
        // btn_down pages the grid and enables btn_up; the grid is then scrolled back to index 3
        // and laid out so that item has a view holder.
        tap(h, panel.findViewById(R.id.btn_down));
        assertTrue(panel.findViewById(R.id.btn_up).isEnabled());
        grid.scrollToPosition(3);
        lay(panel);
        // With the lock untouched, committing one symbol closes the panel.
        tap(h, grid, 3);
        assertEquals(sign, h.text());
        assertFalse(symbols.isShowing());
        h.press("符");
        panel = popup(symbols, "symbolPop");
        List<SymbolItem> common = ReflectionHelpers.getField(((RecyclerView) panel.findViewById(R.id.symbolRv)).getAdapter(), "symbolItems");
        // On reopening, the first item of the grid is the sign just used, so recent symbols come
        // first.
        assertEquals(sign, common.get(0).getLabel());
    }

    @Test
    public void moreCandidatesPanelCommitsAndCloses() {
        ImeHost h = new ImeHost(KeyBoardMode.QUERTY_KEYBOARD_MODE);
        h.type("n i");
        int onBar = h.candidates().size();
        // ∨ on the candidate bar opens the expanded panel, reached afterwards as a
        // MoreCandidateWindowProxy in candidateWindow.
        tap(h, find(h.candidateBar(), "∨"));
        MoreCandidateWindowProxy more = (MoreCandidateWindowProxy) h.ime.candidateWindow;
        assertTrue(more.isShowing());
        lay(more._moreCandidatePanelView);
        RecyclerView all = more._moreCandidatePanelView.candidatesRecyView;
        // The panel holds more words than the bar showed and has a non-empty syllable column.
        assertTrue(all.getAdapter().getItemCount() > onBar);
        assertTrue(more._moreCandidatePanelView.syllableRecyView.getAdapter().getItemCount() > 0);
        String word = words(all).get(2).m_text;
        tap(h, all, 2);
        assertEquals(word, h.text());
        assertFalse(more.isShowing());
    }

    /** In landscape, scrolling to the end loads the next batch, and each candidate keeps one layout entry. */
    @Test
    @Config(qualifiers = "land")
    public void moreCandidatesLoadedInLandscapeKeepTheirLayout() {
        ImeHost h = new ImeHost(KeyBoardMode.QUERTY_KEYBOARD_MODE);
        h.type("y");
        tap(h, find(h.candidateBar(), "∨"));
        MoreCandidatesPanelView panel = ((MoreCandidateWindowProxy) h.ime.candidateWindow)._moreCandidatePanelView;
        RecyclerView all = panel.candidatesRecyView;
        int first = words(all).size();
        // The listener is called directly with SCROLL_STATE_IDLE after the list is scrolled to the
        // last loaded word and laid out.
        all.scrollToPosition(first - 1);
        lay(all);
        RecyclerView.OnScrollListener scroll = ReflectionHelpers.getField(panel, "onScrollListener");
        scroll.onScrollStateChanged(all, RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(words(all).size() > first);
        // mItems is the adapter's list of layout entries; its size must equal the word count, so
        // the load adds exactly one entry per new word.
        List<?> layout = ReflectionHelpers.getField(all.getAdapter(), "mItems");
        assertEquals(words(all).size(), layout.size());
    }

    @Test
    public void traditionalTileGivesTraditionalCandidates() {
        ImeHost h = shown(new ImeHost(KeyBoardMode.QUERTY_KEYBOARD_MODE));
        tap(h, h.inputView.findViewById(R.id.clickSettingLayout));
        // The 繁体 tile switches output to traditional characters; shu then offers 屬 and not the
        // simplified 属.
        tap(h, find(popup(InputMethodPopHelper.getInstance(), "settingPopupWindow"), "繁体"));
        h.type("n i m e n");
        assertEquals("你們", h.candidates().get(0));
        h.pick(0);
        assertEquals("你們", h.text());
        h.type("s h u");
        assertTrue(h.candidates().contains("屬"));
        assertFalse(h.candidates().contains("属"));
    }

    @Test
    public void correctionReadsTwoSwappedLettersOnlyWhileOn() {
        ImeHost h = new ImeHost(KeyBoardMode.QUERTY_KEYBOARD_MODE);
        h.type("z h n o g");
        // zhnog composes zhong while correction is on, its two swapped letters read in order.
        assertEquals("zhong", h.composing());
        h.pick(0);
        assertEquals("中", h.text());
        SPUtils.put(RuntimeEnvironment.getApplication(), "KEY_SETTING_SWITCH_ERRORCORRECT", false);
        // The switch is read again at the next start of input, so onStartInputView follows the
        // change.
        h.ime.onStartInputView(new EditorInfo(), false);
        h.type("m n i g");
        assertFalse(h.composing().equals("ming"));
    }

    @Test
    public void fuzzyPairsFromSettingsReachTheEngine() {
        // Both preferences are written before ImeHost is built, so the service has them when it
        // starts; with data value 1, zidao gives 知道.
        SPUtils.put(RuntimeEnvironment.getApplication(), "KEY_SETTING_SWITCH_FUZZY_SYLLABLES", true);
        SPUtils.put(RuntimeEnvironment.getApplication(), "KEY_SETTING_FRZZY_SYLLABLES_DATA", 1);
        ImeHost h = new ImeHost(KeyBoardMode.QUERTY_KEYBOARD_MODE);
        h.type("z i d a o");
        assertEquals("知道", h.candidates().get(0));
        h.pick(0);
        SPUtils.put(RuntimeEnvironment.getApplication(), "KEY_SETTING_SWITCH_FUZZY_SYLLABLES", false);
        // After the switch is turned off, a new start of input is needed before zidao stops giving
        // 知道.
        h.ime.onStartInputView(new EditorInfo(), false);
        h.type("z i d a o");
        assertFalse(h.candidates().contains("知道"));
    }

    @Test
    public void cloudAnswersJoinCandidatesAndPredictions() throws Exception {
        StubServer server = StubServer.start(0);
        // The property points the app at the stub for this test only; finally clears it, so later
        // tests do not reach the stopped server.
        System.setProperty("app.server", server.url());
        try {
            ImeHost h = new ImeHost(KeyBoardMode.QUERTY_KEYBOARD_MODE);
            waitFor(() -> ConfigUtils.getConfig() != null);
            h.type("x i o n g m a o s h u r u f a");
            String local = h.candidates().get(0);
            ComposingView floating = ReflectionHelpers.getField(h.ime, "mComposingView");
            // The view keeps a reply to the previous keystroke, which the engine dropped as the
            // next one came; the reply to the whole input has come once the engine holds the word.
            waitFor(() -> "熊猫输入法".equals(floating.getCloudResult()) && engineHas("熊猫输入法"));
            assertEquals("熊猫输入法", floating.getCloudResult());
            // The cloud word does not push aside the local first candidate on the bar, so it is
            // looked for in the expanded panel.
            assertEquals(local, h.candidates().get(0));
            tap(h, find(h.candidateBar(), "∨"));
            RecyclerView all = ((MoreCandidateWindowProxy) h.ime.candidateWindow)._moreCandidatePanelView.candidatesRecyView;
            int at = -1;
            // Keeps the last index that holds the word, or -1 if none does.
            for (int i = 0; i < words(all).size(); i++) {
                at = "熊猫输入法".equals(words(all).get(i).m_text) ? i : at;
            }
            all.scrollToPosition(at);
            lay(all);
            tap(h, find(all, "熊猫输入法"));
            assertEquals("熊猫输入法", h.text());
            InputEveryStatusMananger status = InputEveryStatusMananger.getInstance();
            h.type("n i h a o");
            h.pick(0);
            // Picking a word sends a cloud prediction request; once a response is counted, the
            // same input and pick show 世界 among the predictions.
            waitFor(() -> status.cloudAssociateResponseCount > 0);
            h.type("n i h a o");
            h.pick(0);
            assertTrue(h.candidates().contains("世界"));
        } finally {
            System.clearProperty("app.server");
            server.stop();
        }
    }

    @Test
    public void emojiModeFromTheGridOffersEmojiForTypedWordsAndThePickIsSent() {
        ImeHost h = shown(new ImeHost(KeyBoardMode.QUERTY_KEYBOARD_MODE));
        View bar = h.inputView.findViewById(R.id.emoji_widget);
        assertFalse(bar.getVisibility() == View.VISIBLE);
        tap(h, h.inputView.findViewById(R.id.clickSettingLayout));
        Object grid = ReflectionHelpers.getField(InputMethodPopHelper.getInstance(), "settingPopupWindow");
        SettingModeAdapter adapter = ReflectionHelpers.getField(grid, "inputModeAdapter");
        List<ModeItem> tiles = adapter.getData();
        // Checks the tile order by engine type, so the tap by text below is known to land on the
        // emoji tile at index 1.
        assertEquals("setting_emoji", tiles.get(1).getEngineType());
        assertEquals("setting_sound_vibrate", tiles.get(5).getEngineType());
        tap(h, find(popup(InputMethodPopHelper.getInstance(), "settingPopupWindow"), "emoji模式"));
        // 文字转表情 in the emoji popup turns the mode on, which selects tile 1 and shows the bar.
        tap(h, find(popup(grid, "emojiModeSelectPopWindow"), "文字转表情"));
        assertTrue(tiles.get(1).isSelected());
        assertEquals(View.VISIBLE, bar.getVisibility());
        h.type("g a o x i n g");
        h.pick(0);
        // Reports the cursor moving from 0..0 to 2..2 past the two committed characters with no
        // composing span, and the bar then offers emoji for that text.
        h.ime.onUpdateSelection(0, 0, 2, 2, -1, -1);
        tap(h, find(bar, "😃"));
        assertEquals("😃", h.text());
    }

    @Test
    public void aWordsOwnEmojiComesBeforeThoseOfItsCharacters() {
        // Turned on through Settings before the service starts, so no popup is needed; after 你好
        // the bar has 👋 to tap.
        Settings.setting("setting_emoji", true);
        ImeHost h = new ImeHost(KeyBoardMode.QUERTY_KEYBOARD_MODE);
        View bar = h.inputView.findViewById(R.id.emoji_widget);
        h.type("n i h a o");
        h.pick(0);
        h.ime.onUpdateSelection(0, 0, 2, 2, -1, -1);
        tap(h, find(bar, "👋"));
        assertEquals("👋", h.text());
    }

    @Test
    public void symbolKeyByLanguageAndLock() {
        ImeHost h = new ImeHost(KeyBoardMode.QUERTY_KEYBOARD_MODE);
        h.press("符");
        View panel = popup(SymbolKBHelper.getInstance(), "symbolPop");
        RecyclerView grid = panel.findViewById(R.id.symbolRv);
        List<SymbolItem> shown = ReflectionHelpers.getField(grid.getAdapter(), "symbolItems");
        String two = shown.get(0).getLabel() + shown.get(1).getLabel();
        // After unlockIv is tapped the panel stays open across commits, so two taps commit two
        // symbols in a row.
        tap(h, panel.findViewById(R.id.unlockIv));
        tap(h, grid, 0);
        tap(h, grid, 1);
        assertEquals(two, h.text());
        tap(h, panel.findViewById(R.id.back));
        assertFalse(SymbolKBHelper.getInstance().isShowing());
        // In English mode the 符 key switches to the skb_symbol layout instead of opening the
        // panel.
        h.type("中/英 符");
        assertEquals(R.xml.skb_symbol, h.ime.mSkbContainer.getSkbLayout());
        assertFalse(SymbolKBHelper.getInstance().isShowing());
    }

    @Test
    public void traditionalRefusedWhileEmojiModeOn() {
        Settings.setting("setting_emoji", true);
        ImeHost h = shown(new ImeHost(KeyBoardMode.QUERTY_KEYBOARD_MODE));
        tap(h, h.inputView.findViewById(R.id.clickSettingLayout));
        tap(h, find(popup(InputMethodPopHelper.getInstance(), "settingPopupWindow"), "繁体"));
        // The refusal shows only as this toast, and the candidates stay simplified.
        assertEquals("emoji模式开启状态下不支持简繁体", ShadowToast.getTextOfLatestToast());
        h.type("n i m e n");
        assertEquals("你们", h.candidates().get(0));
    }

    @Test
    public void newerDictionariesAreFetchedAndReloaded() throws Exception {
        // These statics outlive each test and are reset; the test then waits for isNeedUpdateDict
        // to reach 2 and the other flags to become true.
        BaseApp.isNeedUpdateDict = 0;
        BaseApp.isNeedUpdateEmoji = BaseApp.isNeedUpdateBanDic = BaseApp.isNeedUpdateCityDic = DownLoadUtils.isStart = false;
        StubServer server = StubServer.start(0);
        System.setProperty("app.server", server.url());
        try {
            RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = tmp.newFolder("lib").getPath();
            ImeHost h = new ImeHost(KeyBoardMode.QUERTY_KEYBOARD_MODE);
            waitFor(() -> ConfigUtils.getConfig() != null);
            h.type("m i n g a n");
            assertTrue(h.candidates().contains("敏感"));
            // Hiding the window starts the dictionary fetch.
            h.ime.onWindowHidden();
            waitFor(() -> BaseApp.isNeedUpdateDict == 2 && BaseApp.isNeedUpdateEmoji);
            // ban and city dictionaries wait while another one downloads: the next hide fetches them
            java.util.concurrent.Callable<Boolean> rest = () -> BaseApp.isNeedUpdateBanDic && BaseApp.isNeedUpdateCityDic;
            // At most two more hides are tried, each waiting up to about 20 s.
            for (int i = 0; i < 2 && !rest.call(); i++) {
                h.ime.onWindowHidden();
                waitFor(rest);
            }
            assertTrue(rest.call());
            // a hide while the city dictionary was still coming fetches it once more, removing city.dat first
            waitFor(() -> !DownLoadUtils.isStart && new java.io.File(IMCoreService.getIMCoreFolder(), "city.dat").exists());
            // After onStartInput, the assertions expect the fetched dictionaries to be in use: new
            // words are offered and 敏感 is gone.
            h.ime.onStartInput(new EditorInfo(), false);
            h.type("q i l i n q u a n");
            assertEquals("麒麟拳", h.candidates().get(0));
            h.pick(0);
            h.type("w a n g f u j i n g");
            assertEquals("王府井", h.candidates().get(0));
            h.pick(0);
            h.type("m i n g a n");
            assertFalse(h.candidates().contains("敏感"));
            assertEquals("🦄", PinyinCore.CoreConvertTextToEmoji("麒麟拳")[0]);
        } finally {
            System.clearProperty("app.server");
            server.stop();
        }
    }
}

/*
 * Keeps one input session in static fields, which the public methods that touch them read and
 * change under the class lock. CoreInit3 fills the shared syllable, word and emoji tables once,
 * then reads the folder's user, hot, city, ban and emoji files. Each accepted key is appended to
 * raw, and rebuild() recomputes the candidates for the keys after used: segment() splits them into
 * tokens, words are matched by aligned() and fit(), and sentence() and chars() add a greedy
 * sentence and single characters. CoreSelectCandidate advances used until every key is converted;
 * commit() then learns the word and the pair with the previous result and raises canSend, and
 * recommend() can fill the list with predictions (recMode) until the next key.
 */
package com.lib.pinyincore;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

import common.support.utils.Logger;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Pinyin engine in plain Java. Syllable -> characters comes from pinyin4j's hanzi -> pinyin table,
 * words from words.txt plus what the user commits (saved by CoreSaveDict). Keyboard type 0 takes
 * the letters a-z, type 1 (T9) the digits '2'-'9'; 39 separates syllables, 8 deletes. Type 3
 * (strokes) takes STROKES and type 4 (wubi) a-z, type 2 (handwriting) no key: no served package
 * holds their tables, so they give no candidates.
 */
public class PinyinCore {
    private static final String TAG = "PinyinCore";
    /** Most common characters, most frequent first; the rest follow by GB2312 level, then code point. */
    private static final String COMMON = "的一是不了在人有我他这个们中来上大为和国地到以说时要就出会可也你对生能而子那得于着下自之年过发后作里"
            + "用道行所然家种事成方多经么去法学如都同现当没动面起看定天分还进好小部其些主样理心她本前开但因只从想实"
            + "日军者意无力它与长把机十民第公此已工使情明性知全三又关点正业外将两高间由问很最重并物手应战向头文体政"
            + "美相见被利什二等产或新己制身果加西斯月话合回特代内信表化老给世位次度门任常先海通教儿原东声提立及比员"
            + "解水名真论处走义各入几口认条平系气题活尔更别打女变四神总何电数安少报才结反受目太量再感建务做接必场件"
            + "计管期市直德资命山金指克许统区保至队形社便空决治展马科司五基眼书非则听白却界达光放强即像难且权思王象"
            + "完设式色路记南品住告类求据程北边死张该交规万取拉格望觉术领共确传师观清今切院让识候带导争运笑飞风步改"
            + "收根干造言联持组每济车亲极林服快办议往元英士证近失转夫令准布始怎呢存未远叫台单影具罗字爱击流备兵连调"
            + "深商算质团集百需价花党华城石级整府离况亚请技际约示复病息究线似官火断精满支视消越器容照须九增研写称企"
            + "八功吗包片史委乎查轻易早曾除农找装广显吧阿李标谈吃图念六引历首医局突专费号尽另周较注语仅考落青随选列"
            + "武红响虽推势参希古众构房半节土投某案黑维革划敌致陈律足态护七兴派孩验责营星够章音跟志底站严巴例防族供"
            + "效续施留讲型料终答紧黄绝奇察母京段依批群项故按河米围江织害斗双境客纪采举杀攻父苏密低朝友诉止细愿千值"
            + "仍男钱破网热助倒育属坐帝限船脸职速刻乐否刚威毛状率甚独球般普怕弹校苦创假久错承印晚兰试股拿脑预谁益阳"
            + "若哪微尼继送急血惊伤素药适波夜省初喜卫源食险待述陆习置居劳财环排福纳欢雷警获模充负云停木游龙树疑层冷"
            + "洲冲射略范竟句室异激汉村哈策演简卡罪判担州静退既衣您宗积余痛检差富灵协角占配征修皮挥胜降阶审沉坚善妈"
            + "刘读啊超免压银买皇养伊怀执副乱抗犯追帮宣佛岁航优怪香著田铁控税左右份穿艺背阵草脚概恶块顿敢守酒岛托央"
            + "户烈洋哥索胡款靠评版宝座释景顾弟登货互付伯慢欧换闻危忙核暗姐介坏讨丽良序升监临亮露永呼味野架域沙掉括"
            + "舰鱼杂误湾吉减编楚肯测败屋跑梦散温困剑渐封救贵枪缺楼县尚毫移娘朋画班智亦耳恩短掌恐遗固席松秘谢鲁遇康"
            + "虑幸均销钟诗藏赶剧票损忽巨炮旧端探湖录叶春乡附吸予礼港雨呀板庭妇归睛饭额含顺输摇招婚脱补谓督毒油疗旅"
            + "泽材灭逐莫笔亡鲜词圣择寻厂睡博勒烟授诺伦岸奥唐卖俄炸载洛健堂旁宫喝借君禁阴园谋宋避抓荣姑孙逃牙束跳顶"
            + "哦嗯嘛啦呵哟喂嘿哇饿累聊玩拜帅棒爽乖萌嗨";
    /**
     * Keypad digit of each letter, indexed by letter - 'a'; z gives 9.
     */
    private static final String T9 = "22233344455566677778889999";
    /**
     * Initials that fuzzy can merge, in pairs; pair k/2 is switched on by bit k/2 of fuzzy, from
     * zh/z at bit 0 to f/h at bit 6.
     */
    private static final String[] FUZZY_INI = {"zh", "z", "ch", "c", "sh", "s", "g", "k", "l", "n", "r", "l", "f", "h"};
    /**
     * Finals in pairs, switched on by bits 9 to 13 of fuzzy, an/ang at bit 9 up to uan/uang at bit
     * 13.
     */
    private static final String[] FUZZY_FIN = {"an", "ang", "en", "eng", "in", "ing", "ian", "iang", "uan", "uang"};
    /** Stroke keys: 横竖撇点折 as 1-5 or as their initials. */
    private static final String STROKES = "12345hspnz";
    private static final byte[] KEY = {'P', 'i', 'n', 'y', 'i', 'n', 'C', 'o', 'r', 'e', '-', 'C', 'l', 'o', 'u', 'd'};
    /**
     * Indexed by a candidate's src: 0 words.txt, characters and predictions, 1 learned or
     * user-file words, 2 cloud, 3 hot words, 4 city words.
     */
    private static final String[] DICT_NAMES = {"sys", "user", "cloud", "hot", "city"};
    /**
     * Token kinds: FULL a whole syllable, PART the start of one (only at the end of the keys),
     * INIT exactly a syllable's initial, LIT one key that fits nothing, FIX a syllable chosen with
     * CoreSelectPinyin.
     */
    private static final int FULL = 0, PART = 1, INIT = 2, LIT = 3, FIX = 4;
    /**
     * Costs of FULL, PART, INIT and LIT tokens; segment() keeps the cheapest split, so fewer and
     * fuller syllables win: xian as one FULL (10) beats xi + an (20).
     */
    private static final int[] TOKEN_COST = {10, 12, 15, 100};
    /**
     * A reading or a key string without one of these letters is never taken as a syllable.
     */
    private static final Pattern VOWEL = Pattern.compile("[aeiouv]");

    /**
     * Syllable to its characters; each long is rank << 16 | char, sorted ascending, so the most
     * common character comes first and (char) v gives it back.
     */
    private static final Map<String, long[]> SYL = new HashMap<>();
    /**
     * Words of every source; order is the list size when a word was created and breaks ties in
     * BY_USE.
     */
    private static final List<Phrase> PHRASES = new ArrayList<>();
    /**
     * The same words keyed by pinyin, tab, text, so adding a word twice returns the first copy.
     */
    private static final Map<String, Phrase> PHRASE_KEYS = new HashMap<>();
    /**
     * Committed text to the texts committed right after it, with counts; saved as n lines.
     */
    private static final Map<String, Map<String, Integer>> NEXT = new HashMap<>();
    /**
     * Cloud predictions keyed by simplified preceding text, replaced whole by
     * CoreSetCloudAssociativeResults.
     */
    private static final Map<String, List<String>> CLOUD_NEXT = new HashMap<>();
    /**
     * Texts never offered as candidates or predictions.
     */
    private static final Set<String> BANNED = new HashSet<>();
    /**
     * Text to its emoji and emoji to its texts, in insertion order so the first value stays the
     * first choice.
     */
    private static final Map<String, List<String>> EMOJI = new LinkedHashMap<>(), EMOJI_TEXT = new LinkedHashMap<>();
    /**
     * Rows of emoji.txt, kept so every rebuild of the emoji tables starts from them.
     */
    private static final List<String[]> BASE_EMOJI = new ArrayList<>();
    /**
     * Key codes of whole syllables, of their proper prefixes and of their initials for the
     * keyboard in codeType; built by codes().
     */
    private static final Set<String> FULL_CODES = new HashSet<>(), PART_CODES = new HashSet<>(), INIT_CODES = new HashSet<>();
    /**
     * More uses first, then the word created earlier.
     */
    private static final Comparator<Phrase> BY_USE = (a, b) -> a.freq != b.freq ? b.freq - a.freq : a.order - b.order;

    private static JavaCloudClientAgent agent;
    private static String folder;
    /**
     * used counts the keys of raw already converted by chosen; ziBegin is the index of the first
     * single-character candidate; codeType is the keyboard the code sets were built for, -1 before
     * the first build.
     */
    private static int kbType, codeType = -1, fuzzy, lastError, lastDel, used, ziBegin;
    /**
     * latin shows the keys as typed (English mode or an uppercase key); swapped marks keys
     * rewritten by correctSwap; recMode means cands holds predictions.
     */
    private static boolean english, trad, canSend, recMode, cloudAsked, latin, correct, swapped;
    /**
     * Every accepted key, apostrophes included; used and fixEnd are indexes into it.
     */
    private static final StringBuilder raw = new StringBuilder();
    /**
     * Candidates chosen for the front of raw, in order; each keeps in from the used value before
     * it.
     */
    private static final List<Cand> chosen = new ArrayList<>();
    /**
     * T9 syllables chosen with CoreSelectPinyin; fixEnd holds, at the same index, the raw index
     * where each ends.
     */
    private static final List<String> fixSyl = new ArrayList<>();
    private static final List<Integer> fixEnd = new ArrayList<>();
    private static List<Cand> cands = new ArrayList<>();
    private static List<Tok> toks = new ArrayList<>();
    private static String[] pyArr = new String[0];
    /**
     * p is raw after used, perhaps rewritten by correctSwap, and every token and candidate
     * position indexes into it; result is the last committed text, before the text ahead of the
     * cursor.
     */
    private static String p = "", result, lastResult, before;
    /**
     * Set by segment(): for each position of p, the end and kind of the best first token, kind -1
     * on an apostrophe.
     */
    private static int[] tEnd, tKind;

    /**
     * One word: one syllable per character, its text, source and creation index; freq counts
     * commits and is loaded and saved with the user dictionary.
     */
    private static final class Phrase {
        final String[] py;
        final String text;
        final int src, order;
        int freq;

        Phrase(String[] py, String text, int src, int order) {
            this.py = py;
            this.text = text;
            this.src = src;
            this.order = order;
        }
    }

    /**
     * cut holds the end in p of each syllable and end how far into p the candidate converts; abbr
     * and mis only order whole-key word matches, rank orders single characters.
     */
    private static final class Cand {
        final String text;
        final String[] py;
        final int[] cut;
        final int end, type, src;
        int abbr, mis, from;
        long rank;
        boolean zi;
        Phrase phrase;

        Cand(String text, String[] py, int[] cut, int end, int type, int src) {
            this.text = text;
            this.py = py;
            this.cut = cut;
            this.end = end;
            this.type = type;
            this.src = src;
        }
    }

    /**
     * A token of p from s up to e; fix is set for FIX tokens only.
     */
    private static final class Tok {
        final int s, e, kind;
        final String fix;

        Tok(int s, int e, int kind, String fix) {
            this.s = s;
            this.e = e;
            this.kind = kind;
            this.fix = fix;
        }
    }

    // ---------------------------------------------------------------- init and dictionaries

    /**
     * keyboardType 1 is T9, 0 QWERTY; fuzzy is the fuzzy-syllable bit mask; dictFolder holds the
     * user dictionary and the downloaded ones.
     */
    public static synchronized boolean CoreInit3(JavaCloudClientAgent cloudAgent, int keyboardType, boolean correctable, int fuzzyMask, String dictFolder) {
        agent = cloudAgent;
        kbType = keyboardType;
        correct = correctable;
        fuzzy = fuzzyMask;
        // Cleared first so a call without a folder does not keep the previous one.
        folder = null;
        if (dictFolder != null && !dictFolder.isEmpty()) {
            File f = new File(dictFolder);
            // a read-only folder (such as an app's library folder) gives way to the temp folder
            if (!f.canWrite()) {
                f = new File(System.getProperty("java.io.tmpdir"), "imcore");
                f.mkdirs();
            }
            // Stored with a trailing slash, since every dictionary path is folder + name.
            folder = f.getPath() + "/";
        }
        try {
            loadTables();
        } catch (IOException e) {
            Logger.e(TAG, "dictionary not loaded: " + e);
            lastError = 1;
            return false;
        }
        loadUserDict();
        CoreReloadHotWordLib();
        CoreReloadCityDict();
        CoreReloadBanDict();
        CoreReloadEmojiDict();
        // The reloads above set lastError 2 when their files are absent; init still succeeds and
        // this clears it.
        lastError = 0;
        CoreReset();
        return true;
    }

    private static void loadTables() throws IOException {
        // The built-in tables are shared and read once; a later init reloads only the folder
        // files.
        if (!SYL.isEmpty()) return;
        Map<Character, Integer> rank = new HashMap<>();
        // A common character's rank is its COMMON index, which sorts it before every other
        // character.
        for (int i = 0; i < COMMON.length(); i++) rank.put(COMMON.charAt(i), i);
        Map<String, List<Long>> m = new HashMap<>();
        // Each line is a hex code point, a space and a parenthesized comma list of readings, each
        // ending in a tone digit; other lines are skipped.
        try (BufferedReader r = reader(PinyinHelper.class.getResourceAsStream("/pinyindb/unicode_to_hanyu_pinyin.txt"))) {
            for (String l; (l = r.readLine()) != null; ) {
                int sp = l.indexOf(" (");
                if (sp < 0 || !l.endsWith(")")) continue;
                int c = Integer.parseInt(l.substring(0, sp), 16);
                if (c < 0x4E00) continue;
                Integer k = rank.get((char) c);
                // Example: a character at COMMON index 5 gets base 5; one outside COMMON gets its
                // GB level plus its code point, so level 1 characters sort before level 2 and all
                // others after.
                long base = k == null ? gbLevel(c) + c : k;
                String[] rd = l.substring(sp + 2, l.length() - 1).split(",");
                for (int i = 0; i < rd.length; i++) {
                    // The tone digit is cut and u: becomes v, e^ becomes e, so readings that
                    // differ only in tone share one syllable.
                    String s = rd[i].substring(0, rd[i].length() - 1).replace("u:", "v").replace("e^", "e");
                    if (s.equals("none") || !VOWEL.matcher(s).find()) continue;
                    List<Long> cs = m.get(s);
                    if (cs == null) m.put(s, cs = new ArrayList<>());
                    // a reading other than the first one ranks lower
                    cs.add((base + (i == 0 ? 0 : 300)) << 16 | c);
                }
            }
        }
        // Sorting the packed longs orders by rank, then code point; the seen set keeps only the
        // best entry of a character listed twice under one syllable.
        for (Map.Entry<String, List<Long>> e : m.entrySet()) {
            List<Long> cs = e.getValue();
            Collections.sort(cs);
            Set<Character> seen = new HashSet<>();
            long[] a = new long[cs.size()];
            int n = 0;
            for (long v : cs) if (seen.add((char) v)) a[n++] = v;
            SYL.put(e.getKey(), Arrays.copyOf(a, n));
        }
        try (BufferedReader r = reader(PinyinCore.class.getResourceAsStream("words.txt"))) {
            for (String l; (l = r.readLine()) != null; ) {
                String[] f = l.split("\t");
                // Lines are pinyin with apostrophes between syllables, tab, word; phrase() drops a
                // word whose syllable count differs from its length.
                if (f.length == 2) phrase(f[0], f[1], 0);
            }
        }
        try (BufferedReader r = reader(PinyinCore.class.getResourceAsStream("emoji.txt"))) {
            for (String l; (l = r.readLine()) != null; ) BASE_EMOJI.add(l.split("\t"));
        }
        // Built from emoji.txt alone until a folder emoji file is read.
        emojiTable(null);
    }

    /** 20000 for GB2312 level 1 characters, 60000 for level 2, 100000 for the others. */
    private static int gbLevel(int c) throws IOException {
        // GB2312 characters take two GBK bytes, both from 0xA1; high bytes 0xB0-0xD7 hold level 1
        // and 0xD8-0xF7 level 2.
        byte[] b = String.valueOf((char) c).getBytes("GBK");
        int hi = b[0] & 0xFF;
        if (b.length != 2 || (b[1] & 0xFF) < 0xA1 || hi < 0xB0 || hi > 0xF7) return 100000;
        return hi <= 0xD7 ? 20000 : 60000;
    }

    private static BufferedReader reader(InputStream in) throws IOException {
        // getResourceAsStream gives null for a missing resource; this turns that into the
        // IOException that fails init.
        if (in == null) throw new FileNotFoundException("dictionary resource");
        return new BufferedReader(new InputStreamReader(in, "UTF-8"));
    }

    /**
     * Returns an existing word with the same pinyin and text unchanged, whatever its source; a new
     * word gets the next order. Null when the syllable count differs from the text length and no
     * copy exists.
     */
    private static Phrase phrase(String py, String text, int src) {
        String k = py + "\t" + text;
        Phrase f = PHRASE_KEYS.get(k);
        String[] sy = py.split("'");
        if (f == null && sy.length == text.length()) {
            f = new Phrase(sy, text, src, PHRASES.size());
            PHRASES.add(f);
            PHRASE_KEYS.put(k, f);
        }
        return f;
    }

    private static void loadUserDict() {
        // Lines are w, pinyin, word, uses for words; any other first field makes previous text,
        // next text, count for a pair. Lines without four fields are skipped.
        if (folder == null || !new File(folder + "user_dict.txt").exists()) return;
        try (BufferedReader r = reader(new FileInputStream(folder + "user_dict.txt"))) {
            for (String l; (l = r.readLine()) != null; ) {
                String[] f = l.split("\t");
                if (f.length != 4) continue;
                if (f[0].equals("w")) {
                    Phrase ph = phrase(f[1], f[2], 1);
                    // A user line for a word already loaded from words.txt sets that word's use
                    // count.
                    if (ph != null) ph.freq = Integer.parseInt(f[3]);
                } else {
                    follower(f[1]).put(f[2], Integer.parseInt(f[3]));
                }
            }
        } catch (IOException | NumberFormatException e) {
            // A bad number stops the read at that line; earlier lines stay loaded.
            Logger.e(TAG, "user dictionary: " + e);
        }
    }

    private static Map<String, Integer> follower(String prev) {
        Map<String, Integer> f = NEXT.get(prev);
        if (f == null) NEXT.put(prev, f = new HashMap<>());
        return f;
    }

    public static synchronized void CoreSaveDict() {
        if (folder == null) return;
        // Rewrites the whole file: every word with at least one use, of any source, and every
        // pair.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(folder + "user_dict.txt"), "UTF-8")) {
            for (Phrase f : PHRASES) {
                if (f.freq > 0) w.write("w\t" + join(Arrays.asList(f.py)) + "\t" + f.text + "\t" + f.freq + "\n");
            }
            for (Map.Entry<String, Map<String, Integer>> e : NEXT.entrySet()) {
                for (Map.Entry<String, Integer> n : e.getValue().entrySet()) {
                    w.write("n\t" + e.getKey() + "\t" + n.getKey() + "\t" + n.getValue() + "\n");
                }
            }
        } catch (IOException e) {
            Logger.e(TAG, "save dictionary: " + e);
        }
    }

    /** Reads the tab-separated lines of every file in the dictionary folder named prefix*. */
    private static List<String[]> readFiles(String prefix) {
        // No folder or no matching file gives null and lastError 2; an empty matching file gives
        // an empty list, which still counts as read.
        File[] fs = folder == null ? null : new File(folder).listFiles();
        List<String[]> out = null;
        if (fs != null) {
            for (File f : fs) {
                if (!f.isFile() || !f.getName().startsWith(prefix)) continue;
                try (BufferedReader r = reader(new FileInputStream(f))) {
                    List<String[]> part = new ArrayList<>();
                    for (String l; (l = r.readLine()) != null; ) part.add(l.trim().split("\t"));
                    // a zip the download left beside what it unpacked is no word list
                    if (part.isEmpty() || !part.get(0)[0].startsWith("PK\3\4")) {
                        if (out == null) out = new ArrayList<>();
                        out.addAll(part);
                    }
                } catch (IOException e) {
                    Logger.e(TAG, "read " + f + ": " + e);
                }
            }
        }
        lastError = out == null ? 2 : 0;
        return out;
    }

    /** Replaces the words of one source by the "pinyin TAB word" lines of prefix* files. */
    private static boolean reloadWords(String prefix, int src) {
        List<String[]> lines = readFiles(prefix);
        if (lines == null) return false;
        // Old words of this source go first, so words dropped from the files disappear; other
        // sources stay.
        for (Iterator<Phrase> it = PHRASES.iterator(); it.hasNext(); ) {
            Phrase f = it.next();
            if (f.src == src) {
                it.remove();
                PHRASE_KEYS.remove(join(Arrays.asList(f.py)) + "\t" + f.text);
            }
        }
        for (String[] l : lines) {
            // A line whose pinyin and text already exist under another source keeps that source,
            // because phrase() returns the existing word.
            if (l.length == 2 && l[0].matches("[a-z']+")) phrase(l[0], l[1], src);
        }
        return true;
    }

    public static synchronized boolean CoreReloadHotWordLib() {
        return reloadWords("hot", 3);
    }

    public static synchronized boolean CoreReloadCityDict() {
        return reloadWords("city", 4);
    }

    public static synchronized boolean CoreReloadBanDict() {
        // An empty ban file clears the list; no file keeps the old one.
        List<String[]> lines = readFiles("ban");
        if (lines == null) return false;
        BANNED.clear();
        for (String[] l : lines) if (!l[0].isEmpty()) BANNED.add(l[0]);
        return true;
    }

    /** emoji* files hold "text TAB emoji" lines; they join the engine's own table (emoji.txt). */
    public static synchronized boolean CoreReloadEmojiDict() {
        List<String[]> lines = readFiles("emoji");
        if (lines == null) return false;
        emojiTable(lines);
        return true;
    }

    private static void emojiTable(List<String[]> lines) {
        EMOJI.clear();
        EMOJI_TEXT.clear();
        // Folder rows come after the built-in ones, so their emoji join the end of each list.
        List<String[]> all = new ArrayList<>(BASE_EMOJI);
        if (lines != null) all.addAll(lines);
        for (String[] l : all) {
            if (l.length != 2) continue;
            add(EMOJI, l[0], l[1]);
            add(EMOJI_TEXT, l[1], l[0]);
        }
    }

    private static void add(Map<String, List<String>> m, String key, String value) {
        List<String> l = m.get(key);
        if (l == null) m.put(key, l = new ArrayList<>());
        // A repeated value keeps its first place.
        if (!l.contains(value)) l.add(value);
    }

    /** The text once for each emoji its words have: the i-th puts each word's i-th (or last) emoji in; none when no word has one. */
    public static synchronized String[] CoreConvertTextToEmoji(String text) {
        return convert(text, EMOJI);
    }

    /** The other way: the emoji in the text back to their words. */
    public static synchronized String[] CoreConvertEmojiToText(String emoji) {
        return convert(emoji, EMOJI_TEXT);
    }

    /** At each position the longest key of the table that starts there is replaced; other text stays. */
    private static String[] convert(String text, Map<String, List<String>> table) {
        int longest = 0;
        for (String k : table.keySet()) longest = Math.max(longest, k.length());
        List<List<String>> parts = new ArrayList<>();
        int n = 0;
        for (int i = 0; text != null && i < text.length(); ) {
            // Tries the longest key length that fits here, then shorter ones down to one
            // character.
            int k = Math.min(longest, text.length() - i);
            while (k > 0 && !table.containsKey(text.substring(i, i + k))) k--;
            if (k == 0) {
                parts.add(Collections.singletonList(text.substring(i, ++i)));
            } else {
                List<String> v = table.get(text.substring(i, i + k));
                i += k;
                parts.add(v);
                n = Math.max(n, v.size());
            }
        }
        // Example with table {ab: [X, Y], c: [Z]} and text abcd: parts are [X, Y], [Z], [d], n is
        // 2 and the results are XZd and YZd. A shorter list repeats its last entry; with no key
        // found n stays 0 and the array is empty.
        String[] out = new String[n];
        for (int j = 0; j < n; j++) {
            StringBuilder sb = new StringBuilder();
            for (List<String> v : parts) sb.append(v.get(Math.min(j, v.size() - 1)));
            out[j] = sb.toString();
        }
        return out;
    }

    /**
     * Learned words are saved before clearing; without the agent no further cloud request is made.
     */
    public static synchronized void CoreUnInit() {
        CoreSaveDict();
        CoreReset();
        agent = null;
    }

    public static synchronized int CoreGetLastError() {
        return lastError;
    }

    public static String CoreGetCallStackStr() {
        return "";
    }

    public static synchronized String CoreGetDictDownloadFolder() {
        return folder == null ? "" : folder;
    }

    // ---------------------------------------------------------------- modes and options

    public static synchronized void CoreSwitchKeyboardMode(int mode) {
        // Resets because pending keys were typed for the old keyboard; the code sets follow on the
        // next rebuild through codeType.
        kbType = mode;
        CoreReset();
    }

    public static synchronized void CoreSetOptions(boolean correctable, int fuzzyMask) {
        // Takes effect on the next rebuild; current candidates stay as they are.
        correct = correctable;
        fuzzy = fuzzyMask;
    }

    public static synchronized void CoreSwitchCnEnMode(boolean isEnglish) {
        english = isEnglish;
        CoreReset();
    }

    public static synchronized void CoreSwitchSimpTradMode(boolean isTrad) {
        // Only output changes: candidates and results are converted when handed out, while the
        // tables stay simplified.
        trad = isTrad;
    }

    /** By phrase, with OpenCC's tables (opencc4j). */
    public static synchronized String CoreConvertSimpToTrad(String text) {
        return text == null ? null : ZhConverterUtil.toTraditional(text);
    }

    /**
     * Context and cloud keys are made simplified so they match the stored text.
     */
    private static String simp(String text) {
        return ZhConverterUtil.toSimple(text);
    }

    private static String out(String text) {
        return trad ? CoreConvertSimpToTrad(text) : text;
    }

    public static synchronized void CoreSetTextBeforeCursor(String text) {
        // commit() checks whether this still ends with the last result before counting the next
        // commit as following it.
        before = text;
    }

    /** Same transform both ways: each byte XOR KEY[i % 16] XOR (i & 0xFF). */
    public static void CoreEncryptData(byte[] in, int len, byte[] out) {
        // XOR with the same key twice restores the input, so decryption is the same call; in and
        // out may be one array, as each index is read before it is written.
        for (int i = 0; i < len; i++) out[i] = (byte) (in[i] ^ KEY[i % KEY.length] ^ i);
    }

    public static void CoreDecryptData(byte[] in, int len, byte[] out) {
        CoreEncryptData(in, len, out);
    }

    // ---------------------------------------------------------------- keys and state

    public static synchronized boolean CoreProcessKey(int key, int keyCoord, int coordSize) {
        // Key 8 is backspace; false tells the caller the key was not taken.
        if (key == 8) return backspace();
        boolean ok;
        if (key == '\'') {
            // An apostrophe needs at least one unconverted key and no apostrophe right before it.
            ok = raw.length() > used && raw.charAt(raw.length() - 1) != '\'';
        } else if (kbType == 3 && !english) {
            ok = STROKES.indexOf(key) >= 0;
        } else if (key >= 'a' && key <= 'z' || key >= 'A' && key <= 'Z') {
            // Letters work on QWERTY and wubi, and on any keyboard in English mode; an uppercase
            // letter makes rebuild() show the keys as typed.
            ok = kbType == 0 || kbType == 4 || english;
        } else {
            ok = kbType == 1 && key >= '2' && key <= '9';
        }
        if (!ok) return false;
        raw.append((char) key);
        rebuild();
        // The cloud is asked only for pinyin split into two or more tokens with nothing chosen
        // yet; cloudAsked lets CoreReset cancel the request.
        if (agent != null && !latin && chosen.isEmpty() && toks.size() > 1) {
            cloudAsked = true;
            agent.RequestCloud(cands.size(), 0, false, raw.toString(), cands.isEmpty() ? "" : cands.get(0).text, "", "", 0);
        }
        return true;
    }

    /**
     * Example: after 你 is chosen for ni in nihao (used 2) and hao is deleted, raw is ni, so 你 is
     * taken back, used returns to 0 and ni composes again.
     */
    private static boolean backspace() {
        // With nothing typed, predictions are dropped and false lets the caller delete in the text
        // instead.
        if (raw.length() == 0) {
            lastDel = 0;
            cands = new ArrayList<>();
            recMode = false;
            return false;
        }
        lastDel = raw.charAt(raw.length() - 1);
        raw.setLength(raw.length() - 1);
        // Fixed T9 syllables that end past the new end are undone, last first.
        while (!fixEnd.isEmpty() && fixEnd.get(fixEnd.size() - 1) > raw.length()) {
            fixEnd.remove(fixEnd.size() - 1);
            fixSyl.remove(fixSyl.size() - 1);
        }
        // nothing left to convert: the last choice goes back to pinyin
        if (raw.length() <= used && !chosen.isEmpty()) used = chosen.remove(chosen.size() - 1).from;
        if (raw.length() == 0) {
            CoreReset();
        } else {
            rebuild();
        }
        return true;
    }

    /**
     * Clears the composition only; lastResult and before survive, so the next commit can still
     * pair with the previous one.
     */
    public static synchronized void CoreReset() {
        raw.setLength(0);
        used = 0;
        chosen.clear();
        fixSyl.clear();
        fixEnd.clear();
        cands = new ArrayList<>();
        toks = new ArrayList<>();
        pyArr = new String[0];
        p = "";
        recMode = false;
        canSend = false;
        result = null;
        if (cloudAsked && agent != null) agent.CancelRequest();
        cloudAsked = false;
    }

    /** Forgets the preceding text; predictions go too unless pinyin is being typed. */
    public static synchronized void CoreClearContext() {
        lastResult = null;
        before = null;
        if (raw.length() == 0) {
            cands = new ArrayList<>();
            recMode = false;
        }
    }

    public static synchronized String CoreGetInputString() {
        return raw.toString();
    }

    public static synchronized String CoreGetComposeString() {
        // With no candidate, or in recMode, the keys are shown in the default split.
        return compose(cands.isEmpty() || recMode ? null : cands.get(0));
    }

    public static synchronized String CoreChangeFocusCandidate(int index) {
        // Null in recMode or with no keys; otherwise the composition as that candidate splits the
        // pinyin.
        if (recMode || raw.length() == 0 || index < 0 || index >= cands.size()) return null;
        return compose(cands.get(index));
    }

    public static synchronized int CoreGetLastDeleteCh() {
        return lastDel;
    }

    public static synchronized boolean CoreCanSendInputResult() {
        return canSend;
    }

    public static synchronized String CoreGetInputResult() {
        // Reading clears canSend; result stays until the next reset, stored simplified and
        // converted here.
        canSend = false;
        return result == null ? "" : out(result);
    }

    public static synchronized String CoreGetInputResultAndMakeRecommendCandidates(String preInput) {
        String r = CoreGetInputResult();
        recommend(result);
        return r;
    }

    public static synchronized void CoreMakeRecommendCandidates(String text) {
        recommend(text);
    }

    // ---------------------------------------------------------------- candidates

    public static synchronized int CoreGetCandidateCount() {
        return cands.size();
    }

    public static synchronized int CoreGetZiCandidateBeginIndex() {
        // Predictions hold no single characters, so the boundary is the list's end.
        return recMode ? cands.size() : ziBegin;
    }

    public static synchronized JavaCandidateData CoreGetCandidateData(int index) {
        return index < 0 || index >= cands.size() ? null : data(index);
    }

    public static synchronized JavaCandidateData[] CoreGetCandidateArray(int start, int count) {
        // start is raised to 0 and the end cut to the list: start 8, count 5 with 10 candidates
        // gives indexes 8 and 9; a count of 0 or less gives an empty array.
        int end = Math.min(cands.size(), start + count);
        JavaCandidateData[] a = new JavaCandidateData[Math.max(0, end - Math.max(0, start))];
        for (int i = 0; i < a.length; i++) a[i] = data(Math.max(0, start) + i);
        return a;
    }

    private static JavaCandidateData data(int i) {
        Cand c = cands.get(i);
        JavaCandidateData d = new JavaCandidateData();
        d.m_index = i;
        d.m_text = out(c.text);
        // 0 for converted text, 17 for keys as typed, 13 for T9 digits, as set in rebuild().
        d.m_type = c.type;
        d.m_srcDictId = c.src;
        d.m_srcDictName = DICT_NAMES[c.src];
        d.m_pyType = kbType;
        // Set when correctSwap rewrote the keys; the keys-as-typed candidate has no pinyin, so it
        // is never flagged.
        d.m_isIntelligentCorrect = swapped && c.py != null;
        return d;
    }

    /** A choice that covers the rest of the pinyin commits; a shorter one leaves the rest composing. */
    public static synchronized void CoreSelectCandidate(int index) {
        if (index < 0 || index >= cands.size()) return;
        Cand c = cands.get(index);
        // A prediction is committed at once.
        if (recMode) {
            commit(c.text);
            return;
        }
        // from lets backspace restore used when this choice is taken back.
        c.from = used;
        chosen.add(c);
        // c.end indexes p, which begins at used, so the sum is the raw index after the choice;
        // apostrophes right after it are skipped too.
        used += c.end;
        while (used < raw.length() && raw.charAt(used) == '\'') used++;
        // Fixed T9 syllables inside the converted part are done with; fixEnd holds raw indexes, so
        // they compare with used.
        while (!fixEnd.isEmpty() && fixEnd.get(0) <= used) {
            fixEnd.remove(0);
            fixSyl.remove(0);
        }
        if (used < raw.length()) {
            rebuild();
            return;
        }
        StringBuilder text = new StringBuilder();
        List<String> py = new ArrayList<>();
        for (Cand k : chosen) {
            text.append(k.text);
            // One candidate without pinyin (keys as typed, or cloud text without matching pinyin)
            // stops learning the whole.
            if (k.py == null || py == null) py = null;
            else py.addAll(Arrays.asList(k.py));
        }
        // Example: 你 (ni) then 好 (hao) add "ni'hao" 你好 as a user word, or one use to it if it
        // exists; single characters are not learned.
        if (py != null && py.size() == text.length() && text.length() > 1) {
            Phrase f = phrase(join(py), text.toString(), 1);
            if (f != null) f.freq++;
        }
        commit(text.toString());
    }

    private static void commit(String text) {
        // Counted only if the text before the cursor still ends with the last result or is
        // unknown: committing 我 then 们 with nothing between adds 1 to 我 -> 们.
        if (lastResult != null && (before == null || before.endsWith(out(lastResult)))) {
            Map<String, Integer> f = follower(lastResult);
            Integer n = f.get(text);
            f.put(text, n == null ? 1 : n + 1);
        }
        // Reset clears result, so the new values are set after it.
        CoreReset();
        lastResult = text;
        // Cleared so the next commit pairs with this one unless CoreSetTextBeforeCursor reports
        // other text.
        before = null;
        result = text;
        canSend = true;
    }

    /** Words that followed the text before, cloud predictions, then the rest of words starting with its last character. */
    private static void recommend(String text) {
        cands = new ArrayList<>();
        recMode = true;
        if (text == null || text.isEmpty()) return;
        text = simp(text);
        Set<String> words = new LinkedHashSet<>();
        // Longer contexts come first, up to 10 characters, and the set keeps each word at its
        // first place, so after 我们 the followers of 我们 precede those of 们; within a context higher
        // counts lead.
        for (int len = Math.min(text.length(), 10); len > 0; len--) {
            Map<String, Integer> f = NEXT.get(text.substring(text.length() - len));
            if (f == null) continue;
            List<Map.Entry<String, Integer>> l = new ArrayList<>(f.entrySet());
            Collections.sort(l, (a, b) -> b.getValue() - a.getValue());
            for (Map.Entry<String, Integer> e : l) words.add(e.getKey());
        }
        for (Map.Entry<String, List<String>> e : CLOUD_NEXT.entrySet()) {
            if (text.endsWith(e.getKey())) words.addAll(e.getValue());
        }
        List<Phrase> l = new ArrayList<>();
        // Then words that begin with the last character offer their rest: after 中, the word 中国
        // gives 国.
        for (Phrase f : PHRASES) if (f.text.length() > 1 && f.text.charAt(0) == text.charAt(text.length() - 1)) l.add(f);
        Collections.sort(l, BY_USE);
        for (Phrase f : l) words.add(f.text.substring(1));
        // Predictions carry no pinyin or cut, so compose() and learning pass over them.
        for (String w : words) if (!BANNED.contains(w)) cands.add(new Cand(w, null, null, 0, 0, 0));
    }

    public static synchronized boolean CoreSetCloudResponse(boolean succeed, String source, String showPinyin, String pinyin, String word) {
        // A reply counts only while nothing is chosen and the keys equal the ones it was asked
        // for, so a late reply for older keys is dropped.
        if (!succeed || word == null || word.isEmpty() || recMode || !chosen.isEmpty() || !raw.toString().equals(source) || BANNED.contains(word)) return false;
        for (Cand c : cands) if (c.text.equals(word)) return false;
        String[] py = pinyin == null ? null : pinyin.split("'");
        // Added after the local candidates as source 2, converting all of p; pinyin is kept only
        // with one syllable per character, so learning can use it.
        cands.add(new Cand(word, py != null && py.length == word.length() ? py : null, null, p.length(), 0, 2));
        return true;
    }

    public static synchronized boolean CoreSetCloudAssociativeResults(JavaCloudAssociativeData[] datas) {
        // Replaces all earlier predictions; null entries and items are skipped; returns whether
        // any context was stored.
        CLOUD_NEXT.clear();
        for (JavaCloudAssociativeData d : datas) {
            if (d == null || d.m_precedingText == null || d.m_itemArr == null) continue;
            List<String> l = new ArrayList<>();
            for (JavaCloudAssociativeItem it : d.m_itemArr) if (it != null && it.m_text != null) l.add(it.m_text);
            CLOUD_NEXT.put(simp(d.m_precedingText), l);
        }
        return !CLOUD_NEXT.isEmpty();
    }

    // ---------------------------------------------------------------- T9 syllables

    public static synchronized String[] CoreGetPinyinArray() {
        return pyArr;
    }

    public static synchronized void CoreSelectPinyin(int index) {
        if (index < 0 || index >= pyArr.length) return;
        // The new syllable starts where the last fixed one ends, or at used, after any
        // apostrophes; T9 has one key per letter, so it ends a syllable length later. Keys 64 with
        // ni chosen give fixSyl [ni] and fixEnd [start + 2].
        int s = fixEnd.isEmpty() ? used : fixEnd.get(fixEnd.size() - 1);
        while (s < raw.length() && raw.charAt(s) == '\'') s++;
        fixSyl.add(pyArr[index]);
        fixEnd.add(s + pyArr[index].length());
        rebuild();
    }

    public static synchronized JavaPinyinRange CoreGetSelectedPinyinRange() {
        JavaPinyinRange r = new JavaPinyinRange();
        r.m_start = used;
        // Length 0 while no syllable is fixed.
        r.m_length = fixEnd.isEmpty() ? 0 : fixEnd.get(fixEnd.size() - 1) - used;
        return r;
    }

    public static JavaPinyinRange[] CoreGetCorrectRangeArr() {
        return new JavaPinyinRange[0];
    }

    // ---------------------------------------------------------------- matching

    private static String code(String letters) {
        // On T9 each letter becomes its keypad digit, so zhong gives 94664; other keyboards keep
        // the letters.
        if (kbType != 1) return letters;
        char[] cs = letters.toCharArray();
        for (int i = 0; i < cs.length; i++) cs[i] = T9.charAt(cs[i] - 'a');
        return new String(cs);
    }

    private static int iniLen(String s) {
        char c = s.charAt(0);
        // a, e and o start a syllable with no initial; zh, ch and sh take two letters when more
        // follow: zhang 2, ang 0, li 1.
        if ("aeo".indexOf(c) >= 0) return 0;
        return s.length() > 2 && s.charAt(1) == 'h' && "zcs".indexOf(c) >= 0 ? 2 : 1;
    }

    private static void codes() {
        // Rebuilt only when the keyboard type changed, since codes depend on it.
        if (codeType == kbType) return;
        codeType = kbType;
        FULL_CODES.clear();
        PART_CODES.clear();
        INIT_CODES.clear();
        for (String s : SYL.keySet()) {
            String c = code(s);
            FULL_CODES.add(c);
            // Proper prefixes only: hao on QWERTY adds h and ha.
            for (int k = 1; k < c.length(); k++) PART_CODES.add(c.substring(0, k));
            if (iniLen(s) > 0) INIT_CODES.add(c.substring(0, iniLen(s)));
        }
    }

    private static List<String> variants(String s) {
        List<String> v = new ArrayList<>();
        v.add(s);
        // Example with bits 0 and 9 set: zhang gives zhang, zhan, zang and zan, each kept only if
        // it is a known syllable.
        if (fuzzy == 0) return v;
        int il = iniLen(s);
        for (String a : alternatives(s.substring(0, il), FUZZY_INI, 0)) {
            for (String b : alternatives(s.substring(il), FUZZY_FIN, 9)) {
                if (SYL.containsKey(a + b) && !v.contains(a + b)) v.add(a + b);
            }
        }
        return v;
    }

    private static List<String> alternatives(String x, String[] pairs, int bit) {
        List<String> r = new ArrayList<>();
        r.add(x);
        for (int k = 0; k < pairs.length; k += 2) {
            // Pair k/2 is tested against bit bit + k/2; a value can sit in two pairs, so with both
            // bits l can become n or r.
            if ((fuzzy & 1 << (bit + k / 2)) == 0) continue;
            if (x.equals(pairs[k])) r.add(pairs[k + 1]);
            else if (x.equals(pairs[k + 1])) r.add(pairs[k]);
        }
        return r;
    }

    /** Cheapest split of the pending keys into syllables; a key that fits nothing stands alone. */
    private static void segment() {
        // Filled right to left, so cost[pos] is the best cost from pos to the end and tEnd/tKind
        // can be followed from any start.
        int n = p.length();
        int[] cost = new int[n + 1];
        tEnd = new int[n + 1];
        tKind = new int[n + 1];
        for (int pos = n - 1; pos >= 0; pos--) {
            tEnd[pos] = pos + 1;
            tKind[pos] = -1;
            if (p.charAt(pos) == '\'') {
                // An apostrophe costs nothing and keeps kind -1, so the token walk steps over it.
                cost[pos] = cost[pos + 1];
                continue;
            }
            cost[pos] = Integer.MAX_VALUE;
            // Tokens have at most 6 keys; longer ones are tried first and only a strictly lower
            // cost replaces them, so ties keep the longer first token.
            for (int k = Math.min(6, n - pos); k > 0; k--) {
                String t = p.substring(pos, pos + k);
                if (t.indexOf('\'') >= 0) continue;
                // PART only for a token reaching the end, since only the last syllable may be
                // unfinished; one key always fits at least LIT, so every cost is finite. Example
                // nih: ni (FULL, 10) + h (PART, 12) = 22.
                int kind = FULL_CODES.contains(t) ? FULL : pos + k == n && PART_CODES.contains(t) ? PART
                        : INIT_CODES.contains(t) ? INIT : k == 1 ? LIT : -1;
                if (kind < 0 || TOKEN_COST[kind] + cost[pos + k] >= cost[pos]) continue;
                cost[pos] = TOKEN_COST[kind] + cost[pos + k];
                tEnd[pos] = pos + k;
                tKind[pos] = kind;
            }
        }
    }

    private static boolean tokMatch(String syl, Tok t) {
        // A one-letter fixed choice fixes the initial letter only, so any syllable starting with
        // it matches.
        if (t.kind == FIX) return t.fix.length() == 1 ? syl.startsWith(t.fix) : syl.equals(t.fix);
        if (t.kind == LIT) return false;
        String tx = p.substring(t.s, t.e);
        // Fuzzy variants apply to whole-syllable tokens only; PART and INIT compare the syllable
        // as it is.
        for (String v : t.kind == FULL ? variants(syl) : Collections.singletonList(syl)) {
            String c = code(v);
            if (c.equals(tx) || t.kind == PART && c.startsWith(tx)
                    || t.kind == INIT && c.startsWith(tx) && tx.length() == iniLen(v)) return true;
        }
        return false;
    }

    private static boolean aligned(String[] py, int t0, int count, boolean strict) {
        if (t0 + count > toks.size() || count > py.length) return false;
        for (int j = 0; j < count; j++) {
            Tok t = toks.get(t0 + j);
            // strict allows only whole or fixed syllables, so partial-word candidates never rest
            // on abbreviations.
            if (strict && t.kind != FULL && t.kind != FIX || !tokMatch(py[j], t)) return false;
        }
        return true;
    }

    /**
     * Matches py[i..] against the keys from pos to the end, in any split: whole syllables, a
     * leading initial, or a beginning for the last one. Returns {abbreviations, end of each syllable}.
     */
    private static int[] fit(String[] py, int i, int pos) {
        // Example py [zhong, guo] on keys zhg: zh is zhong's initial (one abbreviation), g begins
        // the last syllable and reaches the end (none), so the result is {1, 2, 3}.
        int n = p.length();
        while (pos < n && p.charAt(pos) == '\'') pos++;
        // With all syllables used it fits only if all keys are used too; the zero array is filled
        // on the way back.
        if (i == py.length) return pos == n ? new int[py.length + 1] : null;
        if (pos == n) return null;
        int[] best = null;
        for (String v : variants(py[i])) {
            String c = code(v);
            for (int k = Math.min(c.length(), n - pos); k > 0; k--) {
                if (!p.regionMatches(pos, c, 0, k)) continue;
                // A partial match is free only for the last syllable reaching the end; elsewhere
                // it must be exactly the initial and counts one abbreviation.
                int a = k == c.length() || i == py.length - 1 && pos + k == n ? 0 : 1;
                if (a == 1 && k != iniLen(v)) continue;
                int[] r = fit(py, i + 1, pos + k);
                // Keeps the split with fewest abbreviations, writing this syllable's end into the
                // deeper result.
                if (r != null && (best == null || r[0] + a < best[0])) {
                    best = r;
                    best[0] += a;
                    best[i + 1] = pos + k;
                }
            }
        }
        return best;
    }

    private static List<Cand> chars(Tok t) {
        List<Cand> l = new ArrayList<>();
        for (Map.Entry<String, long[]> e : SYL.entrySet()) {
            if (!tokMatch(e.getKey(), t)) continue;
            for (long k : e.getValue()) {
                // A character under several matching syllables appears several times; after the
                // sort its best rank comes first, and rebuild() keeps only the first copy.
                Cand c = new Cand(String.valueOf((char) k), new String[]{e.getKey()}, new int[]{t.e}, t.e, 0, 0);
                c.rank = k;
                c.zi = true;
                l.add(c);
            }
        }
        Collections.sort(l, (a, b) -> Long.compare(a.rank, b.rank));
        return l;
    }

    private static void rebuild() {
        cands = new ArrayList<>();
        toks = new ArrayList<>();
        pyArr = new String[0];
        recMode = swapped = false;
        // What remains after the chosen words.
        p = raw.substring(used);
        int n = p.length();
        String plain = p.replace("'", "");
        // English mode or any uppercase key turns conversion off: the one candidate is the keys
        // without apostrophes.
        latin = english || !p.equals(p.toLowerCase());
        if (latin) {
            cands.add(new Cand(plain, null, null, n, 17, 0));
            ziBegin = 1;
            return;
        }
        // strokes (3), wubi (4), handwriting (2): no served table holds their data, so the keys compose without candidates
        if (kbType > 1) {
            ziBegin = 0;
            return;
        }
        codes();
        correctSwap();
        segment();
        int pos = 0;
        for (int i = 0; i < fixSyl.size(); i++) {
            // Fixed syllables become FIX tokens in p's positions; fe is where free keys start and
            // nf how many tokens are fixed.
            toks.add(new Tok(pos, fixEnd.get(i) - used, FIX, fixSyl.get(i)));
            pos = fixEnd.get(i) - used;
        }
        int fe = pos, nf = toks.size();
        // Free tokens follow segment()'s best split from fe; apostrophes (kind -1) add no token.
        for (; pos < n; pos = tEnd[pos]) if (tKind[pos] >= 0) toks.add(new Tok(pos, tEnd[pos], tKind[pos], null));
        int m = toks.size();
        List<Cand> whole = new ArrayList<>(), part = new ArrayList<>();
        boolean exact = false, literal = false;
        for (Tok t : toks) literal |= t.kind == LIT;
        for (Phrase f : PHRASES) {
            // Whole match: the word's first nf syllables match the fixed ones and the rest fit
            // every remaining key; cut gets each syllable's end in p.
            int[] r = f.py.length >= nf && aligned(f.py, 0, nf, false) ? fit(f.py, nf, fe) : null;
            if (r != null) {
                int[] cut = new int[f.py.length];
                for (int j = 0; j < cut.length; j++) cut[j] = j < nf ? toks.get(j).e : r[j + 1];
                Cand c = new Cand(f.text, f.py, cut, n, 0, f.src);
                c.abbr = r[0];
                // mis is 1 when the syllable count differs from the token split, e.g. xi'an
                // against the single token xian.
                c.mis = f.py.length == m ? 0 : 1;
                c.phrase = f;
                whole.add(c);
                exact |= r[0] == 0;
            } else if (f.py.length < m && aligned(f.py, 0, f.py.length, true)) {
                // Partial match: a shorter word whose syllables match the first tokens exactly
                // converts up to its last token and leaves the rest composing.
                Cand c = new Cand(f.text, f.py, tokCuts(0, f.py.length), toks.get(f.py.length - 1).e, 0, f.src);
                c.phrase = f;
                part.add(c);
            }
        }
        // Fewest abbreviations, then a syllable count equal to the split, then use.
        Collections.sort(whole, (a, b) -> a.abbr != b.abbr ? a.abbr - b.abbr : a.mis != b.mis ? a.mis - b.mis : BY_USE.compare(a.phrase, b.phrase));
        Collections.sort(part, (a, b) -> a.py.length != b.py.length ? b.py.length - a.py.length : BY_USE.compare(a.phrase, b.phrase));
        // A greedy sentence is put first only when no word spells every key without abbreviation,
        // there are two or more tokens and no key stands alone.
        Cand st = !exact && m > 1 && !literal ? sentence(m, n) : null;
        if (st != null) whole.add(0, st);
        List<Cand> zi = m == 0 ? new ArrayList<>() : chars(toks.get(0));
        List<Cand> all = new ArrayList<>();
        // With one token the four best characters lead, then words, then the other characters.
        if (m == 1) {
            int k = Math.min(4, zi.size());
            all.addAll(zi.subList(0, k));
            all.addAll(whole);
            all.addAll(zi.subList(k, zi.size()));
        } else {
            all.addAll(whole);
            all.addAll(part);
            all.addAll(zi);
        }
        // The keys as typed go to place 5, or last when fewer candidates exist; type 13 on T9, 17
        // otherwise.
        all.add(Math.min(5, all.size()), new Cand(plain, null, null, n, kbType == 1 ? 13 : 17, 0));
        Set<String> seen = new HashSet<>();
        ziBegin = -1;
        for (Cand c : all) {
            // The first copy of a text wins, so a word placed earlier hides a later single
            // character with the same text.
            if (BANNED.contains(c.text) || !seen.add(c.text)) continue;
            if (c.zi && ziBegin < 0) ziBegin = cands.size();
            cands.add(c);
        }
        // With no single character, ziBegin is the list's end.
        if (ziBegin < 0) ziBegin = cands.size();
        if (kbType == 1) pinyinChoices(fe);
    }

    /**
     * With correction on, QWERTY keys that hold a vowel but split into no syllables are read with
     * the first two neighbouring letters swapped that make them split (zhnog as zhong).
     */
    private static void correctSwap() {
        // Skipped when the keys already split, hold no vowel or follow fixed syllables. Example
        // zhnog: the swaps at 0 and 1 do not split, the swap at 2 gives zhong.
        if (!correct || kbType != 0 || !fixSyl.isEmpty() || !VOWEL.matcher(p).find() || syllables(p)) return;
        for (int i = 0; i + 1 < p.length(); i++) {
            char a = p.charAt(i), b = p.charAt(i + 1);
            if (a == b || a == '\'' || b == '\'') continue;
            String q = p.substring(0, i) + b + a + p.substring(i + 2);
            if (syllables(q)) {
                p = q;
                swapped = true;
                return;
            }
        }
    }

    /** Whether the keys split into whole syllables, the last one perhaps only begun. */
    private static boolean syllables(String s) {
        int n = s.length();
        boolean[] ok = new boolean[n + 1];
        ok[n] = true;
        for (int pos = n - 1; pos >= 0; pos--) {
            if (s.charAt(pos) == '\'') {
                ok[pos] = ok[pos + 1];
                continue;
            }
            // Only whole syllables and a final beginning count here, not initials; the loop stops
            // at the first length that works.
            for (int k = Math.min(6, n - pos); k > 0 && !ok[pos]; k--) {
                String t = s.substring(pos, pos + k);
                ok[pos] = t.indexOf('\'') < 0 && (FULL_CODES.contains(t) && ok[pos + k] || pos + k == n && PART_CODES.contains(t));
            }
        }
        return ok[0];
    }

    private static int[] tokCuts(int t0, int count) {
        int[] cut = new int[count];
        for (int j = 0; j < count; j++) cut[j] = toks.get(t0 + j).e;
        return cut;
    }

    /** Longest words from left to right, single characters where no word fits. */
    private static Cand sentence(int m, int n) {
        StringBuilder text = new StringBuilder();
        List<String> py = new ArrayList<>();
        for (int i = 0; i < m; ) {
            Phrase best = null;
            for (Phrase f : PHRASES) {
                // The longest word of two or more syllables that fits at token i wins; among equal
                // lengths, the more used one.
                if (f.py.length < 2 || best != null && (f.py.length < best.py.length || f.py.length == best.py.length && BY_USE.compare(f, best) >= 0)) continue;
                if (aligned(f.py, i, f.py.length, false)) best = f;
            }
            if (best != null) {
                text.append(best.text);
                py.addAll(Arrays.asList(best.py));
                i += best.py.length;
            } else {
                List<Cand> zi = chars(toks.get(i));
                // A token with no character leaves no sentence.
                if (zi.isEmpty()) return null;
                Cand c = zi.get(0);
                text.append(c.text);
                py.add(c.py[0]);
                i++;
            }
        }
        // One syllable per token, so cut and py both have m entries and compose() reads them
        // together.
        return new Cand(text.toString(), py.toArray(new String[0]), tokCuts(0, m), n, 0, 0);
    }

    private static void pinyinChoices(int fe) {
        // Example keys 64: two-key syllables such as mi and ni come first, then one-key ones such
        // as o, then the letters on the first key not listed yet, such as m and n.
        int s = fe, n = p.length();
        while (s < n && p.charAt(s) == '\'') s++;
        int e = s;
        while (e < n && p.charAt(e) != '\'') e++;
        // Nothing free before an apostrophe or the end: no choices.
        if (s == e) return;
        final String rem = p.substring(s, e);
        List<String> l = new ArrayList<>();
        Set<String> letters = new LinkedHashSet<>();
        for (String y : SYL.keySet()) {
            if (rem.startsWith(code(y))) l.add(y);
            if (T9.charAt(y.charAt(0) - 'a') == rem.charAt(0)) letters.add(y.substring(0, 1));
        }
        // Longer syllables first, then by their most common character.
        Collections.sort(l, (a, b) -> a.length() != b.length() ? b.length() - a.length() : Long.compare(SYL.get(a)[0], SYL.get(b)[0]));
        letters.removeAll(l);
        List<String> sorted = new ArrayList<>(letters);
        Collections.sort(sorted);
        l.addAll(sorted);
        pyArr = l.toArray(new String[0]);
    }

    /** Chosen words, then the pinyin split as the given candidate reads it, then the best split of the rest. */
    private static String compose(Cand top) {
        StringBuilder sb = new StringBuilder();
        for (Cand c : chosen) sb.append(out(c.text));
        // Latin text and the stroke, wubi and handwriting keyboards show the keys unchanged.
        if (latin || kbType > 1) return sb.append(p).toString();
        List<String> seg = new ArrayList<>();
        int pos = 0;
        // Keys after the candidate's end fall to fixed syllables, then to the default split.
        if (top != null && top.cut != null) {
            for (int j = 0; j < top.cut.length; j++) {
                seg.add(letters(pos, top.cut[j], top.py[j]));
                pos = top.cut[j];
            }
            pos = top.end;
        }
        for (Tok t : toks) {
            if (t.kind == FIX && t.s >= pos) {
                seg.add(t.fix);
                pos = t.e;
            }
        }
        for (int n = p.length(); pos < n; pos = tEnd[pos]) {
            // On T9 each default token shows its likeliest syllable's letters instead of digits.
            if (tKind[pos] >= 0) seg.add(letters(pos, tEnd[pos], kbType == 1 ? shown(new Tok(pos, tEnd[pos], tKind[pos], null)) : null));
        }
        sb.append(join(seg));
        // A trailing apostrophe stays visible so the separator just typed shows.
        if (p.endsWith("'")) sb.append('\'');
        return sb.toString();
    }

    private static String shown(Tok t) {
        String best = null;
        for (Map.Entry<String, long[]> e : SYL.entrySet()) {
            // The lowest first key is the syllable whose best character ranks highest; null when
            // nothing matches, and the digits are shown then.
            if (tokMatch(e.getKey(), t) && (best == null || e.getValue()[0] < SYL.get(best)[0])) best = e.getKey();
        }
        return best;
    }

    private static String letters(int s, int e, String syl) {
        String t = p.substring(s, e).replace("'", "");
        // On T9 the syllable is cut to the number of keys: keys 94 read as zhong show zh.
        return kbType == 1 && syl != null ? syl.substring(0, Math.min(syl.length(), t.length())) : t;
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String s : parts) sb.append(sb.length() == 0 ? "" : "'").append(s);
        return sb.toString();
    }
}

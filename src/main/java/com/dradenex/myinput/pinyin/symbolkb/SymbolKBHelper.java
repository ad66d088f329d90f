/*
 * Loads symbol categories once from the PunctuationList.plist asset, sorts them into one list per
 * known category, and shows them in a popup panel that covers the keyboard and candidate bar. The
 * panel has a category column on the left and a symbol grid on the right. Construction only loads
 * and groups the data. setContext must run before any panel method does anything, because it
 * builds the PopupWindow, its views and both adapters. A category tap swaps the grid's data. A
 * symbol tap sends the text to the IME, records it in the common list and closes the panel unless
 * it is locked. The scroll buttons and the scroll listener keep the up/down enabled states in step
 * with the visible range.
 */
package com.dradenex.myinput.pinyin.symbolkb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.ChoiceNotifier;
import com.dradenex.myinput.pinyin.Environment;
import com.dradenex.myinput.pinyin.LogInputUtil;
import com.dradenex.myinput.pinyin.PinyinIME;
import com.dradenex.myinput.pinyin.SkbContainer;
import com.dradenex.myinput.pinyin.utils.DrawableUtil;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;

import common.support.base.BaseApp;
import common.support.base.BasePopupWindow;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.Logger;
import common.support.utils.UniCodeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import skin.support.content.res.SkinCompatResources;

/**
 * 符号键盘帮助类
 */
public class SymbolKBHelper implements View.OnClickListener, SymbolAdapter.SymbolItemListener, LeftSymbolAdapter.LeftSymbolItemListener {
    private static final String TAG = "SymbolKBHelper";
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-constructed instance.
     */
    private static volatile SymbolKBHelper symbolKBHelper;
    //弹窗
    private PopupWindow symbolPop;
    /**
     * Set by setContext and used to inflate the layout and convert dp; it stays null until then,
     * so every view-building path depends on setContext having run.
     */
    private Context context;
    //符号按钮
    private RecyclerView symbolRv;
    //符号分类
    private RecyclerView symbolRvLeft;
    //符号按钮适配器
    private SymbolAdapter symbolAdapter;
    //符号分类适配器
    private LeftSymbolAdapter leftSymbolAdapter;
    //常用加入标志位
    private Set<String> commSet = new HashSet<>();
    //存放符号,key:类型，value:对应列表
    private LinkedHashMap<String, LinkedList<SymbolItem>> symbolMap = new LinkedHashMap<>();
    //左侧符号分类
    private LinkedList<LeftSymbolItem> leftSymbolList = new LinkedList<>();

    //常用列表
    private List<SymbolItem> symbolCommonList = new ArrayList<>();
    //英文符号列表
    private List<SymbolItem> symbolENList = new ArrayList<>();
    //中文符号列表
    private List<SymbolItem> symbolCNList = new ArrayList<>();
    //网络符号列表
    private List<SymbolItem> symbolNetList = new ArrayList<>();
    //邮箱列表
    private List<SymbolItem> symbolMailList = new ArrayList<>();
    //数学符号列表
    private List<SymbolItem> symbolMathList = new ArrayList<>();
    //特殊符号列表
    private List<SymbolItem> symbolSpecialList = new ArrayList<>();
    //序号列表
    private List<SymbolItem> symbolOrderList = new ArrayList<>();
    //日文符号列表
    private List<SymbolItem> symbolJapaneseList = new ArrayList<>();
    //部首符号列表
    private List<SymbolItem> symbolRadicalList = new ArrayList<>();
    //俄语符号列表
    private List<SymbolItem> symbolRussianList = new ArrayList<>();
    //注音符号列表
    private List<SymbolItem> symbolPhoneticList = new ArrayList<>();
    //拼音符号列表
    private List<SymbolItem> symbolPinyinList = new ArrayList<>();
    //希腊符号列表
    private List<SymbolItem> symbolGreeceList = new ArrayList<>();
    //拉丁符号列表
    private List<SymbolItem> symbolLatinList = new ArrayList<>();


    /**
     * Tapping it closes the panel through dismissSymbolKb.
     */
    private TextView back;
    //删除键
    private ImageView txtKeyDelete;
    /**
     * Enabled only while the grid can scroll further up; the skin selector set in
     * initBtnBackground shows a different icon when it is disabled.
     */
    private ImageView imgBtnUp;
    private ImageView imgBtnDown;
    /**
     * Receives committed text, candidate characters and delete posts, and also serves as the
     * context for resolving skin drawables and colors.
     */
    private PinyinIME pinyinIME;
    private Environment mEnvironment;
    private SkbContainer skbContainer;
    /**
     * Root of the inflated panel; each initView call replaces it along with every child view
     * reference below.
     */
    private RelativeLayout symbolLayout;
    //输入按钮更换通知
    private ChoiceNotifier mChoiceNotifier;
    //英文标点列表
    private List<String> englishList;
    //临时符号记录
    private SymbolItem tempItem;
    //锁定键盘
    private boolean isLock;
    /**
     * Its icon mirrors isLock and is swapped in onClick and again in initBtnBackground.
     */
    private ImageView unlockIv;

    /**
     * The order matters here: addSymbolList reads symbolMap, which loadSymbolRes fills first. Both
     * use the application context from BaseApp, so the data exists before any setContext call.
     */
    private SymbolKBHelper() {
        //加载符号文件
        loadSymbolRes();
        //组装符号数据
        addSymbolList();
        // Labels that, in English word mode, go to the candidate path as a single character
        // instead of finishing the word; onSymbolItemClick checks the whole label against this
        // list.
        String[] str = {".", "@", ",", "*", "=", "?", "'", "!", "~", "-", "*", "_", "#", "$", "^", "&", "(", ")", "{", "}", "\"", "/", "+", "\\"};
        // Arrays.asList gives a fixed-size list backed by the array, which is enough here because
        // the list is only read with contains.
        englishList = Arrays.asList(str);
    }

    /**
     * 设置使用上下文
     */
    public void setContext(Context context, PinyinIME pinyinIME, ChoiceNotifier choiceNotifier, SkbContainer skbContainer) {
        // The collaborators are stored before initPopWindows runs, because that method reads
        // skbContainer.mSkbLayout and mEnvironment. Each call rebuilds the content view and
        // adapters and resets the lock to unlocked.
        this.skbContainer = skbContainer;
        this.context = context;
        this.pinyinIME = pinyinIME;
        this.mChoiceNotifier = choiceNotifier;
        mEnvironment = Environment.getInstance();
        initPopWindows();
    }

    /**
     * Double-checked locking: the unsynchronized test skips locking once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from constructing
     * twice.
     */
    public static SymbolKBHelper getInstance() {
        if (symbolKBHelper == null) {
            synchronized (SymbolKBHelper.class) {
                if (symbolKBHelper == null) {
                    symbolKBHelper = new SymbolKBHelper();
                }
            }
        }
        return symbolKBHelper;
    }

    /**
     * 加载符号资源文件
     */
    private void loadSymbolRes() {
        // Any of the caught exceptions is logged and ends loading early. Categories parsed before
        // the failure stay in symbolMap and leftSymbolList.
        try {
            // Base timestamp for the updateTime values given to every item loaded in this call.
            long start = System.currentTimeMillis();
            NSArray root;
            // try-with-resources closes the asset stream as soon as parsing ends. The root is cast
            // to an array whose elements are category dictionaries.
            try (InputStream in = BaseApp.getContext().getAssets().open("PunctuationList.plist")) {
                root = (NSArray) PropertyListParser.parse(in);
            }
            // Each dictionary holds a "type" string and a "punctuations" array. File order fixes
            // both symbolMap's iteration order (LinkedHashMap) and the order of the left column.
            for (int i = 0; i < root.count(); i++) {
                NSDictionary pnctList = (NSDictionary) root.objectAtIndex(i);
                String type = pnctList.objectForKey("type").toJavaObject().toString();

                //字典
                NSArray array = (NSArray) pnctList.objectForKey("punctuations");
                LinkedList<SymbolItem> tempList = new LinkedList<>();
                for (int j = 0; j < array.count(); j++) {
                    NSDictionary clickPunctuation = (NSDictionary) array.objectAtIndex(j);
                    String name = clickPunctuation.objectForKey("name").toJavaObject().toString();
                    // Any text other than exactly "false" marks the symbol as English, so "true",
                    // "1" or "False" all set isEnglish.
                    String isEnglishText = clickPunctuation.objectForKey("isEnglish").toJavaObject().toString();
                    boolean isEnglish = false;
                    // clickCount must be decimal integer text for Integer.parseInt.
                    int count = Integer.parseInt(clickPunctuation.objectForKey("clickCount").toJavaObject().toString());
                    if (!isEnglishText.equals("false")) {
                        isEnglish = true;
                    }
                    SymbolItem item = new SymbolItem();
                    item.setLabel(name);
                    item.setEnglish(isEnglish);
                    item.setClickCount(count);
                    // Times decrease by 20 ms per position, so they follow file order. With start
                    // = 1,000,000, j = 0 gives 1,000,000 and j = 3 gives 999,940.
                    item.setUpdateTime(start - j * 20);
                    // Only the "常用", "英文" and "中文" categories set a symbol type; items in other
                    // categories keep SymbolItem's default. In "常用" the type follows the isEnglish
                    // flag, and each name goes into commSet so a later click refreshes the entry
                    // instead of appending a duplicate.
                    if (type.equals("常用")) {
                        if (isEnglish) {
                            item.setSymbolType(SymbolType.symbol_type_en);
                        } else {
                            item.setSymbolType(SymbolType.symbol_type_cn);
                        }
                        //添加常用
                        commSet.add(name);
                    } else if (type.equals("英文")) {
                        item.setSymbolType(SymbolType.symbol_type_en);
                    } else if (type.equals("中文")) {
                        item.setSymbolType(SymbolType.symbol_type_cn);
                    }

                    tempList.add(item);
                }
                // A type that appears twice in the file replaces the earlier list in the map, but
                // the left column still gets a second entry.
                symbolMap.put(type, tempList);

                // The left entry's text is the same string as the map key; onLeftSymbolItemClick
                // switches on that text to pick the grid data.
                LeftSymbolItem leftItem = new LeftSymbolItem();
                leftItem.setText(type);
                leftSymbolList.add(leftItem);
            }
        } catch (IOException e) {
            Logger.i(TAG + e.getMessage());
        } catch (PropertyListFormatException e) {
            Logger.i(TAG + e.getMessage());
        } catch (ParseException e) {
            Logger.i(TAG + e.getMessage());
        } catch (ParserConfigurationException e) {
            Logger.i(TAG + e.getMessage());
        } catch (SAXException e) {
            Logger.i(TAG + e.getMessage());
        }
    }

    /**
     * 组装数据
     */
    private void addSymbolList() {
        // Copies each of the fifteen known categories into its own list, skipping absent ones. The
        // copies share the SymbolItem objects with symbolMap, but they are separate lists, so
        // items later appended to symbolCommonList never reach symbolMap. A category with any
        // other name still shows in the left column, but tapping it matches no case in
        // onLeftSymbolItemClick.
        if (symbolMap.get("常用") != null) {
            symbolCommonList.addAll(symbolMap.get("常用"));
        }
        if (symbolMap.get("英文") != null) {
            symbolENList.addAll(symbolMap.get("英文"));
        }
        if (symbolMap.get("中文") != null) {
            symbolCNList.addAll(symbolMap.get("中文"));
        }
        if (symbolMap.get("网络") != null) {
            symbolNetList.addAll(symbolMap.get("网络"));
        }
        if (symbolMap.get("邮箱") != null) {
            symbolMailList.addAll(symbolMap.get("邮箱"));
        }
        if (symbolMap.get("数学") != null) {
            symbolMathList.addAll(symbolMap.get("数学"));
        }
        if (symbolMap.get("特殊") != null) {
            symbolSpecialList.addAll(symbolMap.get("特殊"));
        }
        if (symbolMap.get("序号") != null) {
            symbolOrderList.addAll(symbolMap.get("序号"));
        }
        if (symbolMap.get("日文") != null) {
            symbolJapaneseList.addAll(symbolMap.get("日文"));
        }
        if (symbolMap.get("部首") != null) {
            symbolRadicalList.addAll(symbolMap.get("部首"));
        }
        if (symbolMap.get("俄语") != null) {
            symbolRussianList.addAll(symbolMap.get("俄语"));
        }
        if (symbolMap.get("注音") != null) {
            symbolPhoneticList.addAll(symbolMap.get("注音"));
        }
        if (symbolMap.get("拼音") != null) {
            symbolPinyinList.addAll(symbolMap.get("拼音"));
        }
        if (symbolMap.get("希腊") != null) {
            symbolGreeceList.addAll(symbolMap.get("希腊"));
        }
        if (symbolMap.get("拉丁") != null) {
            symbolLatinList.addAll(symbolMap.get("拉丁"));
        }
    }

    /**
     * 初始化符号弹出窗
     */
    private void initPopWindows() {
        // The window is created once and reused across setContext calls. Disabling clipping lets
        // it extend past the screen edges, a null background leaves only the content's own
        // drawing, and INPUT_METHOD_NOT_NEEDED keeps it from interacting with an input method.
        if (symbolPop == null) {
            symbolPop = new BasePopupWindow(context);
            symbolPop.setClippingEnabled(false);
            symbolPop.setBackgroundDrawable(null);
            symbolPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        }
        //计算键盘高度和当前候选词条高度作为popView的高度
        int heightForSoftKeyboard = mEnvironment.getInputAreaHeight(skbContainer.mSkbLayout);
        int heightForCandidates = mEnvironment.getHeightForCandidates();
        symbolPop.setWidth(mEnvironment.getScreenWidth());
        symbolPop.setHeight(heightForSoftKeyboard + heightForCandidates);
        // Every call installs a freshly inflated view, so any references held to earlier views
        // become stale.
        symbolPop.setContentView(initView());
    }

    /**
     * 初始化View
     */
    @SuppressLint("ClickableViewAccessibility")
    private View initView() {
        // Inflated without a parent because the popup itself hosts the view.
        symbolLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.pop_symbol_layout, null, false);
        txtKeyDelete = symbolLayout.findViewById(R.id.keyBack);
        back = symbolLayout.findViewById(R.id.back);
        unlockIv = symbolLayout.findViewById(R.id.unlockIv);
        unlockIv.setOnClickListener(this);
        back.setOnClickListener(this);
        txtKeyDelete.setOnClickListener(this);
        // skbContainer also receives the delete key's raw touch events, next to the click listener
        // that posts a delete.
        txtKeyDelete.setOnTouchListener(skbContainer);
        imgBtnUp = symbolLayout.findViewById(R.id.btn_up);
        imgBtnDown = symbolLayout.findViewById(R.id.btn_down);
        imgBtnUp.setOnClickListener(this);
        imgBtnDown.setOnClickListener(this);
        // The grid starts at the top of the common list, so there is nothing above and up starts
        // disabled.
        imgBtnUp.setEnabled(false);
        imgBtnDown.setEnabled(true);
        unlockIv.setImageDrawable(SkinCompatResources.getDrawable(pinyinIME, R.drawable.sk_unlock_icon));
        // The lock state resets whenever the view is rebuilt, matching the unlock icon set just
        // above.
        isLock = false;

        symbolRv = symbolLayout.findViewById(R.id.symbolRv);
        GridLayoutManager gridLayoutManager;
        // Four columns in portrait and five in landscape. The scroll helpers compute positions
        // from the visible range, so they adapt to either count.
        if (DisplayUtil.isPortrait(context)) {
            gridLayoutManager = new GridLayoutManager(context, 4);
        } else {
            gridLayoutManager = new GridLayoutManager(context, 5);
        }
        symbolRv.setLayoutManager(gridLayoutManager);
        symbolAdapter = new SymbolAdapter(context);
        symbolAdapter.setItemClickListener(this);
        symbolRv.setAdapter(symbolAdapter);
        // The common list is shown first and left row 0 is highlighted to match, which lines up
        // only when "常用" is the first category in the plist.
        setSymbolCommon();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        symbolRvLeft = symbolLayout.findViewById(R.id.leftSymbolRv);
        symbolRvLeft.setLayoutManager(linearLayoutManager);
        leftSymbolAdapter = new LeftSymbolAdapter(context);
        leftSymbolAdapter.setItemClickListener(this);
        symbolRvLeft.setAdapter(leftSymbolAdapter);
        leftSymbolAdapter.setDatas(leftSymbolList);
        leftSymbolAdapter.updateCellSelectStatue(0);
        // Both lists are clipped to 6 dp rounded corners so their skin backgrounds and children
        // stay inside the rounded shape.
        setOutLineClip(symbolRvLeft);
        setOutLineClip(symbolRv);
        setScrollListener();
        // Skin drawables are applied last, once every view it touches has been found.
        initBtnBackground();
        return symbolLayout;
    }

    /**
     * 设置滚动监听
     */
    private void setScrollListener() {
        // Only onScrolled does work; it recomputes the button states after every scroll, including
        // smooth scrolls started by the buttons.
        symbolRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Debug log of the scroll deltas; getScrollY on a RecyclerView is not its list
                // offset.
                Logger.d("Symbol", "dx: " + dx + " dy: " + dy + " scrollY: " + symbolRv.getScrollY());
                onScrollChanged();
            }
        });
    }

    /**
     * 符号面板滚动监听
     */
    private void onScrollChanged() {
        // Up is disabled only while item 0 is fully visible, and down only while the last item is.
        // When nothing is fully visible the finders return RecyclerView.NO_POSITION (-1), so both
        // buttons stay enabled.
        RecyclerView.LayoutManager layoutManager = symbolRv.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int firstCompletelyVisibleItemPosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastCompletelyVisibleItemPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
            if (firstCompletelyVisibleItemPosition == 0) {
                imgBtnUp.setEnabled(false);
            } else {
                imgBtnUp.setEnabled(true);
            }
            if (lastCompletelyVisibleItemPosition == symbolAdapter.getItemCount() - 1) {
                imgBtnDown.setEnabled(false);
            } else {
                imgBtnDown.setEnabled(true);
            }
        }
    }

    /**
     * 设置圆角更新
     */
    private void setOutLineClip(View view) {
        // The provider reads the view's current size each time the outline is requested, so the
        // rounded clip follows any later resize.
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayUtil.dip2px(context, 6));
            }
        });
        view.setClipToOutline(true);
    }

    //点击符号子项
    public void setSymbolCommon() {
        // Common mode is turned on only for this list. Like every category setter, it swaps the
        // adapter's data and jumps the grid back to the first item.
        symbolAdapter.setCommonMode(true);
        symbolAdapter.setDatas(symbolCommonList);
        symbolRv.scrollToPosition(0);
    }

    /**
     * Each category setter follows the same three steps: leave common mode, install that
     * category's list, scroll to the top.
     */
    public void setSymbolEn() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolENList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolCn() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolCNList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolNet() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolNetList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolMath() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolMathList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolMail() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolMailList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolSpecial() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolSpecialList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolOrder() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolOrderList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolJapanese() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolJapaneseList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolRadical() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolRadicalList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolRussian() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolRussianList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolPhonetic() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolPhoneticList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolPinyin() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolPinyinList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolGreece() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolGreeceList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolLatin() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolLatinList);
        symbolRv.scrollToPosition(0);
    }

    /**
     * 关闭符号键盘
     *
     * @return true，消耗掉本次点击
     */
    public boolean dismissSymbolKb() {
        // Returns true only when the panel was showing and has now closed, so a caller can treat
        // the back press as consumed. It also drops tempItem.
        if (symbolPop != null && symbolPop.isShowing()) {
            symbolPop.dismiss();
            tempItem = null;
            return true;
        }
        return false;
    }

    /**
     * 打开或关闭
     */
    public void showOrDismissSymbolKB() {
        // Does nothing before setContext has created the popup. Unlike dismissSymbolKb, closing
        // here leaves tempItem and returns nothing. The panel opens below extractAreaContainer.
        if (symbolPop != null) {
            if (symbolPop.isShowing()) {
                symbolPop.dismiss();
            } else {
                symbolPop.showAsDropDown(pinyinIME.extractAreaContainer);
            }
        }
    }

    /**
     * 判断符号键盘是否打开
     *
     * @return
     */
    public boolean isShowing() {
        if (symbolPop != null) {
            return symbolPop.isShowing();
        }
        return false;
    }

    /**
     * 返回删除视图的View
     *
     * @return
     */
    public View getDeleteView() {
        // The view is looked up through the current content view, so after a rebuild it returns
        // the new delete key; the result is null before setContext.
        if (symbolPop != null && symbolPop.getContentView() != null) {
            return symbolPop.getContentView().findViewById(R.id.keyBack);
        }
        return null;
    }

    /**
     * 抬起按钮事件
     */
    public void onDelKeyUp() {
        // Paired with onDelKeyDown to give press feedback: key up restores the normal background
        // and key down sets the selected one.
        if (txtKeyDelete != null) {
            txtKeyDelete.setBackground(SkinCompatResources.getDrawable(context, R.drawable.sk_delete_btn_bg));
        }
    }

    /**
     * 按下事件
     */
    public void onDelKeyDown() {
        if (txtKeyDelete != null) {
            txtKeyDelete.setBackground(SkinCompatResources.getDrawable(context, R.drawable.sk_delete_btn_select_bg));
        }
    }

    /**
     * Builds a solid 6 dp rounded rectangle filled with the given skin color; the eight radii are
     * an x/y pair for each of the four corners. A matching outline and 2 dp elevation give the key
     * a shadow in the same shape.
     */
    private void setDelViewBackground(int skinColor) {
        if (txtKeyDelete != null) {
            float r = DisplayUtil.dip2px(context, 6);
            RectF inset = new RectF(0, 0, 0, 0);
            ShapeDrawable normalDrawable = new ShapeDrawable(new RoundRectShape(new float[]{r, r, r, r, r, r, r, r}, inset, null));
            normalDrawable.getPaint().setColor(SkinCompatResources.getColor(context, skinColor));
            normalDrawable.getPaint().setStyle(Paint.Style.FILL);
            txtKeyDelete.setBackground(normalDrawable);
            txtKeyDelete.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayUtil.dip2px(context, 6));
                }
            });
            txtKeyDelete.setElevation(DisplayUtil.dip2px(context, 2));
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id. The lock toggle flips both the icon and isLock, which
        // onSymbolItemClick reads to decide whether to close the panel.
        int id = v.getId();
        if (id == R.id.keyBack) {
            pinyinIME.postDeleteKey();
        } else if (id == R.id.back) {
            dismissSymbolKb();
        } else if (id == R.id.unlockIv) {
            if (isLock) {
                unlockIv.setImageDrawable(SkinCompatResources.getDrawable(pinyinIME, R.drawable.sk_unlock_icon));
                isLock = false;
            } else {
                unlockIv.setImageDrawable(SkinCompatResources.getDrawable(pinyinIME, R.drawable.sk_lock_icon));
                isLock = true;
            }
        } else if (id == R.id.btn_up) {
            scrollUp();
        } else if (id == R.id.btn_down) {
            scrollDown();
        }
    }

    /**
     * scroll symbol keyboard to show top
     */
    private void scrollUp() {
        // The target is one visible span above the first fully visible item. For example, first 20
        // and last 35 give 20 - 15 = 5, so up stays enabled; first 8 and last 23 give -7, which is
        // 4 or less, so up is disabled. Any exception is printed and swallowed.
        try {
            RecyclerView.LayoutManager layoutManager = symbolRv.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                int firstCompletelyVisibleItemPosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                int lastCompletelyVisibleItemPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                int position = firstCompletelyVisibleItemPosition - (lastCompletelyVisibleItemPosition - firstCompletelyVisibleItemPosition);
                symbolRv.smoothScrollToPosition(position);
                imgBtnDown.setEnabled(true);
                if (position <= 4) {
                    imgBtnUp.setEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * scroll symbol panel to show bottom
     */
    private void scrollDown() {
        try {
            RecyclerView.LayoutManager layoutManager = symbolRv.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                int firstCompletelyVisibleItemPosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                int lastCompletelyVisibleItemPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                // The target is one visible span below the last fully visible item. With 40 items,
                // first 0 and last 15 give 30, which is below 36, so down stays enabled; first 16
                // and last 31 give 46, which is 36 or more, so down is disabled.
                int position = lastCompletelyVisibleItemPosition + (lastCompletelyVisibleItemPosition - firstCompletelyVisibleItemPosition);
                symbolRv.smoothScrollToPosition(position);
                imgBtnUp.setEnabled(true);
                if (position >= symbolAdapter.getItemCount() - 4) {
                    imgBtnDown.setEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 左侧选项点击事件
     *
     * @param text
     */
    @Override
    public void onLeftSymbolItemClick(int pos, String text) {
        // There is no default case, so unknown text leaves the grid unchanged. The click is
        // counted either way.
        switch (text) {
            case "常用":
                setSymbolCommon();
                break;
            case "英文":
                setSymbolEn();
                break;
            case "中文":
                setSymbolCn();
                break;
            case "网络":
                setSymbolNet();
                break;
            case "邮箱":
                setSymbolMail();
                break;
            case "数学":
                setSymbolMath();
                break;
            case "特殊":
                setSymbolSpecial();
                break;
            case "序号":
                setSymbolOrder();
                break;
            case "日文":
                setSymbolJapanese();
                break;
            case "部首":
                setSymbolRadical();
                break;
            case "俄语":
                setSymbolRussian();
                break;
            case "注音":
                setSymbolPhonetic();
                break;
            case "拼音":
                setSymbolPinyin();
                break;
            case "希腊":
                setSymbolGreece();
                break;
            case "拉丁":
                setSymbolLatin();
                break;
        }
        // The tapped row's position goes into the "type" field as text, so position 2 becomes "2".
        HashMap<String, String> customInfo = new HashMap<>();
        customInfo.put("type", pos + "");
        CountUtil.doClick(BaseApp.getContext(), 67,540, customInfo);
    }

    /**
     * 符号项点击回调
     *
     * @param item
     */
    @Override
    public void onSymbolItemClick(int pos,SymbolItem item) {
        // A null item or an empty label makes the tap do nothing, not even close the panel.
        if(item != null){
            String text = item.getLabel();
            //文字不为空
            if(!TextUtils.isEmpty(text)){
                // Every character of the label is logged on its own, so a two-character label
                // produces two log calls.
                for(int i=0;i<text.length();i++){
                    char logChar = text.charAt(i);
                    LogInputUtil.INSTANCE.logSyllable(logChar);
                }
                // In English word mode, a label found in englishList sends only its first
                // character to the candidate path, and any other label finishes the word with the
                // full label. Otherwise the label goes through unicodeToString before being
                // committed.
                if (pinyinIME.mInputModeSwitcher.isEnglishWord()) {
                    if(englishList.contains(text)){
                        pinyinIME.sendCharToCandidate(item.getLabel().charAt(0));
                    } else {
                        pinyinIME.finishEnglishWordMode(item.getLabel());
                    }
                } else {
                    pinyinIME.commitResultText(UniCodeUtils.unicodeToString(text));
                }
                // Sent with -1 after the text has been delivered, whichever branch delivered it.
                mChoiceNotifier.onClickChoice(-1);
                //刷新添加常用列表
                if(commSet.contains(text)){
                    // A label already in commSet refreshes the timestamp of every common entry
                    // with that label and adds nothing.
                    for(int i=0;i<symbolCommonList.size();i++){
                        if(text.equals(symbolCommonList.get(i).getLabel())){
                            //标记更新时间
                            symbolCommonList.get(i).setUpdateTime(System.currentTimeMillis());
                        }
                    }
                }else{
                    // A new label first has the tapped item's own type reset from its isEnglish
                    // flag. That item is shared with its category list, so the change shows there
                    // too.
                    boolean isE = item.isEnglish();
                    if(isE){
                        item.setSymbolType(SymbolType.symbol_type_en);
                    }else{
                        item.setSymbolType(SymbolType.symbol_type_cn);
                    }
                    // The copy is appended to the common list with the current time, and its label
                    // goes into commSet so later taps only refresh it. tempItem keeps the latest
                    // copy until dismissSymbolKb clears it.
                    tempItem = new SymbolItem();
                    //标记存入时间
                    tempItem.setUpdateTime(System.currentTimeMillis());
                    tempItem.setEnglish(isE);
                    tempItem.setSymbolType(item.getSymbolType());
                    tempItem.setClickCount(item.getClickCount());
                    tempItem.setLabel(item.getLabel());
                    //添加
                    symbolCommonList.add(tempItem);
                    commSet.add(text);
                }
                //不锁定状态下才能关闭
                if (!isLock) {
                    // While locked the panel stays open, so several symbols can be entered in a
                    // row.
                    dismissSymbolKb();
                }
            }
        }
    }

    /**
     * 应用皮肤
     */
    public void applySkin() {
        // Re-applies every skinned drawable and tint to the current views. Before setContext all
        // of them are null, and the checks in initBtnBackground make this a no-op.
        initBtnBackground();
    }

    /**
     * 初始化按钮背景
     */
    private void initBtnBackground() {
        // Each view is null-checked because this also runs from applySkin, which may be called
        // before initView.
        if (symbolRv != null) {
            Drawable background = SkinCompatResources.getDrawable(pinyinIME, R.drawable.skin_symbol_list_bg);
            symbolRv.setBackground(background);
        }
        if (symbolRvLeft != null) {
            Drawable background = SkinCompatResources.getDrawable(pinyinIME, R.drawable.skin_symbol_syllable_list_bg);
            symbolRvLeft.setBackground(background);
        }
        if (unlockIv != null) {
            unlockIv.setBackground(getBtnBg(R.drawable.sk_lock_btn_bg, R.drawable.sk_lock_btn_select_bg));
            // The icon is chosen from isLock, so re-skinning keeps the current lock state visible.
            unlockIv.setImageDrawable(SkinCompatResources.getDrawable(pinyinIME, isLock ? R.drawable.sk_lock_icon : R.drawable.sk_unlock_icon));
            unlockIv.setImageTintList(DrawableUtil.getColorStateList(SkinCompatResources.getColor(pinyinIME, R.color.sk_icon_tint_cover_color)));
        }
        if (imgBtnUp != null) {
            imgBtnUp.setBackground(getBtnBg(R.drawable.sk_up_btn_bg, R.drawable.sk_up_btn_select_bg));
            // The up and down icons use an enabled-state selector, which is why onScrollChanged
            // and the scroll helpers only need to toggle setEnabled.
            StateListDrawable editBtnDrawable = DrawableUtil.getDrawableEnableSelector(pinyinIME, R.drawable.sk_up_unable_icon, R.drawable.sk_up_icon);
            imgBtnUp.setImageDrawable(editBtnDrawable);
            imgBtnUp.setImageTintList(DrawableUtil.getColorStateList(SkinCompatResources.getColor(pinyinIME, R.color.sk_icon_tint_cover_color)));
        }
        if (imgBtnDown != null) {
            imgBtnDown.setBackground(getBtnBg(R.drawable.sk_down_btn_bg, R.drawable.sk_down_btn_select_bg));
            StateListDrawable editBtnDrawable = DrawableUtil.getDrawableEnableSelector(pinyinIME, R.drawable.sk_down_unable_icon, R.drawable.sk_down_icon);
            imgBtnDown.setImageDrawable(editBtnDrawable);
            imgBtnDown.setImageTintList(DrawableUtil.getColorStateList(SkinCompatResources.getColor(pinyinIME, R.color.sk_icon_tint_cover_color)));
        }
        if (txtKeyDelete != null) {
            txtKeyDelete.setBackground(getBtnBg(R.drawable.sk_delete_btn_bg, R.drawable.sk_delete_btn_select_bg));
            txtKeyDelete.setImageDrawable(SkinCompatResources.getDrawable(pinyinIME, R.drawable.sk_sym_hx_delete_icon));
            txtKeyDelete.setImageTintList(DrawableUtil.getColorStateList(SkinCompatResources.getColor(pinyinIME, R.color.sk_icon_tint_cover_color)));
        }
        if (back != null) {
            back.setBackground(getBtnBg(R.drawable.sk_back_btn_bg, R.drawable.sk_back_btn_select_bg));
        }
    }


    /**
     * 获取背景状态
     *
     * @param bgId
     * @param bgSelectId
     * @return
     */
    private Drawable getBtnBg(int bgId, int bgSelectId) {
        // Both drawables are resolved through the active skin and combined by DrawableUtil into
        // one selector for the normal and selected states.
        Drawable bgDrawable = SkinCompatResources.getDrawable(pinyinIME, bgId);
        Drawable bgSelectDrawable = SkinCompatResources.getDrawable(pinyinIME, bgSelectId);
        return DrawableUtil.getDrawableSelector(bgDrawable, bgSelectDrawable);
    }

}

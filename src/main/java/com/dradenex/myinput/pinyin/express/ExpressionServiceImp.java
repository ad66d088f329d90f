/*
 * Fetches expression images for a keyword from the expression service, 20 per page, and shows them
 * in a horizontal list; when an image is tapped, it is made and sent. setKeyWordAndRequestData
 * resets the paging state and starts page 1, or the fixed list for an empty keyword. Each reply
 * goes through setData, and scrolling to the end of the list asks for the next page. The fields
 * keyword, page, loading and hasMore are shared by these paths, and a reply for a keyword that is
 * no longer current is dropped. In search mode, typed text collects in searchText and the search
 * bar until a search runs.
 */
package com.dradenex.myinput.pinyin.express;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.PinyinIME;
import com.dradenex.myinput.pinyin.pic.AccessibilityResultListener;
import com.dradenex.myinput.pinyin.pic.IMEBusinessHelper;
import com.dradenex.myinput.pinyin.pic.IMEExpressionAdapter;
import com.dradenex.myinput.pinyin.pic.MakeExpressionProgressListener;
import com.dradenex.myinput.pinyin.pic.SensitiveWordInit;
import com.dradenex.shopping.utily.ShopSearchUtily;

import common.support.model.event.OpenUrlEvent;
import common.support.model.response.IMETemplateData;
import common.support.route.ARouterManager;
import common.support.share.ShareChannel;
import common.support.share.bean.IMEExpressionData;
import common.support.utils.Logger;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 表情联想与搜索：按关键字向表情服务取图（第1页并入本地表情，滑到末尾取下一页），图上画出关键字；
 * 点一张图即按当前应用生成并发送。视图是输入法的候选区，在键盘上方。
 */
public class ExpressionServiceImp implements ExpressionServiceInterface {
    private static final String TAG = "ExpressionService";
    private static final int PAGE_SIZE = 20;

    private PinyinIME pinyinIME;
    private View container;
    private RecyclerView listView;
    private TextView searchView;
    private TextView emptyView;
    private IMEExpressionAdapter adapter;
    private final SensitiveWordInit sensitiveWordInit = new SensitiveWordInit();
    /**
     * Sensitive words gathered from replies; the whole set is handed to sensitiveWordInit again
     * each time it grows.
     */
    private final Set<String> sensitiveWords = new HashSet<>();
    private final StringBuilder searchText = new StringBuilder();
    // false 时键盘输入进搜索条，不进编辑框
    private boolean expressMode = true;
    private boolean canClick = true;
    /**
     * True while a page request is out; it keeps the scroll listener from asking for the same page
     * again.
     */
    private boolean loading;
    /**
     * Set only when the last page came back full.
     */
    private boolean hasMore;
    // 已显示到第几页，0 为没有数据
    private int page;
    private String keyword = "";

    @Override
    public View initExpressionContainer(PinyinIME pinyinIME) {
        this.pinyinIME = pinyinIME;
        // The views are built once and reused; later calls only swap in the service.
        if (container == null) {
            container = pinyinIME.getLayoutInflater().inflate(R.layout.expr_container, null);
            searchView = container.findViewById(R.id.expr_search);
            emptyView = container.findViewById(R.id.expr_empty);
            listView = container.findViewById(R.id.expr_list);
            listView.setLayoutManager(new LinearLayoutManager(pinyinIME, LinearLayoutManager.HORIZONTAL, false));
            adapter = new IMEExpressionAdapter(new ArrayList<IMEExpressionData>());
            adapter.bindToRecyclerView(listView);
            adapter.setOnItemClickListener((a, view, position) -> send(adapter.getItem(position)));
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // canScrollHorizontally(1) is false once the list can't scroll further right,
                    // that is, at its end. With page 1 shown and full, this asks for page 2.
                    if (hasMore && !loading && !recyclerView.canScrollHorizontally(1)) {
                        loadPage(keyword, page + 1, null);
                    }
                }
            });
        }
        return container;
    }

    @Override
    public View getExpressionContainer() {
        return container;
    }

    @Override
    public void deleteSearchEditeText() {
        // Does nothing when the search text is empty.
        if (searchText.length() > 0) {
            searchText.deleteCharAt(searchText.length() - 1);
            searchView.setText(searchText);
        }
    }

    @Override
    public boolean addSpaceIfSearchMode() {
        return editSearchTextIfSearchModel(" ");
    }

    @Override
    public void actionExpressSearch() {
        setKeyWordAndRequestData(searchText.toString(), null);
    }

    @Override
    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    @Override
    public boolean editSearchTextIfSearchModel(String appendEditString) {
        // False tells the caller to send the text to the editor as usual; true means the text went
        // into the search bar.
        if (expressMode) {
            return false;
        }
        searchText.append(appendEditString);
        searchView.setText(searchText);
        return true;
    }

    @Override
    public void setExpressMode(boolean isExpressMode) {
        expressMode = isExpressMode;
        // Each mode change starts the search text over; searchView is null until the container has
        // been built.
        searchText.setLength(0);
        if (searchView != null) {
            searchView.setText("");
            searchView.setVisibility(isExpressMode ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public boolean shouldSearchCorpus() {
        return !expressMode;
    }

    /**
     * 空关键字取常用（固定）表情；含已知敏感词的关键字不取图；同一关键字已有数据时不重复请求。
     */
    @Override
    public void setKeyWordAndRequestData(String data, IMEBusinessHelper.TemplateListResultListener resultListener) {
        String word = data == null ? "" : data.trim();
        // Asking again for "cat" while page 1 of "cat" is shown or still loading does nothing.
        // After clearData, page is 0, so the same request goes out again.
        if (word.equals(keyword) && (page > 0 || loading)) {
            return;
        }
        // The keyword is stored before the request so that replies can be matched against it.
        keyword = word;
        page = 0;
        hasMore = false;
        loading = false;
        if (word.isEmpty()) {
            requestDataFixed(null);
        } else if (sensitiveWordInit.containsSensitiveWord(word)) {
            setNoData();
            if (resultListener != null) {
                resultListener.onResult(null);
            }
        } else {
            loadPage(word, 1, resultListener);
        }
    }

    private void loadPage(final String word, final int pageIndex, final IMEBusinessHelper.TemplateListResultListener resultListener) {
        loading = true;
        IMEBusinessHelper.getTempletList(pinyinIME, word, pageIndex, PAGE_SIZE, new IMEBusinessHelper.TemplateListResultListener() {
            @Override
            public void onResult(IMETemplateData data) {
                // A reply for an older keyword is dropped so it can't overwrite the list of a
                // newer one.
                if (!word.equals(keyword)) {
                    return;
                }
                loading = false;
                if (data != null && data.sensitiveWords != null && !data.sensitiveWords.isEmpty()) {
                    sensitiveWords.addAll(data.sensitiveWords);
                    // Words the server flags are added here, so later keywords containing them are
                    // stopped in setKeyWordAndRequestData.
                    sensitiveWordInit.initKeyWord(sensitiveWords);
                }
                boolean found = data != null && data.images != null && !data.images.isEmpty();
                // 20 images back means another page may exist; 13 means this was the last page.
                hasMore = found && data.images.size() >= PAGE_SIZE;
                if (found) {
                    page = pageIndex;
                    setData(data.images, pageIndex);
                } else if (pageIndex == 1) {
                    setNoData();
                }
                if (pageIndex == 1) {
                    // The goods lookup runs once per keyword, on page 1, and its result is
                    // inserted only if that keyword is still current.
                    ShopSearchUtily.getInstance().getSearchInfo(pinyinIME, word, o -> {
                        if (o != null && word.equals(keyword)) {
                            setCouponGoods(o);
                        }
                    });
                }
                if (resultListener != null) {
                    resultListener.onResult(data);
                }
            }
        });
    }

    @Override
    public void requestDataFixed(final IMEBusinessHelper.TempletDataResultListener resultListener) {
        // Clearing the keyword lets this fixed-list reply and the replies of a later keyword
        // exclude each other.
        keyword = "";
        IMEBusinessHelper.getTempletListFixed(pinyinIME, new IMEBusinessHelper.TempletDataResultListener() {
            @Override
            public void onResult(List<IMEExpressionData> list) {
                // Dropped when a non-empty keyword was set in the meantime.
                if (!keyword.isEmpty()) {
                    return;
                }
                if (list != null) {
                    page = 1;
                    setData(list, 1);
                } else {
                    setNoData();
                }
                if (resultListener != null) {
                    resultListener.onResult(list);
                }
            }
        });
    }

    @Override
    public boolean getExpressionModel() {
        return expressMode;
    }

    @Override
    public void hideInputView() {
        setExpressMode(true);
    }

    @Override
    public void clearData() {
        // With page 0 and loading false, the next request for the same keyword is no longer
        // treated as a duplicate.
        keyword = "";
        page = 0;
        hasMore = false;
        loading = false;
        if (adapter != null) {
            adapter.setNewData(null);
        }
    }

    @Override
    public void setInputConnection(InputConnection inputConnection) {
    }

    @Override
    public void openRedirectUrl(String redirectUrl) {
        if (TextUtils.isEmpty(redirectUrl)) {
            return;
        }
        OpenUrlEvent event = new OpenUrlEvent();
        event.url = redirectUrl;
        ARouterManager.gotoTransparentActivity(pinyinIME);
        // Posted sticky, so the activity started just before still receives the URL when it
        // subscribes later.
        EventBus.getDefault().postSticky(event);
    }

    @Override
    public void setData(List<IMEExpressionData> arrayList, int currentPage) {
        emptyView.setVisibility(View.GONE);
        // Page 1 (or 0) replaces the list and scrolls back to the start; later pages are appended.
        // With 20 items shown, 20 new ones are inserted at positions 20 to 39.
        if (currentPage <= 1) {
            adapter.setKeyWord(keyword);
            adapter.reset();
            adapter.setNewData(arrayList);
            listView.scrollToPosition(0);
        } else {
            int start = adapter.getData().size();
            adapter.getData().addAll(arrayList);
            adapter.notifyItemRangeInserted(start, arrayList.size());
        }
        // The candidate view is shown only while the input view is.
        if (pinyinIME.isInputViewShown()) {
            pinyinIME.setCandidatesViewShown(true);
        }
    }

    @Override
    public void setNoData() {
        adapter.setNewData(null);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContainerTrack(String defaultType) {
        Logger.d(TAG, "hide " + defaultType + ", shown " + uploadIdsOnShow());
    }

    @Override
    public void setAccessibilityResultListener(AccessibilityResultListener resultListener) {
    }

    /**
     * 商品或优惠券作为第一格（类型2）插入当前列表。
     */
    @Override
    public void setCouponGoods(Object couponGoods) {
        IMEExpressionData item = new IMEExpressionData();
        item.itemType = 2;
        item.couponGoods = couponGoods;
        // Inserting at 0 moves every other item one place right.
        adapter.getData().add(0, item);
        adapter.notifyItemInserted(0);
    }

    @Override
    public void changeExpressionHeight() {
    }

    @Override
    public boolean isExpressionShown() {
        // True only when the container is on screen and the list has at least one item.
        return container != null && container.isShown() && adapter.getItemCount() > 0;
    }

    /**
     * 输入法窗口占满屏幕，上面透明，表情区贴在键盘上方。
     */
    @Override
    public void changeFullScreenHeight() {
        if (pinyinIME == null) {
            return;
        }
        pinyinIME.onConfigureWindow(null, true, false);
        // Only a LinearLayout grandparent is changed; in any other view tree nothing is
        // rearranged.
        if (container != null && container.getParent() != null && container.getParent().getParent() instanceof LinearLayout) {
            LinearLayout warp = (LinearLayout) container.getParent().getParent();
            warp.setGravity(Gravity.BOTTOM);
            warp.setBackgroundColor(Color.TRANSPARENT);
            if (warp.getParent() instanceof ViewGroup && warp.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) warp.getLayoutParams();
                // Height 0 with weight 1 gives it the space its LinearLayout parent has left over,
                // with the expressions at its bottom edge on a transparent background.
                layoutParams.height = 0;
                layoutParams.weight = 1;
                ((ViewGroup) warp.getParent()).updateViewLayout(warp, layoutParams);
            }
        }
    }

    @Override
    public void onActionSearch() {
        actionExpressSearch();
        setExpressMode(true);
    }

    @Override
    public String uploadIdsOnShow() {
        return tpgIdAndTypesOnShow()[0];
    }

    /**
     * 已显示过的服务端表情：{图片id以逗号相连, 对应类型以逗号相连}
     */
    @Override
    public String[] tpgIdAndTypesOnShow() {
        StringBuilder ids = new StringBuilder();
        StringBuilder types = new StringBuilder();
        List<IMEExpressionData> data = adapter == null ? new ArrayList<IMEExpressionData>() : adapter.getData();
        // Only positions up to the highest one the adapter has requested count as shown. With no
        // adapter, the list is empty and the loop ends before reading that position. Items of
        // types 2, 1, 1 with ids 7 and 9, all requested, give "7,9" and their two types.
        for (int i = 0; i < data.size() && i <= adapter.getMaxRequestedPosition(); i++) {
            IMEExpressionData item = data.get(i);
            if (item.itemType == 1) {
                ids.append(ids.length() > 0 ? "," : "").append(item.imgId);
                types.append(types.length() > 0 ? "," : "").append(item.imgType);
            }
        }
        return new String[]{ids.toString(), types.toString()};
    }

    @Override
    public void showExpressionPop(String funcId, String tipText) {
        ToastUtils.showToast(pinyinIME, tipText);
    }

    @Override
    public void showExpressionScrollGuide() {
    }

    @Override
    public String defaultType() {
        return "";
    }

    /**
     * 点图发送：图上画当前关键字（与列表所见一致），按当前应用分享或上屏；成功后记为最近使用。
     */
    private void send(final IMEExpressionData item) {
        // Type 5 items do nothing on tap; type 2 items go to the goods handler instead of being
        // sent.
        if (!canClick || item == null || item.itemType == 5) {
            return;
        }
        if (item.itemType == 2) {
            ShopSearchUtily.getInstance().handlerCouponGoods(pinyinIME, item.couponGoods);
            return;
        }
        // templateTag is set to the keyword, so the sent image carries the same text the list
        // shows.
        item.templateTag = keyword;
        int width = StringUtils.parseInt(item.width);
        // A width of "360" gives 360 × 14 / 72 = 70; a width that parses to 0 or less uses 240,
        // giving about 46.7.
        float fontSize = (width > 0 ? width : 240) * 14f / 72;
        IMEBusinessHelper.sendExpressionForIME(pinyinIME, item, keyword, fontSize, channelOf(pinyinIME.getCurrentInputEditorInfo()),
                new MakeExpressionProgressListener() {
                    @Override
                    public void onFinishMake() {
                        if (item.itemType == 1) {
                            // Only type 1 items are recorded, and only after making has finished.
                            IMEBusinessHelper.recordRecentlyUsed(item.imgId, String.valueOf(item.imgType));
                        }
                    }

                    @Override
                    public void onMakeFail() {
                        ToastUtils.showToast(pinyinIME, pinyinIME.getString(R.string.expr_send_fail));
                    }
                });
    }

    private static ShareChannel channelOf(EditorInfo info) {
        // A switch on a null String throws, so a missing EditorInfo or package name becomes "" and
        // falls through to NONE. A few messaging app packages map to their own channel.
        switch (info == null || info.packageName == null ? "" : info.packageName) {
            case "com.tencent.mm":
                return ShareChannel.WEIXIN;
            case "com.tencent.mobileqq":
                return ShareChannel.QQ;
            case "com.alibaba.android.rimet":
                return ShareChannel.DINGTALK;
            case "com.tencent.wework":
                return ShareChannel.WXWORK;
            case "com.sina.weibo":
                return ShareChannel.WEIBO;
            case "com.immomo.momo":
                return ShareChannel.MOMO;
            default:
                return ShareChannel.NONE;
        }
    }
}

/*
 * Lets the user search goods by typed text, a saved history tag or a fixed hot tag, and opens
 * GoodsListActivity with the chosen term. Past terms live in SPUtils as one comma-joined string:
 * saveSearchInfo writes it, setLayout_history splits it back into history_info on every onResume,
 * and clearHistory empties it after a confirm dialog. history_info is shared by the history
 * adapter, the click handlers and saveSearchInfo, so a term added by a search shows up in the tags
 * once the screen resumes.
 */
package com.dradenex.shopping.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dradenex.shopping.R;
import com.dradenex.shopping.adapter.HistoryGoodsSearchAdapter;
import com.gyf.immersionbar.ImmersionBar;

import common.support.base.BaseActivity;
import common.support.constant.ConstantValues;
import common.support.utils.ResUtil;
import common.support.utils.SPUtils;
import common.support.widget.FlowLayout;
import common.support.widget.dialog.PublicDialogUtils;
import common.support.widget.search.SearchView;

import java.util.ArrayList;
import java.util.List;

public class GoodSearchActivity extends BaseActivity implements SearchView.SearchListener {
    private ImageView back_button;
    private ImageView btn_clear;
    private SearchView view_search;
    FlowLayout layout_history, layout_hot;
    /**
     * Twelve fixed tags set in initData; they are never stored.
     */
    List<String> hot_info;
    /**
     * Stays null until a non-empty stored history is read, which makes saveSearchInfo take its
     * single-term branch.
     */
    List<String> history_info;

    @Override
    protected int getContentView() {
        return R.layout.activity_goods_search;
    }

    @Override
    protected void initViews() {
        ImmersionBar.with(this)
                .transparentStatusBar()  //透明状态栏，不写默认透明色
                .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
                .autoStatusBarDarkModeEnable(true, 0.16f)
                .barColor(R.color.colorPrimary)
                .init();
        back_button = (ImageView) findViewById(R.id.btn_back);
        view_search = (SearchView) findViewById(R.id.view_goods_search);
        layout_history = (FlowLayout) findViewById(R.id.flow_goods_history);
        layout_hot = (FlowLayout) findViewById(R.id.flow_goods_hot);
        btn_clear = (ImageView) findViewById(R.id.btn_clear);
        // Typed searches reach actionSearch through this listener.
        view_search.searchListener = this;
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearHistory();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt here rather than in initData so that terms saved just before opening the result
        // list appear when the user comes back.
        setLayout_history();
    }

    public void setLayout_history() {
        String goodsHistory = SPUtils.getHistoryGoodsSearch();
        // With an empty stored string the old list and the shown tags are left as they are.
        if (!TextUtils.isEmpty(goodsHistory)) {
            // Each comma splits off a term, so a stored "c,a,b" gives three tags in that order.
            String[] info = goodsHistory.split(",");
            history_info = new ArrayList<>();
            for (String str : info) {
                history_info.add(str);
            }
            HistoryGoodsSearchAdapter mAdapter_history = new HistoryGoodsSearchAdapter(this, history_info, R.layout.item_goods_search, true);
            layout_history.setAdapter(mAdapter_history);
            layout_history.setOnItemClickListener(new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int postion) {
                    try {
                        String search = history_info.get(postion);
                        // A term holding an underscore loses its first character before searching,
                        // so "_abc" becomes "abc"; history clicks search but do not save the term
                        // again.
                        if (search != null && search.contains("_")) {
                            search = search.substring(1, search.length());
                        }
                        goSeacrh(search);
                        view_search.setText(search);
                        view_search.edit_search.setSelection(search.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    public void clearHistory() {
        PublicDialogUtils.getInstance().showTwoButtonAlertDialog(ResUtil.getString(this, R.string.hint),
                ResUtil.getString(this, R.string.history_search_clear), this,
                ResUtil.getString(this, R.string.cancle),
                ResUtil.getString(this, R.string.ensure), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PublicDialogUtils.getInstance().dismissDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Runs only on the confirm button; the stored string, the in-memory list
                        // and the shown tags are all emptied, so the next save starts from the
                        // single-term branch.
                        SPUtils.setHistoryGoodsSearch("");
                        if (null != history_info) {
                            history_info.clear();
                        }
                        layout_history.removeAllViews();
                        PublicDialogUtils.getInstance().dismissDialog();
                    }
                });

    }

    @Override
    protected void initData() {
        hot_info = new ArrayList<>();
        hot_info.add("无糖可乐");
        hot_info.add("手术鞋");
        hot_info.add("耐克");
        hot_info.add("美妆");
        hot_info.add("口红");
        hot_info.add("眼膜");
        hot_info.add("炸锅");
        hot_info.add("小魔方");
        hot_info.add("面膜");
        hot_info.add("显腿长");
        hot_info.add("小心机");
        hot_info.add("神器");
        setLayout_hot();
    }

    public void goSeacrh(String searchKey) {
        Intent intentc = new Intent(this, GoodsListActivity.class);
        intentc.putExtra(ConstantValues.KEY_SEARCH, searchKey);
        // Passes false under KEY_BOOLEAN; GoodsListActivity reads only the search key from this
        // intent and uses it as its title.
        intentc.putExtra(ConstantValues.KEY_BOOLEAN, false);
        startActivity(intentc);
    }

    @Override
    public void actionSearch(String actionInfo) {
        // Saved before navigating so the term is already stored when onResume rebuilds the
        // history.
        saveSearchInfo(history_info, actionInfo);
        goSeacrh(actionInfo);
    }

    public void setLayout_hot() {
        HistoryGoodsSearchAdapter mAdapter_hot = new HistoryGoodsSearchAdapter(this, hot_info, R.layout.item_goods_search);
        layout_hot.setAdapter(mAdapter_hot);
        layout_hot.setOnItemClickListener(new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                try {
                    String search = hot_info.get(postion);
                    String searchItem = "";
                    // Only the shown text is stripped of its first character; the raw hot term,
                    // underscore included, is what gets saved and searched.
                    if (search != null && search.contains("_")) {
                        searchItem = search.substring(1, search.length());
                    } else {
                        searchItem = search;
                    }
                    // Hot tags are added to the history, unlike history tags.
                    saveSearchInfo(history_info, search);
                    goSeacrh(search);
                    view_search.setText(searchItem);
                    view_search.edit_search.setSelection(searchItem.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void saveSearchInfo(List<String> history_info, String search) {
        // With a null or empty list the stored history is replaced by this single term.
        if (history_info != null && history_info.size() > 0) {
            boolean existent = false;
            for (String str : history_info) {
                if (str.equals(search)) {
                    existent = true;
                }
            }
            // Matching is exact and case-sensitive, and a term already present stays where it is
            // rather than moving to the front.
            if (!existent) {
                history_info.add(0, search);
            }
            int mSearchSize = history_info.size();
            // Only the first 20 entries are written, though the in-memory list may grow past 20
            // until the next reload. Example: history [a, b] and search c give [c, a, b], joined
            // as "c,a,b," and saved as "c,a,b" once the trailing comma is cut.
            if (mSearchSize > 20) {
                mSearchSize = 20;
            }
            String searchInfo = "";
            for (int i = 0; i < mSearchSize; i++) {
                searchInfo += history_info.get(i) + ",";
            }
            SPUtils.setHistoryGoodsSearch(searchInfo.substring(0, searchInfo.length() - 1));
        } else {
            SPUtils.setHistoryGoodsSearch(search);
        }
    }

    /**
     * @return 是否含有自定义标题
     */
    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    /**
     * @return 是否含有标题栏左侧按钮
     */
    @Override
    protected boolean hasTitleBarLeftBtn() {
        return false;
    }

    /**
     * @return 是否含有头部标题栏右侧按钮
     */
    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    /**
     * @return 是否需要全屏
     */
    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected void titleBarLeftClick() {

    }

    @Override
    protected void titleBarRightClick() {

    }

}

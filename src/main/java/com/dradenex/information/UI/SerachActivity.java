/*
 * Search screen that shows saved terms and fixed suggestion terms as tappable chips, and opens
 * SearchTouTiaoActivity with the chosen term. Saved terms live in SPUtils as one comma-joined
 * string: setLayout_history splits it into history_info on every onResume, and saveSearchInfo
 * writes history_info back, newest first, capped at 20. A typed search arrives through
 * actionSearch from the SearchView, and a tapped chip arrives through a FlowLayout item listener.
 * Every path calls goSeacrh, and all paths except a history tap save the term first. The clear
 * button asks for confirmation before wiping both the stored string and the chips.
 */
package com.dradenex.information.UI;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dradenex.information.R;
import com.dradenex.information.adapter.HistorySearchAdapter;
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

@Route(path = "/information/search_toutiao")
public class SerachActivity extends BaseActivity implements SearchView.SearchListener {

    private ImageView back_button;
    private SearchView view_search;
    /**
     * Mirror of the stored history, newest first. It stays null until a non-empty stored value has
     * been loaded, and saveSearchInfo edits it in place.
     */
    List<String> history_info;
    /**
     * Fixed suggestion terms filled in initData; they are never persisted.
     */
    List<String> hot_info;

    FlowLayout layout_history, layout_hot;
    private ImageView btn_clear;

    @Override
    protected int getContentView() {

        return R.layout.activity_search;
    }

    /**
     * Rebuilds the history chips from storage each time the screen returns to the foreground. This
     * is how a term saved before the results screen opened appears after the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        setLayout_history();
    }

    @Override
    protected void initViews() {
        ImmersionBar.with(this)
                .transparentStatusBar()  //透明状态栏，不写默认透明色
                .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
                .autoStatusBarDarkModeEnable(true, 0.16f)
                .barColor(R.color.colorPrimary)
                .init();

        back_button = (ImageView) findViewById(R.id.back_button);
        view_search = (SearchView) findViewById(R.id.view_search);
        layout_history = (FlowLayout) findViewById(R.id.flow_history);
        layout_hot = (FlowLayout) findViewById(R.id.flow_hot);
        btn_clear = (ImageView) findViewById(R.id.btn_clear);

        // Routes the SearchView's search action to actionSearch below.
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
    protected void initData() {
        // Twelve fixed terms, shown in this order by setLayout_hot.
        hot_info = new ArrayList<>();
        hot_info.add("疫情");
        hot_info.add("最潮网名");
        hot_info.add("最火的句子");
        hot_info.add("情侣头像");
        hot_info.add("美甲");
        hot_info.add("抖音最火视频");
        hot_info.add("最美音乐");
        hot_info.add("特朗普");
        hot_info.add("拜登");
        hot_info.add("赵本山罕见露面");
        hot_info.add("2020房价走向");
        hot_info.add("漫威英雄");



        setLayout_hot();

    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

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

    //展示历史搜索记录
    public void setLayout_history() {

        String historySearch = SPUtils.getHistorySearch();
        // A null or empty stored value leaves history_info and the chips untouched, so nothing is
        // redrawn here after a clear.
        if (!TextUtils.isEmpty(historySearch)) {
            // Splits on the comma that saveSearchInfo writes between terms; for example, "c,a,b"
            // gives three chips in that order.
            String[] split = historySearch.split(",");
            history_info = new ArrayList<>();
            for (String s : split) {
                history_info.add(s);
            }

            HistorySearchAdapter historyAdapter = new HistorySearchAdapter(this, history_info, R.layout.item_search_history, true);
            layout_history.setAdapter(historyAdapter);
            layout_history.setOnItemClickListener(new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        // position indexes history_info, which matches the chip order because the
                        // adapter was built from the same list.
                        String s = history_info.get(position);
                        //去掉符号
                        if (s != null && s.contains("_")) {
                            // Any term containing "_" loses its first character, matching what
                            // HistorySearchAdapter displays; for example, "_abc" becomes "abc".
                            s = s.substring(1, s.length());

                        }
                        // Unlike the hot and typed paths, a history tap does not call
                        // saveSearchInfo, so the term keeps its place in the list.
                        goSeacrh(s);
                        view_search.setText(s);
                        // Puts the cursor after the last character of the echoed term.
                        view_search.edit_search.setSelection(s.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    //热门搜索
    public void setLayout_hot() {

        // The three-argument constructor leaves isHistory false, so marked terms here are drawn in
        // colorPrimary.
        HistorySearchAdapter hotAdapter = new HistorySearchAdapter(this, hot_info, R.layout.item_search_history);
        layout_hot.setAdapter(hotAdapter);
        layout_hot.setOnItemClickListener(new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    String s = hot_info.get(position);
                    String str=s;
                    //去掉符号
                    if (s != null && s.contains("_")) {
                        str = s.substring(1, s.length());
                    }
                    // The unstripped s is saved and searched, while only the stripped str is shown
                    // in the box.
                    saveSearchInfo(history_info, s);
                    goSeacrh(s);
                    view_search.setText(str);
                    view_search.edit_search.setSelection(str.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void actionSearch(String s) {
        // Saves before navigating, so the term is already stored when onResume rebuilds the chips
        // on return.
        saveSearchInfo(history_info, s);
        goSeacrh(s);
    }

    /**
     * Merges info into history_info and writes the list back as one comma-joined string.
     */
    public void saveSearchInfo(List<String> history_info, String info) {
        //保存到本地，最多20条
        if (history_info != null && history_info.size() > 0) {
            boolean isRepet = false;
            // A term already present is neither added again nor moved, so the stored order stays
            // the same.
            for (String string : history_info) {
                if (string.equals(info)) {
                    isRepet = true;

                }
            }
            if (!isRepet) {
                history_info.add(0, info);
            }
            String s = "";
            int size = history_info.size();
            // Only the first 20 entries are written; history_info itself is not trimmed.
            if (size > 20) {
                size = 20;
            }
            for (int i = 0; i < size; i++) {
                s += history_info.get(i) + ",";
            }
            // Drops the trailing comma: ["c","a","b"] builds "c,a,b," and stores "c,a,b".
            SPUtils.setHistorySearch(s.substring(0, s.length() - 1));
        } else {
            // With no loaded list, only the single term is stored. history_info is not changed
            // here and picks the term up on the next onResume.
            SPUtils.setHistorySearch(info);
        }
    }
   //清除历史记录
    public void clearHistory() {
        // Cancel only closes the dialog; confirm empties the stored string, the in-memory list and
        // the chip views before closing.
        PublicDialogUtils.getInstance().showTwoButtonAlertDialog(ResUtil.getString(this, R.string.hint),
                ResUtil.getString(this, R.string.history_search_clear), this,
                ResUtil.getString(this, R.string.cancle),ResUtil.getString(this, R.string.ensure),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PublicDialogUtils.getInstance().dismissDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SPUtils.setHistorySearch("");
                        if(history_info!=null) {
                            history_info.clear();
                        }
                        // Needed because setLayout_history does nothing for an empty stored value,
                        // so the old chips would otherwise remain.
                        layout_history.removeAllViews();
                        PublicDialogUtils.getInstance().dismissDialog();
                    }
                });

    }
    //去搜索
    public void goSeacrh(String info){
        // Hands the term to SearchTouTiaoActivity under ConstantValues.KEY_STRING; this screen
        // stays on the back stack.
        Intent intent = new Intent(this, SearchTouTiaoActivity.class);
        intent.putExtra(ConstantValues.KEY_STRING,info);
        startActivity(intent);
    }
}

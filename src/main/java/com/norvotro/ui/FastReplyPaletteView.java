/*
 * Bottom-anchored phrase palette with a horizontal tab row of phrase groups and a vertical list of
 * the chosen group's phrases. The list has an add/edit header that is shown only for groups that
 * allow adding. onFinishInflate wires the views and both adapters, then loads the page data and
 * shows page 0. Choosing a tab swaps the list content and header and stores the group name.
 * Tapping a phrase passes its text and the lock flag to FastReplyItemClick. The lock icon toggles
 * that flag, and refreshData resets it and reloads.
 */
package com.norvotro.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvotro.FastReplyHelper;
import com.norvotro.R;
import com.norvotro.data.FastReplyPageData;

import common.support.kv.KVStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatRelativeLayout;

public class FastReplyPaletteView extends SkinCompatRelativeLayout implements View.OnClickListener {
    private RecyclerView rvContent;
    private RecyclerView rvTab;
    private ImageView ivLock;
    private View headerView;
    private FastReplyBottomTabAdapter tabAdapter;
    private FastReplyListItemAdapter contentAdapter;

    /**
     * Tab pages. With the loading shown here it holds zero or one page, because only initData adds
     * to it and refreshData clears it first.
     */
    private ArrayList<FastReplyPageData> pageData = new ArrayList<>();
    private FastReplyItemClick fastReplyItemClick;
    private boolean isLocked;

    public FastReplyPaletteView(@NonNull Context context) {
        super(context);
    }

    public FastReplyPaletteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FastReplyPaletteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void setFastReplyItemClick(FastReplyItemClick fastReplyItemClick) {
        this.fastReplyItemClick = fastReplyItemClick;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rvContent = findViewById(R.id.rv_content);
        rvTab = findViewById(R.id.rv_tab);
        ivLock = findViewById(R.id.iv_lock);

        // Icons come from the skin resources so the current skin applies; applySkin repeats these
        // steps when the skin changes.
        Drawable openIcon = SkinCompatResources.getDrawable(getContext(), R.drawable.sk_reply_bottom_item_lock_open_icon);
        Drawable defIcon = SkinCompatResources.getDrawable(getContext(), R.drawable.sk_reply_bottom_item_lock_def_icon);
        StateListDrawable drawable = getDrawableSelector(openIcon, defIcon);
        ivLock.setImageDrawable(drawable);
        ivLock.setImageTintList(getColorStateList(SkinCompatResources.getColor(getContext(), R.color.skin_icon_tint_cover)));

        // Added as the content list's header further down, so the add/edit buttons sit above the
        // phrases and scroll with them.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_edit, null);
        headerView.findViewById(R.id.add_phrase).setOnClickListener(view -> {
            if (null != fastReplyItemClick) {
                fastReplyItemClick.onAddPhraseClick();
            }
        });

        headerView.findViewById(R.id.edit_phrase).setOnClickListener(view -> {
            if (null != fastReplyItemClick) {
                fastReplyItemClick.onEditPhraseClick();
            }
        });

        ivLock.setOnClickListener(this::onClick);

        //========= tab
        LinearLayoutManager tabLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvTab.setLayoutManager(tabLayoutManager);
        tabAdapter = new FastReplyBottomTabAdapter(R.layout.bottom_tab_view);
        rvTab.setAdapter(tabAdapter);
        tabAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping the tab already shown does nothing: no scroll, no reload, no save.
            if (position == tabAdapter.getSelectedPos()) {
                return;
            }

            // Jumps to the top first, so the new page opens at its first row instead of at the old
            // scroll offset.
            rvContent.scrollToPosition(0);
            FastReplyPageData data = tabAdapter.getItem(position);
            if (data.isCanAdd()) {
                headerView.setVisibility(VISIBLE);
            } else {
                headerView.setVisibility(GONE);
            }
            contentAdapter.setNewData(data.getPhraseContents());
            // Marks the new tab, then redraws every tab so the old one loses its highlight.
            tabAdapter.changeSelected(position);
            tabAdapter.notifyDataSetChanged();
            // Stores the chosen group name under FastReplyHelper.SELECT_TAB. This view only writes
            // it; refreshUI still opens index 0.
            KVStorage.getDefault().saveString(FastReplyHelper.SELECT_TAB, data.getPhraseGroup());
            Map<String, String> args = new HashMap<>();
            args.put("name", data.getPhraseGroup());
        });


        //========== content
        LinearLayoutManager contentLayoutManager = new LinearLayoutManager(getContext());
        rvContent.setLayoutManager(contentLayoutManager);
        contentAdapter = new FastReplyListItemAdapter(R.layout.list_item_view);
        rvContent.setAdapter(contentAdapter);
        contentAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (null != fastReplyItemClick) {
                String item = contentAdapter.getItem(position);
                fastReplyItemClick.onItemClick(item, isLocked);
            }
        });

        // The header is attached and the adapters exist before initData runs, because refreshUI
        // uses all three.
        contentAdapter.addHeaderView(headerView);
        initData();
    }

    /**
     * 初始化tab data
     */
    private void initData() {
        // A null result leaves pageData empty, and refreshUI then shows empty tabs and an empty
        // list.
        FastReplyPageData usedPhrase = FastReplyHelper.getMostUsedPhrase();
        if (usedPhrase != null) {
            pageData.add(usedPhrase);
        }
        refreshUI(0);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // Skips until onFinishInflate has found the lock icon.
        if (ivLock != null) {
            Drawable openIcon = SkinCompatResources.getDrawable(getContext(), R.drawable.sk_reply_bottom_item_lock_open_icon);
            Drawable defIcon = SkinCompatResources.getDrawable(getContext(), R.drawable.sk_reply_bottom_item_lock_def_icon);
            StateListDrawable drawable = getDrawableSelector(openIcon, defIcon);
            ivLock.setImageDrawable(drawable);
            ivLock.setImageTintList(getColorStateList(SkinCompatResources.getColor(getContext(), R.color.skin_icon_tint_cover)));
        }
    }


    /**
     * The single empty state set matches every view state, so the skin tint applies whether or not
     * the icon is selected.
     */
    private ColorStateList getColorStateList(int nomalTint) {
        int[] colors = new int[]{nomalTint};
        int[][] states = new int[1][];
        states[0] = new int[]{};
        return new ColorStateList(states, colors);
    }

    /**
     * The first added state that matches wins, so the empty set goes last as the fallback.
     * Selected, pressed or focused shows defLock, and any other state shows openLock, so a locked
     * palette (selected) shows the default icon.
     */
    private StateListDrawable getDrawableSelector(Drawable openLock, Drawable defLock) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, defLock);
        drawable.addState(new int[]{android.R.attr.state_pressed}, defLock);
        drawable.addState(new int[]{android.R.attr.state_focused}, defLock);
        drawable.addState(new int[]{}, openLock);
        return drawable;
    }

    /**
     * 刷新ui
     */
    public void refreshData() {
        // Unlocks before reloading, so the next phrase tap reports isLocked false.
        isLocked = false;
        ivLock.setSelected(false);
        pageData.clear();
        initData();
    }

    /**
     * defPosition must index pageData when it is not empty; the only caller passes 0. The
     * selection is set before setNewData so the tabs bind with it.
     */
    private void refreshUI(int defPosition) {
        if (pageData.size() > 0) {
            tabAdapter.changeSelected(defPosition);
            tabAdapter.setNewData(pageData);
            if (pageData.get(defPosition).isCanAdd()) {
                headerView.setVisibility(VISIBLE);
            } else {
                headerView.setVisibility(GONE);
            }
            contentAdapter.setNewData(pageData.get(defPosition).getPhraseContents());
        } else {
            tabAdapter.setNewData(pageData);
            contentAdapter.setNewData(new ArrayList<>());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_lock) {
            // Flips the lock, and the selected state switches the drawable built in
            // getDrawableSelector.
            isLocked = !isLocked;
            ivLock.setSelected(isLocked);
            Map<String, String> args = new HashMap<>();
            args.put("state", isLocked ? "1" : "0");
        }
    }
}

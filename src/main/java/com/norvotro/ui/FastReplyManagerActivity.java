/*
 * Screen for managing the user's phrase list. It loads the list through FastReplyHelper, shows it
 * in a SwipeRecyclerView through FastReplyManagerAdapter, and writes the adapter's contents back
 * after every delete, reorder or add. In normal mode a tap edits, a long press or the right swipe
 * menu deletes, and a bottom button adds. The title bar's right button toggles editor mode, which
 * offers select-all, batch delete and drag handles and turns off swipe menus and item clicks.
 * Adding and editing happen in AddFastReplyActivityDialog, and its RESULT_OK triggers a reload
 * from storage.
 */
package com.norvotro.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvotro.FastReplyHelper;
import com.norvotro.R;
import com.norvotro.data.FastReplyManagerItemData;
import com.norvotro.data.FastReplyPageData;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import common.ConvertApp;
import common.support.base.BaseActivity;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;
import common.support.widget.dialog.PublicDialogUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FastReplyManagerActivity extends BaseActivity {

    private TextView tvSelectAll, tvDelete;
    private LinearLayout editor;
    private View relayAdd, emptyView;
    /**
     * True while the batch-edit toolbar is active; taps, long presses and the save at drag end
     * check it.
     */
    private boolean isEditorMode;
    /**
     * Mirrors whether every item is selected, so the select-all button knows which way to toggle.
     */
    private boolean isSelectAll;
    private SwipeRecyclerView rvFastreply;
    private FastReplyManagerAdapter adapter;
    /**
     * The single request code for both the add and the edit dialog; onActivityResult reloads on it
     * in both cases.
     */
    private static final int ADD_PHRASE = 10001;
    /**
     * The loaded phrase object that every save goes through. Deletes and drags replace its list
     * with the adapter's contents before saving.
     */
    private FastReplyPageData mostUsedPhrase;
    /**
     * When a keyboard launch sets this, onResume opens the add dialog once and then clears it.
     */
    private boolean canAddPhrase;
    /**
     * Set for keyboard launches; onStop then finishes the screen instead of leaving it in the back
     * stack.
     */
    private boolean isFromKeyboard;

    public static void startFastReplyManagerActivityFromKeyboard(Context context, boolean canAddPhrase) {
        Intent i = new Intent(context, FastReplyManagerActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With NEW_TASK, CLEAR_TASK clears the task before this activity starts, so it becomes the
        // task's only activity.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("canAddPhrase", canAddPhrase);
        i.putExtra("isFromKeyboard", true);
        context.startActivity(i);
    }

    public static void startFastReplyManagerActivity(Context context) {
        Intent i = new Intent(context, FastReplyManagerActivity.class);
        i.putExtra("isFromKeyboard", false);
        context.startActivity(i);
    }

    @Override
    protected int getContentView() {
        // ConvertApp.isFastApp picks the layout here and the title text in initViews.
        if(ConvertApp.isFastApp()) {
            return R.layout.activity_fastreply_manager_fast;
        }else {
            return R.layout.activity_fastreply_manager;
        }
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return true;
    }

    @Override
    protected void titleBarLeftClick() {
        // Reports the click through CountUtil before closing.
        CountUtil.doClick(this, 77, 1106);
        finish();
    }

    @Override
    protected void titleBarRightClick() {
        handleEditStatusChange();
    }

    private void handleEditStatusChange() {
        // With an empty list the toggle does nothing, so editor mode never starts without items.
        if (adapter.getData().size() == 0) {
            return;
        }
        isEditorMode = !isEditorMode;
        setRightText(!isEditorMode ? "管理" : "完成");
        // Closes any open swipe menu before swiping is turned off, so no menu stays open in editor
        // mode.
        rvFastreply.smoothCloseMenu();
        rvFastreply.setSwipeItemMenuEnabled(!isEditorMode);
        adapter.editModeData(isEditorMode);
        handleEditorView();
        CountUtil.doClick(this, 77, isEditorMode ? 1099 : 1100);
    }

    private void handleEditorView() {
        if (isEditorMode) {
            ObjectAnimator animator;
            // Slides the toolbar up from a 150 px offset to 0 over 500 ms. The add button and
            // toolbar swap when the slide starts, so the toolbar is visible while it moves.
            animator = ObjectAnimator.ofFloat(editor, "translationY", new float[]{150f, 0f});
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    relayAdd.setVisibility(View.GONE);
                    editor.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.setDuration(500);
            animator.start();
        } else {
            ObjectAnimator animator;
            // Slides the toolbar down to 150 px and swaps the views only at the end. If the user
            // re-enters editor mode within the 500 ms, the check below skips the swap so the
            // toolbar stays.
            animator = ObjectAnimator.ofFloat(editor, "translationY", new float[]{0f, 50f, 100f, 150f});
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isEditorMode) {
                        return;
                    }
                    editor.setVisibility(View.GONE);
                    relayAdd.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.setDuration(500);
            animator.start();
        }
        // Button labels and the select-all state are reset on every mode change.
        isSelectAll = false;
        tvDelete.setText("删除");
        tvSelectAll.setText("全选");
    }

    @Override
    protected void initViews() {
        // Both extras default to false, so a plain launch neither opens the add dialog nor
        // finishes the screen in onStop.
        canAddPhrase = getIntent().getBooleanExtra("canAddPhrase", false);
        isFromKeyboard = getIntent().getBooleanExtra("isFromKeyboard", false);
        if(ConvertApp.isFastApp()) {
            setTitleText("快捷短语");
        }else {
            setTitleText("常用短语");
        }
        setRightText("管理", getResources().getColor(R.color.bg_FE8D00), 16);
        rvFastreply = (SwipeRecyclerView) findViewById(R.id.rvFastreply);
        relayAdd = findViewById(R.id.relayAdd);
        editor = (LinearLayout) findViewById(R.id.editor);
        tvSelectAll = (TextView) findViewById(R.id.tvSelectAll);
        tvDelete = (TextView) findViewById(R.id.tvDelete);
        emptyView = findViewById(R.id.emptyview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvFastreply.setLayoutManager(manager);
        // Long-press dragging is off because long press deletes; drags start only from the drag
        // flag through startDrag.
        rvFastreply.setLongPressDragEnabled(false);
        // The adapter is attached to the list only at the end of initListener, after all its
        // listeners are set.
        adapter = new FastReplyManagerAdapter(R.layout.item_fastreply_manager);
        initListener();
    }

    private void initListener() {
        relayAdd.setOnClickListener(vi -> {
            // Type 0 with empty text opens the dialog in add mode.
            AddFastReplyActivityDialog.createDialogForResult(this, ADD_PHRASE, 0, "");
            HashMap<String, String> map = new HashMap<>();
            map.put("from", "1");
            CountUtil.doClick(this, 77, 1094, map);
        });

        tvSelectAll.setOnClickListener(v -> {
            isSelectAll = !isSelectAll;
            adapter.selectAllOrNot(isSelectAll);
            if (isSelectAll) {
                // The delete label shows the full count, e.g. "删除(5)" for 5 items.
                tvDelete.setText(String.format("删除(%d)", adapter.getItemCount()));
                tvSelectAll.setText("取消全选");
            } else {
                tvDelete.setText("删除");
                tvSelectAll.setText("全选");
            }
            CountUtil.doClick(this, 77, 1105);
        });

        tvDelete.setOnClickListener(v -> {
            // getUnselectedItems returns the items that would remain. If that equals the item
            // count nothing is selected, so a toast is shown. Example: with 5 items and 2
            // selected, 3 remain and the confirm dialog opens.
            List<FastReplyManagerItemData> data = adapter.getUnselectedItems();
            if (data.size() == adapter.getItemCount()) {
                ToastUtils.showToast(this, "请选中删除内容~");
                return;
            }
            deleteSelectItem(data);
        });
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Taps in editor mode are ignored; in normal mode they open the edit dialog with type
            // 1 and the item's text.
            if (isEditorMode)
                return;
            FastReplyManagerItemData item = (FastReplyManagerItemData) this.adapter.getItem(position);
            AddFastReplyActivityDialog.createDialogForResult(this, ADD_PHRASE, 1, item.content);
        });
        adapter.setOnItemLongClickListener((adapter, view, position) -> {
            // Returning false in editor mode leaves the long press unconsumed, so no delete dialog
            // opens.
            if (isEditorMode)
                return false;
            showDeleteDialog(position);
            return true;
        });

        adapter.setOnDragFlagClickListener(viewHolder -> {
            // Dragging is started by hand here, since long-press dragging is off.
            rvFastreply.startDrag(viewHolder);
            //拖拽时，设置该item的选中背景色
            viewHolder.itemView.findViewById(R.id.container).setBackgroundColor(getResources().getColor(R.color.item_select_bg));
            CountUtil.doClick(this, 77, 1101);
        });

        // 设置监听器。
        rvFastreply.setSwipeMenuCreator((swipeLeftMenu, swipeRightMenu, viewType) -> createItemMenu(swipeRightMenu));

        // RecyclerView ItemMenu点击。
        rvFastreply.setOnItemMenuClickListener((menuBridge, position) ->
                itemMenuDeleteClick(menuBridge, position)
        );
        // 为SwipeRecyclerView的Item设置拖拽移动监听：
        rvFastreply.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                try {
                    int fromPosition = srcHolder.getAdapterPosition();
                    int toPosition = targetHolder.getAdapterPosition();
                    // 更换Adapter中数据Items的位置
                    Collections.swap(FastReplyManagerActivity.this.adapter.getData(), fromPosition, toPosition);
                    // 通知Adapter Items的位置发生交换
                    FastReplyManagerActivity.this.adapter.notifyItemMoved(fromPosition, toPosition);
                    Logger.i("SwipView", "状态：拖拽 成功");
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }
        });

        rvFastreply.setOnItemStateChangedListener((holder, actionState) -> {
            // 拖拽结束（状态0为空闲）后恢复背景色并保存新的顺序
            if (actionState == OnItemStateChangedListener.ACTION_STATE_IDLE && isEditorMode) {
                holder.itemView.findViewById(R.id.container).setBackgroundColor(getResources().getColor(R.color.white));
                // The save runs only on the idle state in editor mode, so a drag writes storage
                // once, when it ends.
                mostUsedPhrase.setPhraseContents(adapter.getContents());
                FastReplyHelper.saveMostUsedPhrase(mostUsedPhrase);
            }
        });
        adapter.setOnSelectChanged((position, isSelect, selectCount) -> {
            // Keeps the delete label in step with the selection count, e.g. 3 gives "删除(3)".
            if (selectCount <= 0) {
                tvDelete.setText("删除");
            } else {
                tvDelete.setText(String.format("删除(%s)", selectCount));
            }
            // Recomputed on every change, so selecting each item one by one also flips the button
            // to "取消全选".
            isSelectAll = selectCount == adapter.getItemCount();
            tvSelectAll.setText(isSelectAll ? "取消全选" : "全选");
        });
        rvFastreply.setAdapter(adapter);
    }

    /**
     * data holds the items to keep. On confirm it replaces the adapter data, and the remaining
     * contents are saved.
     */
    private void deleteSelectItem(List<FastReplyManagerItemData> data) {
        PublicDialogUtils.getInstance().showTwoButtonAlertDialog("熊猫输入法",
                "确定删除短语?", FastReplyManagerActivity.this,
                "取消", "确认", view1 -> {
                    PublicDialogUtils.getInstance().dismissDialog();
                }, view12 -> {
                    adapter.setNewData(data);
                    if (data.size() == 0) {
                        showEmptyView();
                    } else {
                        tvDelete.setText("删除");
                    }
                    adapter.clearDeleteCount();
                    mostUsedPhrase.setPhraseContents(adapter.getContents());
                    FastReplyHelper.saveMostUsedPhrase(mostUsedPhrase);
                    PublicDialogUtils.getInstance().dismissDialog();
                    CountUtil.doClick(this, 77, 1102);
                });
    }

    @Override
    protected void initData() {
        mostUsedPhrase = FastReplyHelper.getMostUsedPhrase();
        // Only a non-empty list fills the adapter; a null object, a null list or an empty list
        // shows the empty view.
        if (null != mostUsedPhrase && mostUsedPhrase.getPhraseContents() != null && mostUsedPhrase.getPhraseContents().size() > 0) {
            adapter.setData(mostUsedPhrase.getPhraseContents(), isEditorMode);
            relayAdd.setVisibility(View.VISIBLE);
            editor.setVisibility(View.GONE);
        } else {
            showEmptyView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the dialog opens, so returning to this screen does not open it again.
        if (canAddPhrase) {
            canAddPhrase = false;
            AddFastReplyActivityDialog.createDialogForResult(this, ADD_PHRASE, 0, "");
        }
    }

    private void itemMenuDeleteClick(SwipeMenuBridge menuBridge, int pos) {
        // 关闭侧滑菜单
        menuBridge.closeMenu();
        int direction = menuBridge.getDirection(); // 菜单所在方向。
        // createItemMenu adds only a right-side menu, so only that direction leads to a delete.
        if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
            showDeleteDialog(pos);
        }
    }

    private void showDeleteDialog(int pos) {
        PublicDialogUtils.getInstance().showTwoButtonAlertDialog("熊猫输入法",
                "确定删除短语?", FastReplyManagerActivity.this,
                "取消", "确认", view1 -> {
                    PublicDialogUtils.getInstance().dismissDialog();
                }, view12 -> {
                    deletePhrase(pos);
                    PublicDialogUtils.getInstance().dismissDialog();
                    CountUtil.doClick(this, 77, 1102);
                });
    }

    /**
     * Removes the row, shows the empty view if it was the last one, then saves the remaining
     * contents.
     */
    private void deletePhrase(int position) {
        adapter.remove(position);
        if (adapter.getData().size() == 0) {
            showEmptyView();
        }
        mostUsedPhrase.setPhraseContents(adapter.getContents());
        FastReplyHelper.saveMostUsedPhrase(mostUsedPhrase);
    }

    /**
     * 创建FastReplyItem菜单。
     */
    private void createItemMenu(SwipeMenu swipeMenu) {
        // The swipe menu button is 97 × 64 dp, converted to pixels for the current screen.
        int width = DisplayUtil.dip2px(97);
        int height = DisplayUtil.dip2px(64);
        SwipeMenuItem menuItem = new SwipeMenuItem(this)
                .setBackground(R.drawable.norvotro_selector_swipe_delete)
                .setText("删除")
                .setTextSize(18)
                .setTextColor(getResources().getColor(R.color.white)).setWidth(width)
                .setHeight(height);
        swipeMenu.addMenuItem(menuItem); // 添加菜单到右侧。
    }

    private void showEmptyView() {
        // An empty list forces normal mode, setting the views directly without the toolbar
        // animation and re-enabling swipe menus.
        isEditorMode = false;
        emptyView.setVisibility(View.VISIBLE);
        relayAdd.setVisibility(View.VISIBLE);
        editor.setVisibility(View.GONE);
        rvFastreply.setSwipeItemMenuEnabled(!isEditorMode);
        setRightText("管理");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only keyboard launches finish here; launches from inside the app stay in the back stack.
        if (isFromKeyboard) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == ADD_PHRASE) {
            mostUsedPhrase = FastReplyHelper.getMostUsedPhrase();
            // Only a non-empty reload refreshes the list and hides the empty view. isEditorMode is
            // passed through so the rows keep the current mode.
            if (null != mostUsedPhrase && mostUsedPhrase.getPhraseContents() != null && mostUsedPhrase.getPhraseContents().size() > 0) {
                adapter.setData(mostUsedPhrase.getPhraseContents(), isEditorMode);
                emptyView.setVisibility(View.GONE);
                relayAdd.setVisibility(View.VISIBLE);
                editor.setVisibility(View.GONE);
            }
        }
    }

}

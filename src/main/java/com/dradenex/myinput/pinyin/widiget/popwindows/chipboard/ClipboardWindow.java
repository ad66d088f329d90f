/*
 * Inflates a layout holding a list, an empty-state view and a close button. It loads the cached
 * strings, stored as a JSON array under the "chipboard_cache" preference, into the adapter. A tap
 * commits the item to the current input connection and dismisses the window. A long press removes
 * the item and writes the remaining list back through ClipboardCacheManager. The window stays
 * registered with EventBus while open and closes itself when the keyboard hides.
 */
package com.dradenex.myinput.pinyin.widiget.popwindows.chipboard;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.helper.InputServiceHelper;

import common.support.base.BaseApp;
import common.support.base.BasePopupWindow;
import common.support.model.event.OnSoftVisibleEvent;
import common.support.net.JsonUtil;
import common.support.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The copied texts kept by ClipboardCacheManager, newest first: a tap types one into the editor,
 * a long press deletes it.
 */
public class ClipboardWindow extends BasePopupWindow {
    private final Context mContext;
    private final ClipboardAdapter mAdapter = new ClipboardAdapter();
    private final View mEmpty;

    public ClipboardWindow(Context context, int width, int height) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_clipboard, null);
        setContentView(view);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(null);
        setOutsideTouchable(true);
        // Returning true for ACTION_OUTSIDE consumes outside touches, so a tap outside does not
        // dismiss the window. It then closes through the close button, a picked item or the
        // keyboard hiding.
        setTouchInterceptor((v, event) -> event.getAction() == MotionEvent.ACTION_OUTSIDE);
        mEmpty = view.findViewById(R.id.tv_clip_empty);
        view.findViewById(R.id.tv_clip_close).setOnClickListener(v -> dismiss());
        RecyclerView list = view.findViewById(R.id.rv_clipboard);
        list.setLayoutManager(new LinearLayoutManager(context));
        mAdapter.bindToRecyclerView(list);
        mAdapter.setNewData(readCache());
        mAdapter.setOnItemClickListener((adapter, v, position) -> {
            // The context must be the InputMethodService, or this cast throws.
            InputServiceHelper.commitText(((InputMethodService) mContext).getCurrentInputConnection(), mAdapter.getItem(position));
            dismiss();
        });
        mAdapter.setOnItemLongClickListener((adapter, v, position) -> {
            mAdapter.remove(position);
            // A new list built from the adapter data is handed over, so the cache does not share
            // the adapter's list.
            ClipboardCacheManager.INSTANCE.updateCache(new ArrayList<>(mAdapter.getData()));
            // Rechecked after each delete, so removing the last item shows the empty view.
            showEmpty();
            return true;
        });
        showEmpty();
        EventBus.getDefault().register(this);
        // Pairs with the register call above, so a dismissed window stops receiving events.
        setOnDismissListener(() -> EventBus.getDefault().unregister(this));
    }

    private static List<String> readCache() {
        // Reads an empty string when the key is missing.
        String json = (String) SPUtils.get(BaseApp.getContext(), "chipboard_cache", "");
        List<String> list = JsonUtil.readJsonArray(json, String.class);
        // A null from JsonUtil becomes an empty list, so the adapter and showEmpty always get a
        // list.
        return list == null ? new ArrayList<>() : list;
    }

    private void showEmpty() {
        mEmpty.setVisibility(mAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftVisible(OnSoftVisibleEvent event) {
        // Dismisses only when the keyboard hides while this window is showing.
        if (!event.isShow && isShowing()) {
            dismiss();
        }
    }
}

/*
 * Wraps the phrase palette in a caller-sized popup with a close button. It does not interact with
 * the input method, has no background and is not clipped to the screen. It subscribes to
 * OnSoftVisibleEvent and closes itself when the keyboard is reported hidden while it is showing.
 * refreshData and setFastReplyItemClick are forwarded to the palette found in the inflated layout.
 */
package com.norvotro.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.norvotro.R;

import common.support.base.BasePopupWindow;
import common.support.model.event.OnSoftVisibleEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FastReplyPopWindow extends BasePopupWindow {
    private Context mContext;

    private View ivClose;
    private FastReplyPaletteView myFastReplyView;

    public FastReplyPopWindow(Context context, int width, int height) {
        mContext = context;
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        setBackgroundDrawable(null);
        // Lets the window reach past the screen edges, for example when the given size or position
        // goes beyond them.
        setClippingEnabled(false);
        setOutsideTouchable(false);
        initView();
        this.setWidth(width);
        this.setHeight(height);
        // Registered here and again each time the content is attached on a later show; the
        // dismiss listener unregisters it. Any later
        // setOnDismissListener call replaces this listener and the unregister with it.
        EventBus.getDefault().register(this);
        setOnDismissListener(() -> EventBus.getDefault().unregister(FastReplyPopWindow.this));
        getContentView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Skips the first attach after construction, where the subscriber is already
                // registered; EventBus throws if the same subscriber registers twice.
                if (!EventBus.getDefault().isRegistered(FastReplyPopWindow.this)) {
                    EventBus.getDefault().register(FastReplyPopWindow.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_fastreply_view, null);
        myFastReplyView = view.findViewById(R.id.fastreply_palettes_view);
        ivClose = view.findViewById(R.id.iv_close_pop);
        // Closing goes through dismiss, so the dismiss listener also unregisters from EventBus.
        ivClose.setOnClickListener(value -> dismiss());
        setContentView(view);
    }

    public void refreshData() {
        if (null != myFastReplyView) {
            myFastReplyView.refreshData();
        }
    }

    public void setFastReplyItemClick(FastReplyItemClick fastReplyItemClick) {
        if (null != myFastReplyView) {
            myFastReplyView.setFastReplyItemClick(fastReplyItemClick);
        }
    }

    /**
     * Delivered on the main thread because dismiss changes the window.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftVisible(OnSoftVisibleEvent event) {
        // Only a hide event closes the popup, and only while it is showing; show events are
        // ignored.
        if (!event.isShow && isShowing()) {
            dismiss();
        }
    }
}

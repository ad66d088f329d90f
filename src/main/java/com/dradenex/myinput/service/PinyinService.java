/*
 * Relays EventBus events to another receiver over a package-scoped broadcast. The constructor
 * registers this object on the default bus. From then on, every posted or sticky object reaches
 * onEventBusEvent on a background thread, where it is turned into JSON and sent with
 * PinyinServiceHelper's action and keys. Call destroy to unregister.
 */
package com.dradenex.myinput.service;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteCallbackList;

import common.support.model.event.OpenUrlEvent;
import common.support.model.event.ShareEvent;
import common.support.net.JsonUtil;
import common.support.utils.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PinyinService {
    private static final String TAG = "PinyinService";
    private Context context;
    private final RemoteCallbackList listenerList = new RemoteCallbackList();
    private Class bubbleEventClazz;

    public PinyinService(Context context) {
        this.context = context;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        try {
            // The class is looked up by name. If it is absent, the field stays null and no event
            // is filtered out.
            bubbleEventClazz = Class.forName("com.dradenex.typing.events.BubbleShowEvent");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
        Logger.d(TAG, "onDestroy");
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    public void onEventBusEvent(Object event) {
        // The comparison is by class name, so only that exact class is skipped and its subclasses
        // are still relayed.
        if (bubbleEventClazz != null && event.getClass().getName().equals(bubbleEventClazz.getName())) {
            Logger.d(TAG, "filter bubbleShowEvent");
            return;
        }
        String json = JsonUtil.jsonFromObject(event);
        Logger.d(TAG, "onEventBusEvent event:" + json + ",class:" + event.getClass() + ",thread:" + Thread.currentThread
                ().getName());

        Intent intent = new Intent(PinyinServiceHelper.ACTION);
        // Setting the package limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        // ShareEvent instances are broadcast with no extras. Only the bare action is sent.
        if (!isInProcessEvent(event)) {
            intent.putExtra(PinyinServiceHelper.KEY_EVENT, json);
            intent.putExtra(PinyinServiceHelper.KEY_CLASS, event.getClass());
            // An event counts as sticky when the local bus still holds a sticky instance of its
            // class. An OpenUrlEvent is never treated this way. For example, a sticky OpenUrlEvent
            // stays on the local bus and is sent as a plain event. Any other sticky event is
            // removed locally and flagged, so the receiving side re-posts it as sticky.
            boolean isSticky = !(event instanceof OpenUrlEvent) && EventBus.getDefault().getStickyEvent(event.getClass()) != null;
            if (isSticky) {
                EventBus.getDefault().removeStickyEvent(event.getClass());
                intent.putExtra(PinyinServiceHelper.KEY_STICKY, true);
            }
        }
        context.sendBroadcast(intent);
    }

    private static boolean isInProcessEvent(Object event) {
        return event instanceof ShareEvent;
    }


}

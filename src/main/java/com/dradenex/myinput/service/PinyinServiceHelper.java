/*
 * Turns broadcasts carrying the shared action back into EventBus events, mirroring what
 * PinyinService sends. A single lazily created instance registers the receiver on the context from
 * its first getInstance call. release unregisters it and clears the instance, so the next
 * getInstance registers again. Incoming extras decide which event is built and whether it is
 * posted as sticky.
 */
package com.dradenex.myinput.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import common.support.model.event.ShareEvent;
import common.support.net.JsonUtil;
import common.support.utils.Logger;

import org.greenrobot.eventbus.EventBus;

public class PinyinServiceHelper {
    interface ServiceConnectionListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    private static PinyinServiceHelper helper;
    private static final String TAG = "PinyinServiceHelper";
    public static final String ACTION = "com.dradenex.myinput.pinyin.event";
    public static final String KEY_EVENT = "event";
    public static final String KEY_CLASS = "class";
    public static final String KEY_STICKY = "sticky";

    public static final String KEY_SHARE_MEDIA = "share_media";
    public static final String KEY_SHARE_FILE = "share_file";
    public static final String KEY_SHARE_THUMBNAIL = "share_thumbnail";

    private PinyinServiceHelper(Context context) {
        this.context = context;
        // From API 33 on, the receiver is registered as not exported, so only broadcasts from this
        // app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(ACTION));
        }
    }

    private void destroy() {
        context.unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean sticky = intent.getBooleanExtra(KEY_STICKY, false);
            // When the share-media extra is present, only the file path is copied into a new
            // ShareEvent, and the event and class extras are ignored.
            if (intent.hasExtra(KEY_SHARE_MEDIA)) {
                ShareEvent event = new ShareEvent();
                event.path = intent.getStringExtra(KEY_SHARE_FILE);
                if (sticky) {
                    EventBus.getDefault().postSticky(event);
                } else {
                    EventBus.getDefault().post(event);
                }
            } else {
                String json = intent.getStringExtra(KEY_EVENT);
                // The class arrives as a Serializable extra and is used as the target type for
                // JSON parsing.
                Class clazz = (Class) intent.getSerializableExtra(KEY_CLASS);
                Object event = JsonUtil.objectFromJson(json, clazz);
                Logger.d(TAG, "onReceive, event:" + json + ",class:" + clazz);
                // A null result from parsing is dropped without posting anything.
                if (event != null) {
                    if (sticky) {
                        EventBus.getDefault().postSticky(event);
                    } else {
                        EventBus.getDefault().post(event);
                    }
                }
            }
        }
    };

    private Context context;

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    synchronized public static PinyinServiceHelper getInstance(Context context) {
        if (helper == null) {
            helper = new PinyinServiceHelper(context);
        }
        return helper;
    }

    /**
     * helper is set to null even when it was already null, so calling release twice is harmless.
     */
    synchronized public static void release() {
        if (helper != null) {
            helper.destroy();
        }
        helper = null;
    }
}

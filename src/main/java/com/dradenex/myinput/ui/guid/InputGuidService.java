/*
 * Runs a background thread that polls BasePermissionUtils.checkInList every 100 ms until it
 * returns true. The thread then opens InputMethodGuideActivity in a fresh task and stops the
 * service. onStartCommand creates and starts the thread, and onDestroy interrupts it, which ends
 * the polling loop.
 */
package com.dradenex.myinput.ui.guid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.dradenex.myinput.pinyin.InputMethodGuideActivity;

import common.support.base.BaseApp;
import common.support.utils.BasePermissionUtils;

public class InputGuidService extends Service {


    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding is not supported. The service works only through startService and
        // onStartCommand.
        return null;
    }

    public static class MessageEvent {
        public MessageEvent(String msg) {
            this.msg = msg;
        }

        public String msg;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The thread is created only on the first start command. Later start commands reuse the
        // existing field instead of starting a second poller.
        if (mThread == null) {
            checkInputSettings();
            mThread.start();
        } else if (mThread.isInterrupted()) {
            mThread.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * This is shared between onStartCommand, which creates and starts the thread, and onDestroy,
     * which interrupts it.
     */
    Thread mThread;

    private void checkInputSettings() {

        mThread = new Thread(new Runnable() {
            @Override
            public void run() {

                //判断是否已成功设置
                boolean isSet = BasePermissionUtils.checkInList(InputGuidService.this);
                // The loop runs even if the first check is already true, so the guide is opened and
                // the service stops; it ends early when the thread is interrupted.
                while (!Thread.currentThread().isInterrupted()) {
                    isSet = BasePermissionUtils.checkInList(InputGuidService.this);
                    if (isSet) {
                        Intent intent = new Intent();
                        // NEW_TASK is required to start an activity from a non-activity context.
                        // CLEAR_TASK also removes any activities already in that task before the
                        // guide opens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setClass(BaseApp.getContext(), InputMethodGuideActivity.class);
                        BaseApp.getContext().startActivity(intent);
                        stopSelf();
                        return;
                    } else {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mThread != null) {
            mThread.interrupt();
        }
        super.onDestroy();
    }
}

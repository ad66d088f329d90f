/*
 * Bound service whose onBind hands every client a fresh plain Binder with no methods of its own.
 */
package com.dradenex.myinput.skin;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class IPinyinAIDLService extends Service {
    static final String TAG = "IPinyinAIDLService";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }


}

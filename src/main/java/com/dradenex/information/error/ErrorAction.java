/*
 * Logs a throwable's full stack trace as an error under the ErrorAction tag.
 */
package com.dradenex.information.error;

import android.util.Log;

import common.support.utils.Logger;

public class ErrorAction {

    public static void print(Throwable throwable) {
        Logger.e("ErrorAction", Log.getStackTraceString(throwable));
    }
}

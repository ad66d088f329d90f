/*
 * Lazily created singleton that holds no state and only defines the callback contract for cloud
 * input results.
 */
package com.dradenex.myinput.pinyin.cloud;

import com.lib.pinyincore.Cloud;

public class CloudInputHelper {

    private static final String TAG = "CloudInputHelper";

    private static volatile CloudInputHelper cloudInputHelper;

    public static CloudInputHelper getInstance() {
        if (cloudInputHelper == null) {
            synchronized (CloudInputHelper.class) {
                if (cloudInputHelper == null) {
                    cloudInputHelper = new CloudInputHelper();
                }
            }
        }
        return cloudInputHelper;
    }

    private CloudInputHelper() {

    }

    /**
     * Receives either a message with its Cloud result or notice that the request was cancelled.
     */
    public interface OnCloudDataListener {
        void cloudCallBack(String message, Cloud cloud);

        void cancelCloudRequest();
    }

}
